/*
 * Shows a friend's profile and a line chart of their step records, loaded from Firestore and
 * Firebase Storage. onCreate shows a shared progress dialog, binds the views and then reads the
 * friend's id from the intent extras, which starts two independent async loads. One fills the
 * profile fields and picture from the user document. The other, manageData, rebuilds the shared
 * chart lists, pre-fills one zero slot per day, merges the queried step records into those slots
 * and draws the chart through openChart and setData_GRAPH. The week, month and year labels rerun
 * manageData with range codes 7, 31 and 365.
 */
package com.lannera.stepcounter.pedometer.ui.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannera.stepcounter.pedometer.CustomComponents.CircleImageview;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.FriendTableData;
import com.lannera.stepcounter.pedometer.data.User;
import com.lannera.stepcounter.pedometer.data.User_Steps;
import com.lannera.stepcounter.pedometer.sensor_stepcount.Util;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;

/**
 * Activity for one friend, whose id comes from the "Friend_UUID" extra; it also implements the
 * click handler for its own range labels.
 */
public class Friend_Profile_Activity extends AppCompatActivity implements View.OnClickListener{

    private CustomFriendListStatisticsAdapter customFriendListStatisticsAdapter;
    private CircleImageview img_profile;
    private ActionBar actionBar;
    private TextView txt_Gender;
    private TextView txt_birthdate;
    private TextView txt_weight;
    private TextView txt_set_length;
    private TextView txt_set_target_weight;
    private TextView txt_name_Profile;
    private LinearLayout ll_Gender;
    private LinearLayout ll_Birthdate;
    private LinearLayout ll_set_length;
    private LinearLayout ll_weight;
    private LinearLayout ll_Set_Target_Weigth;
    private LinearLayout ll_chart;
    private TextView txt_weekly;
    private TextView txt_monthly;
    private TextView txt_yearly;
    private ProgressDialog mProgressDialog;
    /**
     * Set only by getValue; stays null when the activity starts without extras, and the tab
     * handlers still pass it to manageData.
     */
    private String strFrndUuId;
    /**
     * Parallel with graph_steps: index i is one chart point, holding the local-midnight timestamp
     * of that slot, while graph_steps holds its step total; both are replaced on every manageData
     * call.
     */
    private ArrayList<Long> graph_date_timestamp;
    private ArrayList<Long> graph_steps;
    private FirebaseStorage storage;
    /**
     * Folder_Reference points at the folder named by the friend's id under the bucket root; the
     * profile picture is read from it as profile.png.
     */
    private StorageReference storageReference,Folder_Reference;
    /**
     * Gets current_steps of every queried record in query order.
     */
    private ArrayList<Long> list_steps;
    /**
     * X-axis labels, rebuilt in openChart from the current number of slots.
     */
    private ArrayList<String> list_date;
    /**
     * Raw step records from the latest query, matched against the slots in manageData.
     */
    private ArrayList<User_Steps> user_stepsArrayList;
    private ArrayList<FriendTableData> friendTableDatas;

    private LineChart mChart;
    private GraphicalView mChartView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // inIt must run before inItWidget, because inItWidget ends in getValue, which needs
        // storageReference; listeners are attached last, once the label views are bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freind_profile);
        inIt();
        inItWidget();
        onClickListner();
    }

    /**
     * Configures the back-arrow action bar and the Storage root, and shows the progress dialog
     * before any request starts.
     */
    private void inIt() {
        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.str_friend);
        actionBar.setDisplayHomeAsUpEnabled(true);
        storage = FirebaseStorage.getInstance("gs://YOUR_PROJECT_ID.appspot.com/");
        storageReference = storage.getReference();
        // The dialog is dismissed by either outcome of the profile request, or by manageData once
        // step records arrive; if neither request runs, it stays up.
        ConstantData.progresbar_show(this,getString(R.string.str_please_wait));
    }

    /**
     * Binds every view before getValue starts the requests, because the callbacks write straight
     * into these fields.
     */
    private void inItWidget() {

        txt_Gender = (TextView) findViewById(R.id.txt_setting_gender);
        txt_birthdate = (TextView) findViewById(R.id.txt_setting_birthdate);
        txt_weight = (TextView) findViewById(R.id.txt_setting_weight);
        txt_set_length = (TextView) findViewById(R.id.txt_setting_set_length);
        txt_set_target_weight = (TextView) findViewById(R.id.txt_set_target_weight);
        txt_name_Profile = (TextView) findViewById(R.id.txt_name_Profile);

        ll_chart = (LinearLayout) findViewById(R.id.ll_chart);
        mChart = (LineChart) findViewById(R.id.chart1);

        txt_weekly = (TextView) findViewById(R.id.txt_weekly);
        txt_monthly = (TextView) findViewById(R.id.txt_monthly);
        txt_yearly = (TextView) findViewById(R.id.txt_yearly);

        ll_Gender = (LinearLayout) findViewById(R.id.ll_Gender_Setting);
        ll_Birthdate = (LinearLayout) findViewById(R.id.ll_Birthdate_Setting);
        ll_set_length = (LinearLayout) findViewById(R.id.ll_Set_Length_Setting);
        ll_weight = (LinearLayout) findViewById(R.id.ll_Weight_Setting);
        ll_Set_Target_Weigth = (LinearLayout) findViewById(R.id.ll_Set_Target_Weigth);
        img_profile= (CircleImageview) findViewById(R.id.img_profile);
        getValue();
    }

    /**
     * Only the three range labels are clickable; onClick tells them apart by view id.
     */
    private void onClickListner()
    {
        txt_weekly.setOnClickListener(this);
        txt_monthly.setOnClickListener(this);
        txt_yearly.setOnClickListener(this);
    }

    /**
     * Without extras, nothing is loaded and the fields keep their layout defaults.
     */
    private void getValue()
    {
        Bundle bundle =getIntent().getExtras();
        if(bundle!=null)
        {
            strFrndUuId=bundle.getString("Friend_UUID");
            // Folder_Reference must be assigned before getFrndProfile, whose completion
            // callback reads it.
            Folder_Reference = storageReference.child(strFrndUuId);
            getFrndProfile(strFrndUuId,0);
            // The chart first loads the weekly range.
            manageData(strFrndUuId,ConstantData.SOCIAL_TOP_STEP_WEEKLY);
        }
    }

    /**
     * Each label reloads the chart with its range code (7 week, 31 month, 365 year), then sets
     * only the chosen label's font family to bold and resets the other two.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_monthly:
                manageData(strFrndUuId,ConstantData.SOCIAL_TOP_STEP_MONTHLY);
                txt_weekly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_monthly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_bold), Typeface.NORMAL));
                txt_yearly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                break;

            case R.id.txt_weekly:
                manageData(strFrndUuId,ConstantData.SOCIAL_TOP_STEP_WEEKLY);
                txt_weekly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_bold), Typeface.NORMAL));
                txt_monthly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_yearly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                break;

            case R.id.txt_yearly:
                manageData(strFrndUuId,ConstantData.SOCIAL_TOP_STEP_YEARLY);
                txt_weekly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_monthly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_yearly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_bold), Typeface.NORMAL));
                break;
        }
    }

    /**
     * Reads the friend's user document by id and copies its fields into the views; the position
     * argument is not read here.
     */
    private void getFrndProfile(String strFrndUuId, int position) {

        FirebaseFirestore.getInstance().collection(ConstantData.USER_TABLE_FIREBASE)
                .document(strFrndUuId)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        // Dismissed on completion whatever the result, so the dialog closes even
                        // if the step query later returns nothing.
                        ConstantData.mProgressDialog_dismiss();
                        if(task.isSuccessful())
                        {
                            User user = task.getResult().toObject(User.class);

                            // toObject yields null for a missing document, and the views are then
                            // left unchanged.
                            if(user !=null)
                            {
                                // The download URL arrives asynchronously, after the gender
                                // drawable below has been set, so that drawable serves as the
                                // placeholder. There is no failure listener, so a missing picture
                                // leaves the placeholder in place.
                                Folder_Reference.child("profile.png").getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        String strImage=String.valueOf(uri);
                                        // Skips empty text and the literal string "null".
                                        if(!TextUtils.isEmpty(strImage) && strImage !=null && !strImage.equalsIgnoreCase("null") && !strImage.equalsIgnoreCase(""))
                                        {
                                            try
                                            {
                                                // Any exception from Glide is swallowed, so the
                                                // placeholder remains.
                                                Glide.with(Friend_Profile_Activity.this)
                                                        .load(strImage)
                                                        .into(img_profile);

                                            }catch (Exception e)
                                            {

                                            }
                                        }


                                    }
                                });

                                // The concatenation turns whatever the getter returns into text.
                                txt_birthdate.setText(""+user.getBirth_date());
                                txt_name_Profile.setText(""+user.getname());
                                // Gender code 1 means male; any other value, including 0, is shown
                                // as female, both in the picture and in the text below.
                                if(user.getGender() == 1){
                                    img_profile.setImageResource(R.drawable.male);
                                }else{
                                    img_profile.setImageResource(R.drawable.female);
                                }
                                if(user.getGender() == 1){
                                    txt_Gender.setText("Male");
                                }else{
                                    txt_Gender.setText("Female");
                                }
                                // Step length gets the cm string appended, and both weights get
                                // the kg string, from resources.
                                txt_set_length.setText(user.getStep_length()+" "+getResources().getString(R.string.str_cm));
                                txt_weight.setText(user.getWeight()+" "+getResources().getString(R.string.str_kg));
                                txt_set_target_weight.setText(user.getTarget_weight()+" "+getResources().getString(R.string.str_kg));
                            }



                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            // On failure the dialog closes and the profile views keep their layout defaults.
            @Override
            public void onFailure(Exception e) {
                ConstantData.mProgressDialog_dismiss();
            }
        });

    }

    /**
     * Appends one zero-step slot per day to the shared lists, starting at local midnight of the
     * range start: the Sunday of the current week for 7, the 1st of this month for 31 (as many
     * slots as the month has days, so a 30-day month gives 30), and 1 January for 365, with one
     * slot per entry of click_type_year. The yearly slots are consecutive days and not month
     * starts; manageData uses only their indices. Any other code adds no slots.
     */
    private void setup_dates(int where_type) {
        Calendar rangeStart = Calendar.getInstance();
        int value_lenght=0;
        if(where_type==ConstantData.SOCIAL_TOP_STEP_WEEKLY)
        {
            // Calendar keeps the current week when setting DAY_OF_WEEK, so whether Sunday falls
            // before or after today depends on the locale's first day of the week.
            rangeStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            value_lenght=7;
        }
        else if(where_type==ConstantData.SOCIAL_TOP_STEP_MONTHLY)
        {
            rangeStart.set(Calendar.DAY_OF_MONTH, 1);
            value_lenght= rangeStart.getActualMaximum(Calendar.DAY_OF_MONTH);

        }
        else if(where_type==ConstantData.SOCIAL_TOP_STEP_YEARLY)
        {
            rangeStart.set(Calendar.MONTH, Calendar.JANUARY);
            rangeStart.set(Calendar.DAY_OF_MONTH, 1);
            value_lenght= ConstantData.click_type_year.length;
        }
        // Zeroing the time fields matters because manageData matches records by exact equality
        // with these timestamps, so only records stored with this same local-midnight value can
        // land in a slot.
        rangeStart.set(Calendar.HOUR_OF_DAY, 0);
        rangeStart.set(Calendar.MINUTE, 0);
        rangeStart.set(Calendar.SECOND, 0);
        rangeStart.set(Calendar.MILLISECOND, 0);
        Log.e("value_lenght ",""+value_lenght);

        for (int i=0;i<value_lenght;i++)
        {
            Log.e("str_date",rangeStart.getTime().toString());
            Log.e("str_date",""+rangeStart.getTimeInMillis());
            graph_date_timestamp.add(rangeStart.getTimeInMillis());
            graph_steps.add(Long.parseLong("0"));
            // Adding to DAY_OF_MONTH rolls over into the next month or year, so slot i is the
            // start date plus i days.
            rangeStart.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Allocates fresh lists so repeated tab clicks never pile up old points, fills the day slots,
     * and then queries this user's step records with date_time_stamp at or after
     * Util.getChosenYear(). The callback works on the fields themselves and not on copies, and it
     * runs after this method has returned; once a later label has replaced the lists, an earlier
     * callback drops its result.
     */
    private void manageData(String  user_id, int where_type) {
        graph_date_timestamp =new ArrayList<Long>();
        graph_steps =new ArrayList<Long>();
        final ArrayList<User_Steps> requested = user_stepsArrayList =new ArrayList<User_Steps>();
        list_steps =new ArrayList<Long>();
        list_date =new ArrayList<String>();
        setup_dates(where_type);

        Log.e("DATE",""+ Util.getChosenYear());
        FirebaseFirestore.getInstance().collection(ConstantData.USER_STEP_TABLE_FIREBASE)
                .whereEqualTo("userId",user_id)
                .whereGreaterThanOrEqualTo("date_time_stamp",Long.valueOf(Util.getChosenYear()))
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (requested != user_stepsArrayList) return;
                        // A failed query goes to the else branch, which only logs it; the chart
                        // shown earlier stays as it was.
                        if (task.isSuccessful()) {
                            Log.e("task.getResult() ",""+task.getResult().size());
                            for (DocumentSnapshot document : task.getResult()) {
                                User_Steps user_steps = document.toObject(User_Steps.class);
                                user_stepsArrayList.add(user_steps);
                                list_steps.add(user_steps.getCurrent_steps());
                            }
                            // The yearly range sums by month label. For each entry of
                            // click_type_year, every record whose date, formatted with
                            // dateFormat_month, equals that entry (ignoring case) is added to slot
                            // i. For example, records of 4000 and 6000 steps in the same month
                            // give that slot 10000.
                            if (where_type==ConstantData.SOCIAL_TOP_STEP_YEARLY)
                            {
                                for (int i=0;i<ConstantData.click_type_year.length;i++)
                                {
                                    for(int k=0;k<user_stepsArrayList.size();k++)
                                    {
                                        User_Steps user_steps=user_stepsArrayList.get(k);
                                        long dateInMillis = user_steps.getDate_time_stamp();
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTimeInMillis(dateInMillis);
                                        String str_month= ConstantData.dateFormat_month.format(cal.getTime());
                                        Log.e("str_month ",""+str_month);
                                        if(ConstantData.click_type_year[i].equalsIgnoreCase(str_month))
                                        {
                                            graph_steps.set(i,user_steps.getCurrent_steps()+graph_steps.get(i));
                                        }
                                    }
                                }
                            }

                            else
                            {
                                // Other ranges match each slot by exact timestamp. A record equal
                                // to slot 2's midnight sets graph_steps[2] to its steps. When
                                // several records share a day, the last one in query order wins,
                                // and records outside the slots are ignored.
                                for (int i=0;i<graph_date_timestamp.size();i++)
                                {
                                    Log.e("graph_date_timestamp ",""+graph_date_timestamp.get(i));
                                    for(int k=0;k<user_stepsArrayList.size();k++)
                                    {
                                        User_Steps user_steps=user_stepsArrayList.get(k);
                                        long date_time_stamp_user_databse = user_steps.getDate_time_stamp();
                                        Log.e("user_stepsArrayList graph_steps ",""+date_time_stamp_user_databse);
                                        if(date_time_stamp_user_databse==graph_date_timestamp.get(i))
                                        {
                                            graph_steps.set(i, user_steps.getCurrent_steps());
                                        }
                                    }
                                }
                            }
                            Log.e("graph_steps.size() ",""+graph_steps.size());
                            for (int i=0;i<graph_steps.size();i++)
                            {

                                Log.e("graph_steps "+i,""+graph_steps.get(i));
                            }
                            // The chart is drawn whenever the query returned any record, even if
                            // none of them fell inside the range, in which case every point is
                            // zero. With no records the chart container is hidden.
                            if(user_stepsArrayList.size() > 0)
                            {
                                ConstantData.mProgressDialog_dismiss();
                                openChart(where_type);
                            }
                            else{
                                ll_chart.setVisibility(View.GONE);
                            }
                        } else {
                            Log.d("", "Error getting documents: ", task.getException());
                        }
                    }
                });

    }



    /**
     * Picks the label table from the slot count rather than the range code: 28 or more slots use
     * click_type_month, more than 10 use click_type_year, and fewer use click_type_week. So 7
     * slots get week labels and 30 get month labels. Each table must have at least as many entries
     * as there are slots, or the lookup throws.
     */
    private void openChart(int where_type) {
        list_date=new ArrayList<String>();
        for (int i=0;i<graph_steps.size();i++)
        {
            if(graph_steps.size() >= 28)
            {
                list_date.add(ConstantData.click_type_month[i]);
            }
            else if(graph_steps.size() > 10)
            {
                list_date.add(ConstantData.click_type_year[i]);
            }
            else
            {
                list_date.add(ConstantData.click_type_week[i]);
            }
        }
        mChart.setDrawGridBackground(false); //square is removed
        mChart.getDescription().setEnabled(false);
        LimitLine ll = new LimitLine(10f, "Index 10");
        ll.setLineWidth(4f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll.setTextSize(10f);
        final XAxis xAxis = mChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setTextColor(Color.WHITE);
        // Maps an axis position to its label. The modulo wraps positions past the end, so with 7
        // labels, position 8 shows label 1. An empty list makes the modulo divide by zero, and the
        // catch then returns "00".
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String str_value="";
                try
                {
                    str_value= String.valueOf(list_date.get((int)value  % list_date.size()));
                }catch (Exception e)
                {
                    str_value="00";
                    Log.e("getFormattedValue ",""+e.toString());
                }

                Log.e("str_value ",""+str_value);
                return str_value;
            }
        });

        // Upper and lower limit lines at 150 and -30 are added to the left axis and drawn behind
        // the data.
        LimitLine upper_limit = new LimitLine(150f, "");
        upper_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        upper_limit.setTextSize(10f);
        upper_limit.setTextColor(Color.WHITE);
        LimitLine lower_limit = new LimitLine(-30f, "");
        lower_limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lower_limit.setTextSize(10f);
        upper_limit.setTextColor(Color.WHITE);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.addLimitLine(upper_limit);
        leftAxis.addLimitLine(lower_limit);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        mChart.getAxisRight().setEnabled(false);
        // The data is set after the axes are configured; animateX then redraws the chart with it.
        setData_GRAPH();
        mChart.animateX(50);
        mChart.getLegend().setForm(Legend.LegendForm.NONE);
        mChart.setHorizontalScrollBarEnabled(true);
    }
    /**
     * Turns each slot into an entry with x set to the slot index and y set to its step count as a
     * float. If the chart already holds a data set, only its values are replaced and the chart is
     * notified, so the styling below applies only on the first build.
     */
    private void setData_GRAPH() {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < graph_steps.size(); i++) {
            values.add(new Entry(i, graph_steps.get(i)));
        }
        LineDataSet dataSet;
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            dataSet = (LineDataSet)mChart.getData().getDataSetByIndex(0);
            dataSet.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            dataSet = new LineDataSet(values, "");
            dataSet.setDrawIcons(false);
            dataSet.setDrawValues(true);
            dataSet.setColors(LIBERTY_COLORS);
            dataSet.setCircleColors(LIBERTY_COLORS);
            dataSet.setLineWidth(5f);
            dataSet.setCircleRadius(3f);
            dataSet.setDrawCircleHole(false);
            dataSet.setValueTextSize(4f);
            dataSet.setValueTextColor(Color.WHITE);
            dataSet.setDrawFilled(true);
            dataSet.setFormLineWidth(1f);
            dataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            dataSet.setFormSize(15.f);
            // From SDK 18 the area under the line is filled with the gradient drawable; older
            // versions use a plain fill color.
            if (Utils.getSDKInt() >= 18) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_chart);
                dataSet.setFillDrawable(drawable);
            } else {
                dataSet.setFillColor(ContextCompat.getColor(this, R.color.color_chart_line));
            }
            mChart.getAxisLeft().setDrawGridLines(false);
            mChart.getXAxis().setDrawGridLines(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet); // add the datasets
            LineData data = new LineData(dataSets);
            mChart.setData(data);
            mChart.getAxisLeft().setDrawLabels(false);
            mChart.getAxisRight().setDrawLabels(false);
            mChart.getLegend().setEnabled(false);
            // The fixed viewport offsets leave room above and below the line for the value labels,
            // because the axis labels and the legend are turned off.
            mChart.setViewPortOffsets(25f, 100f, 25f, 100f);
        }
    }

    /**
     * Five identical colors; the chart cycles through them per entry, so every point and segment
     * gets the same blue.
     */
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(118,189,255), Color.rgb(118,189,255),Color.rgb(118,189,255),
            Color.rgb(118,189,255) ,Color.rgb(118,189,255)
    };

    /**
     * The action-bar home arrow behaves like the back button; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds a list of step records to rows that show the step count and the date. The constructor
     * keeps the caller's list reference, so the row count follows that list.
     */
    public class CustomFriendListStatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Activity activity;
        private LayoutInflater layoutInflater;
        private ArrayList<FriendTableData> friendTableData;
        private ArrayList<User_Steps> user_stepsArrayList;

        public CustomFriendListStatisticsAdapter(Activity activity, ArrayList<User_Steps> user_stepsArrayList) {
            this.layoutInflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.user_stepsArrayList=user_stepsArrayList;
            this.activity=activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friend_statistics, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return user_stepsArrayList.size();
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses a
         * holder for a different position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Any exception while binding is logged, and the row keeps whatever text it had.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            try {

                myViewHolder.txt_steps_value.setText(""+user_stepsArrayList.get(position).getCurrent_steps());


                long date_time_stamp = user_stepsArrayList.get(position).getDate_time_stamp();
                Log.e("date",""+date_time_stamp);
                Date date = new Date(date_time_stamp);
                // Formats with the default time zone and locale, so a midnight timestamp shows as
                // that local calendar day.
                DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                String dateString = formatter.format(date);
                Log.e("dateString",""+dateString);
                myViewHolder.txtSteps_Date.setText(dateString);

                Log.e("txt_steps_value",""+user_stepsArrayList.get(position).getCurrent_steps());


                }
            catch (Exception e) {
                Log.e("FriendList Adapeter",""+e.toString());

            }
        }

        /**
         * Holds the row's date and step views, looked up once at creation.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView txtSteps_Date,txt_steps_value;
            private LinearLayout ll_frnd_steps_date_wise;

            public MyViewHolder(View itemView) {
                super(itemView);
                txtSteps_Date = (TextView) itemView.findViewById(R.id.txtSteps_Date);
                txt_steps_value = (TextView) itemView.findViewById(R.id.txt_steps_value);
                ll_frnd_steps_date_wise = (LinearLayout) itemView.findViewById(R.id.ll_frnd_steps_date_wise);
            }
        }
    }
}
