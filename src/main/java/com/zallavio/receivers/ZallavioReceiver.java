/*
 * Receives install-referrer broadcasts and hands each one to Singular's install receiver, logging
 * before and after the hand-off. Null intents and any other action are logged and dropped.
 * describeIntent builds the log text from the action, whether a referrer extra exists and its
 * length, and the extra keys, so these logs never print the referrer text itself.
 */
package com.zallavio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.singular.sdk.SingularInstallReceiver;

import java.util.ArrayList;
import java.util.Set;

public class ZallavioReceiver extends BroadcastReceiver {

    private static final String TAG = "Unity";
    private static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final String REFERRER_EXTRA = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check comes first so getAction is never called on null, and putting the
        // constant first lets equals handle a null action.
        if (intent == null || !INSTALL_REFERRER_ACTION.equals(intent.getAction())) {
            Log.d(TAG, "ZallavioReceiver :: Ignored intent :: " + describeIntent(intent));
            return;
        }

        Log.d(TAG, "ZallavioReceiver :: Start :: " + describeIntent(intent));

        try {
            Log.d(TAG, "ZallavioReceiver :: Singular");
            new SingularInstallReceiver().onReceive(context, intent);
            Log.d(TAG, "ZallavioReceiver :: Singular success");
        } catch (Throwable throwable) {
            Log.e(TAG, "ZallavioReceiver :: Singular forwarding failed", throwable);
        }

        Log.d(TAG, "ZallavioReceiver :: End :: " + describeIntent(intent));
    }

    private static String describeIntent(Intent intent) {
        if (intent == null) {
            return "intent=null";
        }

        Bundle extras = intent.getExtras();
        Set<String> keys = extras != null ? extras.keySet() : null;
        String referrer = intent.getStringExtra(REFERRER_EXTRA);

        return "action=" + intent.getAction()
                + ", hasReferrer=" + (referrer != null)
                + ", referrerLength=" + (referrer != null ? referrer.length() : 0)
                + ", extraKeys=" + (keys != null ? new ArrayList<>(keys).toString() : "[]");
    }
}
