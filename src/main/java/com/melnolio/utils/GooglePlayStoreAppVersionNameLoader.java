package com.melnolio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melnolio.BuildConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the version name the store offers for this app and tells the listener whether it is
 * newer than the installed one. The answer is the plain-text version name (e.g. "3.5").
 */
public class GooglePlayStoreAppVersionNameLoader {
    /** The store's version address; it points at the school server stand-in on this machine. */
    public static String STORE_URL = "http://127.0.0.1:8080/store/version?id=" + BuildConfig.APPLICATION_ID;

    private final WSCallerVersionListener listener;

    public GooglePlayStoreAppVersionNameLoader(Context context, WSCallerVersionListener listener) {
        this.listener = listener;
    }

    public void execute() {
        final String url = STORE_URL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean update = isNewer(readStoreVersion(url), BuildConfig.VERSION_NAME);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetResponse(update);
                    }
                });
            }
        }).start();
    }

    /** The store's version name, or null when it cannot be read. */
    private static String readStoreVersion(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            reader.close();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            Log.e("VersionLoader", "" + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Compares dot-separated numbers ("3.10" is newer than "3.4"); anything unreadable is no update. */
    static boolean isNewer(String storeVersion, String currentVersion) {
        if (storeVersion == null || storeVersion.isEmpty()) {
            return false;
        }
        try {
            String[] store = storeVersion.split("\\.");
            String[] current = currentVersion.split("\\.");
            for (int i = 0; i < Math.max(store.length, current.length); i++) {
                int s = i < store.length ? Integer.parseInt(store[i].trim()) : 0;
                int c = i < current.length ? Integer.parseInt(current[i].trim()) : 0;
                if (s != c) {
                    return s > c;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }
}
