/*
 * Binds a list of Row_For_List_Data rows to row_for_list views, showing each row's date and step
 * count as text. The adapter reads the list it is given by reference, and notifyUpdateData swaps
 * in a new list and asks the attached view to redraw. getView reuses recycled row views through a
 * ViewHolder stored as each view's tag.
 */
package com.lannera.stepcounter.pedometer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lannera.stepcounter.pedometer.data.Row_For_List_Data;

import java.util.ArrayList;
import java.util.HashMap;

public class List_Adapter extends BaseAdapter {

    private FragmentActivity activity;
    private ArrayList<Row_For_List_Data> data;
    private static LayoutInflater inflater = null;
    private LayoutInflater layoutInflater;
    private int date, value;
    private String key;
    private HashMap<String, Integer> map;

    public List_Adapter(FragmentActivity activity, ArrayList<Row_For_List_Data> data) {
        this.activity = activity;
        this.data = data;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the row, so a caller that needs the row must
        // index the data list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view is inflated only when no recycled one is passed in; its two TextViews are
        // looked up once and kept in the tag, so later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.row_for_list, parent, false);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txt_row_Date);
            holder.txtStep = (TextView) convertView.findViewById(R.id.txt_row_Steps);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with "" hands setText a String whatever type the getters return, so a
        // numeric value shows as digits and is never read as a string resource id.
        holder.txtDate.setText(data.get(position).getDate() + "");
        holder.txtStep.setText(data.get(position).getSteps() + "");

        return convertView;
    }

    public class ViewHolder {
        private TextView txtDate, txtStep;
    }

    private class OnItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Assignment keeps the caller's list itself, with no copy; notifyDataSetChanged then makes the
     * view call getCount and getView again against it.
     */
    public void notifyUpdateData(ArrayList<Row_For_List_Data> list) {
        this.data = list;
        this.notifyDataSetChanged();
    }
}
