/*
 * Shows a leaderboard of up to 20 step records read from Firestore for one timestamp, in a
 * RecyclerView. onCreateView shows a progress dialog and binds the views. When a Firebase user is
 * signed in, it then queries for today's timestamp; the today tab and the date row can start
 * further queries. Each result is stored in top20DataArrayList and shown by setValue, then
 * filterData merges records by user id, sorts them by steps from high to low and shows the list
 * again. Tapping a row opens FriendStatistics_Activity for that user.
 */
package com.lannera.stepcounter.pedometer.ui.friends;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannera.stepcounter.pedometer.CustomComponents.CircleImageview;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.FriendData;
import com.lannera.stepcounter.pedometer.data.User_Steps;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.sensor_stepcount.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so the four period tabs and the date row all route through the
 * single onClick switch below.
 */
public class Social_Data_List_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Starts as an empty string and is overwritten in inIt with the stored "userid" preference.
     */
    private String userUUID = "";
    /**
     * Set in inIt only while a Firebase user is signed in, otherwise left null.
     */
    private String currentUserUUID;
    private FirebaseFirestore firestore;
    private RecyclerView lstFriend;
    private ArrayList<FriendData> friendDatas;
    private CustomFriendListAdapter customFriendListAdapter;

   private TextView txt_today,txt_weekly,txt_monthly,txt_yearly,txt_date,txtNoData;
      private LinearLayout ll_date;
   /**
    * Holds the rows currently on screen; a successful query replaces it with a new list,
    * filterData replaces it again, and setValue reads it to build the adapter.
    */
   private ArrayList<User_Steps> top20DataArrayList;


    /**
     * Shared across date-picker openings, so the picker starts on the last date chosen; before any
     * pick it holds the time the fragment was created.
     */
    final Calendar calendar = Calendar.getInstance();



    public Social_Data_List_Fragment() {
// Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View view = inflater
                .inflate(R.layout.fragment_social, container, false);
        // inIt must run before the query so the progress dialog is already showing; it is
        // dismissed here when nobody is signed in, otherwise when the query ends.
        inIt();
        inItWidget(view);
        FirebaseUser mCurrentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (mCurrentUser != null) {
            // Util.getToday() gives the timestamp that is compared against date_time_stamp in the
            // query.
            get_top_20_list(0,Util.getToday());
        } else {

            ConstantData.mProgressDialog_dismiss();

        }

        onClickListner();
        return view;
    }


    /**
     * Shows the progress dialog, reads the stored user id and, when that read is non-null, sets up
     * the Firestore instance and records the signed-in user's uid.
     */
    private void inIt() {
        ConstantData.progresbar_show(getActivity(), getString(R.string.str_please_wait));
        userUUID = StepCountSharedPreference.mStepCountSharedPreference
                .getString("userid");

        if (userUUID != null) {

            firestore = FirebaseFirestore.getInstance();

            if (FirebaseAuth.getInstance().getCurrentUser() != null) {

                currentUserUUID = FirebaseAuth.getInstance().getCurrentUser().getUid();

            }

        }

    }

    /**
     * Every view used later by onClick, setValue and get_top_20_list is looked up here, so this
     * must run before those.
     */
    private void inItWidget(View view) {

        lstFriend = view.findViewById(R.id.lstFriend);
        txt_today = view.findViewById(R.id.txt_today);
        txt_weekly = view.findViewById(R.id.txt_weekly);
        txt_monthly = view.findViewById(R.id.txt_monthly);
        txt_yearly = view.findViewById(R.id.txt_yearly);
        txt_date = view.findViewById(R.id.txt_date);
        txtNoData = view.findViewById(R.id.txtNoData);
      ll_date = view.findViewById(R.id.ll_date);



    }

    private void onClickListner(){

        txt_today.setOnClickListener(this);
        txt_weekly.setOnClickListener(this);
        txt_monthly.setOnClickListener(this);
        txt_yearly.setOnClickListener(this);
        ll_date.setOnClickListener(this);
    }

    private void setValue() {

        // The screen was left before the result came: there is no activity to show it in.
        if (getActivity() == null) return;
        // A new adapter is built around the current list on every call, so each result replaces
        // what was shown rather than being appended to it.
        customFriendListAdapter = new CustomFriendListAdapter(getActivity(), top20DataArrayList);
        lstFriend.setHasFixedSize(true);
        lstFriend.setLayoutManager(new LinearLayoutManager(getActivity()));
        lstFriend.setItemAnimator(new DefaultItemAnimator());
        lstFriend.setAdapter(customFriendListAdapter);


        // An empty result hides the list and shows the no-data text instead; any non-empty result
        // does the reverse.
        if (top20DataArrayList.size()>0){
            lstFriend.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        }
        else {
            lstFriend.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Keeps its own reference to the list it was given; a later reassignment of the fragment's
     * field does not reach it, which is why setValue builds a new adapter each time.
     */
    public class CustomFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater layoutInflater;
        private Activity activity;
        private ArrayList<User_Steps> top20DataArrayList;

        public CustomFriendListAdapter(Activity context, ArrayList<User_Steps> top20DataArrayList) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.top20DataArrayList = top20DataArrayList;
            activity = context;


        }


        public int getItemCount() {
            return top20DataArrayList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder always returns a MyViewHolder.
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            try {

                /** get Name & profile pic url **/
                final String strProfilePic = top20DataArrayList.get(position).getProfile_pic();
                final int gender = top20DataArrayList.get(position).getGender();
                myViewHolder.txtName.setText(top20DataArrayList.get(position).getUserName());
                myViewHolder.txt_steps_value.setText(""+top20DataArrayList.get(position).getCurrent_steps());
                Log.e("strProfilePic", "" + strProfilePic);
                // An empty or missing URL, or the literal text "null", falls back to a bundled
                // avatar: gender 1 gets the male drawable and any other value gets the female one.
                if (TextUtils.isEmpty(strProfilePic) || strProfilePic == null || strProfilePic.equalsIgnoreCase("null")) {
                    if (gender == 1) {
                        myViewHolder.img_Friend.setImageResource(R.drawable.male);
                    } else {
                        myViewHolder.img_Friend.setImageResource(R.drawable.female);
                    }


                } else {

                    // Glide is tied to the fragment's activity, so the load is bound to that
                    // activity's lifecycle.
                    Glide.with(getActivity()).load(strProfilePic).into(myViewHolder.img_Friend);

                }


                // The click reads the row at the position given to this bind and passes its name,
                // picture URL, gender and user id as extras to FriendStatistics_Activity.
                myViewHolder.card_frnd_steps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), FriendStatistics_Activity.class);
                        intent.putExtra("FriendName", top20DataArrayList.get(position).getUserName());
                        intent.putExtra("FriendProfile", strProfilePic);
                        intent.putExtra("gender", top20DataArrayList.get(position).getGender());
                        intent.putExtra("Friend_UUID", top20DataArrayList.get(position).getUserId());

                        startActivity(intent);

                    }
                });


            } catch (Exception e) {

                // Any exception while binding is only logged, so a bad row can be left partly
                // filled without stopping the other rows.
                Log.e("FriendList Adapeter", "" + e.toString());
            }


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_social_data_list, parent, false);
            return new MyViewHolder(itemView);

        }

        @Override
        public int getItemViewType(int position) {

            // Returning the position gives every row its own view type, so RecyclerView only
            // reuses a holder for the same position.
            return position;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView txtName,txt_steps_value;
            private CircleImageview img_Friend;
            private CardView card_frnd_steps;

            public MyViewHolder(View itemView) {
                super(itemView);

                txtName =itemView.findViewById(R.id.txtName);
                img_Friend = itemView.findViewById(R.id.img_friend);
                txt_steps_value = itemView.findViewById(R.id.txt_steps_value);
                card_frnd_steps =itemView.findViewById(R.id.card_frnd_steps);

            }
        }

    }



    @Override
    public void onClick(View v) {

        // Each tab case makes its own label bold in colorPrimaryDark and sets the other three to
        // the normal font in gray.
        switch (v.getId()){

            case R.id.txt_today:
                // The today tab reloads the leaderboard for Util.getToday() before restyling the
                // tabs.
                get_top_20_list(0,Util.getToday());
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

                txt_today.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_weekly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_monthly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_normal), Typeface.NORMAL));
                txt_yearly.setTypeface(Typeface.create(getResources().getString(R.string.fontfamily_bold), Typeface.NORMAL));

                txt_today.setTextColor(getResources().getColor(R.color.gray));
                txt_weekly.setTextColor(getResources().getColor(R.color.gray));
                txt_monthly.setTextColor(getResources().getColor(R.color.gray));
                txt_yearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case R.id.ll_date:
                selectDate();

                break;
        }

    }

    /**
     * Opens a date picker on the date held by the shared calendar field; a chosen date is written
     * back into that field and used to query again.
     */
    private void selectDate(){

       final DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        // All time fields are zeroed, so the query gets the start of the picked
                        // day in local time; for example, picking 5 March yields 5 March
                        // 00:00:00.000.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        // get_top_20_list writes the same label again from the timestamp it is
                        // given.
                        txt_date.setText(ConstantData.dateFormatter.format(calendar.getTime()));
                        get_top_20_list(0,calendar.getTimeInMillis());
                    }
                }, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        dpd.getDatePicker().setMinDate(calendar.getTimeInMillis());
        calendar.add(Calendar.YEAR,0);

        // The latest selectable date is the current moment, so future days cannot be picked.
        dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

        // This later setMinDate call replaces the earlier one, so the earliest selectable date
        // comes from Util.getChosenYear().
        dpd.getDatePicker().setMinDate(Util.getChosenYear());
        dpd.show();

    }

    /**
     * Queries the step collection for the given timestamp, stores the rows in top20DataArrayList,
     * shows them and then hands them to filterData; on failure the dialog is closed and the error
     * logged.
     */
    private void get_top_20_list(int updated_steps,long end_date) {
        Log.e("get_top_20_list timestamp ", "" + end_date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(end_date);
        // Uses a local Calendar, so the shared field that selectDate relies on is not changed
        // here.
        txt_date.setText(ConstantData.dateFormatter.format(calendar.getTime()));
        // Both bounds use end_date, so only documents whose date_time_stamp equals it exactly
        // match; since they all share that date, the second orderBy ranks them by current_steps
        // from high to low before the limit of 20 is applied.
        FirebaseFirestore.getInstance().collection(ConstantData.USER_STEP_TABLE_FIREBASE)

                .whereGreaterThanOrEqualTo("date_time_stamp", end_date)
                .whereLessThanOrEqualTo("date_time_stamp", end_date)
                .orderBy("date_time_stamp", Query.Direction.DESCENDING)
                .orderBy("current_steps", Query.Direction.DESCENDING)
                .limit(ConstantData.SOCIAL_TOP_STEP_LIMIT)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {

                             // A fresh list is created for every successful result, so rows from
                             // an earlier query never mix in.
                             top20DataArrayList = new ArrayList<>(); // store top 20 selected users
                            Log.e("get_top_20_list task.getResult() ", "" + task.getResult().size());
                            for (DocumentSnapshot document : task.getResult()) {
                                User_Steps user_leader_board = new User_Steps();
                                // toObject replaces the empty instance created on the line above,
                                // mapping the document's fields onto User_Steps.
                                user_leader_board = document.toObject(User_Steps.class);
                                top20DataArrayList.add(user_leader_board);

                            }

                            Log.e("get_top_20_list top20DataArrayList ", "" + top20DataArrayList.size());


                            // This loop only logs each row's steps and timestamp and does not
                            // change the list.
                            for (int i = 0; i < top20DataArrayList.size(); i++) {
                                User_Steps user_steps = top20DataArrayList.get(i);
                                long current_steps = user_steps.getCurrent_steps();
                                long leaderBoard_date = user_steps.getDate_time_stamp();
                                Log.e("get_top_20_list getCurrent_steps ", "" + current_steps);
                                Log.e("get_top_20_list getDate_time_stamp ", "" + leaderBoard_date);

                            }

                            // The raw query rows are shown first; filterData then replaces them
                            // with the merged and re-sorted list.
                            setValue();
                            ConstantData.mProgressDialog_dismiss();

                            filterData();

                        } else {
                            ConstantData.mProgressDialog_dismiss();
                            Log.e("get_top_20_list", " " + task.getException());

                        }
                    }
                });
    }

    /**
     * Merges rows that share a user id by summing their steps, then orders users by total steps
     * from high to low. Example: A 300, B 500, A 200 becomes A 500 and B 500, and the two tie in
     * the sort.
     */
    private void filterData(){

        HashMap<String, User_Steps> leaderBoard_map = new HashMap<>();

        for(int i =0; i< top20DataArrayList.size(); i++){
            String userId =  top20DataArrayList.get(i).getUserId();

            if (leaderBoard_map.containsKey(userId)) {

//If theuserId is present in the leaderBoard_map, get the existing values, update it
// with new values and save it back to the leaderBoard_map

                long steps = top20DataArrayList.get(i).getCurrent_steps();

               User_Steps user =  leaderBoard_map.get(userId);
                // The summed total is written into the first row object stored for that user, so
                // that object in the list built by the query is changed in place.
                user.setCurrent_steps(steps+user.getCurrent_steps());
                leaderBoard_map.put(userId,user);

            } else {

                leaderBoard_map.put(userId,  top20DataArrayList.get(i));
            }



        }

        ArrayList<User_Steps> mList = new ArrayList<>();
        // The order here follows HashMap iteration order, which is not defined.
        for (Map.Entry<String,User_Steps> entry : leaderBoard_map.entrySet()){ mList.add(entry.getValue()); }


        // The comparator sorts in ascending order of steps and returns 0 for equal counts; because
        // Collections.sort is stable, tied users keep the map's iteration order.
        Collections.sort(mList, new Comparator<User_Steps>() {
            @Override
            public int compare(User_Steps lhs, User_Steps rhs) {
                if (lhs.getCurrent_steps() < rhs.getCurrent_steps()) {
                    return -1;
                } else if (lhs.getCurrent_steps() > rhs.getCurrent_steps()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        top20DataArrayList = new ArrayList<User_Steps>();

        // Walking the ascending list from its end produces descending order, so the user with the
        // most steps comes first.
        for(int i=mList.size()-1; i>=0; i--){
            top20DataArrayList.add(mList.get(i));
        }

        // Rebuilds the adapter with the merged list and dismisses the progress dialog a second
        // time after the call in the query callback.
        setValue();
        ConstantData.mProgressDialog_dismiss();

    }


}
