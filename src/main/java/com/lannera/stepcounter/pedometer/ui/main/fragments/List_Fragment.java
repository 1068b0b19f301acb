/*
 * Shows daily step totals for the last week, the current month or the past year, read from the
 * steps table, and opens a detail screen when a row is tapped. onCreateView puts a List_Adapter on
 * the list view and loads the weekly range, and the options menu then switches between the three
 * ranges. Each loader queries the days between a start day and today and formats each row's
 * millisecond date with the format chosen in preferences. It collects the rows into its own list
 * field and passes that list to the adapter through notifyUpdateData. The menu item fields are set
 * in onCreateOptionsMenu and read in onOptionsItemSelected, so the menu must exist before a
 * selection arrives.
 */
package com.lannera.stepcounter.pedometer.ui.main.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannera.stepcounter.pedometer.List_Adapter;
import com.lannera.stepcounter.pedometer.Onclick_List;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.Row_For_List_Data;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.sensor_stepcount.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class List_Fragment extends Fragment implements View.OnClickListener {


    private RadioGroup radiogender_list;
    private RadioButton ll_weekly, ll_monthly, ll_yearly;
    private TextView txt_weekly, txt_monthly, txt_yearly;
    private ListView lst_list;
    private List_Adapter adapter;
    private ArrayList<Row_For_List_Data> list_data;
    /**
     * A shared field that each loader overwrites per row; every new object is added to its list
     * before the next row replaces it.
     */
    private Row_For_List_Data row_data;
    private StepCountSharedPreference stepCountSharedPreference;
    private int formate_flag;
    private String temp;
    private String date_List;
    private int steps_list;
    private Menu menu;
    /**
     * Kept so onOptionsItemSelected can move the checked state; these stay null until
     * onCreateOptionsMenu runs.
     */
    private MenuItem action_weekly;
    private MenuItem action_monthly;
    private MenuItem action_yearly;
    private String Final_Date;
    private HashMap<String, Integer> hash_list;

    /**
     * One list per range. Each loader assigns a new list rather than clearing the old one, so the
     * list given to List_Adapter's constructor and the one later passed to notifyUpdateData can be
     * different objects.
     */
    ArrayList<Row_For_List_Data> list_weekly = new ArrayList<>();
    ArrayList<Row_For_List_Data> list_mothly = new ArrayList<>();
    ArrayList<Row_For_List_Data> list_yearly = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root_View = inflater.inflate(R.layout.list, container, false);

        stepCountSharedPreference = StepCountSharedPreference.getInstance(getActivity());

        list_data = new ArrayList<>();

        lst_list = (ListView) root_View.findViewById(R.id.lst_list);

        // The adapter starts on the still-empty weekly list, and weekly() then hands it the filled
        // list, so the adapter must be set before that call.
        adapter = new List_Adapter(getActivity(), list_weekly);
        lst_list.setAdapter(adapter);
        weekly();
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        lst_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The date and step count are read back from the tapped row's text views, so the
                // date sent on is the formatted string, not the stored milliseconds.
                TextView row_Date = view.findViewById(R.id.txt_row_Date);
                TextView row_Steps = view.findViewById(R.id.txt_row_Steps);

                date_List = row_Date.getText().toString();
                // Integer.parseInt throws NumberFormatException if the step text is not a plain
                // integer.
                steps_list = Integer.parseInt(row_Steps.getText().toString());

                Log.e("LIST data_ Date", "" + date_List);
                Log.e("List data_ Steps", "" + steps_list);

                Intent i = new Intent(getActivity(), Onclick_List.class);
                i.putExtra("DATE", date_List);
                i.putExtra("STEPS", steps_list);
                startActivity(i);
            }
        });


        return root_View;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means menu_main's items appear once, without items already in the menu.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        action_weekly = menu.findItem(R.id.action_weekly);
        action_monthly = this.menu.findItem(R.id.action_monthly);
        action_yearly = this.menu.findItem(R.id.action_yearly);

        // Weekly starts checked because onCreateView loads the weekly range.
        action_weekly.setCheckable(true);
        action_weekly.setChecked(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        // In each branch only the chosen range's item stays checkable and checked, which removes
        // the mark from the other two.
        if (menuId == R.id.action_weekly) {

            // A new adapter is set before weekly() runs, so the refreshed weekly list goes to this
            // adapter.
            adapter = new List_Adapter(getActivity(), list_weekly);
            lst_list.setAdapter(adapter);
            weekly();
            Log.e("ll_Weekly", "ll_Weekly");
            action_weekly.setCheckable(true);
            action_weekly.setChecked(true);
            action_monthly.setCheckable(false);
            action_yearly.setCheckable(false);

        } else if (menuId == R.id.action_monthly) {

            // Monthly keeps whatever adapter is current and only passes it the new list via
            // notifyUpdateData.
            monthly();
            Log.e("monthly", "monthly");
            action_weekly.setCheckable(false);
            action_monthly.setCheckable(true);
            action_monthly.setChecked(true);
            action_yearly.setCheckable(false);

        } else if (menuId == R.id.action_yearly) {

            action_weekly.setCheckable(false);
            action_monthly.setCheckable(false);
            action_yearly.setCheckable(true);
            action_yearly.setChecked(true);

            // The adapter is rebuilt on list_mothly, and yearly() then passes list_yearly to it
            // through notifyUpdateData.
            adapter = new List_Adapter(getActivity(), list_mothly);
            lst_list.setAdapter(adapter);

            yearly();
            Log.e("ll_yearly", "ll_yearly");
        }
        // Fragment's default returns false, so the selection is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    // Loads the last seven days (today and the six before it).
    private void weekly() {

        long mToday = Util.getToday();
        Calendar weekStartCal = Calendar.getInstance();

        Calendar cal;
        cal = Calendar.getInstance();

        cal.add(Calendar.DATE, 1);
        // Trace: on the 10th, weekStartCal moves back six days to the 4th, so the range covers the
        // 4th through the 10th, which is seven days.
        weekStartCal.add(Calendar.DATE, -6);

        StepCountSharedPreference prefs = StepCountSharedPreference.getInstance(getActivity());
        // The stored value indexes Setting_Fragment.dateFormates, and an index outside that array
        // throws ArrayIndexOutOfBoundsException.
        int dateFormat = prefs.getInt("SelectedDateFormat");
        SimpleDateFormat df;
        df = new SimpleDateFormat(Setting_Fragment.dateFormates[dateFormat]);

        long from = Util.getChosenDay(weekStartCal.getTimeInMillis());
        long to = mToday;

        list_weekly = new ArrayList<>();

        // BETWEEN includes both ends, so rows dated exactly at from or to are listed, and ORDER BY
        // date ASC puts the oldest day first.
        String sql = "SELECT * from steps WHERE date BETWEEN " + from + " AND " + to + " ORDER BY date ASC";

        Cursor cursor = ConstantData.dbAdapter.execQuery(sql, null);

        // A null cursor or one with no rows leaves the list empty, and the adapter is still given
        // that empty list.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    row_data = new Row_For_List_Data();

                    int steps = cursor.getInt(cursor.getColumnIndex("steps"));
                    // The date column is read as text and parsed as epoch milliseconds for Date,
                    // and Long.parseLong throws if it holds anything non-numeric.
                    long date = Long.parseLong(cursor.getString(cursor.getColumnIndex("date")));

                    Date date1 = new Date(date);
                    row_data.setDate(df.format(date1));
                    row_data.setSteps(steps);

                    Log.e("row data_ Date", "" + date1);

                    list_weekly.add(row_data);
                }
            }
            // The cursor is closed whether or not it had rows.
            cursor.close();
        }


        // The adapter receives the newly built list, not the one it may have been constructed
        // with.
        adapter.notifyUpdateData(list_weekly);

    }

    // Loads the days from the first of the current month up to today.
    private void monthly() {

        list_mothly = new ArrayList<>();
        StepCountSharedPreference prefs = StepCountSharedPreference.getInstance(getActivity());
        int dateFormat = prefs.getInt("SelectedDateFormat");

        SimpleDateFormat df = new SimpleDateFormat(Setting_Fragment.dateFormates[dateFormat]);

        long mToday = Util.getToday();

        Calendar monthStartCal = Calendar.getInstance();

        // Only the day changes, and the time of day stays as now before getChosenDay gets the
        // millis. On the 10th the range runs from the 1st through the 10th, which is ten days.
        monthStartCal.set(Calendar.DAY_OF_MONTH, 1);

        long from = Util.getChosenDay(monthStartCal.getTimeInMillis());
        long to = mToday;

        String sql = "SELECT * from steps WHERE date BETWEEN " + from + " AND " + to + " ORDER BY date ASC";

        Cursor cursor = ConstantData.dbAdapter.execQuery(sql, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    row_data = new Row_For_List_Data();

                    int steps = cursor.getInt(cursor.getColumnIndex("steps"));
                    // Same parsing as weekly(): a non-numeric date string throws here.
                    long date = Long.parseLong(cursor.getString(cursor.getColumnIndex("date")));
                    Date date1 = new Date(date);
                    row_data.setDate(df.format(date1));
                    row_data.setSteps(steps);

                    Log.e("row data", "" + row_data);

                    list_mothly.add(row_data);

                }
            }
            cursor.close();
        }

        // This goes to whichever adapter is current, which after a yearly or weekly selection is
        // the one built there.
        adapter.notifyUpdateData(list_mothly);
    }

    // Loads the days from a year ago up to today.
    private void yearly() {

        StepCountSharedPreference prefs = StepCountSharedPreference.getInstance(getActivity());
        int dateFormat = prefs.getInt("SelectedDateFormat");

        // The format is read again on each load, so a format changed in settings shows on the next
        // range switch.
        SimpleDateFormat df = new SimpleDateFormat(Setting_Fragment.dateFormates[dateFormat]);

        list_yearly = new ArrayList<>();
        long mToday = Util.getToday();
        Calendar yearStartCal;
        yearStartCal = Calendar.getInstance();
        yearStartCal = Calendar.getInstance();

        // Going back twelve months keeps the day of the month; for example, on 15 March it starts
        // on 15 March of the year before, so the range spans a full year.
        yearStartCal.add(Calendar.MONTH, -12);


        // The start is the same calendar day one year back, so from through to spans one year plus
        // today.
        long from = Util.getChosenDay(yearStartCal.getTimeInMillis());
        long to = mToday;

        String sql = "SELECT * from steps WHERE date BETWEEN " + from + " AND " + to + " ORDER BY date ASC";

        Cursor cursor = ConstantData.dbAdapter.execQuery(sql, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    row_data = new Row_For_List_Data();

                    // Steps come straight from the column with no range check, so the list shows
                    // what is stored.
                    int steps = cursor.getInt(cursor.getColumnIndex("steps"));
                    long date = Long.parseLong(cursor.getString(cursor.getColumnIndex("date")));
                    Date date1 = new Date(date);
                    row_data.setDate(df.format(date1));
                    row_data.setSteps(steps);

                    Log.e("row data", "" + row_data);

                    list_yearly.add(row_data);
                }
            }
            cursor.close();
        }

        // The list is passed even when empty, so an empty year clears the shown rows as far as
        // notifyUpdateData replaces them.
        adapter.notifyUpdateData(list_yearly);
    }
}
