/*
 * Entry screen of the profile setup, shown without an action bar; its one Next control sets
 * isProfileComplete to false and opens BirthDate, the first data-entry step.
 */
package com.lannera.stepcounter.pedometer.ui.data_entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;

public class Pedometer_Data_Start extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_next_screen;
    private ActionBar actionBar;
    private StepCountSharedPreference stepCountSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);
        actionBar = getSupportActionBar();
        actionBar.hide();
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        ll_next_screen = findViewById(R.id.ll_next_screen);
        ll_next_screen.setOnClickListener(this);
        // setOnClickListener already makes the view clickable; this call repeats that explicitly.
        ll_next_screen.setClickable(true);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_next_screen:
                // Cleared here as on each following setup screen, before BirthDate opens.
                stepCountSharedPreference.putBoolean("isProfileComplete",false);
                intent = new Intent(this, BirthDate.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
