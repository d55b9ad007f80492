/*
 * Downloads an image from a URL off the main thread and passes the result to a callback. Work
 * starts inside the constructor, so creating the object is enough. The callback receives either a
 * bitmap and a null exception, or a null bitmap and an exception.
 */
package com.renriza.customads.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

public class BitmapLoader {
    private Context context;
    private String url;
    private BitmapCallback callback;

    public BitmapLoader(Context context, String url, BitmapCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        // Starting here means the callback must be passed in the constructor; no later call can
        // register it.
        startDownload();
    }

    public interface BitmapCallback {
        void onResult(Bitmap bmp, Exception exception);
    }

    private void startDownload() {
        new BitmapDownloadTask().execute();
    }

    private class BitmapDownloadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bmp = null;

            try {
                // Glide's get blocks until the image is decoded, which is why it runs in
                // doInBackground. The bitmap is capped at 2048×2048, and any failure leaves bmp
                // null.
                bmp = Glide.with(context)
                        .load(url)
                        .asBitmap().into(2048, 2048).get();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // onPostExecute runs on the UI thread, so callbacks can update views directly.
            deliverResult(bmp);
        }

        /**
         * A null bitmap is the only failure signal, and it is reported as a generic exception; the
         * original cause is only printed.
         */
        protected void deliverResult(Bitmap bmp) {
            if (bmp != null) {
                if (callback != null)
                    callback.onResult(bmp, null);
            } else {
                if (callback != null)
                    callback.onResult(null, new Exception("ImageDownloader: Error downloading image"));
            }
        }
    }

}
