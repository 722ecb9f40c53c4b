// Stand-in for the LoadingDots library (com.eyalbira.loadingdots), which no registry serves: a
// plain view showing three dots while a page loads.
package com.eyalbira.loadingdots;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingDots extends TextView {

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("\u25CF \u25CF \u25CF");
        setTextSize(24);
    }
}
