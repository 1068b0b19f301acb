/*
 * Seeds the step table with three recent days and sets preferences for goal, step length, weight
 * and units. It then checks the history list, the day detail opened from it, live updates and the
 * graph totals. seed must run first, because every test reads ConstantData.dbAdapter and those
 * preferences. show hosts a fragment in a bare activity, tapSecondDay walks from list to detail,
 * and slot reads one bar of the detail chart.
 */
package com.lannera.stepcounter.pedometer.ui.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lannera.stepcounter.pedometer.Onclick_List;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.MapWrapper;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.database.Fit_Ag_DBAdapter;
import com.lannera.stepcounter.pedometer.sensor_stepcount.Util;

import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import lecho.lib.hellocharts.view.ColumnChartView;

/** History list, day detail and graph over three stored days: 3200, 6400 and 9000 steps. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The activity hosting the fragment shown last; tests read its views and the intents it
     * started.
     */
    private AppCompatActivity host;
    private StepCountSharedPreference prefs;

    /**
     * Builds the day key for n days before now with Util.getChosenDay, the same key the rows are
     * stored under and the list's dates are formatted from.
     */
    private static long daysBack(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -n);
        return Util.getChosenDay(c.getTimeInMillis());
    }

    /**
     * daily_steps holds the quarter-hour JSON for a day, or null when the day has none.
     */
    private static void putDay(long date, int steps, String dailySteps) {
        ContentValues cv = new ContentValues();
        cv.put("date", date);
        cv.put("steps", steps);
        cv.put("daily_steps", dailySteps);
        cv.put("issync", 0);
        ConstantData.dbAdapter.insertTableData("steps", cv);
    }

    @Before
    public void seed() {
        // The adapter is a shared static, so it is created and opened here before any fragment
        // reads it.
        ConstantData.dbAdapter = new Fit_Ag_DBAdapter(RuntimeEnvironment.getApplication());
        ConstantData.dbAdapter.open();
        LinkedHashMap<String, String> hours = new LinkedHashMap<>();
        // Builds 96 quarter-hour keys from 00:00:00 to 23:45:00, all zero, and the LinkedHashMap
        // keeps them in that order for the chart's slots.
        for (int h = 0; h < 24; h++) {
            for (String m : new String[]{":00:00", ":15:00", ":30:00", ":45:00"}) {
                hours.put(String.format("%02d", h) + m, "0");
            }
        }
        // Only 08:15 has steps, 4000, which lands in slot 8 × 4 + 1 = 33.
        hours.put("08:15:00", "4000");
        MapWrapper day = new MapWrapper();
        day.setHour_for_steps(hours);
        putDay(daysBack(2), 3200, null);
        // Only yesterday, the 6400-step day, gets quarter-hour data.
        putDay(daysBack(1), 6400, new Gson().toJson(day));
        putDay(daysBack(0), 9000, null);
        prefs = StepCountSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        // A goal of 8000 gives 6400 / 8000 = 80%, and 6400 × 75 cm = 4.8 km is the distance
        // asserted. 4.8 × 70 is the 336 calories asserted.
        prefs.putInt("Dailygoal", 8000);
        prefs.putInt("step_length_unit", 1);
        prefs.putInt("height_cm", 75);
        prefs.putDouble_to_Long("weight", 70);
    }

    private void show(Fragment fragment) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow builds the fragment's view before returning, and the idle runs what the
        // fragment posted.
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Shows the weekly list, taps the middle (6400) row and opens the detail it asks for. */
    private Onclick_List tapSecondDay(String pattern) {
        show(new List_Fragment());
        ListView list = host.findViewById(R.id.lst_list);
        // Only days with rows appear, oldest first, so the weekly list shows exactly the three
        // seeded days.
        assertEquals(3, list.getChildCount());
        String[] steps = {"3200", "6400", "9000"};
        for (int i = 0; i < 3; i++) {
            assertEquals(steps[i], text(list.getChildAt(i), R.id.txt_row_Steps));
            // The date column must follow the pattern the caller expects for the current
            // date-format setting.
            assertEquals(new SimpleDateFormat(pattern).format(new Date(daysBack(2 - i))),
                    text(list.getChildAt(i), R.id.txt_row_Date));
        }
        // Tapping row 1 opens the detail for the 6400-step day, and the started intent is then
        // used to build that screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Onclick_List.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Onclick_List.class, started).setup().get();
    }

    private static float slot(Onclick_List detail, int index) {
        ColumnChartView chart = detail.findViewById(R.id.chart_on_item);
        // Each column holds one value, so value 0 of the column at index is that quarter hour's
        // steps.
        return chart.getChartData().getColumns().get(index).getValues().get(0).getValue();
    }

    @Test
    public void weeklyListOpensTheTappedDayWhateverTheFormat() {
        Onclick_List detail = tapSecondDay("dd-MM-yyyy");
        android.view.View root = detail.getWindow().getDecorView();
        assertEquals("6400", text(root, R.id.txt_today_value_list));
        assertEquals("80%", text(root, R.id.txt_achived_list));
        assertEquals("4.8 km", text(root, R.id.txt_distance_list));
        assertEquals("336", text(root, R.id.txt_Calories_list));
        assertEquals(4000f, slot(detail, 8 * 4 + 1), 0);

        // With these settings dates read dd/MM/yyyy and distance is shown in miles: 4.8 km is
        // about 2.98 miles, shown as 3.
        prefs.putInt("SelectedDateFormat", 3);
        prefs.putInt("SelectedDistanceFormat", 1);
        detail = tapSecondDay("dd/MM/yyyy");
        assertEquals("3 miles", text(detail.getWindow().getDecorView(), R.id.txt_distance_list));
        assertEquals(4000f, slot(detail, 8 * 4 + 1), 0);

        // 6400 steps against a goal of 1000 gives 640%.
        prefs.putInt("Dailygoal", 0); // never set: the 1000 that Home and Settings show
        detail = tapSecondDay("dd/MM/yyyy");
        assertEquals("640%", text(detail.getWindow().getDecorView(), R.id.txt_achived_list));
    }

    @Test
    public void aLiveCountChangesTodaysDetailOnly() {
        Onclick_List past = tapSecondDay("dd-MM-yyyy");
        // A live count of 31 sent as RefreshData must leave a past day's detail unchanged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("RefreshData").putExtra("Steps", 31));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6400", text(past.getWindow().getDecorView(), R.id.txt_today_value_list));

        ListView list = host.findViewById(R.id.lst_list);
        list.performItemClick(list.getChildAt(2), 2, 2);
        Onclick_List today = Robolectric.buildActivity(Onclick_List.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("9000", text(today.getWindow().getDecorView(), R.id.txt_today_value_list));
        // The same broadcast replaces 9000 with the live 9001 on today's detail, while the past
        // day stays at 6400.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("RefreshData").putExtra("Steps", 9001));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9001", text(today.getWindow().getDecorView(), R.id.txt_today_value_list));
        assertEquals("6400", text(past.getWindow().getDecorView(), R.id.txt_today_value_list));
    }

    @Test
    public void yearlyListReachesBackAFullYear() {
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // A row exactly one year back must still appear in the yearly view, as the oldest of four
        // rows.
        putDay(Util.getChosenDay(yearAgo.getTimeInMillis()), 1500, null);
        show(new List_Fragment());
        shadowOf(host).clickMenuItem(R.id.action_yearly);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = host.findViewById(R.id.lst_list);
        assertEquals(4, list.getChildCount());
        assertEquals("1500", text(list.getChildAt(0), R.id.txt_row_Steps));
    }

    @Test
    public void graphTotalsTheWeekAndSumsTheYearPerMonth() {
        // Day 1 of the month eleven months back puts 500 steps at the start of the oldest month in
        // the yearly graph.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -11);
        first.set(Calendar.DAY_OF_MONTH, 1);
        putDay(Util.getChosenDay(first.getTimeInMillis()), 500, null);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -3);
        month.set(Calendar.DAY_OF_MONTH, 10);
        // The 10th and 11th of the same month, with 1000 and 2000 steps, must add up to one 3000
        // bar.
        putDay(Util.getChosenDay(month.getTimeInMillis()), 1000, null);
        month.add(Calendar.DATE, 1);
        putDay(Util.getChosenDay(month.getTimeInMillis()), 2000, null);

        Graph_Fragment graph = new Graph_Fragment();
        show(graph);
        // The week view totals 3200 + 6400 + 9000 = 18600 and averages 18600 / 3 = 6200.
        assertEquals("18600", text(graph.getView(), R.id.txt_total));
        assertEquals("6200", text(graph.getView(), R.id.txt_average));

        shadowOf(host).clickMenuItem(R.id.action_yearly);
        // The year adds 500 + 1000 + 2000 to the week's 18600, giving 22100.
        assertEquals("22100", text(graph.getView(), R.id.txt_total));
        double[] bars = new double[graph.multiRenderer.getXTextLabels().size()];
        for (int s = 0; s < graph.dataSet.getSeriesCount(); s++) {
            XYSeries series = graph.dataSet.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                // Series X values are bar positions, so each Y is placed at its position whichever
                // series holds it.
                bars[(int) series.getX(i)] = series.getY(i);
            }
        }
        assertEquals(500, bars[0], 0); // the oldest month is whole
        assertEquals(3000, bars[1], 0);
        assertEquals(new SimpleDateFormat("MMM").format(month.getTime()),
                graph.multiRenderer.getXTextLabels().get(1.0));
        double recent = 0;
        // From position 2 on, the bars hold the current week, which may span two months, so they
        // are summed before comparing with 18600.
        for (int i = 2; i < bars.length; i++) {
            recent += bars[i];
        }
        assertEquals(18600, recent, 0);
    }
}
