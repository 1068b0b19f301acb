/*
 * Counts the user's daily steps in a started background service and stores them per day in the
 * SQLite steps table. A per quarter-hour breakdown is kept as JSON in preferences. When a hardware
 * step counter exists, onSensorChanged turns its total since boot into a day count by subtracting
 * a saved baseline, or by adding the pre-reboot count; otherwise a StepDetector on the
 * accelerometer calls onStep, which adds one to the stored count. Both paths detect a day change
 * by comparing Util.getToday with the saved OldDate_STEPS, update the quarter-hour map, upsert
 * today's row and broadcast RefreshData. State is shared through static fields, preferences and
 * ConstantData's adapter and bucket map; counter events are only processed after onStartCommand
 * has run.
 */
package com.lannera.stepcounter.pedometer.sensor_stepcount;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.MapWrapper;
import com.lannera.stepcounter.pedometer.data.User_Steps;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.database.Fit_Ag_DBAdapter;
import com.lannera.stepcounter.pedometer.sensor_accelerometer.StepDetector;
import com.lannera.stepcounter.pedometer.sensor_accelerometer.StepListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Background service which listens to the step counter sensor (or the
 * accelerometer when no step counter exists) and stores the daily step count.
 */
public class SensorListenerService extends Service implements
        SensorEventListener, StepListener {

    /**
     * Id passed to startForeground; the foreground notification is only posted on Android O and
     * later.
     */
    private final static int NOTIFICATION_ID = 1;
    public final static String ACTION_PAUSE = "pause";
    private static final int MICROSECONDS_IN_ONE_MINUTE = 60000000;
    /**
     * Count shown and stored for today. On the step-counter path it first holds the event's raw
     * reading and is then turned into today's count; on the accelerometer path it copies
     * accelometerSteps.
     */
    private static int steps;
    /**
     * accelometerSteps is today's count on the accelerometer path, reloaded from the steps row
     * before each increment; old_Steps only tells the step-counter path whether today already has
     * a non-zero row.
     */
    private static int accelometerSteps, old_Steps;
    /**
     * Loaded once in onCreate from before_reboot, which every step-counter event overwrites with
     * the new day count, so after a restart it holds the last count written.
     */
    private static int before_Rebbot_step = 0;
    /**
     * Gate for onSensorChanged: events are ignored until onStartCommand has run, and no line here
     * clears it again.
     */
    private static boolean WAIT_FOR_VALID_STEPS = false;
    public final static String STEPS = "Steps";
    public final static String REFRESH_DATA_INTENT = "RefreshData";
    /**
     * Raw step-counter reading taken as today's zero, kept in Starting_STEPS; zero means no
     * baseline yet, so the next event supplies one.
     */
    private static int startingSteps = 0;
    /**
     * Day of the last processed data, kept in OldDate_STEPS; a mismatch with todayDate marks a day
     * change on both step paths.
     */
    private static long oldDate = -1;
    private static long todayDate = -1;
    private SensorManager mSensorManager;
    private StepDetector mStepDetector;
    private Sensor countSensor;
    private Sensor mStepCounterSensor;
    private Sensor mSensor;
    private FirebaseFirestore firestore;
    /**
     * Preference store for baselines, dates and the quarter-hour JSON; onSensorChanged and onStep
     * fetch the instance again on each call.
     */
    private StepCountSharedPreference stepCountSharedPreference;
    public SensorListenerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) this.getSystemService
                (Context.SENSOR_SERVICE);
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        firestore = FirebaseFirestore.getInstance();
        // On Android O and later the service runs in the foreground with a notification; the
        // channel is created first because builders there need a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this, createNotificationChannel())
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("Message")
                    .setAutoCancel(true)
                    .build();

            startForeground(NOTIFICATION_ID, notification);
        }
        // Restores the last count written before this process started, used on the reboot path in
        // onSensorChanged.
        before_Rebbot_step = stepCountSharedPreference.getInt("before_reboot");
        oldDate = stepCountSharedPreference.getLong("OldDate_STEPS");
        todayDate = Util.getToday();
        // Only a first start sets the day here; a later day change is left to the first event,
        // which uploads the old day and takes a new baseline, as when the service runs past midnight.
        if (oldDate == 0) {
            oldDate = todayDate;
            stepCountSharedPreference.putLong("OldDate_STEPS", todayDate);
        }
        // Baseline from the previous run; without it the next counter event would become the
        // baseline and the day's count would restart from zero.
        startingSteps = stepCountSharedPreference.getInt("Starting_STEPS");
        // The database adapter is shared through ConstantData; it is opened once and reused by
        // every query in this service.
        if (ConstantData.dbAdapter == null) {
            ConstantData.dbAdapter = new Fit_Ag_DBAdapter(this);
            ConstantData.dbAdapter.open();
        }
        // Loads today's stored count so the accelerometer path continues from it; with several
        // rows the last one read wins.
        String query = "SELECT * from steps where date = " + todayDate;
        Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    accelometerSteps = cursor.getInt(cursor.getColumnIndex("steps"));
                }
            }
            cursor.close();
        }
        // With no non-zero count for today, a zero row is written so later updates have a row to
        // change.
        if (accelometerSteps==0){
            store_record_for_step(todayDate,0);
        }
        // Sensors are registered last, after the baseline, dates and database are ready, since
        // every event reads them.
        reRegisterSensor();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A pause request stops the service once; the first pause records the current count and
        // cancels the hourly restart.
        if (intent != null && ACTION_PAUSE.equals(intent.getStringExtra("action"))) {
            // Reloads today's count while it is still zero, so the value is current before
            // pausing.
            if(accelometerSteps==0)
            {
                todayDate = Util.getToday();
                String query = "SELECT * from steps where date = " + todayDate;
                Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {

                            accelometerSteps = cursor.getInt(cursor.getColumnIndex("steps"));
                        }
                    }
                    cursor.close();
                }
            }
            // MODE_MULTI_PROCESS makes these preferences reload from disk, so a pauseCount written
            // by another process is seen.
            SharedPreferences prefs = getSharedPreferences(
                    "pedometer", Context.MODE_MULTI_PROCESS);
            if (!prefs.contains("pauseCount")) { // not yet paused
                ((AlarmManager) getApplicationContext().getSystemService
                        (Context.ALARM_SERVICE))
                        .cancel(PendingIntent.getService(getApplicationContext(),
                                2, new Intent(this, SensorListenerService.class),
                                PendingIntent.FLAG_UPDATE_CURRENT));

                // The cancel above matches the alarm set below because both use request code 2 and
                // the same intent. commit writes synchronously, so pauseCount is on disk before
                // stopSelf.
                prefs
                        .edit()
                        .putInt("pauseCount", steps)
                        .commit();
                // START_NOT_STICKY keeps the system from recreating the service after this stop.
                stopSelf();
                return START_NOT_STICKY;
            } else {
                prefs.getInt("pauseCount", steps);
            }
        }

        // restart service every hour
        ((AlarmManager) getApplicationContext().getSystemService
                (Context.ALARM_SERVICE)).set(AlarmManager.RTC,
                Calendar.getInstance().getTimeInMillis() + AlarmManager.INTERVAL_HOUR,
                PendingIntent.getService(getApplicationContext(), 2,
                        new Intent(this, SensorListenerService.class),
                        PendingIntent.FLAG_UPDATE_CURRENT));

        // From here onSensorChanged accepts events. Each start command re-arms the one-hour alarm
        // above; because request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent, the new
        // alarm replaces the earlier one. RTC alarms do not wake the device, so a restart due
        // while asleep waits until it wakes.
        WAIT_FOR_VALID_STEPS = true;

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which the null check above allows.
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        stepCountSharedPreference = StepCountSharedPreference.getInstance(
                this);
        // TYPE_STEP_COUNTER reports a float total since the last reboot; values past the int range
        // are dropped because the cast below could not hold them.
        if (event.values[0] > Integer.MAX_VALUE) {
            return;
        } else {
            try {
                steps = (int) event.values[0];
                Log.e("steps", "" + steps);
                Log.e("startingSteps", "--: " + startingSteps);
                // Negative readings, and all events before the first start command, are ignored.
                if ( WAIT_FOR_VALID_STEPS && (steps >= 0)) {


                    // A first reading with no stored baseline becomes the baseline, so the day
                    // count starts at 0: raw 12000 gives startingSteps 12000 and steps 0.
                    if (startingSteps == 0) {
                        startingSteps = steps;
                        stepCountSharedPreference.putInt("Starting_STEPS", startingSteps);
                    }
                    todayDate = Util.getToday();
                    // Reread each event, so a day change saved by onStep is seen here too.
                    oldDate = stepCountSharedPreference.getLong("OldDate_STEPS");
                    // On a day change the finished day's row is uploaded before the baseline
                    // moves, then the new day starts at the current raw reading: raw 15000 at the
                    // day's first event gives 0, and raw 15450 later gives 450.
                    if (todayDate != oldDate) {
                        String userId = StepCountSharedPreference.mStepCountSharedPreference.getString("userid");
                        // The upload needs a stored user id and a network connection; without them
                        // the old day's row keeps the issync value it had.
                        if (userId != null && !userId.equalsIgnoreCase("")) {
                            if (ConstantData.isInternetConnectionAvailable(this)) {
                                storeStepstoFirebase(oldDate, userId);
                            }
                        }
                        startingSteps = steps;
                        stepCountSharedPreference.putInt("Starting_STEPS", startingSteps);

                        Log.e("steps", "todayDate != oldDate---->" + steps);
                        accelometerSteps = 0;
                        old_Steps = 0;
                        ConstantData.set_hour(this);
                        // Clearing the reboot flag makes the new day count from the fresh baseline
                        // instead of adding before_reboot.
                        stepCountSharedPreference.putBoolean("KEY_IS_FROM_REBOOT", false);
                        oldDate = todayDate;
                        stepCountSharedPreference.putLong("OldDate_STEPS", todayDate);
                    }

                    if (ConstantData.dbAdapter == null) {
                        ConstantData.dbAdapter = new Fit_Ag_DBAdapter(this);
                        ConstantData.dbAdapter.open();
                    }
                    // old_Steps only shows whether today has a non-zero row; if not, a zero row is
                    // written first so today has a row.
                    String query = "SELECT * from steps WHERE  " +
                            "date='" + todayDate + "'";
                    Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                old_Steps = cursor.getInt(cursor.getColumnIndex("steps"));
                            }
                        }
                        cursor.close();
                    }
                    if(old_Steps ==0){
                        store_record_for_step(todayDate,0);
                    }
                  // After a reboot on the same day the raw counter restarts low, so the count
                  // saved before it is added: before_reboot 800 and raw 45 give 845. Otherwise the
                  // baseline is subtracted: raw 12500 minus 12000 gives 500. A raw value below the
                  // baseline is kept as it is.
                  if (stepCountSharedPreference.getBoolean("KEY_IS_FROM_REBOOT") &&
                            (todayDate == oldDate)) {
                         steps = before_Rebbot_step + steps;//after rebbot add step
                        Log.e("same day ",""+steps);
                    } else if (startingSteps <= steps) {
                      steps = steps - startingSteps;
                        Log.e("next day ",""+steps);
                    }

                    // Saved on every event, so a later restart picks up the latest day count as
                    // before_Rebbot_step.
                    stepCountSharedPreference.putInt("before_reboot", steps);
                    // This adds one to the current quarter-hour bucket per sensor event, not per
                    // step.
                    add_step_to_hour_for_steps(0, this);
                    // Order matters: the bucket map is written to preferences first, then
                    // saveTodayData copies that JSON into the row's daily_steps column.
                    saveTodayData();

                    // Receivers of RefreshData get the day count in the Steps extra.
                    Intent intent = new Intent(REFRESH_DATA_INTENT);
                    intent.putExtra(STEPS, steps);
                    sendBroadcast(intent);
                }
            } catch (Exception e) {
                // Any exception ends this event after logging; the service keeps running and the
                // next event starts over.
                Log.e("Exception ", "" + e.toString());
            }
        }
    }
    /**
     * Reads the stored row for prevDate and writes its fields to users_step/{uid}{date} (merge).
     * Once that write succeeds the row is marked issync = 1. A row for prevDate must exist: with
     * none, timestamp stays empty and Long.parseLong throws.
     */
    private void storeStepstoFirebase(long prevDate, String userId) {

        String query = "SELECT * from steps WHERE  " +
                "date='" + prevDate + "'";
        Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
        // These defaults stay when no row matches; with several rows the last one read is used.
        String timestamp = "";
        long steps = 0;
        String daily_steps = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    steps = cursor.getInt(cursor.getColumnIndex("steps"));
                    timestamp = cursor.getString(cursor.getColumnIndex("date"));
                    daily_steps = cursor.getString(cursor.getColumnIndex("daily_steps"));
                }

            }
            cursor.close();
        }
        User_Steps user_steps_firebase = new User_Steps();
        user_steps_firebase.setDate_time_stamp(Long.parseLong(timestamp));
        user_steps_firebase.setCurrent_steps(steps);
        user_steps_firebase.setDaily_steps(daily_steps);

        // User name, photo url and gender come from preferences; a missing photo url becomes an
        // empty string.
        String username = stepCountSharedPreference.getString(StepCountSharedPreference.USERLOGIN);
        String url = stepCountSharedPreference.getString("photo_url");
        int gender=stepCountSharedPreference.getInt("gender");
        String profile_url = "";
        if (url!=null){
            profile_url = url;
        }
        user_steps_firebase.setUserName(username);
        user_steps_firebase.setProfile_pic(""+profile_url);
        user_steps_firebase.setGender(gender);
        // The keys here are the Firestore field names; the values are read back from the
        // User_Steps bean.
        Map<String, Object> user_data = new HashMap<>();
        user_data.put("userId", userId);
        user_data.put("current_steps", user_steps_firebase.getCurrent_steps());
        user_data.put("daily_steps", user_steps_firebase.getDaily_steps());
        user_data.put("date_time_stamp", user_steps_firebase.getDate_time_stamp());
        user_data.put("profile_pic", user_steps_firebase.getProfile_pic());
        user_data.put("userName", user_steps_firebase.getUserName());
        user_data.put("gender", user_steps_firebase.getGender());

        // Document id is the user id followed directly by the day stamp, e.g. u1 and 20 give u120,
        // so each user has one document per day and a repeat upload merges into it.
        firestore.collection(ConstantData.USER_STEP_TABLE_FIREBASE).document(userId + user_steps_firebase.getDate_time_stamp()).set(user_data, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
        // The callback reruns the same query to check the row still exists before marking it
        // synced; only success marks it, so after a failed write the row keeps issync 0.
        Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("issync", 1);
                ConstantData.dbAdapter.updateTableData("steps", contentValues, "date = "+prevDate, null);
            }
            cursor.close();
        }
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // accuracy changes are ignored
    }

    /**
     * Formats the current time with ConstantData.time_hour_mFormatter; add_step_to_hour_for_steps
     * splits the result at its first colon, so the pattern must put a colon between hour and
     * minutes.
     */
    public static String get_hour_time() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
        Date date = cal.getTime();
        String str_hour_time = ConstantData.time_hour_mFormatter.format(date);
        Log.e("str_hour_time", str_hour_time);
        return str_hour_time;
    }

    /**
     * Adds one to the quarter-hour bucket for now: the time is split and padded, the saved map is
     * loaded, then set_hour_for_steps increments and saves it. Load and increment fail separately,
     * so a failed load is logged and the increment runs on whatever map ConstantData holds.
     */
    private void add_step_to_hour_for_steps(int appWidgetId, Context context) {
        try {
            String str_dateTime = get_hour_time();
            String str_hour = str_dateTime.substring(0, str_dateTime.indexOf(":"));
            String str_minutes = str_dateTime.substring(str_dateTime.indexOf(":") + 1, str_dateTime.length());
            Log.e("str_hour.length", "" + str_hour.length());
            Log.e("str_minutes.length", "" + str_minutes.length());
            // Single-digit parts are zero-padded to match the map keys, e.g. 9:37 gives hour 09.
            if (str_hour.length() == 1) {
                if (Integer.parseInt(str_hour) < 10) {
                    str_hour = "0" + str_hour;
                }
            }
            if (str_minutes.length() == 1) {
                if (Integer.parseInt(str_minutes) < 10) {
                    str_minutes = "0" + str_minutes;
                }
            }

            Log.e("str_hour:str_minutes", str_hour + " " + str_minutes);
            try {
                retrieve_the_hash_map_data(context);
            } catch (Exception e) {
                Log.e("retrieve_the_hash_map_data ", e.toString());
            }
            try {
                set_hour_for_steps(str_dateTime, str_hour, str_minutes, context);
            } catch (Exception e) {
                Log.e("set_hour_for_steps ", e.toString());
            }
        } catch (Exception e) {
            Log.e("set_hour_for_steps Exception:", e.toString());
        }

    }

    /**
     * Scans hour labels 00 to 23 and acts only on the one equal to str_hour; the minute picks a
     * key ending :00:00, :15:00, :30:00 or :45:00, so 09 and 37 increment 09:30:00. Missing keys
     * start from 0, and the map is saved even when no hour matched.
     */
    private void set_hour_for_steps(String str_dateTime, String str_hour, String str_minutes, Context context) {
        for (int hr_steps = 0; hr_steps < 24; hr_steps++) {
            String str_hour_mm = "";
            if (hr_steps < 10) {
                str_hour_mm = "0" + hr_steps;
            } else {
                str_hour_mm = String.valueOf(hr_steps);
            }

            if (str_hour_mm.equalsIgnoreCase(str_hour)) {
                if (Integer.parseInt(str_minutes) >= 45 && Integer.parseInt(str_minutes) <= 59) {

                        String string_step = ConstantData.hour_for_steps.get(str_hour_mm + ":45:00");
                    if (string_step == null) {
                        string_step = "0";
                    }
                    // Counts are kept as strings in the map, so each increment parses and
                    // re-formats: 41 becomes 42.
                    String step_count = String.valueOf((Integer.parseInt(string_step)) + 1);
                    ConstantData.hour_for_steps.put(str_hour_mm + ":45:00", step_count);
                    Log.e("hour : minute:", str_hour_mm + ":45:00 " + step_count);
                } else if (Integer.parseInt(str_minutes) >= 30 && Integer.parseInt(str_minutes) < 45) {

                        String string_step = ConstantData.hour_for_steps.get(str_hour_mm + ":30:00");
                    if (string_step == null) {
                        string_step = "0";
                    }
                    String step_count = String.valueOf((Integer.parseInt(string_step)) + 1);
                    ConstantData.hour_for_steps.put(str_hour_mm + ":30:00", step_count);

                    Log.e("hour : minute:", str_hour_mm + ":30:00 " + step_count);
                } else if (Integer.parseInt(str_minutes) >= 15 && Integer.parseInt(str_minutes) < 30) {

                        String string_step = ConstantData.hour_for_steps.get(str_hour_mm + ":15:00");

                    if (string_step == null) {
                        string_step = "0";
                    }
                    String step_count = String.valueOf((Integer.parseInt(string_step)) + 1);
                    ConstantData.hour_for_steps.put(str_hour_mm + ":15:00", step_count);

                    Log.e("hour : minute:", str_hour_mm + ":15:00 " + step_count);
                } else if (Integer.parseInt(str_minutes) >= 0 && Integer.parseInt(str_minutes) < 15) {

                        String string_step = ConstantData.hour_for_steps.get(str_hour_mm + ":00:00");
                    if (string_step == null) {
                        string_step = "0";
                    }
                    String step_count = String.valueOf((Integer.parseInt(string_step)) + 1);
                    ConstantData.hour_for_steps.put(str_hour_mm + ":00:00", step_count);

                    Log.e("hour : minute:", str_hour_mm + ":00:00 " + step_count);
                }

            }


        }
        // Saved after each increment, so the stored JSON follows the in-memory map.
        store_the_hash_map_data(context);
    }

    /**
     * Serialises the shared bucket map through MapWrapper with Gson under hour_for_steps;
     * saveTodayData and store_record_for_step read that same string into daily_steps.
     */
    public static void store_the_hash_map_data(Context context) {
        Gson gson = new Gson();
        MapWrapper wrapper = new MapWrapper();
        wrapper.setHour_for_steps(ConstantData.hour_for_steps);
        String json = gson.toJson(wrapper);
        StepCountSharedPreference stepCountSharedPreference = StepCountSharedPreference.getInstance(
                context);
        stepCountSharedPreference.putString("hour_for_steps", json);

    }

    /**
     * Replaces ConstantData.hour_for_steps with the stored JSON; with nothing stored,
     * ConstantData.set_hour is called instead. A string Gson cannot parse throws to the caller,
     * which logs it.
     */
    public static void retrieve_the_hash_map_data(Context context) {
        StepCountSharedPreference stepCountSharedPreference = StepCountSharedPreference.getInstance(
                context);
        Gson gson = new Gson();
        String json = stepCountSharedPreference.getString("hour_for_steps");
        if (json == null) {
            ConstantData.set_hour(context);
        } else {
            MapWrapper wrapper = gson.fromJson(json, MapWrapper.class);
            ConstantData.hour_for_steps = wrapper.getHour_for_steps();
        }
    }

    /**
     * Upserts today's row: the select chooses update or insert, both writing steps, the bucket
     * JSON and issync 0, so a changed day counts as not yet uploaded. A null cursor writes
     * nothing.
     */
    private void saveTodayData() {
        String dailySteps = stepCountSharedPreference.getString("hour_for_steps");
        String query = "SELECT * from steps where date = " + todayDate;
        Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                Log.e("todayDate: Update", "" + todayDate);

                ContentValues contentValues = new ContentValues();
                contentValues.put("steps", steps);
                contentValues.put("daily_steps", dailySteps);
                contentValues.put("issync", 0);
                ConstantData.dbAdapter.updateTableData("steps", contentValues, "date = "+todayDate, null);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("steps", steps);
                contentValues.put("date", "" + todayDate);
                contentValues.put("daily_steps", dailySteps);
                contentValues.put("issync", 0);
                Log.e("todayDate: Insert", "" + todayDate);
                ConstantData.dbAdapter.insertTableData("steps", contentValues);
            }
            cursor.close();
        }
    }

    /**
     * Same upsert as saveTodayData but with the given date and count, whose parameters shadow the
     * static fields; used to give a day a row with 0 steps. Exceptions are logged and swallowed.
     */
    public void store_record_for_step(long todayDate, int steps) {
        try {
            String Daily_steps = stepCountSharedPreference.getString("hour_for_steps");
            String query = "SELECT * from steps where date = " + todayDate;
            Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    Log.e("todayDate: Update", "" + todayDate);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("steps", steps);
                    contentValues.put("daily_steps", Daily_steps);
                    contentValues.put("issync", 0);
                    ConstantData.dbAdapter.updateTableData("steps", contentValues, "date = "+todayDate, null);
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("steps", steps);
                    contentValues.put("date", "" + todayDate);
                    Log.e("todayDate: Insert", "" + todayDate);
                    contentValues.put("daily_steps", Daily_steps);
                    contentValues.put("issync", 0);
                    ConstantData.dbAdapter.insertTableData("steps", contentValues);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("store_record_for_step : Exception:", e.toString());
        }
    }

    /**
     * When the app's task is removed the service schedules its own restart 500 ms later; request
     * code 3 keeps this PendingIntent apart from the hourly one with code 2.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmService.set(
                AlarmManager.RTC,
                Calendar.getInstance().getTimeInMillis() + 500,
                PendingIntent.getService(this, 3, new Intent(this,
                        SensorListenerService.class), 0));
    }

    /**
     * Null means the service cannot be bound; it only runs as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners are unregistered in one try; mStepDetector only exists on the
        // accelerometer path, and any failure is just printed.
        try {
            ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            mSensorManager.unregisterListener(mStepDetector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to reRegisterSensor, which unregisters this service's listener before registering
     * again.
     */
    private void stopSensors() {
        reRegisterSensor();
    }

    /**
     * Prefers the hardware step counter, delivered to onSensorChanged; without one, a StepDetector
     * on the accelerometer calls onStep per detected step. Unregistering first keeps repeated
     * calls from adding a second registration.
     */
    private void reRegisterSensor() {
        countSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (countSensor != null) {
            try {
                mSensorManager.unregisterListener(this);
                mStepCounterSensor = mSensorManager
                        .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                // batched delivery with a maximum report latency of five minutes
                mSensorManager.registerListener(this,
                        mStepCounterSensor,
                        SensorManager.SENSOR_DELAY_NORMAL,
                        300000000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // no step counter: detect steps from the accelerometer
            mStepDetector = new StepDetector();
            mStepDetector.addStepListener(this);
            mStepDetector.setSensitivity(Float.valueOf("10"));
            try {
                mSensorManager.unregisterListener(mStepDetector);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // SENSOR_DELAY_FASTEST gives the detector the highest sample rate the device offers.
            mSensorManager.registerListener(mStepDetector, mSensor,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    /**
     * Runs for each step the accelerometer detector reports. Today's count is reread from the
     * steps row, so the total continues across restarts, then raised by one: a stored 120 becomes
     * 121.
     */
    @Override
    public void onStep() {
        Log.e("onStep ()", "onStep() method Called: ");
        try {
            stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
            Log.e("todayDate", "" + todayDate);
            Log.e("oldDate", "" + oldDate);
            oldDate = stepCountSharedPreference.getLong("OldDate_STEPS");
            todayDate = Util.getToday();
            // A day change resets the count and records the new day; its row is created below when
            // none holds steps.
            if (todayDate != oldDate) {
                accelometerSteps = 0;
                ConstantData.set_hour(this);
                oldDate = todayDate;
                stepCountSharedPreference.putLong("OldDate_STEPS", todayDate);
            }
            String query = "SELECT * from steps WHERE  " +
                    "date='" + todayDate + "'";
            Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        accelometerSteps = cursor.getInt(cursor.getColumnIndex("steps"));
                    }
                }
                cursor.close();
            }
            // A missing or zero row gets a zero row first, so the day has a row before
            // saveTodayData writes it.
            if (accelometerSteps == 0) {
                store_record_for_step(todayDate, 0);
            }
            accelometerSteps = accelometerSteps + 1;
            Log.e("accelometerSteps: ", "" + accelometerSteps);
            Log.e("oldDate: ", "" + oldDate);
            if (ConstantData.dbAdapter == null) {
                ConstantData.dbAdapter = new Fit_Ag_DBAdapter(this);
                ConstantData.dbAdapter.open();
            }

            // steps mirrors the accelerometer count because saveTodayData writes the static steps
            // field.
            steps = accelometerSteps;
            add_step_to_hour_for_steps(0, this);
            saveTodayData();
            Intent intent = new Intent(REFRESH_DATA_INTENT);
            intent.putExtra(STEPS, accelometerSteps);
            sendBroadcast(intent);

        } catch (Exception e) {
            Log.e("onStep : Exception:", e.toString());
        }

    }

    /**
     * Creates the IMPORTANCE_NONE channel used by the foreground notification and returns its id;
     * creating a channel that already exists with this id leaves it in place, so repeated calls do
     * not add channels.
     */
    private String createNotificationChannel() {
        String NOTIFICATION_CHANNEL_ID = "BOLO_1";
        String channelName = getString(R.string.app_name);
        NotificationChannel notificationChannel = new
                NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        NotificationManager manager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        return NOTIFICATION_CHANNEL_ID;
    }
}
