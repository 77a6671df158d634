/*
 * Shows one intro page, made of an image, a title and a summary chosen by a page index. The index
 * travels through the fragment arguments: newInstance sets it, onCreate reads it, and renderUi
 * uses it once onCreateView has found the views, so the views must exist before rendering.
 */
package com.master.keywifi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.keywifi.R;

public class AppIntroFragment extends Fragment {
    public static final String POSITION = "position";
    /**
     * Stays -1 when no argument was given, which matches no page in renderUi, so the views keep
     * whatever the layout sets.
     */
    int position = -1;
    TextView title;
    TextView summary;
    ImageView splashImg;

    public AppIntroFragment() {

    }

    /**
     * Puts the index in the arguments bundle so it survives the system building the fragment again
     * through the empty constructor.
     */
    public static AppIntroFragment newInstance(int position) {
        AppIntroFragment appIntroFragment = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        appIntroFragment.setArguments(args);
        return appIntroFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(POSITION)) {
            position = getArguments().getInt(POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_intro, container, false);
        title = (TextView) view.findViewById(R.id.title_text);
        summary = (TextView) view.findViewById(R.id.summary_text);
        splashImg = (ImageView) view.findViewById(R.id.spash_bg);
        renderUi();
        return view;
    }

    /**
     * Only indexes 0, 1 and 2 have content; any other value sets nothing.
     */
    private void renderUi() {
        if (position == 0) {
            splashImg.setImageResource(R.drawable.splash3);
            title.setText(R.string.title_splash_one);
            summary.setText(R.string.subtitle_splash_one);
        } else if (position == 1) {
            splashImg.setImageResource(R.drawable.guide_screen1);
            title.setText(R.string.title_splash_two);
            summary.setText(R.string.subtitle_splash_two);
        } else if (position == 2) {
            splashImg.setImageResource(R.drawable.guide_screen2);
            title.setText(R.string.title_splash_three);
            summary.setText(R.string.subtitle_splash_three);
        }
    }

}
