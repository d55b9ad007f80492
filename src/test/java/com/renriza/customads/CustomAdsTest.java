package com.renriza.customads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renriza.customads.ads.AdActivity;
import com.renriza.customads.ads.banner.BannerListener;
import com.renriza.customads.ads.fullscreen.custom.AdClickListener;
import com.renriza.customads.ads.slider.simple.SliderAdPresenter;
import com.renriza.customads.ads.slider.simple.SliderItem;
import com.renriza.customads.referrer.ReferrerReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.renriza.customads.AdServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomAdsTest {

    @Rule
    public AdServerRule adServer = new AdServerRule();

    private Activity activity;
    private View content;

    @Before
    public void setUp() {
        // A plain activity whose content is a bare FrameLayout, so tests can see where the slider
        // moves it and where overlays are added.
        activity = Robolectric.setupActivity(Activity.class);
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // null means none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AdActivity startedAdActivity() {
        // Building the activity from that intent runs onCreate, which reads whatever was handed to
        // AdActivity's static fields.
        return Robolectric.buildActivity(AdActivity.class, nextStarted()).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next started activity views the link with the referrer for the ad appended. */
    private static void assertOpens(String link, String adId) throws Exception {
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String data = intent.getDataString();
        assertTrue(data, data.startsWith(link + "&referrer="));
        // 10 is the length of &referrer=. The rest is decoded, so utm_source%3Docads%26ad_id%3D1
        // becomes utm_source=ocads&ad_id=1.
        assertTrue(data, URLDecoder.decode(data.substring(link.length() + 10), "UTF-8").contains("ad_id=" + adId));
    }

    private static void clearSliderCache() throws Exception {
        // SliderAdPresenter keeps a static items list. Emptying it by reflection makes each slider
        // test start from an empty list, whatever an earlier test left there.
        Field items = SliderAdPresenter.class.getDeclaredField("items");
        items.setAccessible(true);
        items.set(null, new ArrayList<SliderItem>());
    }

    @Test
    public void initBuildsAdManagerFromConfig() {
        CustomAds.init(RuntimeEnvironment.getApplication());
        // The test config asset reads as {}; trim drops surrounding whitespace such as a final
        // newline.
        assertEquals("{}", CustomAds.getAdManager().config.trim());
    }

    @Test
    public void interstitialShowsServedAdThatOpensItsStorePage() throws Exception {
        CustomAds.showInterstitial(activity, true, null);
        // With true, nothing starts until the ad has been fetched, so the test waits for a start
        // to be queued.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        AdActivity ad = startedAdActivity();
        assertEquals("Puzzle Garden", text(ad.getWindow().getDecorView(), R.id.customAdsAdTitleTextView));
        final ImageView image = (ImageView) ad.findViewById(R.id.customAdsAdImageView);
        // Waiting for the bitmap lets its load finish inside this test, before the tap.
        waitFor(() -> image.getDrawable() != null);
        image.performClick();
        // Puzzle Garden is id 1, so the referrer carries ad_id=1.
        assertOpens("market://details?id=com.example.puzzlegarden", "1");
        ad.findViewById(R.id.customAdsAdCloseTextView).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void externalInterstitialStartsAtOnceAndLoadsTheAd() throws Exception {
        // With false, AdActivity starts at once with no response and fetches the interstitial
        // itself.
        CustomAds.showInterstitial(activity, false, null);
        final AdActivity ad = startedAdActivity();
        waitFor(() -> text(ad.getWindow().getDecorView(), R.id.customAdsAdTitleTextView).equals("Puzzle Garden"));
    }

    @Test
    public void failedRequestsReachTheCallbackAndOpenNothing() throws Exception {
        final List<AdError> errors = new ArrayList<>();
        System.setProperty("customads.server", System.getProperty("customads.server") + "/missing");
        CustomAds.showInterstitial(activity, true, errors::add);
        waitFor(() -> errors.size() == 1);
        assertTrue(errors.get(0).describe().endsWith("::HTTP 404"));

        // Now the connection itself fails. In fetch-first mode nothing may start, which the empty
        // nextStarted() below confirms for both failed calls.
        adServer.down();
        CustomAds.showInterstitial(activity, true, errors::add);
        waitFor(() -> errors.size() == 2);
        assertNull(nextStarted());

        // In start-at-once mode the activity exists before the failure. The error comes from the
        // activity's own failed request, and the screen finishes.
        CustomAds.showInterstitial(activity, false, errors::add);
        AdActivity ad = startedAdActivity();
        waitFor(() -> errors.size() == 3);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void customAdShowsCallersTextAndReportsWhatTheUserDoes() throws Exception {
        final List<String> events = new ArrayList<>();
        AdClickListener listener = new AdClickListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdError(AdError adError) { events.add("error"); }
            public void onAdComplete() { events.add("complete"); }
            public void onAdDismissed() { events.add("dismissed"); }
        };
        // The message view shows the first string and the button shows the second.
        CustomAds.showAd(activity, "Watch to unlock", "Unlock", listener);
        AdActivity ad = startedAdActivity();
        assertEquals("Watch to unlock", text(ad.getWindow().getDecorView(), R.id.customAdsAdMessageTextView));
        assertEquals("Unlock", text(ad.getWindow().getDecorView(), R.id.customAdsAdButton));
        waitFor(() -> events.contains("loaded"));
        // The image tap reports opened before the ad launches.
        ad.findViewById(R.id.customAdsAdImageView).performClick();
        assertOpens("market://details?id=com.example.puzzlegarden", "1");
        ad.findViewById(R.id.customAdsAdCloseTextView).performClick();
        assertTrue(ad.isFinishing());

        CustomAds.showAd(activity, "Watch to unlock", "Unlock", listener);
        AdActivity second = startedAdActivity();
        // Four events means the second screen has loaded too: loaded, opened, closed, loaded.
        waitFor(() -> events.size() == 4);
        second.onBackPressed();
        assertTrue(second.isFinishing());
        // complete never appears because the button is never pressed.
        assertEquals(Arrays.asList("loaded", "opened", "closed", "loaded", "dismissed"), events);
    }

    @Test
    public void sliderWrapsContentListsAdsAndShowsGift() throws Exception {
        clearSliderCache();
        // createDialog moves the activity's content into the slider's container frame and fills
        // the drawer list from the server.
        CustomAds.createDialog(activity);
        assertTrue(content.getParent() == activity.findViewById(R.id.customSliderAdSimpleContainerFrameLayout));
        final ListView list = (ListView) activity.findViewById(R.id.customSliderAdSimpleDrawerListView);
        waitFor(() -> list.getAdapter() != null);
        // Four rows: a header at position 0, then the three ads, so position 2 is Coin Runner.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.custom_ads_best_apps_of_today), ((SliderItem) list.getAdapter().getItem(0)).getTitle());
        list.performItemClick(null, 2, 2);
        assertOpens("market://details?id=com.example.coinrunner", "2");

        View gift = activity.findViewById(R.id.customAdsGiftContainerRelativeLayout);
        final View circle = activity.findViewById(R.id.customAdsGiftCircleRelativeLayout);
        // The wait lasts until the gift's circle has a click listener. The gift is still invisible
        // then and becomes visible within ten seconds of looper time.
        waitFor(circle::hasOnClickListeners);
        assertEquals(View.INVISIBLE, gift.getVisibility());
        // idleFor advances the paused looper's clock and runs the delayed posts that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, gift.getVisibility());
        circle.performClick();
        assertOpens("market://details?id=com.example.puzzlegarden", "1");
        // Tapping the gift opens Puzzle Garden and hides the gift again.
        assertEquals(View.INVISIBLE, gift.getVisibility());
    }

    @Test
    public void sliderShowsEmptyRowWhenServerIsDown() throws Exception {
        clearSliderCache();
        // With the server down, the list gets the single empty-text row instead of ads.
        adServer.down();
        CustomAds.createDialog(activity);
        final ListView list = (ListView) activity.findViewById(R.id.customSliderAdSimpleDrawerListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.custom_ads_slider_simple_items_empty_text), ((SliderItem) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void bannerShowsServedImageThatOpensTheAd() throws Exception {
        final LinearLayout container = new LinearLayout(activity);
        final List<String> events = new ArrayList<>();
        CustomAds.loadBanner(activity, container, new BannerListener() {
            public void onLoaded() { events.add("loaded"); }
            public void onClicked() { events.add("clicked"); }
            public void onError(AdError error) { events.add("error"); }
        });
        // The banner view appears only after both the JSON and its image have loaded.
        waitFor(() -> container.getChildCount() == 1);
        ImageView banner = (ImageView) container.getChildAt(0);
        assertNotNull(banner.getDrawable());
        banner.performClick();
        assertOpens("market://details?id=com.example.puzzlegarden", "1");
        // There is no error event, and loaded comes before clicked.
        assertEquals(Arrays.asList("loaded", "clicked"), events);
    }

    @Test
    public void offerwallListsAdsAndOpensTappedOne() throws Exception {
        CustomAds.showOfferwall(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view is the bare ListView, the first child of its content frame.
        final ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        // Position 3 is Weather Now, whose web link still gets the referrer appended.
        list.performItemClick(null, 3, 3);
        assertOpens("https://example.com/weathernow?from=ads", "3");
    }

    @Test
    public void overlayShowsDailyAdOnlyIfRewardWhenAskedAndCloses() throws Exception {
        final ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
        // The stand-in serves a plain ad first, then a reward ad, then a plain one.
        CustomAds.showAdOverlay(activity, true);
        // The rule's single worker sends the two requests in call order. The first gets the plain
        // ad and adds nothing; the second gets the reward ad, so the frame holds the content plus
        // one overlay.
        CustomAds.showAdOverlay(activity, true);
        waitFor(() -> frame.getChildCount() == 2);
        View overlay = frame.getChildAt(1);
        assertEquals("Coin Runner", text(overlay, R.id.customAdsAdTitleTextView));
        overlay.findViewById(R.id.customAdsAdImageView).performClick();
        assertOpens("market://details?id=com.example.coinrunner", "2");
        overlay.findViewById(R.id.customAdsAdCloseTextView).performClick();
        // Closing removes just the overlay.
        assertEquals(1, frame.getChildCount());

        // The third daily ad is plain but still shows, since onlyReward is false.
        CustomAds.showAdOverlay(activity, false);
        waitFor(() -> frame.getChildCount() == 2);
        assertEquals("Weather Now", text(frame.getChildAt(1), R.id.customAdsAdTitleTextView));
    }

    @Test
    public void referrerParameterEncodesSourceAndAdId() throws Exception {
        String parameter = ReferrerReceiver.buildReferrerParameter(CustomAds.buildTrackingParams("42"));
        assertTrue(parameter.startsWith("&referrer="));
        // The prefix's own = is at index 9, so finding none from index 10 on proves the inner =
        // signs were encoded.
        assertTrue(parameter.indexOf('=', 10) < 0);
        // The pairs are compared as a set because their HashMap order is unspecified.
        assertEquals(new HashSet<>(Arrays.asList("utm_source=ocads", "ad_id=42")),
                new HashSet<>(Arrays.asList(URLDecoder.decode(parameter.substring(10), "UTF-8").split("&"))));
    }
}
