/*
 * Takes the weight from a text field, which a two-wheel picker dialog can fill, while an icon
 * toggles between kg and lb. On Next, an empty field shows a toast. Otherwise the weight, the unit
 * and the profile-complete flag go to preferences. For a signed-in user, the Firestore profile is
 * also written from those preferences. The main screen then starts in a cleared task. The picker
 * only writes text into the field, and Next parses that text.
 */
package com.lannera.stepcounter.pedometer.ui.data_entry;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.ui.main.Navigation_Activity;
import com.lannera.stepcounter.pedometer.ui.main.fragments.ProfileFragment;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * Last onboarding step: records the weight in kg or lb, marks the profile complete, writes the
 * signed-in user's users/{uid} document and opens the main screen as a new task.
 */
public class Weight extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ll_next_screen;
    private EditText edt_weight;
    private ImageView img_kg_lb;
    private ActionBar actionBar;
    /**
     * The unit choice starts as kg, is flipped by the icon, and is only read when saving.
     */
    private boolean isKg = true;
    /**
     * Kept in a field so the picker's buttons can dismiss the dialog; each opening of the picker
     * replaces it.
     */
    private AlertDialog dialog;
    private StepCountSharedPreference stepCountSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        setActionBar();
        // Fetched before the listeners are set, so every onClick can write through it.
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        inItView();
        clickListners();
    }

    private void setActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.str_Weight));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void inItView() {
        ll_next_screen = findViewById(R.id.ll_next_screen);
        edt_weight = findViewById(R.id.edt_weight);
        img_kg_lb = findViewById(R.id.img_kg_lb);
    }

    private void clickListners() {
        ll_next_screen.setOnClickListener(this);
        edt_weight.setOnClickListener(this);
        img_kg_lb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.ll_next_screen:
                // Only emptiness is checked; text that is not a number makes Double.parseDouble
                // throw.
                if (TextUtils.isEmpty(edt_weight.getText().toString())) {
                    Toast.makeText(this, R.string.str_toast_enter_weight, Toast.LENGTH_SHORT).show();
                } else {
                    // Stored in the chosen unit: weight_unit 1 is kg, 2 is lb.
                    stepCountSharedPreference.putDouble_to_Long("weight", Double.parseDouble(edt_weight.getText().toString()));
                    // The weight is stored as raw double bits and reads back through
                    // getDouble_to_Long.
                    stepCountSharedPreference.putInt("weight_unit", isKg ? 1 : 2);
                    // LoginActivity reads this flag to send a returning user straight to the main
                    // screen instead of the entry screens.
                    stepCountSharedPreference.putBoolean("isProfileComplete", true);

                    // A signed-in user's profile document, which search and the friends screens read.
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                    // Guests have no uid, so their data stays only in preferences. The Firestore
                    // write comes after the puts because the document is built from the wrapper
                    // just written. It is not awaited, and the main screen opens whatever its
                    // outcome.
                    if (firebaseAuth.getUid() != null) {
                        FirebaseFirestore.getInstance().collection(ConstantData.USER_TABLE_FIREBASE)
                                .document(firebaseAuth.getUid())
                                .set(ProfileFragment.userDetails(stepCountSharedPreference));
                    }

                    // A new task, so Back from the main screen does not walk through the entry screens.
                    intent = new Intent(this, Navigation_Activity.class);
                    // CLEAR_TASK takes effect together with NEW_TASK and removes every activity in
                    // the task before the main screen starts.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;

            case R.id.edt_weight:
                // Tapping the field opens the picker.
                openNumberPickerFor_KG();
                break;

            case R.id.img_kg_lb:
                // Only the unit and the icon change; the number is not converted, so 60.0 stays
                // 60.0 and is saved with unit 2.
                isKg = !isKg;
                img_kg_lb.setImageDrawable(getResources().getDrawable(isKg ? R.drawable.kg : R.drawable.lb));
                break;
        }
    }

    // The two-wheel picker: whole part and one decimal digit.
    private void openNumberPickerFor_KG() {
        LayoutInflater inflater = getLayoutInflater();
        // The dialog layout's ft/in wheels are used here as the whole part and the tenths.
        View dialogView = inflater.inflate(R.layout.dailog_double_number_picker, null);
        final NumberPicker np_piker_kg = dialogView.findViewById(R.id.number_picker_ft);
        final NumberPicker np_piker_gram = dialogView.findViewById(R.id.number_picker_in);
        Button btn_ok = dialogView.findViewById(R.id.btn_ok);
        Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);

        np_piker_kg.setDividerColor(ContextCompat.getColor(this, R.color.colorPrimary));
        np_piker_kg.setMinValue(0);
        // The whole-part wheel runs from 0 to 750 and opens at 60 every time, whatever the field
        // shows or the unit is.
        np_piker_kg.setMaxValue(750);
        np_piker_kg.setValue(60);
        // With wrapping, scrolling past 750 comes back to 0, and likewise for 9 to 0 on the tenths
        // wheel.
        np_piker_kg.setWrapSelectorWheel(true);

        np_piker_gram.setDividerColor(ContextCompat.getColor(this, R.color.colorPrimary));
        np_piker_gram.setMinValue(0);
        np_piker_gram.setMaxValue(9);
        np_piker_gram.setValue(0);
        np_piker_gram.setWrapSelectorWheel(true);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheels at 72 and 3 give "72.3". Wheels at 0 and 0 give "0.0", which passes the
                // empty check and saves a weight of 0.
                edt_weight.setText(np_piker_kg.getValue() + "." + np_piker_gram.getValue());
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
        alertDialogBuilder.setTitle(R.string.str_Weight);
        alertDialogBuilder.setCancelable(true);
        // Stored before show; the button listeners read this field only when clicked, by which
        // time it is set.
        dialog = alertDialogBuilder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like Back.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
