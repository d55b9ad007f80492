/*
 * Chains two async steps: a JSON GET of the banner URL for one AdItem, then a BitmapLoader fetch
 * of its image. Only when both succeed is an ImageView added to the container and onLoaded called.
 * An error at either step adds nothing and reaches onError. Each construction adds another view,
 * and clearing the container is up to the caller.
 */
package com.renriza.customads.requests.tasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renriza.customads.AdError;
import com.renriza.customads.CustomAds;
import com.renriza.customads.ads.banner.BannerListener;
import com.renriza.customads.ads.slider.simple.SliderAdPresenter;
import com.renriza.customads.images.BitmapLoader;
import com.renriza.customads.model.AdItem;
import com.renriza.customads.requests.JsonRequest;
import com.renriza.customads.requests.RequestListener;

/**
 * Construction requests the banner ad and shows its image in the container; a tap opens the ad.
 */
public class BannerRequest {

    public BannerRequest(final Activity activity, final LinearLayout container, final BannerListener listener) {
        JsonRequest.get(CustomAds.getBannerUrl(), AdItem.class, new RequestListener<AdItem>() {
            @Override
            public void onLoaded(final AdItem ad) {
                new BitmapLoader(activity, ad.getImageUrl(), new BitmapLoader.BitmapCallback() {
                    @Override
                    public void onResult(Bitmap bmp, Exception exception) {
                        // An image failure is reported with the image URL as its detail, not the
                        // JSON URL.
                        if (exception != null) {
                            listener.onError(new AdError(getClass(), exception.getMessage(), ad.getImageUrl()));
                            return;
                        }
                        ImageView banner = new ImageView(activity);
                        banner.setImageBitmap(bmp);
                        banner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // onClicked fires before the ad is launched.
                                listener.onClicked();
                                SliderAdPresenter.launchApp(activity, ad);
                            }
                        });
                        // MATCH_PARENT in both directions makes the banner fill the container.
                        container.addView(banner, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        // onLoaded follows addView, so the listener sees the banner already in the
                        // container.
                        listener.onLoaded();
                    }
                });
            }

            @Override
            public void onError(AdError error) {
                listener.onError(error);
            }
        });
    }
}
