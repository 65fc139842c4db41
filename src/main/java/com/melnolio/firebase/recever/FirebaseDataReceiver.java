/*
 * Declares a WakefulBroadcastReceiver subclass with a log tag taken from its simple class name and
 * an onReceive override.
 */
package com.melnolio.firebase.recever;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
    private final String TAG = FirebaseDataReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
