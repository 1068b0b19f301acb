/*
 * Height step of the profile setup, titled Step Length: the user picks a height either in
 * centimetres on one wheel (0 to 200) or in feet and inches on two wheels (0 to 10 and 0 to 12),
 * and the cm/ft image switches which fields are shown. Pressing OK in a picker dialog fills the
 * visible fields and saves the values to shared preferences with step_length_unit, 1 for
 * centimetres and 2 for feet/inches. onCreate must call inItView before clickListners and
 * setValue, since both use the views. Next opens Weight once a non-zero height is entered.
 */
package com.lannera.stepcounter.pedometer.ui.data_entry;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Locale;

public class StepLength extends AppCompatActivity implements View.OnClickListener {
    /**
     * ll_ft_cm is the row holding the feet and inches fields, shown in place of edt_BMI_cm.
     */
    private LinearLayout ll_next_screen, ll_ft_cm;
    private EditText edt_BMI_in, edt_BMI_cm, edt_BMI_ft;
    private ActionBar actionBar;
    /**
     * Starts as centimetres; setMemory writes CM_FT from the unit of the saved height before
     * setValue reads it back, so this screen opens in the unit chosen last.
     */
    private boolean isCm = true;
    /**
     * Holds the picker dialog shown last; the OK and Cancel handlers dismiss through it.
     */
    private AlertDialog dialog;
    /**
     * Values from the pickers, kept as the wheel moves; each picker opens on them, so OK saves what
     * the wheels show.
     */
    private int height_ft, height_in, height_cm;
    private ImageView img_BMI_cm_ft;
    private StepCountSharedPreference stepCountSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height);
        setActionBar();
        setMemory();
        inItView();
        clickListners();
        setValue();
    }

    private void setActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.Step_Length));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setMemory() {
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        // This write runs before setValue: feet/inches when the saved height is in feet/inches
        // (step_length_unit 2), else centimetres.
        stepCountSharedPreference.putBoolean(StepCountSharedPreference.CM_FT, stepCountSharedPreference.getInt("step_length_unit") != 2);
        stepCountSharedPreference.putBoolean("isProfileComplete",false);
    }

    private void inItView() {
        ll_next_screen = findViewById(R.id.ll_next_screen);
        img_BMI_cm_ft = findViewById(R.id.img_BMI_cm_ft);
        edt_BMI_cm = findViewById(R.id.edt_BMI_cm);
        edt_BMI_in = findViewById(R.id.edt_BMI_in);
        edt_BMI_ft = findViewById(R.id.edt_BMI_ft);
        ll_ft_cm = findViewById(R.id.ll_BMI_ft_cm);
    }

    private void clickListners() {
        img_BMI_cm_ft.setOnClickListener(this);
        ll_next_screen.setOnClickListener(this);
        edt_BMI_cm.setOnClickListener(this);
        edt_BMI_ft.setOnClickListener(this);
        edt_BMI_in.setOnClickListener(this);
    }

    private void setValue() {
        // CM_FT true means centimetres: the cm field shows and the feet/inches row is removed from
        // layout with GONE.
        if (stepCountSharedPreference.getBoolean(StepCountSharedPreference.CM_FT)) {
            img_BMI_cm_ft.setImageDrawable(getResources().getDrawable(R.drawable.cm));
            isCm = true;
            edt_BMI_cm.setVisibility(View.VISIBLE);
            ll_ft_cm.setVisibility(View.GONE);
        } else {
            img_BMI_cm_ft.setImageDrawable(getResources().getDrawable(R.drawable.ft));
            isCm = false;
            edt_BMI_cm.setVisibility(View.GONE);
            ll_ft_cm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        Intent intent;
        switch (view.getId()) {

            case R.id.ll_next_screen:
                // Next resets the flag even when it then refuses to continue.
                stepCountSharedPreference.putBoolean("isProfileComplete",false);
                // Continues when either the cm field holds a height above 0 or both the ft and in
                // fields are filled and not both 0; a value left over from the other unit, even
                // while hidden, also lets the user pass.
                if ((TextUtils.isEmpty(edt_BMI_cm.getText().toString()) || edt_BMI_cm.getText().toString().equals("0"))
                        && (TextUtils.isEmpty(edt_BMI_ft.getText().toString()) || TextUtils.isEmpty(edt_BMI_in.getText().toString())
                        || edt_BMI_ft.getText().toString().equals("0") && edt_BMI_in.getText().toString().equals("0"))) {

                    // Shown when neither unit holds a usable height; nothing is saved here, since
                    // the pickers already saved their values.
                    Toast.makeText(this, R.string.str_toast_enter_height, Toast.LENGTH_SHORT).show();
                } else {
                    // Weight opens with the same flags as the earlier steps; the height stays
                    // whatever the pickers last saved.
                    intent = new Intent(this, Weight.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;

            // Each field opens its unit's picker; the feet and inches fields share one dialog.
            case R.id.edt_BMI_cm:
                openNumberPickerFor_CM();
                break;

            case R.id.edt_BMI_ft:
                openNumberPickerFor_FT_IN();
                break;

            case R.id.edt_BMI_in:
                openNumberPickerFor_FT_IN();
                break;

            case R.id.img_BMI_cm_ft:
                // Flips only the visible fields and CM_FT; entered values and step_length_unit
                // stay as they were, so a switch without pressing OK in a picker is undone on the
                // next launch, when setMemory rewrites CM_FT from step_length_unit.
                if (isCm) {
                    edt_BMI_cm.setVisibility(View.GONE);
                    ll_ft_cm.setVisibility(View.VISIBLE);
                    img_BMI_cm_ft.setImageDrawable(getResources().getDrawable(R.drawable.ft));
                    isCm = false;
                    stepCountSharedPreference.putBoolean(StepCountSharedPreference.CM_FT, isCm);
                } else {
                    edt_BMI_cm.setVisibility(View.VISIBLE);
                    ll_ft_cm.setVisibility(View.GONE);
                    img_BMI_cm_ft.setImageDrawable(getResources().getDrawable(R.drawable.cm));
                    isCm = true;
                    // Only switching back to centimetres sets ISCHANGE; switching to feet/inches
                    // leaves it unchanged.
                    stepCountSharedPreference.putBoolean(StepCountSharedPreference.ISCHANGE, true);
                    stepCountSharedPreference.putBoolean(StepCountSharedPreference.CM_FT, isCm);
                }
                break;

        }
    }

    //Dialog for FT/IN selection in HEIGHT
    private void openNumberPickerFor_FT_IN() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because the AlertDialog hosts the view; the dialog's title
        // comes from the builder.
        View dialogView = inflater.inflate(R.layout.dailog_double_number_picker, null);
        NumberPicker number_picker_ft = (NumberPicker) dialogView.findViewById(R.id.number_picker_ft);
        NumberPicker number_picker_in = (NumberPicker) dialogView.findViewById(R.id.number_picker_in);
        Button btn_ok = dialogView.findViewById(R.id.btn_ok);
        Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);

        number_picker_ft.setDividerColor(ContextCompat.getColor(this, R.color.colorPrimary));
        number_picker_ft.setDividerColorResource(R.color.colorPrimary);
        number_picker_ft.setMinValue(0);
        number_picker_ft.setMaxValue(10);
        // Set after the range, so the held value lies in 0 to 10; height_ft starts at 0 in each
        // new activity, not at a saved height.
        number_picker_ft.setValue(height_ft);
        number_picker_ft.setFadingEdgeEnabled(true);
        number_picker_ft.setScrollerEnabled(true);
        // With wrapping, scrolling past 10 feet returns to 0.
        number_picker_ft.setWrapSelectorWheel(true);

        number_picker_ft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("StepLength", "Click on current value");
            }
        });

        number_picker_ft.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("StepLength", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                // picker.getValue() equals newVal here; the field keeps the last position even if
                // the dialog is later cancelled.
                height_ft = picker.getValue();
            }
        });

        number_picker_in.setDividerColor(ContextCompat.getColor(this, R.color.colorPrimary));
        number_picker_in.setDividerColorResource(R.color.colorPrimary);
        number_picker_in.setWrapSelectorWheel(true);
        number_picker_in.setMinValue(0);
        // Thirteen inch positions, 0 through 12.
        number_picker_in.setMaxValue(12);
        number_picker_in.setValue(height_in);
        number_picker_in.setFadingEdgeEnabled(true);
        number_picker_in.setScrollerEnabled(true);

        number_picker_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("StepLength", "Click on current value");
            }
        });

        number_picker_in.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("StepLength", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                height_in = picker.getValue();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields get plain integers, e.g. 5 and 11 become "5" and "11", which the Next
                // check compares as text against "0".
                edt_BMI_ft.setText("" + height_ft);
                edt_BMI_in.setText("" + height_in);
                // height_cm is not touched, so preferences can hold heights in both units;
                // step_length_unit decides which one is current.
                stepCountSharedPreference.putInt("height_in", height_in);
                stepCountSharedPreference.putInt("height_ft", height_ft);
                stepCountSharedPreference.putInt("step_length_unit",2);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel saves nothing, but height_ft and height_in keep the scrolled values, so
                // the next picker opens on them.
                dialog.dismiss();
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle(R.string.str_height);
        // Back also closes the dialog without saving.
        alertDialogBuilder.setCancelable(true);
        dialog = alertDialogBuilder.create();
        dialog.show();

    }

    private void openNumberPickerFor_CM() {
        LayoutInflater inflater = getLayoutInflater();
        // Same dialog scheme as the feet/inches picker, with one wheel.
        View dialogView = inflater.inflate(R.layout.dailog_single_number_picker, null);
        NumberPicker number_picker_cm = (NumberPicker) dialogView.findViewById(R.id.number_picker_cm);
        Button btn_ok = dialogView.findViewById(R.id.btn_ok);
        Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);

        number_picker_cm.setDividerColor(ContextCompat.getColor(this, R.color.colorPrimary));
        number_picker_cm.setDividerColorResource(R.color.colorPrimary);
        number_picker_cm.setWrapSelectorWheel(true);
        number_picker_cm.setMinValue(0);
        // Centimetres range 0 to 200; a saved 0 does not let the user pass.
        number_picker_cm.setMaxValue(200);
        // Opens on height_cm, which is 0 until a value is scrolled to in this activity.
        number_picker_cm.setValue(height_cm);
        number_picker_cm.setFadingEdgeEnabled(true);
        number_picker_cm.setScrollerEnabled(true);

        number_picker_cm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("StepLength", "Click on current value");
            }
        });

        number_picker_cm.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e("StepLength", String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
                height_cm = picker.getValue();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // E.g. a wheel at 170 sets the field to "170", saves height_cm 170 and marks
                // centimetres as the current unit with step_length_unit 1.
                edt_BMI_cm.setText("" + height_cm);
                stepCountSharedPreference.putInt("height_cm", height_cm);
                stepCountSharedPreference.putInt("step_length_unit",1);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle(R.string.str_height);
        alertDialogBuilder.setCancelable(true);
        dialog = alertDialogBuilder.create();
        dialog.show();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow behaves like back.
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
