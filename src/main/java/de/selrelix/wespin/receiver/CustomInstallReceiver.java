/*
 * Receives the install broadcast, logs its action, data, full intent and "referrer" extra, then
 * hands the whole intent to the application object to keep. Any exception is logged and swallowed,
 * so a bad intent never crashes the receiver.
 */
package de.selrelix.wespin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.selrelix.wespin.CoronaApplication;

public class CustomInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.i("ReferralReceiver", " " + intent.getAction());
            Log.i("ReferralReceiver", " " + intent.getDataString());
            Log.i("ReferralReceiver", " " + intent.toString());
            Log.i("ReferralReceiver", " " + intent.getStringExtra("referrer"));
            ((CoronaApplication)context.getApplicationContext()).setInstallReferalData(intent);
        }
        catch (Exception e){
            Log.e("ReferralReceiver", "Error", e);
        }
    }
}
