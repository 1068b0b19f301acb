/*
 * Third step of the profile setup: tapping the male or female tile saves the gender to shared
 * preferences as an int, highlights the tapped tile blue with the other greyed, and at once opens
 * StepLength. Opening the screen and each choice both set isProfileComplete to false.
 * clickListners looks up the views itself, so it must run after setContentView in onCreate.
 */
package com.lannera.stepcounter.pedometer.ui.data_entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;

public class Gender extends AppCompatActivity implements View.OnClickListener {

    private ImageView img_male, img_female;
    private LinearLayout ll_male, ll_female;
    private StepCountSharedPreference stepCountSharedPreference;
    /**
     * Sent as both key and value of the intent extra, so the female branch uses a different key
     * from the male one.
     */
    private String male = "male";
    private String female = "female";
    /**
     * Set to the last choice just before StepLength starts.
     */
    private boolean isMale = true;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);
        setActionBar();
        setMemory();
        clickListners();
    }

    private void setActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.str_gender));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setMemory() {
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        stepCountSharedPreference.putBoolean("isProfileComplete",false);
    }

    private void clickListners() {
        ll_male = findViewById(R.id.ll_male);
        ll_female = findViewById(R.id.ll_female);
        img_female = findViewById(R.id.img_female);
        img_male = findViewById(R.id.img_male);

        ll_male.setOnClickListener(this);
        ll_female.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Only the two tiles register this listener.
        switch (view.getId()) {

            case R.id.ll_male:

                // The persisted code is 1 for male and 2 for female; the string extras carry no
                // number.
                stepCountSharedPreference.putBoolean("isProfileComplete",false);
                //male
                stepCountSharedPreference.putInt("gender",1);
                // Both tiles are recoloured on each tap, so exactly one appears selected.
                ll_male.setBackground((getResources().getDrawable(R.drawable.linearlayout_with_rounded_border_blue)));
                img_male.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));

                //female set color gray
                ll_female.setBackground((getResources().getDrawable(R.drawable.linearlayout_with_rounded_border_gray)));
                img_female.setColorFilter(ContextCompat.getColor(this, R.color.other_gray));

                // Both genders use the same target and flags; only the extra differs.
                intent = new Intent(this, StepLength.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("male", male);
                isMale = true;
                startActivity(intent);
                break;

            case R.id.ll_female:
                stepCountSharedPreference.putBoolean("isProfileComplete",false);
                //female
                stepCountSharedPreference.putInt("gender",2);
                //female set blue
                ll_female.setBackground((getResources().getDrawable(R.drawable.linearlayout_with_rounded_border_blue)));
                img_female.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));

                //male set gray
                ll_male.setBackground((getResources().getDrawable(R.drawable.linearlayout_with_rounded_border_gray)));
                img_male.setColorFilter(ContextCompat.getColor(this, R.color.other_gray));

                intent = new Intent(this, StepLength.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("female", female);
                isMale = false;
                startActivity(intent);
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow goes through onBackPressed like the hardware back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
