/*
 * Shows a Dialog holding a bare ListView at once, then fills the list when SliderAdRequest
 * answers. Ads become rows through SliderAdPresenter.buildItems; a failure leaves a single
 * empty-text row. Until the answer arrives the dialog is visible but empty.
 */
package com.renriza.customads.offerwall;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renriza.customads.AdError;
import com.renriza.customads.R;
import com.renriza.customads.ads.list.AdsCallback;
import com.renriza.customads.ads.slider.simple.SliderAdPresenter;
import com.renriza.customads.ads.slider.simple.SliderAdapter;
import com.renriza.customads.ads.slider.simple.SliderItem;
import com.renriza.customads.model.AdItem;
import com.renriza.customads.requests.ads.SliderAdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing the offerwall's ads under a header; tapping one opens it.
 */
public class OfferwallDialog {

    private Activity activity;

    public OfferwallDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        final ListView listView = new ListView(activity);
        dialog.setContentView(listView);
        // The request starts on construction. The callbacks capture the dialog's list and run on
        // the main thread.
        new SliderAdRequest(new AdsCallback() {
            @Override
            public void onLoaded(List<AdItem> appItemList) {
                final ArrayList<SliderItem> items = SliderAdPresenter.buildItems(activity, appItemList);
                listView.setAdapter(new SliderAdapter(activity, items));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes items directly, so a row's position is its index in the
                        // built list, including the header row.
                        SliderAdPresenter.launchApp(activity, items.get(position).getAppItem());
                    }
                });
            }

            @Override
            public void onError(AdError adError) {
                // The error row gets no click listener, so tapping it does nothing.
                ArrayList<SliderItem> emptyItems = new ArrayList<SliderItem>();
                emptyItems.add(new SliderItem(activity.getString(R.string.custom_ads_slider_simple_items_empty_text), true));
                listView.setAdapter(new SliderAdapter(activity, emptyItems));
            }
        });
        dialog.show();
    }
}
