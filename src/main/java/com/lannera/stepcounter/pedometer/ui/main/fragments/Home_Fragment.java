/*
 * Shows today's step count, goal progress and a 96-slot quarter-hour column chart, and keeps the
 * count and progress current from broadcasts. onCreateView reads the saved weight, step length and
 * daily goal from preferences, and reads today's steps and the per-slot JSON map from the shared
 * database adapter. It then fills the donut, labels and chart in that order, because the chart
 * reads the static map that retrieve_the_hash_map_data stores in ConstantData. While the fragment
 * is resumed, a receiver feeds each new count to updateValues, which recomputes progress from the
 * goal label's text.
 */
package com.lannera.stepcounter.pedometer.ui.main.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.MapWrapper;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.database.Fit_Ag_DBAdapter;
import com.lannera.stepcounter.pedometer.sensor_stepcount.Util;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class Home_Fragment extends Fragment {


    private ColumnChartView chart;
    private ColumnChartData data;


    private double set_length;
    private double distance;
    private double time;
    private double MET = 6;
    private int selectedDistanceFormatIndex = 0;
    private double achived;
    private double km, mi;
    private DonutProgress donutProgress;
    /**
     * Holds one step value per quarter-hour slot: 24 hours × 4 slots = 96, filled in order from
     * midnight.
     */
    private int[] steps_graph;
    private int step_max;
    private int step_min;
    private   double weight;



    private boolean isDownFlag=false,minus_isDownFlag=false;

    private int currentValue=0;

    private   int floor,start_goal,stop_goal;

    private StepCountSharedPreference stepCountSharedPreference;

    private ImageView img_plus,img_minus;
    private Spinner distanceSpinner;
    private TextView txt_today,txt_achived,txt_daily_steps_goal;

    private  Timer timer_minus, timer_plus;
    private TextView txt_Floor;
    
    private DataUpdateReceiver dataUpdateReceiver; // Receives "RefreshData" broadcasts with today's step count

    private String strTodayDate;
    
    /**
     * Holds today's step total from the database, kept at 0 or above; it is the starting count
     * before any broadcast arrives.
     */
    private int todayOffset = 0;

    /**
     * Sets the default goal to 1000, which stays in force until a nonzero "Dailygoal" preference
     * replaces it in onCreateView.
     */
    public Home_Fragment() {
        start_goal = 1000;
        steps_graph = new int[96];
        step_max = 0;
        step_min = 0;
        isDownFlag=false;
        minus_isDownFlag=false;
        currentValue=0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Reads the preferences before super.onCreate; getActivity() is already attached at this
        // point, so the preference instance can be fetched here.
        stepCountSharedPreference = StepCountSharedPreference.getInstance(getActivity());
        selectedDistanceFormatIndex = stepCountSharedPreference.getInt("SelectedDistanceFormathome");
        Log.e("distense selected", "" + selectedDistanceFormatIndex);

        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.home, container, false);

        donutProgress = (DonutProgress) rootView.findViewById(R.id.donut_progress);
        donutProgress.setFinishedStrokeColor(getResources().getColor(R.color.seprator));

        txt_today = (TextView) rootView.findViewById(R.id.txt_today_value);
        txt_achived = (TextView) rootView.findViewById(R.id.txt_achived);

        chart = (ColumnChartView) rootView.findViewById(R.id.chart);
        chart.setValueSelectionEnabled(false);
        chart.setValueTouchEnabled(false);

        txt_daily_steps_goal = (TextView) rootView.findViewById(R.id.txt_daily_steps_goal);

        img_minus = (ImageView) rootView.findViewById(R.id.img_minus);
        img_plus = (ImageView) rootView.findViewById(R.id.img_plus);

                //Get Weight
                try {

                    // Takes the text before the first space as an integer weight. Any parse or
                    // substring failure jumps to the catch and leaves weight at 0. Because the
                    // step-length read shares the same try, a failure here also leaves set_length
                    // at 0.
                    String str_weight = String.valueOf(stepCountSharedPreference.getDouble_to_Long("weight", 0.0));


                    if (str_weight != null) {
                        String str = str_weight.substring(0, str_weight.indexOf(" "));
                        Log.e("weight", "" + str);

                        weight = (double) Integer.parseInt(str);
                    }

                    //Get setLength
                    String str_set_length = stepCountSharedPreference.getString("setLengngth");

                    if (str_set_length != null) {
                        String str = str_set_length.substring(0, str_set_length.indexOf(" "));
                        Log.e("str_set_length", "" + str);

                        set_length = Double.parseDouble(str) ;
                    }

                } catch (Exception e) {
//Empty catch
                }

        // finish() does not stop this method, so the rest of the view setup still runs when the
        // feature is missing.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
            Toast.makeText(getActivity(), "No Step Count Sensor Supported: ", Toast.LENGTH_SHORT).show();
            // End the activity, nothing to do
            getActivity().finish();
        }

        strTodayDate = Util.getToday()+"";
        // Opens the shared database adapter only once; every later caller, including
        // get_wrapperStr, reuses this static instance.
        if(ConstantData.dbAdapter==null) {
            ConstantData.dbAdapter = new Fit_Ag_DBAdapter(getActivity());
            ConstantData.dbAdapter.open();
        }

        String query;
        
            // The date value is joined into the SQL unquoted. It is compared against the date
            // column exactly as Util.getToday() prints it.
            query= "SELECT * from steps where date = "+strTodayDate;
            Log.e("database",""+query);

        Cursor c = ConstantData.dbAdapter.execQuery(query ,null);
        if(c!=null)
        {
            if(c.getCount()>0)
            {
                // If several rows match, the last row's steps value wins.
                while(c.moveToNext())
                {
                    todayOffset=c.getInt(c.getColumnIndex("steps"));
                }

            }
            c.close();
        }


        // Treats a negative stored count as no steps, so progress and distance never go below
        // zero.
        if (todayOffset <= 0) {
            todayOffset = 0;
        }
        Log.e("Today's Offset: ", "" + todayOffset);

        txt_today.setText("" + todayOffset);

        // A saved goal of 0 counts as "none saved", so the label shows the 1000 default instead.
        if (stepCountSharedPreference.getInt("Dailygoal") != 0) {
            txt_daily_steps_goal.setText("" + stepCountSharedPreference.getInt("Dailygoal"));

        } else {
            txt_daily_steps_goal.setText("" + start_goal);
        }


        // Keep the default goal when none is saved
        if (stepCountSharedPreference.getInt("Dailygoal") != 0) {
            start_goal = stepCountSharedPreference.getInt("Dailygoal");
        }

        Log.e("goal",""+start_goal);

        double dTodayOffset = (double) todayOffset;
        double dStop_Goal = (double) start_goal;

        // Computes progress as a percentage of the goal, e.g. 2500 steps of 5000 gives 50.0. A
        // count above the goal goes past 100, e.g. 1234 of 1000 gives 123.4. The donut gets the
        // value truncated to an int.
        achived = (dTodayOffset / dStop_Goal) * 100;
        donutProgress.setProgress((int) achived);
        Log.e("achived", "" + achived);

        // With "##.##" there are at most two decimals and no trailing zeros: 50.0 shows as "50%"
        // and 12.345 as "12.35%".
        txt_achived.setText(new DecimalFormat("##.##").format(achived) + "%");

        //Distance
        distance =  set_length * dTodayOffset / 100000;
        Log.e("distance",""+distance);

        //Time
        time = ((distance / MET)*60);
        Log.e("time",""+time);
        Log.e("weight in folat", "" + weight);
        // Distance is set_length × steps / 100000, e.g. 70 × 5000 / 100000 = 3.5. Time is distance
        // / MET × 60. km keeps two decimals by flooring, e.g. 3.4567 becomes 3.45.
        km = Math.floor(distance * 100) / 100;




        // Loads the slot map first, because the chart builder reads ConstantData.hour_for_steps.
        retrieve_the_hash_map_data(getActivity());
        generate_steps_cooumn_chart_Data(getActivity());




        return (rootView);
    }



    /**
     * Register the receiver for step count updates.
     */
    @Override

    public void onResume() {
        // Registers for "RefreshData" each time the fragment resumes; onStop unregisters it, so
        // updates only arrive while the fragment is visible. The receiver object is created once
        // and reused.
        super.onResume();

        try {
            if (dataUpdateReceiver == null) dataUpdateReceiver = new DataUpdateReceiver();
            IntentFilter intentFilter = new IntentFilter("RefreshData");
        getActivity(). registerReceiver(dataUpdateReceiver, intentFilter);
    } catch (Exception e) {
//Empty catch
    }
}

    @Override
    public void onStop() {
        try {
            // Any error from unregistering, such as a receiver that was never registered, is
            // swallowed here.
            if (dataUpdateReceiver != null) getActivity().unregisterReceiver(dataUpdateReceiver);
        } catch (Exception e) {
            //Empty catch
        }

        super.onStop();
    }

    private class DataUpdateReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(final Context context, Intent intent) {

            // Falls back to 0 steps when the broadcast has no "Steps" extra. Any failure,
            // including a goal label that does not parse, is logged and the update is dropped.
            if (intent.getAction().equals("RefreshData")) {
                try {
                    int todays_steps_count = intent.getIntExtra("Steps", 0);
                    txt_today.setText(String.valueOf(todays_steps_count));

                    updateValues(todays_steps_count);
                } catch (Exception e) {
                    Log.e("Receiver Exception:- ", e.toString());
                }
            }
        }
    }



    private void updateValues(int todays_steps_count)
    {
        // Reads the goal back from the label that onCreateView set, so it uses the saved goal, or
        // 1000 if none was saved. The math that follows is the same as in onCreateView.
        int int_goal =Integer.parseInt(txt_daily_steps_goal.getText().toString());
        Log.e("goal",""+int_goal);
        double dTodayOffset = todays_steps_count;
        double dStop_Goal = int_goal;

        achived = (dTodayOffset / dStop_Goal) * 100;
        donutProgress.setProgress((int) achived);
        Log.e("achived", "" + achived);

        txt_achived.setText(new DecimalFormat("##.##").format(achived) + "%");

        //Distance
        distance =  set_length * dTodayOffset / 100000;
        Log.e("distance",""+distance);

        //Time
        time = ((distance / MET)*60);
        Log.e("time",""+time);
        Log.e("weight in folat", "" + weight);

        // Unlike onCreateView, this sets only the progress views; km is computed but no label is
        // updated here.
        km = Math.floor(distance * 100) / 100;
    }



    private String get_wrapperStr()
    {
        // Returns "" when there is no row or the query throws, which makes the caller take its
        // fallback branch.
        String wrapperStr = "";

        try {


            Log.e("home date", "" + strTodayDate);

            String query;


            query = "SELECT daily_steps from steps" + " WHERE date=" + strTodayDate;

            Cursor c = ConstantData.dbAdapter.execQuery(query, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    // If several rows match, the last row's daily_steps JSON wins.
                    while (c.moveToNext()) {
                        wrapperStr = c.getString(c.getColumnIndex("daily_steps"));
                        Log.e("home daily_steps", "" + wrapperStr);
                    }

                }
                c.close();
            }


        }catch (Exception e)
        {}

        return wrapperStr;
    }


    public  void retrieve_the_hash_map_data(Context context) {

        Gson gson = new Gson();
        String  wrapperStr = get_wrapperStr();


        Log.e("wrapperStr", "" + wrapperStr);

        // An empty or null result hands the static map over to ConstantData.set_hour. Otherwise
        // the stored JSON is parsed into a MapWrapper and its map becomes the shared static map.
        if (wrapperStr == null || wrapperStr.equalsIgnoreCase("")) {
            ConstantData.set_hour(context);
        } else {
            MapWrapper mapWrapper = gson.fromJson(wrapperStr, MapWrapper.class);
            ConstantData.hour_for_steps = mapWrapper.getHour_for_steps();
        }
    }


    private void generate_steps_cooumn_chart_Data(Context context) {

        List<AxisValue> AxisValues = new ArrayList<AxisValue>();
        List<AxisValue> AxisValues_Y = new ArrayList<AxisValue>();

        List<Column> columns = new ArrayList<Column>();

        int color = getResources().getColor(R.color.colorPrimary);
        int counter = 0;

        // Starts from a fresh zeroed array, so every slot stays 0 when the map is null.
        steps_graph = new int[96];

        if (ConstantData.hour_for_steps != null) {
            for (int l = 0; l < 24; l++) {
                String hour;

                // Pads the hour to two digits to match the map keys, e.g. hour 7 reads "07:00:00",
                // "07:15:00", "07:30:00" and "07:45:00" into slots 28 to 31.
                if (l < 10) {
                    hour = String.valueOf("0" + l);
                } else {
                    hour = String.valueOf(l);

                }
                // Each map value is a numeric string. The counter moves forward once per quarter,
                // so it reaches 96 after hour 23.
                steps_graph[counter] = Integer.parseInt(ConstantData.hour_for_steps.get(hour +":00:00"));
                get_step_min(steps_graph[counter]);
                get_step_max(steps_graph[counter]);
                counter++;

                steps_graph[counter] = Integer.parseInt(ConstantData.hour_for_steps.get(hour + ":15:00"));
                get_step_min(steps_graph[counter]);
                get_step_max(steps_graph[counter]);
                counter++;

                steps_graph[counter] = Integer.parseInt(ConstantData.hour_for_steps.get(hour + ":30:00"));
                get_step_min(steps_graph[counter]);
                get_step_max(steps_graph[counter]);
                counter++;

                steps_graph[counter] = Integer.parseInt(ConstantData.hour_for_steps.get(hour + ":45:00"));
                get_step_min(steps_graph[counter]);
                get_step_max(steps_graph[counter]);
                counter++;

            }
        }
        for (int k = 0; k < 96; k++) {
            Log.e("steps_graph" + k + " ", "" + steps_graph[k]);
        }

        // Builds one single-value column per slot, all in the primary color and without labels.
        for (int j = 0; j < 96; ++j) {

            List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
            values.add(new SubcolumnValue(steps_graph[j], color));
            AxisValues.add(new AxisValue(j).setLabel(""));
            AxisValues_Y.add(new AxisValue(j).setLabel(""));

            Column column = new Column(values);
            column.setHasLabels(false);
            column.setHasLabelsOnlyForSelected(false);

            columns.add(column);
        }

        data = new ColumnChartData(columns);

        // With both axes set to null, the chart draws only the bars.
        data.setAxisXBottom(null);
        data.setAxisYLeft(null);


        chart.setValueSelectionEnabled(false);

        chart.setColumnChartData(data);
        chart.startDataAnimation();


        chart.setZoomEnabled(false);
        chart.setScrollEnabled(false);

    }



    /**
     * step_min starts at 0, so it only changes for slot values of 0 or below.
     */
    public void get_step_min(int last_hour_step) {
        if (step_min >= last_hour_step) {
            step_min = last_hour_step;

        }
    }

    /**
     * Keeps the largest slot value seen so far; ties also reassign it.
     */
    public void get_step_max(int last_hour_step) {
        if (step_max <= last_hour_step) {
            step_max = last_hour_step;
        }
    }



    /**
     * Fragment has no such callback, so this runs only when something calls it directly. It
     * cancels each timer that is set and clears its field.
     */
    public void onBackPressed() {

        if (timer_minus != null) {
            timer_minus.cancel();
            timer_minus = null;

        }
        if (timer_plus != null) {
            timer_plus.cancel();
            timer_plus = null;

        }
    }

}
