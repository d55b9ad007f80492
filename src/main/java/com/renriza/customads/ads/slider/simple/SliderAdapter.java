/*
 * List adapter for the slider drawer, rendering two kinds of rows from SliderItem. Section rows
 * show only a title and ignore clicks. Ad rows show the ad's title and a logo that is fetched
 * asynchronously, with a progress bar until it arrives. Each call inflates a fresh row rather than
 * reusing the recycled view, so every call starts a new image download for ad rows.
 */
package com.renriza.customads.ads.slider.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renriza.customads.R;
import com.renriza.customads.images.BitmapLoader;

import java.util.ArrayList;

public class SliderAdapter extends ArrayAdapter<SliderItem> {

    private Context context;
    private ArrayList<SliderItem> items;
    private LayoutInflater inflater;

    public SliderAdapter(Context context, ArrayList<SliderItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The adapter reads its own reference to the list passed in, so it sees the same contents
        // as the ArrayAdapter superclass.
        final SliderItem item = items.get(position);

        if (item != null) {
            // Rows built with section true carry only a title. All other rows are expected to have
            // an AdItem set, which is read below.
            if (item.isSection()) {
                view = inflater.inflate(R.layout.drawer_layout_custom_slider_ad_simple_listview_item_section, null);

                TextView itemSectionTitleTextView = (TextView) view.findViewById(R.id.customSliderAdSimpleItemSectionTitleTextView);
                itemSectionTitleTextView.setText(item.getTitle());

                // Header rows drop click and long-click handling so they don't act like ad
                // entries.
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
            } else {
                view = inflater.inflate(R.layout.drawer_layout_custom_slider_ad_simple_listview_item_element, null);

                final ImageView logoImageView = (ImageView) view.findViewById(R.id.customSliderAdSimpleItemElementLogoImageView);
                TextView titleTextView = (TextView) view.findViewById(R.id.customSliderAdSimpleItemElementTitleTextView);
                final ProgressBar logoLoaderProgressBar = (ProgressBar) view.findViewById(R.id.customSliderAdSimpleItemElementLogoProgressBar);
                ImageView moreThanImageView = (ImageView) view.findViewById(R.id.customSliderAdSimpleItemElementMoreThanImageView);

                titleTextView.setText(item.getAppItem().getTitle());
                // View.setAlpha exists only from Honeycomb on, which is why NewApi is suppressed;
                // on older devices the arrow keeps full opacity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    moreThanImageView.setAlpha(0.5f);

                // The loader starts downloading as soon as it is constructed. The callback runs on
                // the UI thread after the download and always hides the progress bar, showing
                // either the fetched bitmap or a stock Android icon.
                new BitmapLoader(context, item.getAppItem().getImageUrl(), new BitmapLoader.BitmapCallback() {
                    @Override
                    public void onResult(Bitmap bmp, Exception exception) {
                        if (exception == null) {
                            logoImageView.setImageBitmap(bmp);
                            logoLoaderProgressBar.setVisibility(View.INVISIBLE);
                        } else {
                            logoLoaderProgressBar.setVisibility(View.INVISIBLE);
                            logoImageView.setImageResource(R.drawable.custom_ads_ic_action_android);
                        }
                    }
                });
            }
        }

        // When item is null the view passed in is returned as it is.
        return view;
    }

}
