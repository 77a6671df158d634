/*
 * A list row for a network that shows a name, an optional state line, and either an icon or a
 * share button. setOnButtonClickListener swaps the icon for the share button. setWifiModel stores
 * the model as the button's tag, so one shared listener can read the clicked network through
 * getTag().
 */
package com.master.keywifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.dao.WifiModel;

public class WifiItemView extends RelativeLayout {

    private ImageView mImageView = null;
    private Button mBtnShare = null;
    private TextView mTvName = null;
    private TextView mTvState = null;

    public WifiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.wifi_list_item, this);
        mImageView = (ImageView) findViewById(R.id.img_wifi_icon);
        mBtnShare = (Button) findViewById(R.id.btn_share_wifi);
        mTvName = (TextView) findViewById(R.id.tv_wifi_name);
        mTvState = (TextView) findViewById(R.id.tv_wifi_state);
    }

    public void setName(String name) {
        mTvName.setText(name);
    }

    public void setState(String state) {
        // Once shown, the state line stays visible, since nothing here hides it again.
        mTvState.setVisibility(View.VISIBLE);
        mTvState.setText(state);
    }

    public void setWifiModel(WifiModel wifiModel) {
        // The button's tag carries the model to the click listener.
        mBtnShare.setTag(wifiModel);
    }

    public void setOnButtonClickListener(OnClickListener onButtonClickListener) {
        // Hides the icon and reveals the share button, so rows with a listener show the button in
        // its place.
        mImageView.setVisibility(View.GONE);
        mBtnShare.setVisibility(View.VISIBLE);
        mBtnShare.setOnClickListener(onButtonClickListener);
    }
}
