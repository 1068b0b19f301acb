/*
 * On each broadcast it receives, sets a reboot flag in shared preferences and registers an inner
 * receiver for the "RefreshData" action on the application context. That inner receiver, on
 * "RefreshData", registers the same outer-field instance again on the context it was handed.
 * Exceptions from either registration path are caught and logged, never rethrown.
 */
package com.lannera.stepcounter.pedometer.sensor_stepcount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;

public class BootListener extends BroadcastReceiver {
    private DataUpdateReceiver dataUpdateReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Created lazily once per BootListener instance; the inner receiver reads this field
            // back when re-registering.
            if (null == dataUpdateReceiver) {
                dataUpdateReceiver = new DataUpdateReceiver();
            }

            // Written before registration, so this call has already run even if registerReceiver
            // then throws.
            StepCountSharedPreference.getInstance(context).putBoolean("KEY_IS_FROM_REBOOT", true);
            IntentFilter intentFilter = new IntentFilter("RefreshData");
            // Listens for the "RefreshData" action on the application context: the context handed
            // to a manifest-declared receiver may not register receivers.
            context.getApplicationContext().registerReceiver(dataUpdateReceiver, intentFilter);
        } catch (Exception e) {
            Log.e("Receiver Exception:- ", e.toString());
        }
    }

    private class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("RefreshData")) {
                try {
                    IntentFilter intentFilter = new IntentFilter("RefreshData");
                    context.registerReceiver(dataUpdateReceiver, intentFilter);
                } catch (Exception e) {
                    Log.e("Receiver Exception:- ", e.toString());
                }
            }
        }
    }
}
