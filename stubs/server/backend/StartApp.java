// Starts the app on its host here: Robolectric stands in for the Android device, with the backend
// stand-in (Backend) running in the same JVM. README.md's start command runs it. It launches
// MainActivity as the device's launcher does, follows it to the screen it opens, and prints that
// screen's texts.
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetia.alphabetswebtech.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Activity launcher = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("MainActivity opened " + next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  [" + text.getText() + "]" + (text.getHint() == null ? "" : " " + text.getHint()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
