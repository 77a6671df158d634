/*
 * Shows a grid of app offers fetched in the background for the device's country, and opens an
 * offer's tracking link in a browser when its cell is tapped. onCreateView wires up the grid, the
 * empty view and the click listener, then calls fetchOffers; tapping the empty view calls it again
 * as a retry. Each result is sorted and wrapped in a fresh OfferGridAdapter, whose getView stores
 * the offer as each cell's tag so the click listener can read it back.
 */
package com.master.keywifi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.master.keywifi.R;
import com.master.keywifi.application.BaseApplication;
import com.master.keywifi.asynctask.GetOffersAsyncTask;
import com.master.keywifi.helper.AnalyticsHelper;
import com.master.keywifi.model.yamobi.OfferData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoverAppsFragment extends Fragment {

    private GridView appsGrid = null;
    private View emptyView = null;
    private ProgressBar progressBar = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_discover_apps, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        appsGrid = (GridView) view.findViewById(R.id.apps_grid);
        emptyView = view.findViewById(R.id.tv_empty_view);
        // With no items the grid shows the empty view in its place, and that view also acts as the
        // retry button.
        appsGrid.setEmptyView(emptyView);
        appsGrid.setOnItemClickListener(mOnItemClickListener);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchOffers();
            }
        });
        fetchOffers();
        return view;
    }

    private void fetchOffers() {
        // The empty view is hidden while loading so only the progress bar is seen; onPostExecute
        // makes it visible again, and setAdapter then lets the grid show or hide it by item count.
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new GetOffersAsyncTask() {
            @Override
            protected void onPostExecute(List<OfferData> offerDatas) {
                super.onPostExecute(offerDatas);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // A null result becomes an empty list, so the sort and the adapter get a list and
                // the grid falls back to the empty view.
                if (offerDatas == null) {
                    offerDatas = new ArrayList<>();
                }
                // Sorts in place by the natural ordering of OfferData.
                Collections.sort(offerDatas);
                appsGrid.setAdapter(new OfferGridAdapter(offerDatas));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BaseApplication.getCountryCode());
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getView sets the tag to the offer bound to this cell, so the offer is taken from the
            // view rather than from the adapter.
            OfferData offerData = (OfferData) view.getTag();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(offerData.getTracklink()));
            startActivity(browserIntent);
            // Logged after the browser is started; the label joins the name, app id, offer id and
            // payout into one string.
            AnalyticsHelper.getInstance().trackEvent("offer_wall", "offers", "clicked " + offerData.getAppname() + " appId:" + offerData.getAppId() + " offerId:" + offerData.getOfferId() + " payout:" + offerData.getPayout());


        }
    };

    private class OfferGridAdapter extends BaseAdapter {

        private class ViewHolder {
            private ImageView icon;
            private TextView appName;
            private RatingBar ratingBar;
        }

        /**
         * The list is kept by reference; a position maps straight to its index, and getItemId
         * returns the position itself.
         */
        private List<OfferData> mDataList = null;

        OfferGridAdapter(List<OfferData> dataList) {
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the grid has no view to recycle; a recycled view is filled again
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.offer_view, parent, false);
            }

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.offer_icon);
            viewHolder.appName = (TextView) convertView.findViewById(R.id.tv_app_name);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);

            OfferData offerData = mDataList.get(position);

            // Without an icon the image is cleared, so a recycled cell does not show the previous
            // offer's icon.
            if (offerData.getIcon() != null) {
                Picasso.with(getActivity()).load(offerData.getIcon()).into(viewHolder.icon);
            } else {
                viewHolder.icon.setImageDrawable(null);
            }

            // With a null or empty name the text is cleared, so a recycled cell does not keep the
            // previous offer's name.
            if (offerData.getAppname() != null && !offerData.getAppname().isEmpty()) {
                viewHolder.appName.setText(offerData.getAppname());
            } else {
                viewHolder.appName.setText(null);
            }
            viewHolder.ratingBar.setRating(offerData.getRatings());

            convertView.setTag(offerData);

            return convertView;
        }
    }
}
