/*
 * Shows a grid of six tools and opens the activity for the tapped one, logging an analytics event
 * each time. ToolboxAdapter supplies each cell's icon and label from two parallel arrays indexed
 * by grid position. processClick maps the same position, through the public constants, to an
 * activity. The router tool opens only while Wi-Fi is connected; otherwise a toast is shown.
 * Positions, constants and array entries must keep the same order, so that a tap opens the tool
 * whose label the cell shows.
 */
package com.master.keywifi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.master.keywifi.R;
import com.master.keywifi.activity.toolbox.BonjourActivity;
import com.master.keywifi.activity.toolbox.FileTransferActivity;
import com.master.keywifi.activity.toolbox.NetworkScannerActivity;
import com.master.keywifi.activity.toolbox.RouterConfigurationActivity;
import com.master.keywifi.activity.toolbox.SmartWifiActivity;
import com.master.keywifi.activity.toolbox.WifiHotspotActivity;
import com.master.keywifi.common.WiFiUtils;
import com.master.keywifi.helper.AnalyticsHelper;

public class ToolboxFragment extends Fragment {

    /**
     * Grid positions of the tools; each value equals the index of that tool's icon and label in
     * ToolboxAdapter.
     */
    public static final int WIFI_HOTSPOT = 0;
    public static final int SHARE_FILES = 1;
    public static final int SMART_WIFI = 2;
    public static final int BONJOUR_BROWSER = 3;
    public static final int NETWORK_SCANNER = 4;
    public static final int ROUTER_CONFIGURATION = 5;


    private ToolboxAdapter toolboxAdapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment in onCreate and reused by each view the fragment creates.
        toolboxAdapter = new ToolboxAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_toolbox, container, false);
        GridView toolboxGridview = (GridView) view.findViewById(R.id.toolbox_grid);
        toolboxGridview.setAdapter(toolboxAdapter);
        toolboxGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed on unchanged, and processClick compares it with the
                // constants.
                processClick(position);
            }
        });
        return view;
    }

    private void processClick(int position) {
        // A position with no matching constant does nothing.
        switch (position) {
            case WIFI_HOTSPOT: {
                Intent intent = new Intent(getActivity(), WifiHotspotActivity.class);
                startActivity(intent);
                AnalyticsHelper.getInstance().trackEvent("toolbox", "wifi_hotspot", null);
                break;
            }

            case SHARE_FILES: {
                Intent shareFilesIntent = new Intent(getActivity(), FileTransferActivity.class);
                startActivity(shareFilesIntent);
                AnalyticsHelper.getInstance().trackEvent("toolbox", "share_files", null);
                break;
            }

            case SMART_WIFI: {
                Intent smartWifiIntent = new Intent(getActivity(), SmartWifiActivity.class);
                startActivity(smartWifiIntent);
                AnalyticsHelper.getInstance().trackEvent("toolbox", "smart_wifi", null);
                break;
            }

            case BONJOUR_BROWSER: {
                Intent bonjourIntent = new Intent(getActivity(), BonjourActivity.class);
                startActivity(bonjourIntent);
                AnalyticsHelper.getInstance().trackEvent("toolbox", "bonjour_browser", null);
                break;
            }

            case NETWORK_SCANNER: {
                Intent networkScannerIntent = new Intent(getActivity(), NetworkScannerActivity.class);
                startActivity(networkScannerIntent);
                AnalyticsHelper.getInstance().trackEvent("toolbox", "network_scanner", null);
                break;
            }

            case ROUTER_CONFIGURATION: {
                // Checked at tap time, so if the connection was lost after the grid appeared, the
                // toast is shown instead.
                if (WiFiUtils.isWifiConnected(getActivity())) {
                    Intent routerConfigurationIntent = new Intent(getActivity(), RouterConfigurationActivity.class);
                    startActivity(routerConfigurationIntent);
                    AnalyticsHelper.getInstance().trackEvent("toolbox", "configure_router", null);
                } else {
                    Toast.makeText(getActivity(), R.string.no_wifi_connected_text, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    public static class ToolboxAdapter extends BaseAdapter {

        /**
         * Holds the two views of a cell so findViewById runs only when a cell is inflated; a null
         * view leaves both fields null.
         */
        public static class ViewHolder {
            public ImageView toolImg = null;
            public TextView toolName = null;

            public ViewHolder(View view) {
                if (view != null) {
                    toolImg = (ImageView) view.findViewById(R.id.tool_img);
                    toolName = (TextView) view.findViewById(R.id.tool_name);
                }
            }
        }

        /**
         * Icons in grid order; the length of this array sets the cell count, so stringIds needs
         * the same length and order.
         */
        private int[] imageIds = {
                R.drawable.ic_wifi_hotspot,
                R.drawable.file_transfer,
                R.drawable.ic_smart_wifi,
                R.drawable.ic_bonjour_browser,
                R.drawable.ic_network_scanner,
                R.drawable.ic_router_configuration
        };

        /**
         * Labels, in the same order as imageIds.
         */
        private int[] stringIds = {
                R.string.tool_hotspot_title,
                R.string.file_sharer,
                R.string.smart_wifi,
                R.string.bonjour_browser,
                R.string.network_scanner,
                R.string.router_configuration_text
        };

        private LayoutInflater layoutInflater = null;

        public ToolboxAdapter(Context context) {
            // Keeps only the inflater, taken from the context given once at construction.
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counted from imageIds; with six entries the positions run 0 to 5, matching
            // WIFI_HOTSPOT through ROUTER_CONFIGURATION.
            return imageIds.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the label's string resource id, boxed as an Integer, not the text itself.
            return stringIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A new cell is inflated and gets its holder as its tag; a recycled cell gives back
            // the holder it was given, so the tag and the layout must stay paired.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.toolbox_grid_item, parent, false);

                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // setText with an int takes a resource id, so the label is looked up from the string
            // resources.
            viewHolder.toolName.setText(stringIds[position]);
            viewHolder.toolImg.setImageResource(imageIds[position]);

            return convertView;
        }
    }

}
