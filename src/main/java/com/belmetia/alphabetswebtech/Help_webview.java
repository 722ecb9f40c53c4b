/*
 * Shows the driver guidelines PDF inside a WebView by loading it through an embedded online
 * document viewer, with a loading overlay that a countdown hides. onCreate starts a seven-second
 * timer, configures and loads the page in refresh(), and sends the Back key to the page history
 * first. Links ending in .pdf are handed to an external viewer instead of loading inline.
 */
package com.belmetia.alphabetswebtech;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.eyalbira.loadingdots.LoadingDots;

public class Help_webview extends AppCompatActivity {

    LinearLayout ll_loading, ll_webview;
    ImageView img;
    LoadingDots ld;
    WebView web;
    SharedPreferences login_pref;
    SharedPreferences.Editor editor;
    String mo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_webview);
        getSupportActionBar().setTitle("Help GuidLines");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        img = findViewById(R.id.help_webview_imgview);
        ld = findViewById(R.id.help_loading_dots);
        ll_loading = findViewById(R.id.help_li_loading);
        ll_webview = findViewById(R.id.help_ll_webview);

        // 7000 ms in total with 200 ms ticks; onTick does nothing, so after seven seconds onFinish
        // hides the overlay whether or not the page has finished loading.
        final CountDownTimer c = new CountDownTimer(7000, 200) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                ll_loading.setVisibility(View.GONE);
                ld.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
            }
        };
        c.start();
        // web must be looked up before refresh(), which uses it straight away.
        web = findViewById(R.id.help_webview);

        refresh();

        // Back first walks the WebView's own history; when there is nothing to go back to,
        // returning false lets the activity handle Back and close.
        web.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only ACTION_DOWN is handled, so one press steps back once and not again on
                // key-up.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) view;

                    switch (i) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Applies the WebView settings and then loads the viewer URL. JavaScript and DOM storage are
     * turned on for the viewer page, caching is off so each open fetches the document again, and
     * wide viewport with overview mode fits the page width to the screen.
     */
    void refresh() {
        WebSettings s = web.getSettings();
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        s.setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        // setMixedContentMode exists only from Lollipop, hence the version check; the document
        // address is plain http inside an https viewer page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(false);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        s.setDomStorageEnabled(true);
        web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        web.setScrollbarFadingEnabled(true);
        web.getSettings().setSupportZoom(true);
        web.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        s.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The PDF address is appended as it is to form the viewer's url parameter.
        String url = "https://docs.google.com/gview?embedded=true&url=" + "http://driver-api.example/taxi/slt-driver-guidelines.pdf";
        web.loadUrl(url);

        // Set after loadUrl, this client replaces the plain one set earlier and decides each later
        // link the user follows.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView oWeb, final String sUrl) {
                // Returning true cancels the WebView load, and false lets the link open in place.
                if (sUrl.endsWith(".pdf")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
                    return true; // Do not let WebView load PDF
                }
                return false;
            }
        });
    }


}
