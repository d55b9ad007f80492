/*
 * Drives MainActivity end to end under Robolectric, each test launching it against the ad server
 * the rule provides and then clicking its views, dialogs and menu. Results are read back through
 * Robolectric shadows: started intents, scheduled alarms, toasts, the set wallpaper and posted
 * notifications. The helpers locate the ViewPager by id and work from its current position, and
 * asset checks rely on page n showing medium_wallpaper_(n+1).jpg and offering
 * big_wallpaper_(n+1).jpg. Work posted to the main looper is run by idling it before asserting,
 * and asynchronous loads are awaited with waitFor. State saved by one launch, such as the launch
 * count or the notification mode, carries over to later launches within the same test.
 */
package com.welriren.free3dhdwallpapers;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.renriza.customads.AdServerRule;
import com.renriza.customads.ads.AdActivity;
import com.welriren.free3dhdwallpapers.notification.NotificationScheduler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static com.renriza.customads.AdServerRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit needs a public rule field. One test calls down() on it before launching, to take the
     * path where no ad can be loaded.
     */
    @Rule
    public AdServerRule adServer = new AdServerRule();

    /**
     * This is the same application the activity runs in, so system services and shadows reached
     * through it see the activity's effects.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * The shadow reflects every alarm set or cancelled so far through the app's AlarmManager.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next started
     * activity, or null when none is left. Tests that only wait use peekNextStartedActivity, which
     * leaves the queue intact.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The latest dialog must be an AppCompat AlertDialog, and which is one of
     * DialogInterface.BUTTON_*. Idling afterwards runs the posted effects of the click, such as a
     * dismissal, a started activity or a toast.
     */
    private static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The view is taken from the fragment at the pager's current position, because
     * activity.findViewById returns the first match in any page, not necessarily the visible one.
     */
    private View currentPage(MainActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.imagePagerViewContainer);
        ImagePagerAdapter adapter = (ImagePagerAdapter) pager.getAdapter();
        return adapter.getFragment(pager.getCurrentItem()).getView();
    }

    /**
     * Pager positions start at 0 and asset numbers at 1, so page 0 maps to big_wallpaper_1.jpg.
     */
    private String bigImageName(MainActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.imagePagerViewContainer);
        return "big_wallpaper_" + (pager.getCurrentItem() + 1) + ".jpg";
    }

    /**
     * The whole asset is read in one call, with available() taken as its full length. The
     * assertion fails the test if that single read returns fewer bytes.
     */
    private byte[] asset(String name) throws Exception {
        try (InputStream input = app.getAssets().open(name)) {
            byte[] bytes = new byte[input.available()];
            assertEquals(bytes.length, input.read(bytes));
            return bytes;
        }
    }

    @Test
    public void launchShowsPagerInSliderWithBannerAndArmsAlarm() throws Exception {
        MainActivity activity = launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.imagePagerViewContainer);
        // The pager holds three wallpapers.
        assertEquals(3, pager.getAdapter().getCount());
        View slider = activity.findViewById(R.id.customSliderAdSimpleContainerFrameLayout);
        // The layout nesting is checked by walking parents: the slider container sits two levels
        // below a DrawerLayout, and the pager three levels below the slider.
        assertTrue(slider.getParent().getParent() instanceof DrawerLayout);
        assertTrue(pager.getParent().getParent().getParent() == slider);
        final LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.adLayout);
        // The banner arrives from the ad server asynchronously, and one child means exactly one
        // banner view was added.
        waitFor(() -> adLayout.getChildCount() == 1);
        // With no saved mode, launching arms the repeating notification alarm at a daily interval.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().getScheduledAlarms().get(0).interval);
    }

    @Test
    public void browsingShowsMediumImagesAndTheFifthChangeAnInterstitial() throws Exception {
        MainActivity activity = launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.imagePagerViewContainer);
        int first = pager.getCurrentItem();
        // other is the next page, wrapping from 2 to 0, so it always differs from first.
        int other = (first + 1) % 3;
        // These are page changes one to four, and none of them may start an interstitial.
        for (int page : new int[] {other, first, other, first}) {
            pager.setCurrentItem(page);
        }
        assertNull(nextStarted());
        // This is the fifth change: with first 0, the sequence is 1, 0, 1, 0, 1.
        pager.setCurrentItem(other);
        final ImageView image = (ImageView) currentPage(activity).findViewById(R.id.fragmentImageView);
        waitFor(() -> image.getDrawable() != null);
        // The shown bitmap must be the one cached under the medium image's URI, which proves the
        // pager shows the medium asset and not the big one.
        assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri("assets://medium_wallpaper_" + (other + 1) + ".jpg",
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) image.getDrawable()).getBitmap()));
        // The interstitial starts only after its ad loads, so the test waits by peeking and only
        // then consumes the intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void setWallpaperSetsDisplaySizedBitmapThenInterstitial() throws Exception {
        MainActivity activity = launch();
        // The assertions follow the click directly, so the wallpaper and the toast must be in
        // place without running the looper.
        currentPage(activity).findViewById(R.id.setWallpaperImageButton).performClick();
        android.graphics.Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper bitmap matches the display's pixel size, not the asset's.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        assertEquals(app.getString(R.string.successfully_installed), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper's clock by two seconds runs work delayed up to that long, such
        // as starting the interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Taps the button, shows the ad screen it starts, and presses the screen's button. */
    private void watchAd(MainActivity activity, int button) throws Exception {
        currentPage(activity).findViewById(button).performClick();
        // Robolectric records started activities but does not start them, so the ad screen is
        // built here from the recorded intent.
        final AdActivity ad = Robolectric.buildActivity(AdActivity.class, nextStarted()).setup().get();
        // The test waits until the ad image has a click listener, which it takes as the sign that
        // the ad has loaded, before pressing the button.
        waitFor(() -> ad.findViewById(R.id.customAdsAdImageView).hasOnClickListeners());
        ad.findViewById(R.id.customAdsAdButton).performClick();
        // Pressing the button must close the ad screen. Callers then answer the dialog that
        // MainActivity shows next.
        assertTrue(ad.isFinishing());
    }

    @Test
    public void downloadCopiesBigImageAfterAdAndGate() throws Exception {
        // Storage is reported as mounted so that the public Downloads directory can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        MainActivity activity = launch();
        watchAd(activity, R.id.downloadImageButton);
        // Declining must copy nothing. The directory may not exist yet, so a missing directory and
        // an empty one both pass.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(downloads.exists() && downloads.list().length > 0);

        watchAd(activity, R.id.downloadImageButton);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        File[] copies = downloads.listFiles();
        assertEquals(1, copies.length);
        // Only the end of the copy's name is fixed, so a prefix is allowed.
        assertTrue(copies[0].getName().endsWith(bigImageName(activity)));
        assertArrayEquals(asset(bigImageName(activity)), Files.readAllBytes(copies[0].toPath()));
        assertEquals(app.getString(R.string.successfully_downloaded), ShadowToast.getTextOfLatestToast());

        // A file in place of the Downloads folder makes the copy fail, and the toast says so.
        assertTrue(copies[0].delete() && downloads.delete() && downloads.createNewFile());
        watchAd(activity, R.id.downloadImageButton);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The failure message is shown as a toast, not as an exception.
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithoutAdCopiesAtOnceToCache() throws Exception {
        // With the server down, the download runs without any dialog and copies into the cache
        // directory instead of Downloads.
        adServer.down();
        MainActivity activity = launch();
        currentPage(activity).findViewById(R.id.downloadImageButton).performClick();
        // Building the ad screen is enough to start the copy. It finishes asynchronously, so the
        // test waits for exactly one matching file.
        Robolectric.buildActivity(AdActivity.class, nextStarted()).setup();
        final File cache = app.getCacheDir();
        final String big = bigImageName(activity);
        waitFor(() -> cache.list((dir, name) -> name.endsWith(big)).length == 1);
    }

    @Test
    public void shareSendsBigImageFileAfterAdAndGate() throws Exception {
        MainActivity activity = launch();
        watchAd(activity, R.id.shareImageButton);
        // Sharing goes through the same ad and dialog as downloading. Accepting starts the
        // ACTION_SEND intent directly, with no chooser around it.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a file URI, so its path is read straight from disk and must hold the big
        // asset's bytes.
        assertEquals("file", stream.getScheme());
        assertArrayEquals(asset(bigImageName(activity)), Files.readAllBytes(new File(stream.getPath()).toPath()));
    }

    @Test
    public void preferencesSaveModeArmOrCancelAlarmAndReturnToPager() throws Exception {
        MainActivity activity = launch();
        // The menu is driven by passing a fake item to onOptionsItemSelected. The settings view
        // appears only after posted work has run.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.notificationSettings));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.radioNotificationWeekly).performClick();
        activity.findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();
        // A fresh NotificationScheduler reads the saved mode back: 2 is weekly, and the alarm
        // interval becomes seven days.
        assertEquals(2, new NotificationScheduler(app).getMode());
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarms().getScheduledAlarms().get(0).interval);
        assertEquals(app.getString(R.string.preferences_successfully_saved), ShadowToast.getTextOfLatestToast());
        // After saving, the pager is back in the view hierarchy.
        assertTrue(activity.findViewById(R.id.imagePagerViewContainer) != null);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.notificationSettings));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.radioNotificationNone).performClick();
        activity.findViewById(R.id.saveButton).performClick();
        // Mode 0 turns notifications off and cancels the alarm. These checks run without idling,
        // so the save takes effect at once.
        assertEquals(0, new NotificationScheduler(app).getMode());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmNotifiesEachWallpaperOnceAndOpensItsPage() throws Exception {
        launch();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> shown = new HashSet<>();
        Intent opened = null;
        // There are four firings for three wallpapers. The first three must each name a different
        // wallpaper, and the fourth only provides an intent for the check that opens a page.
        for (int i = 0; i < 4; i++) {
            // Clearing first lets a count of one identify the notification from this firing.
            notifications.cancelAll();
            alarms().fireAlarm(alarms().peekNextScheduledAlarm());
            waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
            Notification notification = shadowOf(notifications).getAllNotifications().get(0);
            // The saved intent is what tapping the notification would start, and its
            // bigWallpaperName extra names the wallpaper.
            opened = shadowOf(notification.contentIntent).getSavedIntent();
            if (i < 3)
                assertTrue(shown.add(opened.getStringExtra("bigWallpaperName")));
        }
        assertEquals(3, shown.size());

        String name = opened.getStringExtra("bigWallpaperName");
        // Launching with the notification's intent must open the pager on that wallpaper's page.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.imagePagerViewContainer);
        assertEquals(name, "big_wallpaper_" + (pager.getCurrentItem() + 1) + ".jpg");
    }

    @Test
    public void bootRearmsAlarmUnlessNotificationsAreOff() {
        // The boot broadcast reaches the app with no activity launched, and in the default mode it
        // schedules exactly one alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms().getScheduledAlarms().size());

        // disable() saves the off mode, so the next boot schedules nothing.
        new NotificationScheduler(app).disable();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = launch();
        // Back shows a confirmation dialog instead of finishing: the negative button keeps the
        // activity, and the positive button finishes it.
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratePromptFromSecondLaunchUntilRated() {
        launch();
        // No prompt appears on the first launch. The launch count persists within the test, so the
        // second launch shows the prompt.
        assertNull(ShadowDialog.getLatestDialog());
        launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Accepting opens the store listing for this package through a market URI.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        launch();
        // Once the user has rated, a third launch shows no new dialog, so the latest dialog is
        // still the first prompt.
        assertTrue(prompt == ShadowDialog.getLatestDialog());
    }
}
