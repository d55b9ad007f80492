/*
 * Receives the notification alarm and device boot broadcasts. On boot it only asks
 * NotificationScheduler to restore the alarm, which happens when the mode is not 0. Any other
 * broadcast stores the context and runs ShowNotificationTask, whose background step returns an
 * empty string and whose main-thread step calls buildNotification. buildNotification asks
 * NotificationItemStore for the next wallpaper not yet shown and posts it as a big-picture
 * notification that opens MainActivity on that wallpaper.
 */
package com.welriren.free3dhdwallpapers.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.welriren.free3dhdwallpapers.AssetBitmapLoader;
import com.welriren.free3dhdwallpapers.AssetWallpaperStore;
import com.welriren.free3dhdwallpapers.MainActivity;
import com.welriren.free3dhdwallpapers.R;

public class CustomNotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive before the task starts, so onPostExecute builds the notification with that
     * broadcast's context.
     */
    private Context appContext;
    private NotificationScheduler scheduler;

    @Override
    public void onReceive(Context context, Intent intent) {

        scheduler = new NotificationScheduler(context);

        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            scheduler.rescheduleIfEnabled();
        } else {
            appContext = context;
            new ShowNotificationTask().execute();
        }

    }

    /**
     * Task that shows the notification once its background step has finished
     */
    private class ShowNotificationTask extends AsyncTask <String, Void, String> {
        protected String prepareData(String... params) {
            return "";
        }

        /**
         * Exceptions from building the notification are printed and not rethrown, so the broadcast
         * ends without a notification.
         */
        protected void showNotification(String result) {
            try {
                buildNotification(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected String doInBackground(String... params) {
            return prepareData(params);
        }

        protected void onPostExecute(String result) {
            showNotification(result);
        }
    }


    /**
     * Build notification
     */
    public void buildNotification(Context context) {

        AssetWallpaperStore assetWallpaperStore = new AssetWallpaperStore(context);
        // The store is built from the current asset wallpaper list; nextItem marks the returned
        // item as shown and saves it, so repeated alarms cycle through the wallpapers.
        NotificationItemStore notificationItemStore = new NotificationItemStore(context, assetWallpaperStore.listWallpapers());
        NotificationItem notificationItem = notificationItemStore.nextItem();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, MainActivity.class);
        // MainActivity gets the wallpaper name under the bigWallpaperName extra; request code 0
        // with FLAG_UPDATE_CURRENT makes an existing pending intent take this new extra instead of
        // keeping the old one.
        resultIntent.putExtra("bigWallpaperName", notificationItem.getWallpaperName());
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        // The same asset name is loaded as the bitmap for the big-picture style.
        Bitmap bitmap = AssetBitmapLoader.loadAssetBitmap(context, notificationItem.getWallpaperName());

        notificationBuilder
                .setContentTitle(context.getResources().getString(R.string.notification_title))
                .setContentText(context.getResources().getString(R.string.notification_subtitle))
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_launcher)
                .setStyle(
                        new NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap));

        Notification notification = notificationBuilder.build();

        // Every notification uses id 0, so a new one replaces the previous notification instead of
        // stacking.
        notificationManager.notify(0, notification);

    }

}
