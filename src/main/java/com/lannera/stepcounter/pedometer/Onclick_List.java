/*
 * Shows the details of one day picked from the step list: the step count passed in the intent, the
 * percent of the daily goal, distance, calories, and a 96-bar chart of that day's quarter-hour
 * steps. onCreate turns the DATE extra into the millisecond key str_steps_data_date and computes
 * the figures from preferences. onResume then loads that day's daily_steps JSON from the steps
 * table, decodes it into the shared ConstantData.hour_for_steps map and draws the chart from it.
 * Between onResume and onStop a receiver for "RefreshData" broadcasts updates the step field when
 * the shown day is today.
 */
package com.lannera.stepcounter.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lannera.stepcounter.pedometer.CustomComponents.SquareFillView;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.MapWrapper;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.database.Fit_Ag_DBAdapter;
import com.lannera.stepcounter.pedometer.sensor_stepcount.Util;
import com.lannera.stepcounter.pedometer.ui.main.fragments.Setting_Fragment;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class Onclick_List extends AppCompatActivity
{
    private ColumnChartView chart;
    private ColumnChartData data;
    private AdView mAdView;
    private StepCountSharedPreference stepCountSharedPreference;
    private TextView txt_Calorie, txt_Distance, txt_today, txt_achived, txt_date, txt_Floor;
    private int start_goal = 1000, stop_goal, calories, steps_list, floor;
    private double MET = 6.00, weight, km, mi, distance, achived, set_length, time;
    private int selectedDistanceFormatIndex = 0;
    String deviceId_md5 = "";
    private FrameLayout ad_view_container;

    private LinearLayout ll_chart_graph_bottom_line, ll_deider_steps;
    private AdView adView;
    private AdRequest adRequest;
    private Spinner distanceSpinner;
    private SquareFillView squareFillView;
    private DonutProgress donutProgress;
    /**
     * Steps per quarter hour, indexed hour * 4 + quarter, so 09:30 lands at 9 * 4 + 2 = 38.
     */
    private int[] steps_graph = new int[96];
    /**
     * Updated through get_step_max and get_step_min for each slot; both start at 0 and are not
     * reset between chart builds.
     */
    private int step_max = 0;
    private int step_min = 0;
    /**
     * The receiver compares this with String.valueOf(Util.getToday()), so both must be epoch
     * milliseconds written as a decimal string.
     */
    private String str_steps_data_date = null;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_onclick_list);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.seprator)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        selectedDistanceFormatIndex = stepCountSharedPreference.getInt("SelectedDistanceFormat");
        Log.e("distense selected", "" + selectedDistanceFormatIndex);
        // The database adapter is shared through ConstantData; it is created and opened here only
        // when nothing has set it yet, and get_wrapperStr queries through it.
        if (ConstantData.dbAdapter == null) {
            ConstantData.dbAdapter = new Fit_Ag_DBAdapter(Onclick_List.this);
            ConstantData.dbAdapter.open();
        }
        donutProgress = (DonutProgress) findViewById(R.id.donut_prog);
        donutProgress.setFinishedStrokeColor(getResources().getColor(R.color.seprator));

        chart = (ColumnChartView) findViewById(R.id.chart_on_item);
        chart.setValueSelectionEnabled(false);
        chart.setValueTouchEnabled(false);

        txt_Calorie = (TextView) findViewById(R.id.txt_Calories_list);
        txt_Distance = (TextView) findViewById(R.id.txt_distance_list);
        txt_today = (TextView) findViewById(R.id.txt_today_value_list);
        txt_achived = (TextView) findViewById(R.id.txt_achived_list);
        txt_date = (TextView) findViewById(R.id.txt_date_list);

        loadBannerAd();
        date = getIntent().getStringExtra("DATE");
        // STEPS falls back to 0 when the launching intent carries no such extra.
        steps_list = getIntent().getIntExtra("STEPS", 0);
        // The DATE extra is in the date format chosen in Settings (as List_Fragment shows it); its
        // epoch-millisecond value at local midnight becomes the key for the steps table lookup. If
        // parsing fails the key stays null and the query matches no row.
        DateFormat dateFormat_main = new SimpleDateFormat(Setting_Fragment.dateFormates[stepCountSharedPreference.getInt("SelectedDateFormat")]);
        Date parsedDate = null;
        try {
            parsedDate = dateFormat_main.parse(date);
            if (parsedDate != null) {
                str_steps_data_date = Long.toString(parsedDate.getTime());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        Log.e("LIST data_ Date", "" + getIntent().getStringExtra("DATE"));
        Log.e("List data_ Steps", "" + getIntent().getIntExtra("STEPS", 0));
        // finish() does not end onCreate, so the rest of the setup below still runs before the
        // activity closes.
        if (!getPackageManager().hasSystemFeature("android.hardware.sensor.accelerometer")) {
            Toast.makeText(this, "No Step Count Sensor Supported: ", Toast.LENGTH_SHORT).show();
            finish();
        }
        txt_date.setText(date + "");
        txt_today.setText(steps_list + "");
        // The title is set only when a DATE extra was passed; txt_date above shows "null"
        // otherwise.
        if (date != null) {
            getSupportActionBar().setTitle("" + date);
        }
        try {
            // A weight that is unset or not positive leaves weight at 0, which makes calories 0;
            // any exception while reading preferences leaves weight and set_length as they were, 0
            // on first creation.
            double dou_weight = stepCountSharedPreference.getDouble_to_Long("weight", 0.00);
            if (dou_weight > 0) {
                Log.e("weight", "" + dou_weight);
                weight = dou_weight;
            }
            // The step length in cm is the length entered on StepLength or in Profile: "height_cm"
            // when step_length_unit is 1, otherwise "height_ft"/"height_in".
            if (stepCountSharedPreference.getInt("step_length_unit") == 1) {
                set_length = stepCountSharedPreference.getInt("height_cm");
            } else {
                // Example: 5 ft 10 in gives 5 * 30.48 + 10 * 2.54 = 177.8.
                set_length = stepCountSharedPreference.getInt("height_ft") * 30.48 + stepCountSharedPreference.getInt("height_in") * 2.54;
            }
            Log.e("str_set_length", "" + set_length);
        } catch (Exception e) {
        }
        int Dailygoal = stepCountSharedPreference.getInt("Dailygoal");
        Log.e("goal", "" + Dailygoal);
        // With no goal stored yet the goal is the 1000 that Home and Settings show. Example: 5000
        // steps against a 10000 goal gives 50.0.
        if (Dailygoal == 0) Dailygoal = 1000;
        // The division is done in double so integer division cannot floor small ratios to 0.
        achived = (steps_list / (double) Dailygoal) * 100;
        Log.e("achived", "" + achived);
        // "##.#" keeps at most one decimal and drops a trailing zero: 33.333 shows as 33.3, 50.0
        // as 50.
        DecimalFormat df = new DecimalFormat("##.#");
        txt_achived.setText(df.format(achived) + "%");

        // set_length is in centimetres, distance in kilometres
        distance = set_length * steps_list / (100000);
        Log.e("distance", "" + distance);
        // walking time in minutes at 6 km/h
        time = (distance / 6.00) * 60.00;
        Log.e("time", "" + time);
        // Calories are weight times MET times hours, cast down to an int: a weight of 70 with 70
        // minutes gives 70 * 6.0 * (70 / 60) = 490.
        calories = (int) (weight * MET * (time / 60));
        // Cuts to two decimals instead of rounding: 7.129 becomes 7.12.
        km = Math.floor(distance * 100) / 100;
        Log.e("km", "" + km);
        if (selectedDistanceFormatIndex == 1) {
            // Miles come from the already cut km: 7.12 * 0.62137 ≈ 4.424, shown as 4.4.
            mi = (km * 0.62137);
            DecimalFormat dff = new DecimalFormat("##.#");
            txt_Distance.setText(dff.format(mi) + " miles");
        } else {
            DecimalFormat dff = new DecimalFormat("##.#");
            txt_Distance.setText(dff.format(km) + " km");
        }
        txt_Calorie.setText(calories + "");

        // The cap only affects the donut; the percent text was set earlier and can still read
        // above 100%.
        if (achived > 100)
            achived = 100;
        donutProgress.setProgress((int) achived);
        // This repeats what loadBannerAd already did, so a second AdView is added to the same
        // container and the field keeps only the later one.
        try {
            ad_view_container = (FrameLayout) findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.GOOGLE_Admob_BANNERS_KEY));
            ad_view_container.addView(adView);

            adView.setAdSize(ConstantData.getAdSize(this));
            adView.loadAd(ConstantData.getAdRequest(this));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            Log.e("Exception", " :: Exception" + e.toString());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // One receiver instance is reused across resumes; onStop unregisters it, pairing with
            // each registration made here.
            if (dataUpdateReceiver == null)
                dataUpdateReceiver = new DataUpdateReceiver();
            IntentFilter intentFilter = new IntentFilter("RefreshData");
            registerReceiver(dataUpdateReceiver, intentFilter);
        } catch (Exception e) {

        }
        // The map must be loaded before the chart reads it, so these two calls keep this order.
        retrieve_the_hash_map_data(this);
        generate_steps_cooumn_chart_Data(this);
    }

    private void generate_steps_cooumn_chart_Data(Context context) {

        List<AxisValue> axisXValues = new ArrayList<AxisValue>();
        List<AxisValue> axisYValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> subcolumnValues;
        int subcolumn_color = getResources().getColor(R.color.colorPrimary);
        // A fresh array each build, so every slot stays 0 when hour_for_steps is null.
        steps_graph = new int[96];
        if (ConstantData.hour_for_steps != null) {

            // four quarter-hour slots per hour
            for (int index = 0, j = 0; j < 24; j++) {
                String hour = null;
                if (j < 10) {
                    hour = String.valueOf("0" + j);
                } else {
                    hour = String.valueOf(j);
                }
                // Keys are zero-padded "HH:MM:00" strings whose values are parsed as ints; hour 9
                // reads "09:00:00" through "09:45:00".
                steps_graph[index] = Integer.parseInt(ConstantData.hour_for_steps.get(hour + ":00:00"));
                get_step_min(steps_graph[index]);
                get_step_max(steps_graph[index]);
                ++index;
                steps_graph[index] = Integer.parseInt(ConstantData.hour_for_steps.get(hour + ":15:00"));
                get_step_min(steps_graph[index]);
                get_step_max(steps_graph[index]);
                ++index;
                steps_graph[index] = Integer.parseInt(ConstantData.hour_for_steps.get(hour + ":30:00"));
                get_step_min(steps_graph[index]);
                get_step_max(steps_graph[index]);
                ++index;
                steps_graph[index] = Integer.parseInt(ConstantData.hour_for_steps.get(hour + ":45:00"));
                get_step_min(steps_graph[index]);
                get_step_max(steps_graph[index]);
                ++index;

            }

        }
        for (int i = 0; i < 96; i++) {
            Log.e("steps_graph" + i + " ", steps_graph[i] + "");
        }

        // Each slot becomes its own column with one subcolumn and empty axis labels.
        for (int i = 0; i < 96; ++i) {
            subcolumnValues = new ArrayList<SubcolumnValue>();
            subcolumnValues.add(new SubcolumnValue(steps_graph[i], subcolumn_color));
            axisXValues.add(new AxisValue(i).setLabel(""));
            axisYValues.add(new AxisValue(i).setLabel(""));
            Column column = new Column(subcolumnValues);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }


        data = new ColumnChartData(columns);
        // Null axes hide both axes; zoom and scroll are then turned off so the whole day stays in
        // view.
        data.setAxisXBottom(null);
        data.setAxisYLeft(null);
        chart.setValueSelectionEnabled(false);
        chart.setColumnChartData(data);
        chart.startDataAnimation();
        chart.setZoomEnabled(false);
        chart.setScrollEnabled(false);
    }

    /**
     * An empty result, whether no row matched or the query threw, falls back to
     * ConstantData.set_hour(context); otherwise Gson decodes the JSON into a MapWrapper. Because
     * hour_for_steps is static, any other code reading ConstantData.hour_for_steps now sees the
     * shown day's map.
     */
    public void retrieve_the_hash_map_data(Context context) {
        Gson gson = new Gson();
        String wrapperStr = get_wrapperStr();
        Log.e("wrapperStr", "" + wrapperStr);
        if (wrapperStr == null || wrapperStr.equalsIgnoreCase("")) {
            ConstantData.set_hour(context);

        } else {
            MapWrapper mapWrapper = gson.fromJson(wrapperStr, MapWrapper.class);
            ConstantData.hour_for_steps = mapWrapper.getHour_for_steps();
            Log.e("Constant.hour_for_steps", "" + ConstantData.hour_for_steps);
        }
    }

    /**
     * Returns daily_steps from the last matching row, or "" when no row matches or any exception
     * is thrown.
     */
    private String get_wrapperStr() {
        String daily_steps = "";
        Cursor cursor = null;
        try {
            String query = "SELECT daily_steps from steps WHERE date=" + str_steps_data_date;
            cursor = ConstantData.dbAdapter.execQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        daily_steps = cursor.getString(cursor.getColumnIndex("daily_steps"));
                        Log.e("onclick daily_steps", "" + daily_steps);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return daily_steps;
    }

    public void get_step_min(int step) {
        if (step_min >= step) {
            step_min = step;
        }
    }

    public void get_step_max(int step) {
        // Keeps the largest count seen; a tie assigns the same value again with no effect.
        if (step_max <= step) {
            step_max = step;
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset; each byte is masked to 0..255 and
     * padded to two hex digits, so 0x0A gives "0a" and the result is 32 characters. Returns "" if
     * hashing throws.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2)
                    s = "0" + s;
                sb.append(s);
            }
            return sb.toString();
        } catch (Exception exception) {
            Log.e("md5 Exception: ", exception.toString());
        }
        return "";
    }

    @Override
    public void onStop() {
        // The catch absorbs the IllegalArgumentException that unregisterReceiver throws when the
        // receiver is not registered, such as when registration failed in onResume.
        try {
            if (dataUpdateReceiver != null) {
                unregisterReceiver(dataUpdateReceiver);
            }
        } catch (Exception e) {
        }
        super.onStop();
    }

    // Destroys only the AdView held in the field, once the screen is gone, so the banner still
    // shows when the user comes back after onStop.
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Up navigation just finishes, returning to whichever screen started this one.
        finish();
        return true;
    }

    private DataUpdateReceiver dataUpdateReceiver;

    private class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the live step total broadcast as "Steps" in the today field, when this screen
            // shows today; a past day keeps its own count.
            if (intent.getAction().equals("RefreshData")
                    && String.valueOf(Util.getToday()).equals(str_steps_data_date)) {
                try {
                    // A broadcast without a "Steps" extra shows 0.
                    txt_today.setText(intent.getIntExtra("Steps", 0) + "");
                } catch (Exception e) {
                    Log.e("Receiver Exception:- ", e.toString());
                }
            }

        }
    }

    /**
     * Builds an AdView sized by ConstantData.getAdSize, adds it to ad_view_container and loads a
     * request from ConstantData.getAdRequest; the listener shows it once an ad loads and hides it
     * on failure. Any exception during setup is only logged, so the screen works without a banner.
     */
    public void loadBannerAd() {
        try {
            ad_view_container = (FrameLayout) findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.GOOGLE_Admob_BANNERS_KEY));
            ad_view_container.addView(adView);

            adView.setAdSize(ConstantData.getAdSize(this));
            adView.loadAd(ConstantData.getAdRequest(this));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });


        } catch (Exception e) {
            Log.e("Exception", " :: Exception" + e.toString());
        }
    }
}
