// Stand-in for the mentisco library's ButteryProgressBar: a thin indeterminate bar at the top of an
// activity's content, one per activity, hidden until shown.
package com.mentisco.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ButteryProgressBar extends ProgressBar {

    private ButteryProgressBar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
        setVisibility(View.GONE);
    }

    public static ButteryProgressBar getInstance(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ButteryProgressBar) {
                return (ButteryProgressBar) content.getChildAt(i);
            }
        }
        ButteryProgressBar bar = new ButteryProgressBar(activity);
        int height = (int) (4 * activity.getResources().getDisplayMetrics().density + 0.5f);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        return bar;
    }
}
