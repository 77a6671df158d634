/*
 * Renders an adapter's item views straight into a LinearLayout, with no scrolling or view reuse,
 * and can cap how many rows appear. When the cap hides items, a view-all button is shown; tapping
 * it reports the list type to a listener. Only the attribute constructor inflates the layout, so
 * with the one-argument constructor the null checks turn setAdapter, setTitle and
 * notifyDatasetChanged into no-ops. setMaxVisibleCount affects only later rebuilds, so call it
 * before setAdapter or notifyDatasetChanged.
 */
package com.master.keywifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.dao.WifiModel;

public class FreeWifiListview extends LinearLayout {

    private LinearLayout openWifiListContainer;
    private BaseAdapter adapter;
    private TextView openWifiTitle;
    private TextView viewAllBtn;
    /**
     * Stays true, meaning no cap, until setMaxVisibleCount is called.
     */
    private boolean showAll = true;
    private int maxVisibleCount = 0;
    private String listType = null;
    private OnViewAllClickListener viewAllOnClickListener = null;

    public interface OnViewAllClickListener {
        public void onClick(String type);
    }

    public FreeWifiListview(Context context) {
        super(context);
    }

    public FreeWifiListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.free_wifi_listview_layout, this);
        openWifiTitle = (TextView) findViewById(R.id.wifi_list_title);
        openWifiListContainer = (LinearLayout) findViewById(R.id.wifi_list);
        viewAllBtn = (TextView) findViewById(R.id.view_all_btn);
        viewAllBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the stored listType, which may be null, so one listener can tell several
                // of these lists apart.
                if (viewAllOnClickListener != null)
                    viewAllOnClickListener.onClick(listType);
            }
        });
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (openWifiListContainer != null) {
            // Clears the old rows first; otherwise each rebuild would append duplicates.
            openWifiListContainer.removeAllViews();
            makeView();
        }

    }

    public void setTitle(String title) {
        if (openWifiTitle != null) {
            openWifiTitle.setText(title);
        }
    }

    private void makeView() {
        if (adapter != null) {
            int passwordSharedCount = 0;
            int renderableCount = 0;
            // For example, with 10 items and a cap of 3, three rows are rendered and the button is
            // shown; a cap of 0 renders nothing.
            if (showAll)
                renderableCount = adapter.getCount();
            else
                renderableCount = Math.min(maxVisibleCount, adapter.getCount());

            for (int i = 0; i < renderableCount; i++) {
                // Items that are not WifiModel are skipped but still use up a slot of the cap, so
                // fewer rows than the cap can appear.
                if (adapter.getItem(i) instanceof WifiModel) {
                    WifiModel wifiModel = (WifiModel) adapter.getItem(i);
                    if (wifiModel.getPassword() != null && !wifiModel.getPassword().isEmpty())
                        passwordSharedCount++;
                } else {
                    continue;
                }

                // A null convertView makes the adapter build a fresh view for every row on every
                // rebuild.
                openWifiListContainer.addView(adapter.getView(i, null, openWifiListContainer));
            }

            // The button appears only when the cap actually cut items off.
            if (renderableCount < adapter.getCount()) {
                viewAllBtn.setVisibility(View.VISIBLE);
            } else {
                viewAllBtn.setVisibility(View.GONE);
            }
        }
    }

    public void notifyDatasetChanged() {
        if (openWifiListContainer != null) {
            openWifiListContainer.removeAllViews();
            makeView();
        }
    }

    public void setMaxVisibleCount(int maxVisibleCount) {
        this.maxVisibleCount = maxVisibleCount;
        this.showAll = false;
    }

    public void setListType(String type) {
        this.listType = type;
    }

    public void setViewAllOnClickListener(OnViewAllClickListener onClickListener) {
        this.viewAllOnClickListener = onClickListener;
    }

}
