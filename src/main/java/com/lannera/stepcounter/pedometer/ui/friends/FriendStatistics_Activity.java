/*
 * Shows one friend's step history in a list with four tabs: today, weekly, monthly and yearly. The
 * friend's name, picture URL, id and gender arrive as intent extras, and the picture loads through
 * Glide or falls back to a drawable chosen by gender. Each tab starts a Firestore query for that
 * friend's step rows, and its callback filters, trims or groups the rows by month in manageData
 * before setValue binds a fresh adapter. The user_stepsArrayList field also serves as the token
 * that drops stale query results, and the count field tells the adapter whether to label rows by
 * date or by month.
 */
package com.lannera.stepcounter.pedometer.ui.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannera.stepcounter.pedometer.CustomComponents.CircleImageview;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.FriendTableData;
import com.lannera.stepcounter.pedometer.data.User_Steps;
import com.lannera.stepcounter.pedometer.sensor_stepcount.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener itself so the four tab labels share one onClick handler.
 */
public class FriendStatistics_Activity extends AppCompatActivity implements View.OnClickListener {

    private CustomFriendListStatisticsAdapter customFriendListStatisticsAdapter;
    private RecyclerView frnd_steps_list;

    private CircleImageview img_frnd;
    private TextView txt_frndName, txt_today, txt_weekly, txt_monthly, txt_yearly;

    private int gender_id;
    private String strFrndName, strFrndProfilePic, strFrndUuId;
    private ProgressDialog mProgressDialog;
    private ArrayList<FriendTableData> friendTableDatas;

    /**
     * Holds the rows of the latest request: it is replaced when a query starts and filled by that
     * query's callback. manageData then replaces it with the list the adapter shows. Its object
     * identity marks which request is current.
     */
    private ArrayList<User_Steps> user_stepsArrayList;
    private ActionBar actionBar;
    private TextView txtNoData;
    /**
     * Last tab selected: 0 for today or one of the ConstantData SOCIAL_TOP_STEP constants. It
     * starts at 0 to match the first fetch that getValue makes.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_statistics);
        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.str_social);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // inItWidget finds the views, shows the progress dialog and triggers the first fetch
        // through getValue. The dialog is dismissed by manageData or by the query's failure
        // branch.
        inItWidget();
        onClickListner();
    }


    private void inItWidget() {

        frnd_steps_list = findViewById(R.id.frnd_steps_list);
        img_frnd = findViewById(R.id.img_frnd);

        txt_frndName = findViewById(R.id.txt_frndName);
        txt_today = findViewById(R.id.txt_today);
        txt_weekly = findViewById(R.id.txt_weekly);
        txt_monthly = findViewById(R.id.txt_monthly);
        txt_yearly = findViewById(R.id.txt_yearly);
        txtNoData = findViewById(R.id.txtNoData);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(frnd_steps_list.getContext(), DividerItemDecoration.VERTICAL);
        frnd_steps_list.addItemDecoration(itemDecoration);

        // Only this call shows the dialog; tab clicks fetch without it.
        ConstantData.progresbar_show(FriendStatistics_Activity.this, getString(R.string.str_please_wait));

        getValue();
    }

    private void onClickListner() {

        txt_today.setOnClickListener(this);
        txt_weekly.setOnClickListener(this);
        txt_monthly.setOnClickListener(this);
        txt_yearly.setOnClickListener(this);
    }

    private void getValue() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strFrndName = bundle.getString("FriendName");
            strFrndProfilePic = bundle.getString("FriendProfile");
            strFrndUuId = bundle.getString("Friend_UUID");
            // A missing gender extra reads as 0, which takes the female drawable branch below.
            gender_id = bundle.getInt("gender");
            Log.e("strFrndNameFriendName", "" + strFrndName);
            txt_frndName.setText(strFrndName);
            // A null or empty URL falls back to a gender drawable: 1 gives male, and any other
            // value gives female.
            if (!TextUtils.isEmpty(strFrndProfilePic)) {
                Glide.with(FriendStatistics_Activity.this).load(strFrndProfilePic).into(img_frnd);
            } else {
                if (gender_id == 1)
                    img_frnd.setImageResource(R.drawable.male);
                else
                    img_frnd.setImageResource(R.drawable.female);
            }
        }
        // Runs whether or not extras were present. Tab value 0 selects today, matching the initial
        // count.
        getFrndsDailySteps(strFrndUuId, 0);

    }

    /**
     * Builds a new adapter over the current list for every result instead of updating the old one,
     * so the adapter always holds the list manageData just produced. The layout manager and
     * animator are reset each time as well.
     */
    private void setValue() {

        customFriendListStatisticsAdapter = new CustomFriendListStatisticsAdapter(FriendStatistics_Activity.this, user_stepsArrayList);
        frnd_steps_list.setHasFixedSize(true);
        frnd_steps_list.setLayoutManager(new LinearLayoutManager(FriendStatistics_Activity.this));
        frnd_steps_list.setItemAnimator(new DefaultItemAnimator());
        frnd_steps_list.setAdapter(customFriendListStatisticsAdapter);
        // An empty result hides the list and shows the no-data text instead.
        if (user_stepsArrayList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            frnd_steps_list.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            frnd_steps_list.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each case starts the fetch for its range, records the range in count and restyles the
        // labels so only the clicked one is bold and colorPrimaryDark. The Firestore callback is
        // delivered later on the main thread, so count is already set when rows get bound.
        switch (v.getId()) {

            case R.id.txt_today:
                getFrndsDailySteps(strFrndUuId, 0);
                count = 0;
                txt_today.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_bold), Typeface.NORMAL));
                txt_weekly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_monthly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_yearly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));

                txt_today.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txt_weekly.setTextColor(getResources().getColor(R.color.gray));
                txt_monthly.setTextColor(getResources().getColor(R.color.gray));
                txt_yearly.setTextColor(getResources().getColor(R.color.gray));
                break;
            case R.id.txt_weekly:
                getFrndsDailySteps(strFrndUuId, ConstantData.SOCIAL_TOP_STEP_WEEKLY);
                count = ConstantData.SOCIAL_TOP_STEP_WEEKLY;
                txt_today.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_weekly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_bold), Typeface.NORMAL));
                txt_monthly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_yearly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));

                txt_today.setTextColor(getResources().getColor(R.color.gray));
                txt_weekly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txt_monthly.setTextColor(getResources().getColor(R.color.gray));
                txt_yearly.setTextColor(getResources().getColor(R.color.gray));
                break;
            case R.id.txt_monthly:
                getFrndsDailySteps(strFrndUuId, ConstantData.SOCIAL_TOP_STEP_MONTHLY);
                count = ConstantData.SOCIAL_TOP_STEP_MONTHLY;
                txt_today.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_weekly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_monthly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_bold), Typeface.NORMAL));
                txt_yearly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));

                txt_today.setTextColor(getResources().getColor(R.color.gray));
                txt_weekly.setTextColor(getResources().getColor(R.color.gray));
                txt_monthly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txt_yearly.setTextColor(getResources().getColor(R.color.gray));
                break;
            case R.id.txt_yearly:
                getFrndsDailySteps(strFrndUuId, ConstantData.SOCIAL_TOP_STEP_YEARLY);
                count = ConstantData.SOCIAL_TOP_STEP_YEARLY;
                txt_today.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_weekly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_monthly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_yearly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_bold), Typeface.NORMAL));

                txt_today.setTextColor(getResources().getColor(R.color.gray));
                txt_weekly.setTextColor(getResources().getColor(R.color.gray));
                txt_monthly.setTextColor(getResources().getColor(R.color.gray));
                txt_yearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
        }
    }


    /**
     * The count parameter shadows the field, and the callback uses the parameter. The field is
     * what the adapter reads later to choose month labels. Every call replaces user_stepsArrayList
     * at once, so the list starts empty until the query completes; a result that arrives after a
     * later tab replaced it is dropped, so only the last tab's rows and labels are shown.
     */
    private void getFrndsDailySteps(String userId, int count) {
        // The local and the field point at the same new list. The callback compares them by
        // reference, so if weekly and then yearly are tapped quickly, weekly's callback finds
        // yearly's list in the field and returns.
        final ArrayList<User_Steps> requested = user_stepsArrayList = new ArrayList<>();
        // Asks for rows of this user whose date_time_stamp is at least Util.getChosenYear(). No
        // ordering or limit is requested, so any trimming happens in manageData.
        FirebaseFirestore.getInstance().collection(ConstantData.USER_STEP_TABLE_FIREBASE)
                .whereEqualTo("userId", userId)
                .whereGreaterThanOrEqualTo("date_time_stamp", Util.getChosenYear())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (requested != user_stepsArrayList) return;
                        if (task.isSuccessful()) {
                            for (DocumentSnapshot document : task.getResult()) {
                                User_Steps user_steps = document.toObject(User_Steps.class);
                                long current_steps = user_steps.getCurrent_steps();
                                // The today tab keeps only rows whose timestamp equals
                                // Util.getToday() exactly, so a row matches only if it stores that
                                // same value; other tabs keep every row.
                                if (count == 0) {
                                    if (user_steps.getDate_time_stamp() == Util.getToday()) {
                                        user_stepsArrayList.add(user_steps);
                                    }
                                } else {
                                    user_stepsArrayList.add(user_steps);
                                }
                                Log.e("", "users step: " + current_steps);
                            }
                            // Also runs for an empty result, which still reaches setValue and
                            // shows the no-data text.
                            manageData(count);
                        } else {
                            Log.d("", "Error getting documents: ", task.getException());
                            // On failure the adapter is not rebuilt, so the previous adapter and
                            // its rows stay on screen.
                            ConstantData.mProgressDialog_dismiss();
                        }
                    }
                });
    }

    /**
     * count is the tab value passed through from the query. For non-yearly tabs, rows are copied
     * from the end of the list and copying stops once count rows are taken: a limit of 3 with 5
     * rows keeps indices 4, 3 and 2. With 0 the size test never matches after an add, so every
     * today row is kept.
     */
    private void manageData(int count) {
        ArrayList<User_Steps> shownSteps = new ArrayList<>();
        HashMap<String, User_Steps> user_StepsHashMap = new HashMap<>();
        // Newest first; for the yearly view the steps are summed per month.
        for (int i = user_stepsArrayList.size() - 1; i >= 0; i--) {
            shownSteps.add(user_stepsArrayList.get(i));
            // The first row seen for a month is stored as is, and later rows of that month add
            // their steps into that same object. That object is also an element of
            // shownSteps, so its step total and timestamp change there too before the
            // list is replaced.
            if (count == ConstantData.SOCIAL_TOP_STEP_YEARLY) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(user_stepsArrayList.get(i).getDate_time_stamp());
                // The key depends only on the month (Calendar.MONTH, 0 to 11, indexing
                // click_type_year_number), so rows from the same month of different years share an
                // entry. Example: same-month rows at index 1 (300 steps) and index 0 (200 steps):
                // index 1 is stored first, then index 0 raises it to 500 and gives it index 0's
                // timestamp.
                if (user_StepsHashMap.containsKey(ConstantData.click_type_year_number[calendar.get(Calendar.MONTH)])) {
                    long stepTotal = user_stepsArrayList.get(i).getCurrent_steps();
                    Log.e("stepTotal", "users step: " + stepTotal);
                    User_Steps user_steps = user_StepsHashMap.get(ConstantData.click_type_year_number[calendar.get(Calendar.MONTH)]);
                    Log.e("user_steps", "users step: " + user_steps.getCurrent_steps());
                    long totalSteps = stepTotal + user_steps.getCurrent_steps();
                    Log.e("totalSteps", "users step: " + totalSteps);
                    user_steps.setCurrent_steps(totalSteps);
                    user_steps.setDate_time_stamp(user_stepsArrayList.get(i).getDate_time_stamp());
                    user_StepsHashMap.put(ConstantData.click_type_year_number[calendar.get(Calendar.MONTH)], user_steps);
                } else {
                    user_StepsHashMap.put(ConstantData.click_type_year_number[calendar.get(Calendar.MONTH)], user_stepsArrayList.get(i));
                }
            } else if (shownSteps.size() == count) {
                break;
            }
        }
        // HashMap iteration order is unspecified, so the grouped rows are sorted after they are
        // collected.
        if (count == ConstantData.SOCIAL_TOP_STEP_YEARLY) {
            shownSteps = new ArrayList<>();
            for (Map.Entry<String, User_Steps> entry : user_StepsHashMap.entrySet()) {
                shownSteps.add(entry.getValue());
            }
            // Orders by timestamp: shorter digit strings first, then lexically.
            Collections.sort(shownSteps, new Comparator<User_Steps>() {
                @Override
                public int compare(final User_Steps lhs, final User_Steps rhs) {
                    // For non-negative values this matches ascending numeric order. For example,
                    // 999 has fewer digits than 1000 and comes first, and digit strings of equal
                    // length compare the same way as their numbers.
                    if (!(String.valueOf(lhs.getDate_time_stamp()).length() == String.valueOf(rhs.getDate_time_stamp()).length())) {
                        return String.valueOf(lhs.getDate_time_stamp()).length() < String.valueOf(rhs.getDate_time_stamp()).length() ? -1 : 1;
                    } else {
                        return String.valueOf(lhs.getDate_time_stamp()).compareTo(String.valueOf(rhs.getDate_time_stamp()));
                    }
                }
            });
        }
        user_stepsArrayList = new ArrayList<>();
        // The field no longer equals any earlier request's list, so any of their callbacks still
        // pending return early.
        user_stepsArrayList = shownSteps;
        setValue();
        // Dismisses the dialog shown in inItWidget once the first result is displayed.
        ConstantData.mProgressDialog_dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner, non-static class, so onBindViewHolder reads the activity's count field. Labels
     * therefore follow the tab selected when the row is bound.
     */
    public class CustomFriendListStatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Activity activity;
        private ArrayList<User_Steps> user_stepsArrayList;
        private ArrayList<FriendTableData> friendTableData;
        private LayoutInflater layoutInflater;

        /**
         * Keeps the passed list by reference; setValue gives each new result its own adapter
         * instead of changing this list.
         */
        public CustomFriendListStatisticsAdapter(Activity activity, ArrayList<User_Steps> user_stepsArrayList) {
            layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.user_stepsArrayList = user_stepsArrayList;
            this.activity = activity;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView txtSteps_Date, txt_steps_value;
            private LinearLayout ll_frnd_steps_date_wise;

            public MyViewHolder(View view) {
                super(view);
                txtSteps_Date = view.findViewById(R.id.txtSteps_Date);
                txt_steps_value = view.findViewById(R.id.txt_steps_value);
                ll_frnd_steps_date_wise = view.findViewById(R.id.ll_frnd_steps_date_wise);

            }
        }

        @Override
        public int getItemCount() {
            return user_stepsArrayList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            try {
                myViewHolder.txt_steps_value.setText("" + user_stepsArrayList.get(position).getCurrent_steps());
                long date = user_stepsArrayList.get(position).getDate_time_stamp();
                Log.e("date", "" + date);
                // Dates are formatted as dd-MM-yyyy in the device's default locale and time zone.
                String strDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date(date));
                Log.e("dateString", "" + strDate);
                // Yearly rows show the click_type_year entry for the timestamp's month instead. It
                // is indexed the same way as click_type_year_number in manageData, so the label
                // matches the grouping key.
                if (count == ConstantData.SOCIAL_TOP_STEP_YEARLY) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(user_stepsArrayList.get(position).getDate_time_stamp());
                    strDate = ConstantData.click_type_year[cal.get(Calendar.MONTH)];
                }
                myViewHolder.txtSteps_Date.setText(strDate);
                Log.e("txt_steps_value", "" + user_stepsArrayList.get(position).getCurrent_steps());
            } catch (Exception e) {
                Log.e("FriendList Adapeter", "" + e.toString());
            }


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_friend_statistics, parent, false);

            return new MyViewHolder(itemView);
        }


        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a holder is reused only
            // for the same position and onCreateViewHolder runs for each new position.
            return position;
        }
    }

}
