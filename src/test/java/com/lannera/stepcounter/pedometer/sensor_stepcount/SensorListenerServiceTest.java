/*
 * Drives SensorListenerService under Robolectric. Each test adds fake sensors to the shadow
 * SensorManager, creates and starts the service, and pushes sensor events to its listeners.
 * Results are read back from four places: the "steps" table through ConstantData.dbAdapter, the
 * last "RefreshData" broadcast, the Home screen of Navigation_Activity, and documents in
 * Firestore's "users_step" collection. A process restart is imitated by zeroing the service's
 * static counters. A new day is imitated by moving today's row and the stored "OldDate_STEPS" back
 * one day rather than changing the clock.
 */
package com.lannera.stepcounter.pedometer.sensor_stepcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.MapWrapper;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.database.Fit_Ag_DBAdapter;
import com.lannera.stepcounter.pedometer.ui.main.Navigation_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.view.ColumnChartView;

@RunWith(RobolectricTestRunner.class)
public class SensorListenerServiceTest {

    private Application app;
    /**
     * Shadow of the application's SensorManager. Sensors added here are the ones the service can
     * find, and events are sent through it.
     */
    private ShadowSensorManager sensors;
    /**
     * Today's date key from Util.getToday. It is matched against the steps table's date column.
     */
    private long today;

    /**
     * Runs before each test, and again inside tests after service.destroy() to stand for the next
     * process start.
     */
    @Before
    public void newProcess() {
        // a fresh process: the service's static counters and the shared database adapter start empty
        for (String field : new String[]{"steps", "accelometerSteps", "old_Steps", "before_Rebbot_step", "startingSteps"}) {
            // These counters are static, so they outlive a destroyed service. Left as they were, a
            // later start would carry on from the old totals instead of starting as a new process.
            ReflectionHelpers.setStaticField(SensorListenerService.class, field, 0);
        }
        // Cleared as in a new process. column() needs it set again by the service or by the test
        // (as at the unsynced-days test) before it reads.
        ConstantData.dbAdapter = null;
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        today = Util.getToday();
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private ServiceController<SensorListenerService> startService() {
        // Creates the service, then delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(SensorListenerService.class).create().startCommand(0, 1);
    }

    /**
     * Timestamps are in nanoseconds. The values are whatever the sensor type carries: one running
     * total for the step counter, x, y, z for the accelerometer.
     */
    private void feed(Sensor sensor, long timestampNs, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setTimestamp(timestampNs).build());
    }

    private String column(long date, String name) {
        // The date is bound as a string parameter. Every column is therefore read back as text, so
        // step counts compare as "40", not 40.
        Cursor c = ConstantData.dbAdapter.execQuery("SELECT * FROM steps WHERE date = ?", new String[]{"" + date});
        // Returns null when the day has no row.
        String value = c.moveToFirst() ? c.getString(c.getColumnIndex(name)) : null;
        c.close();
        return value;
    }

    /** The quarter-hour slot of now: hour * 4 + quarter. */
    private static int currentSlot() {
        Calendar now = Calendar.getInstance();
        // For example, 14:37 gives 14 * 4 + 37 / 15 = 56 + 2 = slot 58.
        return now.get(Calendar.HOUR_OF_DAY) * 4 + now.get(Calendar.MINUTE) / 15;
    }

    private String slotSteps(long date, int slot) {
        // Slot 58 becomes "14:30:00", the form of the keys in the stored hour map.
        String key = String.format("%02d:%02d:00", slot / 4, slot % 4 * 15);
        // The daily_steps column holds JSON that Gson reads into MapWrapper. Its map is keyed by
        // the quarter-hour start times.
        return new Gson().fromJson(column(date, "daily_steps"), MapWrapper.class).getHour_for_steps().get(key);
    }

    /** As if the service had been counting since yesterday: today's row and the stored day become yesterday's. */
    private long makeTodayYesterday() {
        // The day key of the instant just before today's key, which gives yesterday.
        long yesterday = Util.getChosenDay(today - 1);
        ContentValues moved = new ContentValues();
        moved.put("date", yesterday);
        // Only today's row is moved. The date is written into the where clause directly.
        ConstantData.dbAdapter.updateTableData("steps", moved, "date = " + today, null);
        // With the stored day now yesterday, the next event is taken as the first one of a new
        // day.
        StepCountSharedPreference.getInstance(app).putLong("OldDate_STEPS", yesterday);
        return yesterday;
    }

    private int lastBroadcastSteps() {
        // Idles first so broadcasts queued on the main looper are sent before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Scans from the newest broadcast backwards. It returns the "Steps" extra of the latest
        // "RefreshData", or -1 if none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("RefreshData".equals(sent.get(i).getAction())) return sent.get(i).getIntExtra("Steps", -1);
        }
        return -1;
    }

    private static String text(Navigation_Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Navigation_Activity openMainScreen() {
        // the app requires an accelerometer (manifest uses-feature); Home closes the app without one
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        Navigation_Activity activity = Robolectric.setupActivity(Navigation_Activity.class);
        // Lets work posted while the screen opened run before the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Map<String, Object> usersStep(String id) {
        // getResult is read without waiting, so the Firestore task must already be complete by the
        // time this is called.
        return FirebaseFirestore.getInstance().collection("users_step").document(id).get().getResult().getData();
    }

    @Test
    public void stepCounterEventsStoreTodaysCountAndSlotBroadcastItAndHomeShowsIt() {
        Sensor counter = addSensor(Sensor.TYPE_STEP_COUNTER);
        startService();
        // The first counter value is the baseline: 5040 - 5000 gives the 40 steps checked below.
        feed(counter, 1, 5000);
        feed(counter, 2, 5010);
        feed(counter, 3, 5040);

        assertEquals("40", column(today, "steps"));
        assertEquals(40, lastBroadcastSteps());
        int slot = currentSlot();
        // Whatever the total, the current quarter-hour slot is expected to hold 3.
        assertEquals("3", slotSteps(today, slot));

        Navigation_Activity host = openMainScreen();   // a guest: Home is the first screen
        assertEquals("40", text(host, R.id.txt_today_value));
        // A guest has a goal of 1000 steps. 40 of 1000 is 4%, both as text and as the donut's
        // progress field.
        assertEquals("1000", text(host, R.id.txt_daily_steps_goal));
        assertEquals("4%", text(host, R.id.txt_achived));
        assertEquals(4, (int) ReflectionHelpers.<Integer>getField(host.findViewById(R.id.donut_progress), "progress"));
        ColumnChartView chart = host.findViewById(R.id.chart);
        // Columns are indexed by slot, so today's current slot column carries the slot's value.
        assertEquals(3f, chart.getColumnChartData().getColumns().get(slot).getValues().get(0).getValue(), 0f);

        // 5090 - 5000 = 90 steps, which is 9% of the 1000 goal, and it reaches the open screen
        // without restarting it.
        feed(counter, 4, 5090);   // live, while Home is shown
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90", text(host, R.id.txt_today_value));
        assertEquals("9%", text(host, R.id.txt_achived));
    }

    @Test
    public void withoutStepCounterAWalkingAccelerometerTraceIsStoredInItsSlotAndAStillOneIsNot() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        ServiceController<SensorListenerService> service = startService();
        long t = 0;
        // A sample every 20,000,000 ns is 50 Hz, so 250 samples cover 5 s. The z value only
        // wobbles within ±0.1 of gravity, which is expected to count nothing.
        for (int i = 0; i < 250; i++, t += 20000000L) {   // 5 s lying still at 50 Hz, sensor noise only
            feed(accelerometer, t, 0.02f * (i % 3 - 1), 0.02f * (i % 2), 9.81f + 0.05f * (i % 5 - 2));
        }
        assertEquals("0", column(today, "steps"));

        // Ten steps for one walk (see walk) go both to the day's total and to the current slot.
        t = walk(accelerometer, t);
        assertEquals("10", column(today, "steps"));
        assertEquals("10", slotSteps(today, currentSlot()));
        assertEquals(10, lastBroadcastSteps());

        // the next walk is on a new day: its slots start again from zero, yesterday's stay
        long yesterday = makeTodayYesterday();
        walk(accelerometer, t);
        assertEquals("10", column(today, "steps"));
        assertEquals("10", slotSteps(today, currentSlot()));
        // Yesterday's slot keeps its 10 while today's starts again. Both totals read 10 because
        // each day saw exactly one walk.
        assertEquals("10", slotSteps(yesterday, currentSlot()));

        // a stopped service counts no more
        service.destroy();
        // Starts 5 s after the last walk so the timestamps keep rising. Nothing is counted, since
        // the destroyed service no longer listens.
        walk(accelerometer, t + 5000000000L);
        assertEquals("10", column(today, "steps"));
    }

    /** 5 s walking at 50 Hz, two steps a second; returns the time after it. */
    private long walk(Sensor accelerometer, long t) {
        for (int i = 0; i < 250; i++, t += 20000000L) {
            // sin(0.08 * π * i) repeats every 25 samples, which is 0.5 s at 20 ms a sample. That
            // makes two peaks a second, or 10 peaks in 5 s, matching the 10 steps the walk test
            // expects.
            feed(accelerometer, t, 1f, 0.5f, 9.81f + 3f * (float) Math.sin(0.08 * Math.PI * i));
        }
        return t;
    }

    @Test
    public void afterBootCompletedTheCountGoesOnFromTheCountBefore() {
        Sensor counter = addSensor(Sensor.TYPE_STEP_COUNTER);
        ServiceController<SensorListenerService> service = startService();
        feed(counter, 1, 5000);
        // 5040 - 5000 gives 40 before the reboot.
        feed(counter, 2, 5040);
        assertEquals("40", column(today, "steps"));

        service.destroy();
        // a manifest-declared receiver gets the restricted receiver context, as the platform hands it
        Context receiverContext = ReflectionHelpers.callInstanceMethod(app.getBaseContext(), "getReceiverRestrictedContext");
        new BootListener().onReceive(receiverContext, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // After boot, a receiver for "RefreshData" must be registered.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.getIntentFilter().hasAction("RefreshData")));
        newProcess();
        startService();
        // The expected 50 is the 40 counted before the reboot plus 10 since the counter restarted.
        feed(counter, 3, 10);   // the hardware counter starts again from 0 at boot

        assertEquals("50", column(today, "steps"));
        assertEquals(50, lastBroadcastSteps());
    }

    @Test
    public void theFirstEventOfANewDayUploadsYesterdayMarksItSyncedAndStartsTodayFromZero() throws Exception {
        StepCountSharedPreference prefs = StepCountSharedPreference.getInstance(app);
        // The upload needs a user id; the document is named after it.
        prefs.putString("userid", "uid-day-change");
        prefs.putString(StepCountSharedPreference.USERLOGIN, "Ann");
        Sensor counter = addSensor(Sensor.TYPE_STEP_COUNTER);
        startService();
        feed(counter, 1, 5000);
        feed(counter, 2, 5040);
        // 40 steps now belong to yesterday's row.
        long yesterday = makeTodayYesterday();

        // The first event after the day change triggers the upload of yesterday.
        feed(counter, 3, 5100);
        shadowOf(Looper.getMainLooper()).idle();

        // Document id is the user id followed by the day key.
        Map<String, Object> doc = usersStep("uid-day-change" + yesterday);
        assertEquals(40L, ((Number) doc.get("current_steps")).longValue());
        assertEquals("uid-day-change", doc.get("userId"));
        assertEquals("Ann", doc.get("userName"));
        assertEquals(yesterday, ((Number) doc.get("date_time_stamp")).longValue());
        assertEquals("1", column(yesterday, "issync"));
        // Today's total and sync mark start at zero, and the broadcast says 0 too.
        assertEquals("0", column(today, "steps"));
        assertEquals("0", column(today, "issync"));
        assertEquals(0, lastBroadcastSteps());
    }

    @Test
    public void aServiceCreatedAgainOnANewDayCountsOnlyTodaysStepsIntoToday() {
        StepCountSharedPreference.getInstance(app).putString("userid", "uid-next-morning");
        Sensor counter = addSensor(Sensor.TYPE_STEP_COUNTER);
        ServiceController<SensorListenerService> service = startService();
        feed(counter, 1, 20000);
        // 20250 - 20000 gives 250 steps for the day that then becomes yesterday.
        feed(counter, 2, 20250);
        service.destroy();
        long yesterday = makeTodayYesterday();

        newProcess();   // the process ended overnight; next morning the service is created again
        startService();
        // In the new process this value only sets the baseline. 20400 - 20251 gives today's 149,
        // and the single step between the two processes is counted in neither day.
        feed(counter, 3, 20251);   // the first event of the day is its baseline
        feed(counter, 4, 20400);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("250", column(yesterday, "steps"));
        // Yesterday's total is uploaded even though no event arrived on that day after the
        // restart.
        assertEquals(250L, ((Number) usersStep("uid-next-morning" + yesterday).get("current_steps")).longValue());
        assertEquals("149", column(today, "steps"));
    }

    @Test
    public void theMainScreensStartUploadsEveryUnsyncedDayAndMarksItSynced() {
        // A new address on each run, so the created user and its uid are unique. The uid becomes
        // the start of the document ids.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("sync" + System.nanoTime() + "@example.com", "secret1");
        String uid = FirebaseAuth.getInstance().getUid();
        StepCountSharedPreference prefs = StepCountSharedPreference.getInstance(app);
        prefs.putString(StepCountSharedPreference.USERLOGIN, "Sam");
        prefs.putString("userid", uid);
        // No service runs in this test, so the adapter is opened here before rows are inserted.
        ConstantData.dbAdapter = new Fit_Ag_DBAdapter(app).open();
        long day1 = Util.getChosenDay(today - 1), day2 = Util.getChosenDay(day1 - 1);
        // Two past days, each as {day key, steps}, both stored with issync 0.
        long[][] days = {{day2, 3200}, {day1, 6400}};
        for (long[] day : days) {
            ContentValues row = new ContentValues();
            row.put("date", day[0]);
            row.put("steps", day[1]);
            row.put("issync", 0);
            ConstantData.dbAdapter.insertTableData("steps", row);
        }

        // Opening the main screen alone is expected to upload both days.
        openMainScreen();

        for (long[] day : days) {
            Map<String, Object> doc = usersStep(uid + day[0]);
            assertEquals(day[1], ((Number) doc.get("current_steps")).longValue());
            assertEquals("Sam", doc.get("userName"));
            assertEquals("1", column(day[0], "issync"));
        }
    }
}
