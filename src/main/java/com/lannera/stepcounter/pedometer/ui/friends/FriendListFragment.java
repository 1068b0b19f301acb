/*
 * Lists the signed-in user's accepted friends in a RecyclerView. onCreateView reads the stored
 * user id and the Firebase user, shows a progress dialog, and then getListOfUUID reads that user's
 * document in the friend collection, where each field holds a FriendData as JSON. For every entry
 * flagged "2", getListFromFirebase queries the user collection by userId and appends the matches
 * to friend_Datas. The first query to finish builds the adapter through setValue, and later ones
 * refresh it. Tapping a name opens Friend_Profile_Activity with that friend's userId.
 */
package com.lannera.stepcounter.pedometer.ui.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannera.stepcounter.pedometer.CustomComponents.CircleImageview;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.FriendData;
import com.lannera.stepcounter.pedometer.data.User;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FriendListFragment extends Fragment {
    private RecyclerView lstFriend;
    private FirebaseFirestore firestore;
    private String userUUID;
    private TextView txtNoData;
    private CustomFriendListAdapter customFriendListAdapter;
    private ArrayList<User> friend_Datas;
    private String currentUserUUID;

    public FriendListFragment() {
    }

    /**
     * Both parameters are ignored; the fragment gets an empty arguments bundle.
     */
    public static FriendListFragment newInstance(String param1, String param2) {
        FriendListFragment fragment = new FriendListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_freind_list, container, false);
        inIt();
        inItWidget(view);
        getListOfUUID();
        return view;
    }

    /**
     * currentUserUUID is set only when a userid is stored and a Firebase user is signed in; if
     * either is missing it stays null and getListOfUUID shows the empty list without reading.
     */
    private void inIt() {

        // Reads through the static instance field instead of calling getInstance, so it uses
        // whatever instance is already stored there.
        userUUID = StepCountSharedPreference.mStepCountSharedPreference.getString("userid");
        if (userUUID != null) {
            firestore = FirebaseFirestore.getInstance();
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser != null)
                currentUserUUID = FirebaseAuth.getInstance().getCurrentUser().getUid();

        }
        // Every branch of getListOfUUID and getListFromFirebase dismisses this dialog once loading
        // ends or fails.
        ConstantData.progresbar_show(getActivity(), getString(R.string.str_please_wait));
    }

    private void inItWidget(View view) {
        lstFriend = view.findViewById(R.id.lstFriend);
        txtNoData = view.findViewById(R.id.txtNoData);
    }

    private void setValue() {
        // The screen was left before the friends arrived: there is no activity to show them in.
        if (getActivity() == null) return;
        customFriendListAdapter = new CustomFriendListAdapter(getActivity(), friend_Datas);
        // A new layout manager, animator and adapter are attached to the current list view each
        // time the adapter is rebuilt.
        lstFriend.setHasFixedSize(true);
        lstFriend.setLayoutManager(new LinearLayoutManager(getActivity()));
        lstFriend.setItemAnimator(new DefaultItemAnimator());
        lstFriend.setAdapter(customFriendListAdapter);

        // Only the empty state is set here; getListFromFirebase sets both views' visibility again
        // after this returns.
        if (friend_Datas.size() == 0) {
            txtNoData.setVisibility(View.VISIBLE);
            lstFriend.setVisibility(View.GONE);
        }
    }


    private void getListOfUUID() {
        // Nobody signed in: there is no friend document to read.
        if (currentUserUUID == null) {
            ConstantData.mProgressDialog_dismiss();
            txtNoData.setVisibility(View.VISIBLE);
            lstFriend.setVisibility(View.GONE);
            return;
        }
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(currentUserUUID).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            // A new list on each load, and a new adapter for it on the current
                            // view (a view made again after the back stack has none);
                            // getListFromFirebase appends to it once for every accepted friend.
                            friend_Datas = new ArrayList<>();
                            customFriendListAdapter = null;

                            DocumentSnapshot document = task.getResult();
                            // The empty map is replaced at once; getData() returns null when the
                            // document does not exist, and the check below covers that case.
                            Map<String, Object> mapRequestList = new HashMap();
                            mapRequestList = document.getData();
                            if (mapRequestList != null && !mapRequestList.isEmpty()) {
                                Iterator<Map.Entry<String, Object>> iterator = mapRequestList.entrySet().iterator();
                                Gson gson = new Gson();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, Object> entry = iterator.next();
                                    // Each field's value is turned into a string and parsed as
                                    // JSON; the field key itself is not used.
                                    FriendData friendData = gson.fromJson(entry.getValue().toString(), FriendData.class);
                                    // Only entries flagged "2" are loaded into the friend list
                                    if (friendData.getFriend_flag().equalsIgnoreCase("2")) {
                                        getListFromFirebase(friendData);
                                    } else {
                                        // Any entry that is not "2" shows the empty state at once,
                                        // even when other entries are friends. For example, with
                                        // entries {a: "2", b: "1"}, b shows "no data", and a's
                                        // query, when it finishes, switches the list back on.
                                        ConstantData.mProgressDialog_dismiss();
                                        txtNoData.setVisibility(View.VISIBLE);
                                        lstFriend.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ConstantData.mProgressDialog_dismiss();
                                txtNoData.setVisibility(View.VISIBLE);
                                lstFriend.setVisibility(View.GONE);
                            }

                        } else {
                            ConstantData.mProgressDialog_dismiss();
                            Log.d("", "Error getting documents: ", task.getException());
                        }
                    }
                });

    }

    private void getListFromFirebase(FriendData friendData) {

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // One query runs for each accepted friend, and the queries may finish in any order, so
        // friends are appended in the order their results come back.
        firestore.collection(ConstantData.USER_TABLE_FIREBASE).whereEqualTo("userId", friendData.getRequested_uuid()).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // A query can match zero or more user documents; each match is
                            // appended.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                User user = document.toObject(User.class);
                                friend_Datas.add(user);
                            }
                            // The first result to arrive builds the adapter on the shared list;
                            // later results only refresh it. If setValue returns early because the
                            // activity is gone, the adapter stays null.
                            if (customFriendListAdapter == null) {
                                setValue();
                            } else
                                customFriendListAdapter.notifyDataSetChanged();
                            // Visibility is worked out again from the total so far, so a later
                            // result with matches hides a "no data" shown earlier.
                            if (friend_Datas.size() == 0) {
                                txtNoData.setVisibility(View.VISIBLE);
                                lstFriend.setVisibility(View.GONE);
                            } else {
                                txtNoData.setVisibility(View.GONE);
                                lstFriend.setVisibility(View.VISIBLE);
                            }
                            // The dialog is dismissed after every result, so the first friend
                            // query to finish closes it while others may still be running.
                            ConstantData.mProgressDialog_dismiss();

                        } else {
                            ConstantData.mProgressDialog_dismiss();
                            Log.d("", "Error getting documents: ", task.getException());
                        }
                    }
                });
    }


    /**
     * The adapter keeps the same list object as friend_Datas, so friends appended later appear
     * after notifyDataSetChanged.
     */
    public class CustomFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater layoutInflater;
        private ArrayList<User> friendDatas;
        private Activity activity;

        public CustomFriendListAdapter(Activity activity, ArrayList<User> friendList) {
            layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.friendDatas = friendList;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return friendDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder vh = (MyViewHolder) holder;
            try {
                vh.txtName.setText(friendDatas.get(position).getname());
                // An empty or missing picture means a built-in image chosen by gender, where 1
                // gives the male drawable and any other value the female one.
                if (TextUtils.isEmpty(friendDatas.get(position).getProfile_pic())) {

                    if (friendDatas.get(position).gender == 1)
                        vh.img_Friend.setImageResource(R.drawable.male);
                    else
                        vh.img_Friend.setImageResource(R.drawable.female);

                } else {
                    // Glide loads the picture into the row's image view, tied to the activity's
                    // lifecycle.
                    Glide.with(activity).load(friendDatas.get(position).getProfile_pic()).into(vh.img_Friend);

                }
                // The row position is stored as the tag and read back on click, and the listener
                // is set again on each bind.
                vh.txtName.setTag(position);
                vh.txtName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        // getActivity and startActivity belong to the enclosing fragment, reached
                        // because this adapter is an inner class.
                        Intent intent = new Intent(getActivity(), Friend_Profile_Activity.class);
                        intent.putExtra("Friend_UUID", friendDatas.get(pos).getUserId());
                        startActivity(intent);


                    }
                });
            } catch (Exception ex) {
                // A failure while binding is only logged, which can leave the row partly filled.
                Log.e("FriendList Adapeter", ex.toString() + "");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is not used; every row is inflated from the same layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friend_list, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so the RecyclerView never
            // reuses a holder from one position for another.
            return position;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView txtName;
            private CircleImageview img_Friend;

            public MyViewHolder(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.txtName);
                img_Friend = itemView.findViewById(R.id.img_friend);
            }

        }

    }


}
