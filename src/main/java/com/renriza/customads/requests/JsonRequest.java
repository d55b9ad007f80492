/*
 * Runs one GET per task and parses the body with Gson into the given Type. doInBackground stores
 * any failure in error. onPostExecute, on the main thread, calls onError when error is set and
 * otherwise onLoaded with the parsed value.
 */
package com.renriza.customads.requests;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.renriza.customads.AdError;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL on a background thread and reads its JSON body as the given type; the result or
 * the error reaches the listener on the main thread.
 */
public class JsonRequest<T> extends AsyncTask<Void, Void, T> {

    private String url;
    private Type type;
    private RequestListener<T> listener;
    private AdError error;

    private JsonRequest(String url, Type type, RequestListener<T> listener) {
        this.url = url;
        this.type = type;
        this.listener = listener;
    }

    public static <T> void get(String url, Type type, RequestListener<T> listener) {
        // A fresh task is made per call, because an AsyncTask can execute only once.
        new JsonRequest<T>(url, type, listener).execute();
    }

    @Override
    protected T doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 10 s to connect and 10 s per read; a timeout lands in the catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            // Any status but 200 becomes an error without the body being read; for example, 404
            // gives HTTP 404.
            if (status != HttpURLConnection.HTTP_OK) {
                error = new AdError(getClass(), "HTTP " + status, url);
                return null;
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            T result = new Gson().fromJson(reader, type);
            reader.close();
            // Gson yields null for an empty body. Making that an error means onLoaded never
            // receives null.
            if (result == null)
                error = new AdError(getClass(), "empty response", url);
            return result;
        } catch (Exception e) {
            error = new AdError(getClass(), e.toString(), url);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (error != null)
            listener.onError(error);
        else
            listener.onLoaded(result);
    }
}
