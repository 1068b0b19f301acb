/*
 * Shows stored daily step counts as a bar chart over one of three ranges (the last seven days, the
 * current month or the last twelve months), with the total and an average written below it.
 * onCreateView binds the views and draws the weekly range at once; after that, the options menu
 * runs the weekly, monthly or yearly loader again. Each loader queries the steps table for its
 * date range in ascending date order and fills list_date and list_steps together, one label and
 * one value per bar. It then calls openChart if there is at least one bar, or empties the chart
 * container if not, and writes the two summary texts. openChart reads only those two lists, so a
 * loader must fill them before calling it.
 */
package com.lannera.stepcounter.pedometer.ui.main.fragments;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.sensor_stepcount.Util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Graph_Fragment extends Fragment implements View.OnClickListener {

    private RadioButton ll_weekly, ll_monthly, ll_yearly;
    private Menu menu;

    private int count = 0;

    /**
     * Both objects are replaced with new ones at the start of every openChart call, so series and
     * text labels from an earlier range never carry over into the next chart.
     */
    XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
    XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
    private String last_month;
    private TextView txt_total, txt_avarege;
    private GraphicalView mChartView;
    private RadioGroup radiogender_graph;
    /**
     * Parallel lists: entry i of list_date is the x-axis label of the bar whose height is entry i
     * of list_steps. Each loader recreates both and adds to them in the same step, so their
     * lengths match.
     */
    private ArrayList<String> list_date;
    private ArrayList<Integer> list_steps;
    /**
     * Width of each bar in pixels, recomputed by openChart from a base of 100 or 55 multiplied by
     * the system display density.
     */
    private int barWidth;
    private LinearLayout ll_chart;
    private MenuItem action_weekly, action_monthly, action_yearly;
    private TextView txt_weekly, txt_monthly, txt_yearly;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.graph, container, false);

        // The text views and the chart container are bound before weekly() runs, because weekly()
        // writes to all three.
        txt_avarege = (TextView) v.findViewById(R.id.txt_average);
        txt_total = (TextView) v.findViewById(R.id.txt_total);

        ll_chart = (LinearLayout) v.findViewById(R.id.ll_chart);
        // Without this, onCreateOptionsMenu would not be called and the range items would not
        // appear.
        setHasOptionsMenu(true);
        weekly();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means the menu holds only the items from menu_main, not anything added
        // earlier.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        // The three items are kept in fields so onOptionsItemSelected can move the check mark;
        // that method dereferences them, so it depends on this one having run first.
        action_weekly = menu.findItem(R.id.action_weekly);
        action_monthly = this.menu.findItem(R.id.action_monthly);
        action_yearly = this.menu.findItem(R.id.action_yearly);

        // The weekly item starts checked to match the weekly chart that onCreateView has already
        // drawn.
        menu.findItem(R.id.action_weekly).setCheckable(true);
        action_weekly.setChecked(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Only the chosen item stays checkable, so it is the only one that can show a check mark;
        // the other two are made uncheckable rather than just unchecked. The chart and summary
        // texts are then rebuilt for the new range.
        if (itemId == R.id.action_weekly) {
            action_weekly.setCheckable(true);
            action_weekly.setChecked(true);
            action_monthly.setCheckable(false);
            action_yearly.setCheckable(false);
            weekly();
            Log.e("ll_Weekly", "ll_Weekly");
        } else if (itemId == R.id.action_monthly) {
            action_weekly.setCheckable(false);
            action_monthly.setCheckable(true);
            action_monthly.setChecked(true);
            action_yearly.setCheckable(false);
            monthly();
            Log.e("monthly", "monthly");
        } else if (itemId == R.id.action_yearly) {
            action_weekly.setCheckable(false);
            action_monthly.setCheckable(false);
            action_yearly.setCheckable(true);
            action_yearly.setChecked(true);
            yearly();
            Log.e("ll_yearly", "ll_yearly");
        }
        return super.onOptionsItemSelected(item);
    }

    private void openChart() {
        dataSet = new XYMultipleSeriesDataset();
        multiRenderer = new XYMultipleSeriesRenderer();
        XYSeries stepSeries = new XYSeries("");
        XYSeries stepSeries2 = new XYSeries("");

        Object[] chartData = list_steps.toArray();

        // alternate bars between the two series so they get different colours
        for (int i = 0; i < chartData.length; i++) {
            // Bar i is placed at x = i. For example, five rows put x 0, 2 and 4 into stepSeries
            // and x 1 and 3 into stepSeries2.
            if (i % 2 == 0) {
                stepSeries.add(i, (Integer) chartData[i]);
            } else {
                stepSeries2.add(i, (Integer) chartData[i]);
            }
        }

        dataSet.addSeries(stepSeries);
        dataSet.addSeries(stepSeries2);
        // Both widths scale a base value by screen density; the larger base is used only when
        // isTablet returns 3.
        if (ConstantData.isTablet(getActivity()) == 3) {
            barWidth = (int) (100 * Resources.getSystem().getDisplayMetrics().density);
            Log.e("barWidth40", "" + barWidth);
        } else {
            barWidth = (int) (55 * Resources.getSystem().getDisplayMetrics().density);
            Log.e("barWidth40", "" + barWidth);
        }
        XYSeriesRenderer monthRenderer = new XYSeriesRenderer();
        monthRenderer.setColor(Color.rgb(35, 146, 210));
        monthRenderer.setFillPoints(true);
        monthRenderer.setLineWidth(2);
        monthRenderer.setChartValuesSpacing((float) 1.5);
        monthRenderer.setDisplayChartValues(true);
        monthRenderer.setChartValuesTextSize(25);

        XYSeriesRenderer stepRenderer = new XYSeriesRenderer();
        stepRenderer.setColor(Color.rgb(89, 220, 189));
        stepRenderer.setFillPoints(true);
        stepRenderer.setLineWidth(2);
        stepRenderer.setChartValuesSpacing((float) 1.5);
        stepRenderer.setDisplayChartValues(true);
        stepRenderer.setChartValuesTextSize(25);

        // Passing 0 hides the numeric x labels, so only the text labels added from list_date
        // further down are drawn.
        multiRenderer.setXLabels(0);
        multiRenderer.setBarWidth(barWidth);
        multiRenderer.setBarSpacing(0);
        // The visible window spans bar positions 0 to 5, with half a unit of space before the
        // first bar. Bars at later positions are reached by panning.
        multiRenderer.setXAxisMin(-.5);
        multiRenderer.setXAxisMax(5);
        multiRenderer.setYAxisMin(0);
        // Collections.max throws on an empty list, which is why the loaders call openChart only
        // when list_steps has an entry. The extra 600 leaves room above the tallest bar for its
        // value text; for example, a maximum of 8200 gives a y range of 0 to 8800.
        multiRenderer.setYAxisMax(Collections.max(list_steps).intValue() + 600);
        multiRenderer.setZoomEnabled(false, false);
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setBackgroundColor(Color.WHITE);
        multiRenderer.setMarginsColor(Color.WHITE);
        multiRenderer.setShowLegend(false);
        multiRenderer.setShowGridY(false);
        multiRenderer.setMargins(new int[]{
                0, 5, 0, 5});
        multiRenderer.setYLabelsAlign(Paint.Align.LEFT);
        multiRenderer.setYLabelsPadding(-30);
        multiRenderer.setShowAxes(false);
        multiRenderer.setYLabels(0);
        multiRenderer.setInScroll(false);
        multiRenderer.setLabelsTextSize(20);
        multiRenderer.setXLabelsColor(Color.BLACK);


        Object[] dates = list_date.toArray();

        // Label i goes to the same x position as bar i, so each date or month name sits under its
        // own bar.
        for (int i = 0; i < dates.length; i++) {
            multiRenderer.addXTextLabel(i, (String) dates[i]);
        }
        // Renderers are matched to series by the order they are added: monthRenderer's blue
        // colours stepSeries (the even positions) and stepRenderer's green colours stepSeries2
        // (the odd ones).
        multiRenderer.addSeriesRenderer(monthRenderer);
        multiRenderer.addSeriesRenderer(stepRenderer);
        // With fewer than six bars, all of them fit in the 0 to 5 window, so panning is switched
        // off. Otherwise panning is allowed on the x axis only.
        if (chartData.length < 6) {
            multiRenderer.setPanEnabled(false, false);
        } else {
            multiRenderer.setPanEnabled(true, false);
        }
        // Old views are removed first, so the container holds only the newly built chart.
        ll_chart.removeAllViews();
        // Each x position has a value in only one of the two series, so stacking still draws a
        // single bar per position.
        mChartView = ChartFactory.getBarChartView(getActivity(), dataSet, multiRenderer,
                BarChart.Type.STACKED);

        ll_chart.addView(mChartView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void weekly() {
        list_date = new ArrayList<>();
        list_steps = new ArrayList<>();
        long today = Util.getToday();
        double day_steps = 0, total_steps = 0.0, size = 0;
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // The window starts six days back and ends at today; BETWEEN includes both ends, giving
        // seven days in all.
        calendar2.add(Calendar.DAY_OF_MONTH, -6);
        String query = "SELECT * from " + "steps WHERE date BETWEEN " +
                Util.getChosenDay(calendar2.getTimeInMillis()) + " AND " + today
                + " ORDER BY date " + "ASC";
        Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // size is the number of rows returned, which becomes the divisor for the average.
                size = cursor.getCount();
                Log.e("Data Count weekely: ", "" + cursor.getCount());
                while (cursor.moveToNext()) {
                    day_steps = cursor.getInt(cursor.getColumnIndex("steps"));
                    // The date column is read as text and parsed as epoch milliseconds; a value
                    // that is not numeric throws NumberFormatException.
                    long data = Long.parseLong(cursor.getString(cursor.getColumnIndex("date")));
                    Date date = new Date(data);
                    // "EEE" gives the short weekday name in the default locale. Each row becomes
                    // its own bar, so two rows dated the same day would give two bars with the
                    // same label.
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("EEE");
                    String dayofweek = simpledateformat.format(date);
                    list_date.add(dayofweek);
                    list_steps.add((int) day_steps);

                    total_steps = total_steps + day_steps;
                    Log.e("temp", "" + total_steps);
                }
            } else {
                size = 0;
            }
            cursor.close();
        } else {
            size = 0;
        }

        // An empty range leaves the chart area blank instead of calling openChart with an empty
        // list.
        if (list_steps.size() > 0) {
            openChart();
        } else {
            ll_chart.removeAllViews();
        }

        // The average is taken over stored rows, not calendar days, so days with no row do not
        // pull it down; with no rows it is 0, as the total.
        if (size != 0) {
            // "##.##" prints at most two decimals; for example, a total of 10001 over 3 rows shows
            // 3333.67.
            txt_avarege.setText("" + new DecimalFormat("##.##").format(total_steps / size));
        } else {
            txt_avarege.setText("0");
        }

        // The total is truncated to a whole number of steps.
        txt_total.setText("" + (int) total_steps);

    }

    private void monthly() {

        list_date = new ArrayList<>();
        list_steps = new ArrayList<>();
        long today = Util.getToday();
        double day_steps = 0, total_steps = 0.0, size = 0;
        Calendar calendar2 = Calendar.getInstance();
        // The window runs from the 1st of the current month through today, so on the 20th it holds
        // up to twenty rows, one bar per row.
        calendar2.set(Calendar.DAY_OF_MONTH, 1);


        String query = "SELECT * from " + "steps WHERE date BETWEEN " +
                Util.getChosenDay(calendar2.getTimeInMillis()) + " AND " + today
                + " ORDER BY date " + "ASC";
        Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                size = cursor.getCount();
                Log.e("Data Count monthly: ", "" + cursor.getCount());
                while (cursor.moveToNext()) {
                    day_steps = cursor.getInt(cursor.getColumnIndex("steps"));
                    long data = Long.parseLong(cursor.getString(cursor.getColumnIndex("date")));
                    Date date = new Date(data);
                    // Bars are labelled by month and day, such as 03-14, because a weekday name
                    // would repeat within a month.
                    SimpleDateFormat simpledateformat = new SimpleDateFormat("MM-dd");
                    String month_day = simpledateformat.format(date);
                    list_date.add(month_day);
                    list_steps.add((int) day_steps);
                    total_steps = total_steps + day_steps;
                }
            } else {
                size = 0;
            }
            cursor.close();
        } else {
            size = 0;
        }

        if (list_steps.size() > 0) {
            openChart();
        } else {
            ll_chart.removeAllViews();
        }

        // As with the weekly range, the divisor is the number of rows read, not the number of days
        // elapsed in the month.
        if (size != 0) {
            txt_avarege.setText("" + new DecimalFormat("##.##").format(total_steps / size));
        } else {
            txt_avarege.setText("0");
        }

        txt_total.setText("" + (int) total_steps);
    }

    /**
     * Loads the last twelve calendar months, from the 1st of the month eleven months back through
     * today, and sums daily rows into one bar per calendar month.
     */
    private void yearly() {
        list_date = new ArrayList<>();
        list_steps = new ArrayList<>();
        // The key holds both month and year, so a bucket is identified by month and year together
        // rather than by month name alone.
        SimpleDateFormat month_key_format = new SimpleDateFormat("MMM-yyyy");
        long today = Util.getToday();
        // An empty month_key means no bucket is open yet; the first row read opens one.
        String month_key = "", row_month;
        double total_steps = 0.0, size = 0;
        int month_steps = 0, day_steps = 0;
        Calendar calendar2 = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();

        // Going back 11 months plus the current month gives twelve month buckets; the start day is
        // the 1st, so the oldest month is whole.
        calendar2.add(Calendar.MONTH, -11);
        calendar2.set(Calendar.DAY_OF_MONTH, 1);

        long old_year = Util.getChosenDay(calendar2.getTimeInMillis());

        Log.e("Old Date: ", month_key_format.format(old_year));
        Log.e("Today Date: ", month_key_format.format(today));


        String query = "SELECT * from " + "steps WHERE date BETWEEN " +
                old_year + " AND " + today
                + " ORDER BY date " + "ASC";
        Cursor cursor = ConstantData.dbAdapter.execQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                size = cursor.getCount();
                Log.e("Data Count yearly.: ", "" + cursor.getCount());
                // sum the daily rows into one bar per month
                while (cursor.moveToNext()) {
                    day_steps = cursor.getInt(cursor.getColumnIndex("steps"));
                    long data = Long.parseLong(cursor.getString(cursor.getColumnIndex("date")));
                    Date date = new Date(data);
                    row_month = month_key_format.format(date);
                    // Rows arrive in ascending date order, so all rows of one month are
                    // consecutive. A row whose key equals month_key is added to the open bucket.
                    if (row_month.equalsIgnoreCase(month_key)) {
                        month_steps = month_steps + day_steps;
                    } else {
                        // A new month closes the previous bucket as one bar and opens a new bucket
                        // seeded with this row's steps. For example, Jan 5 (1000), Jan 9 (2000)
                        // and Feb 1 (500) emit Jan with 3000 here, then open Feb with 500. A month
                        // with no rows produces no bar.
                        if (!TextUtils.isEmpty(month_key)) {
                            SimpleDateFormat simpledateformat = new SimpleDateFormat("MMM");
                            Date month_date = new Date();
                            try {
                                // The key is parsed back only to format it as a short month name;
                                // if parsing fails, month_date keeps the current time and the bar gets
                                // the current month's label.
                                month_date = month_key_format.parse(month_key);
                            } catch (ParseException e) {
                                Log.e("Date Parsing Error: ", e.toString());
                            }
                            String month_name = simpledateformat.format(month_date);
                            list_date.add(month_name);
                            list_steps.add(month_steps);
                            month_key = row_month;
                            month_steps = day_steps;
                        } else {
                            // First row read: it opens the first bucket without emitting a bar.
                            month_key = month_key_format.format(date);
                            month_steps = day_steps;
                        }
                    }
                    // The total adds every daily row, whether or not its month bucket was emitted
                    // during the loop.
                    total_steps = total_steps + day_steps;
                }
                // The loop closes a bucket only when the month changes, so the last open bucket is
                // emitted here. In the example above, this adds the Feb bar with 500. This branch
                // runs only after at least one row has been read, so month_key is set.
                SimpleDateFormat simpledateformat = new SimpleDateFormat("MMM");
                Date month_date = new Date();
                try {
                    month_date = month_key_format.parse(month_key);
                } catch (ParseException e) {
                    Log.e("Date Parsing Error: ", e.toString());
                }
                String month_name = simpledateformat.format(month_date);
                list_date.add(month_name);
                list_steps.add(month_steps);

            } else {
                size = 0;
            }
            cursor.close();
        } else {
            size = 0;
        }

        if (list_steps.size() > 0) {
            openChart();
        } else {
            ll_chart.removeAllViews();
        }

        // size counts daily rows, not months, so the yearly average is steps per stored day. In
        // the example, 3500 over 3 rows shows 1166.67.
        if (size != 0) {
            txt_avarege.setText("" + new DecimalFormat("##.##").format(total_steps / size));
        } else {
            txt_avarege.setText("0");
        }
        txt_total.setText("" + (int) total_steps);
    }

    @Override
    public void onClick(View view) {
    }
}
