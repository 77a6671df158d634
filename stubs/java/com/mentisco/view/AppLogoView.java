// Stand-in for the mentisco library's AppLogoView: the maker's name as text.
package com.mentisco.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppLogoView extends TextView {

    public AppLogoView(Context context) {
        this(context, null);
    }

    public AppLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("mentisco");
    }
}
