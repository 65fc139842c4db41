/*
 * Declares a plain BroadcastReceiver subclass with an onReceive override taking the context and
 * intent.
 */
package com.melnolio.firebase.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JobSchedulerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
