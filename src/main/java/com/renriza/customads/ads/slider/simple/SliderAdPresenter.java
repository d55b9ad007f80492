/*
 * Turns the activity's screen into a slide-out drawer of ads and adds a gift bubble that appears
 * after a delay. show moves the activity's current layout into the drawer layout's frame. It then
 * requests one ad for the gift and a list of ads for the drawer, and schedules a one-time shake of
 * the drawer tab. The drawer rows are kept in a static list shared by every presenter, so requests
 * stop once a load has succeeded and later shows reuse that list. Opening an ad goes to its store
 * page by package name, or to its web URL when there is no package name or the store can't be
 * opened.
 */
package com.renriza.customads.ads.slider.simple;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renriza.customads.AdError;
import com.renriza.customads.AdManager;
import com.renriza.customads.CustomAds;
import com.renriza.customads.R;
import com.renriza.customads.ads.single.AdListener;
import com.renriza.customads.ads.list.AdsCallback;
import com.renriza.customads.model.AdItem;
import com.renriza.customads.referrer.ReferrerReceiver;
import com.renriza.customads.requests.ads.AdRequester;
import com.renriza.customads.requests.ads.SliderAdRequest;

import java.util.ArrayList;
import java.util.List;

public class SliderAdPresenter {
    /**
     * Drawer rows shared across all presenters and activities; empty until the first successful
     * list load, and replaced on each later successful load.
     */
    private static ArrayList<SliderItem> items = new ArrayList<SliderItem>();
    /**
     * Static, so the tab shakes at most once per process, however many times show is called.
     */
    private static boolean shakeShown = false;
    private Activity activity;
    /**
     * Stays null unless assigned elsewhere; every callback on it is guarded and skipped when it is
     * null.
     */
    private SliderAdListener listener;

    protected SliderAdPresenter(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Loads the main content
        ViewGroup androidContent = (ViewGroup) activity.findViewById(android.R.id.content);
        // Must be read before setContentView, which clears the content view and would otherwise
        // lose the activity's own layout root.
        View mainContainer = androidContent.getChildAt(0);

        // Adds the slider-related views
        activity.setContentView(R.layout.drawer_layout_custom_slider_ad_simple);
        FrameLayout frameLayoutContainer= (FrameLayout) activity.findViewById(R.id.customSliderAdSimpleContainerFrameLayout);
        final ListView listView = (ListView) activity.findViewById(R.id.customSliderAdSimpleDrawerListView);
        // Works only because setContentView has already detached mainContainer from its old
        // parent; a view that still has a parent cannot be added.
        frameLayoutContainer.addView(mainContainer);

        final RelativeLayout giftContainer = (RelativeLayout) activity.findViewById(R.id.customAdsGiftContainerRelativeLayout);
        final RelativeLayout giftCircle = (RelativeLayout) activity.findViewById(R.id.customAdsGiftCircleRelativeLayout);

        // Separate single-ad request that feeds the gift bubble; on error the gift stays hidden
        // and the error is only logged.
        AdRequester.request(new AdListener() {
            @Override
            public void onLoaded(final AdItem item) {
                // Show the gift after a delay
                try {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((AnimationDrawable)giftCircle.getBackground()).start();
                            giftContainer.setVisibility(View.VISIBLE);
                            giftContainer.bringToFront();

                            Animation slideRightLeft = AnimationUtils.loadAnimation(activity, R.anim.custom_ads_gift_right_to_left);
                            giftContainer.startAnimation(slideRightLeft);
                        }
                    }, 10000L);
                } catch (Exception e) { e.printStackTrace(); }

                // The click listener is attached at load time, before the 10-second delay ends,
                // but the circle is only reachable after the container becomes visible.
                giftCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AdManager(CustomAds.getApplication());

                        launchApp(activity, item);

                        ((AnimationDrawable)giftCircle.getBackground()).stop();
                        giftContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onError(AdError error) {
                error.logError();
            }
        });

        ImageView closeGift = (ImageView) activity.findViewById(R.id.customAdsGiftCloseImageView);
        closeGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gift is hidden only when the slide-out animation ends, so it stays visible
                // while it slides away.
                Animation slideLeftRight = AnimationUtils.loadAnimation(activity, R.anim.custom_ads_gift_left_to_right);
                giftContainer.startAnimation(slideLeftRight);
                slideLeftRight.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((AnimationDrawable)giftCircle.getBackground()).stop();
                        giftContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // Shake the slider tab once, after a delay
        try {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the delayed run, not when it is scheduled, so overlapping
                    // shows still shake only once.
                    if (!shakeShown) {
                        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.custom_ads_shake);
                        activity.findViewById(R.id.customSliderAdSimpleSliderTabImageButton).startAnimation(shake);
                        shakeShown = true;
                    }
                }
            }, 15000L);
        } catch (Exception e) { }

        // Cache hit: rows from an earlier successful load are reused and no list request is sent.
        if (items != null && items.size() > 0) {
            SliderAdapter simpleSliderCustomAdapter = new SliderAdapter(activity, items);
            listView.setAdapter(simpleSliderCustomAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header, whose appItem is null, so tapping it reaches
                    // openApp's null branch and reports onFailed. Ads start at position 1.
                    openApp(items.get(position).getAppItem());
                }
            });
        } else {
            new SliderAdRequest(new AdsCallback() {
                @Override
                public void onLoaded(List<AdItem> appItemList) {
                    if (listener != null)
                        listener.onLoaded();

                    // Replaces the shared cache.
                    items = buildItems(activity, appItemList);

                    // With 3 loaded ads, items holds 4 rows, and a tap at position 2 opens the
                    // second ad.
                    SliderAdapter simpleSliderCustomAdapter = new SliderAdapter(activity, items);
                    listView.setAdapter(simpleSliderCustomAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            openApp(items.get(position).getAppItem());
                        }
                    });
                }

                @Override
                public void onError(AdError errorObject) {
                    if (listener != null)
                        listener.onFailed(errorObject);

                    // On failure the list shows a single header row with the empty-list text.
                    // items is left unchanged, so the next show requests the list again.
                    ArrayList<SliderItem> emptyItems = new ArrayList<SliderItem>();
                    SliderItem firstSection = new SliderItem(
                            activity.getString(R.string.custom_ads_slider_simple_items_empty_text),
                            true);
                    emptyItems.add(firstSection);

                    SliderAdapter simpleSliderCustomAdapter = new SliderAdapter(activity, emptyItems);
                    listView.setAdapter(simpleSliderCustomAdapter);
                }
            });
        }
    }

    /**
     * The list's rows for the given ads. The header goes first, so ads start at position 1.
     */
    public static ArrayList<SliderItem> buildItems(Activity activity, List<AdItem> appItemList) {
        ArrayList<SliderItem> items = new ArrayList<SliderItem>();
        SliderItem firstSection = new SliderItem(
                activity.getString(R.string.custom_ads_best_apps_of_today), true);
        items.add(firstSection);

        for (AdItem item : appItemList) {
            SliderItem sliderItem = new SliderItem("", false);
            sliderItem.setAppItem(item);
            items.add(sliderItem);
        }
        return items;
    }

    /**
     * Tries the store page for a non-null ad and falls back to the ad's URL. Listener events are
     * sent first, so onOpened fires before any navigation is attempted.
     */
    public void openApp(AdItem appItem) {
        if (appItem != null) {
            if (listener != null)
                listener.onOpened();

            // Tracking parameters for this ad id are turned into a referrer suffix, which is
            // appended to either the store URI or the web URL.
            String referrerParameter = ReferrerReceiver.buildReferrerParameter(CustomAds.buildTrackingParams(appItem.getId()));
            // An empty package name skips the store attempt and goes straight to the web URL.
            if (appItem.getPackageName().length() > 0) {
                // If starting the store intent throws, for example when no app handles market
                // URIs, the catch retries with the web URL. A failure there is not caught.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + appItem.getPackageName() + referrerParameter));
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appItem.getUrl() + referrerParameter));
                    activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appItem.getUrl() + referrerParameter));
                activity.startActivity(intent);
            }
        } else {
            // Reached when the tapped row has no ad, such as the header row.
            if (listener != null)
                listener.onFailed(new AdError(getClass(), "appObject for this item is empty", CustomAds.getApplication().getString(R.string.custom_ads_error_unknown)));
        }
    }

    /**
     * Same navigation as openApp, but with no null check and no listener callbacks; every other
     * screen of the library opens its ads through this.
     */
    public static void launchApp(Activity activity, AdItem appItem) {
        // Unlike openApp, appItem must be non-null here; it is dereferenced at once.
        String referrerParameter = ReferrerReceiver.buildReferrerParameter(CustomAds.buildTrackingParams(appItem.getId()));
        if (appItem.getPackageName().length() > 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appItem.getPackageName() + referrerParameter));
                activity.startActivity(intent);
            } catch (Exception ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appItem.getUrl() + referrerParameter));
                activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appItem.getUrl() + referrerParameter));
            activity.startActivity(intent);
        }
    }

}
