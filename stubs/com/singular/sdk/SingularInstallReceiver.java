// Stand-in for the Singular SDK's install receiver, which no registry serves: it keeps the
// install referrer it is handed in the app's SharedPreferences, where the SDK would read it later.
package com.singular.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingularInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("singular", Context.MODE_PRIVATE).edit()
                .putString("referrer", intent.getStringExtra("referrer"))
                .apply();
    }
}
