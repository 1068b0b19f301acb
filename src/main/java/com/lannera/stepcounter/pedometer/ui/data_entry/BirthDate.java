/*
 * Second step of the profile setup: the date area and the day, month and year fields all open one
 * DatePickerDialog capped at today. The picked date is saved to shared preferences under
 * "birtdate" as dd/MM/yyyy and shown split across the three fields. Next opens Gender only once a
 * date has been picked in this instance, because dateOfBirth is set nowhere but in the picker
 * callback. onCreate's order matters: setMemory fixes todayDate and the preference store before
 * any click can use them, and inItView must find the views before clicklistners attaches to them.
 */
package com.lannera.stepcounter.pedometer.ui.data_entry;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthDate extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout ll_next_screen, ll_bdate;

    private EditText edt_date, edt_month, edt_year;

    private int year, month, day;

    /**
     * Seeds the picker and receives each pick, so a reopened picker starts on the last chosen
     * date; before any pick it holds the moment the activity was built.
     */
    private java.util.Calendar dateSelected = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private DatePickerDialog datePickerDialog;

    private Date birthDate;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * dateOfBirth stays null until the first pick and gates Next; currentDate is only logged.
     */
    private String dateOfBirth, currentDate = "";
    private ActionBar actionBar;
    /**
     * Fixed once in setMemory; both the picker's maximum and the age arithmetic measure against
     * this instant.
     */
    private Date todayDate;
    private StepCountSharedPreference stepCountSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthdate);
        setActionBAr();
        setMemory();
        inItView();
        clicklistners();

    }

    private void setActionBAr() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.str_birthdate));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setMemory() {
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        // Opening this screen marks the profile incomplete, as does pressing Next.
        stepCountSharedPreference.putBoolean("isProfileComplete",false);
        todayDate = Calendar.getInstance().getTime();
        currentDate = new SimpleDateFormat("dd/MM/yyyy").format(todayDate);
        Log.e("currentDate", ":::" + currentDate);
    }

    private void inItView() {
        ll_next_screen = findViewById(R.id.ll_next_screen);
        ll_bdate = findViewById(R.id.ll_bdate);
        edt_date = findViewById(R.id.edt_date);
        edt_month = findViewById(R.id.edt_month);
        edt_year = findViewById(R.id.edt_year);
    }


    private void clicklistners() {
        ll_next_screen.setOnClickListener(this);
        ll_bdate.setOnClickListener(this);
        edt_year.setOnClickListener(this);
        edt_month.setOnClickListener(this);
        edt_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.ll_next_screen:
                stepCountSharedPreference.putBoolean("isProfileComplete",false);
                // TextUtils.isEmpty also treats null as empty, so pressing Next before any pick
                // shows the toast.
                if (!TextUtils.isEmpty(dateOfBirth)) {
                    intent = new Intent(this, Gender.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, R.string.str_toast_enter_birthdate, Toast.LENGTH_SHORT).show();
                }
                break;


            // All four date views open the same picker.
            case R.id.ll_bdate:
                setDateTimeField();
                break;

            case R.id.edt_date:
                setDateTimeField();
                break;

            case R.id.edt_month:
                setDateTimeField();
                break;

            case R.id.edt_year:
                setDateTimeField();
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar Up arrow behaves exactly like the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // date picker

    private void setDateTimeField() {

        dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // DatePicker months are 0-based like Calendar.MONTH, so no shift is needed here;
                // the hour, minute and second fields remain those already in dateSelected.
                dateSelected.set(Calendar.YEAR, year);
                dateSelected.set(Calendar.MONTH, monthOfYear);
                dateSelected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateSelected.getTime();

                birthDate = dateSelected.getTime();
                dateOfBirth = dateFormatter.format(birthDate);
                Log.e("dateOfBirth", ":::" + dateOfBirth);

                // Milliseconds from birth to todayDate; e.g. a birth exactly 10 days earlier gives
                // 864,000,000 ms, then 864,000 s, 14,400 min, 240 h and 10 days.
                long diff = todayDate.getTime() - birthDate.getTime();

                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;
                // The cast applies to days before the integer division, and 365-day years drop
                // leap days: 7,300 days gives 20, 7,299 gives 19.
                int years =  (int) days/365;

                // Saved the moment a date is picked, before Next is pressed.
                stepCountSharedPreference.putString("birtdate",dateOfBirth);

                // Only decides whether the difference is logged; nothing else reads these values.
                if (birthDate.before(todayDate)) {
                    Log.e("oldDate", "is previous date");
                    Log.e("Difference: ", " seconds: " + seconds + " minutes: " + minutes
                            + " hours: " + hours + " days: " + days + "years:" +years);
                }

                Log.e("diffDate", ":::" + (int) diff);
                Log.e("diff", ":::" + diff);


                BirthDate.this.year = year;
                // Shown months are 1-based: monthOfYear 0 displays as 1 for January.
                month = monthOfYear + 1;
                day = dayOfMonth;
                Log.e("year", ":::" + year);
                // Fields show unpadded numbers, e.g. 5, 3 and 1990, while the saved string is
                // 05/03/1990.
                edt_date.setText("" + day);
                edt_month.setText("" + month);
                edt_year.setText("" + year);
            }
        };

        // A birth date cannot lie after today.
        datePickerDialog = new DatePickerDialog(BirthDate.this, dateSetListener, dateSelected
                .get(Calendar.YEAR), dateSelected.get(Calendar.MONTH),
                dateSelected.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(todayDate.getTime());
        datePickerDialog.show();
    }


}
