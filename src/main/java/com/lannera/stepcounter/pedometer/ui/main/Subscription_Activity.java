/*
 * A single button attempts the "remove_ads" purchase. On success, the removal is recorded in both
 * the preferences and ConstantData, and the screen closes. On failure, the screen stays open and
 * the status text shows the failure message.
 */
package com.lannera.stepcounter.pedometer.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;

import billing.BillingStandIn;

/**
 * Offers the ad removal; a paid purchase stores "Ad_Remove_Count" and closes the screen.
 */
public class Subscription_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        // Declared final so the anonymous click listener below can capture it.
        final TextView txt_purchase_status = findViewById(R.id.txt_purchase_status);
        findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // purchase reports success as a boolean. Nothing is stored unless it returns true.
                if (BillingStandIn.purchase("remove_ads")) {
                    // The stored boolean outlives this process. The static flag only changes the
                    // running process, so both are set.
                    StepCountSharedPreference.getInstance(Subscription_Activity.this).putBoolean("Ad_Remove_Count", true);
                    ConstantData.adRemoveFlag = true;
                    finish();
                } else {
                    // The button stays usable, so the user can try again.
                    txt_purchase_status.setText(R.string.str_purchase_failed);
                }
            }
        });
    }
}
