/*
 * Shows the signed-in user's pending friend requests and lets the user accept them. onCreateView
 * opens a wait dialog, inIt reads the stored user id and the Firebase uid, and the views are bound
 * before getListOfUUID reads the user's document in the friend table. Each field of that document
 * holds a JSON FriendData; the ones still pending become rows of CustomFriendListAdapter.
 * Accepting a row sets its flag to "2" and merges an entry into each user's document. The row
 * leaves the list once the write to the requester's document succeeds.
 */
package com.lannera.stepcounter.pedometer.ui.friends;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.lannera.stepcounter.pedometer.data.FriendTableData;
import com.lannera.stepcounter.pedometer.data.User_Steps;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Friend_Get_Request_List_Fragment extends Fragment {
    /**
     * Stays null until the first document field is handled, and is reset to null on each
     * successful load.
     */
    private CustomFriendListAdapter customFriendListAdapter;
    private RecyclerView lstFriend;
    private FirebaseFirestore firestore;
    /**
     * Only checked for null in inIt, as the gate for setting firestore and currentUserUUID.
     */
    private String userUUID;
    /**
     * The Firebase uid, used as the id of the document that is read and written; it stays null
     * when nobody is signed in.
     */
    private String currentUserUUID;
    /**
     * Null until a load succeeds, then a new list on each load. The adapter holds this same
     * reference, so adds and removes here show after a notify.
     */
    private ArrayList<FriendData> friendRequestDatas;
    private ArrayList<FriendTableData> friendTableData_Datas = new ArrayList<>();
    private ArrayList<User_Steps> usersStepDatas = new ArrayList<>();
    private TextView txtNoData;

    /**
     * Returns a fragment with an empty arguments bundle; neither parameter is put into it.
     */
    public static Friend_Get_Request_List_Fragment newInstance(String param1, String param2) {
        Friend_Get_Request_List_Fragment fragment = new Friend_Get_Request_List_Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_freind_list, container, false);
        // The dialog is shown before the load starts and is closed by the load's callback.
        ConstantData.progresbar_show(getActivity(),getString(R.string.str_please_wait));
        // inIt must run first because getListOfUUID needs currentUserUUID. inItWidget must also
        // come first, because even its early return touches txtNoData and lstFriend.
        inIt();
        inItWidget(rootView);
        getListOfUUID();
        return rootView;
    }

    private void inIt() {
        userUUID = StepCountSharedPreference.mStepCountSharedPreference.getString("userid");
        if (userUUID !=null){
             // firestore is set in the same branch as currentUserUUID. Rows exist only after a
             // load that needs currentUserUUID, so the accept path always finds firestore set.
             firestore = FirebaseFirestore.getInstance();
             if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                 currentUserUUID = FirebaseAuth.getInstance().getCurrentUser().getUid();
             }
        }

    }

    private void inItWidget(View rootView) {
        lstFriend = (RecyclerView) rootView.findViewById(R.id.lstFriend);
        txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);
    }

    private void setValue() {
        // The screen was left before the requests arrived: there is no activity to show them in.
        if (getActivity() == null) return;
        // The adapter is given the list itself, not a copy, so getListOfUUID and the accept
        // callback can change it in place and then notify.
        customFriendListAdapter = new CustomFriendListAdapter(getActivity(),friendRequestDatas);
        lstFriend.setHasFixedSize(true);
        lstFriend.setLayoutManager(new LinearLayoutManager(getActivity()));
        lstFriend.setItemAnimator(new DefaultItemAnimator());
        lstFriend.setAdapter(customFriendListAdapter);
        // This only hides the list. After its loop, getListOfUUID sets both views again for the
        // final count.
        if (friendRequestDatas.size() == 0){
            txtNoData.setVisibility(View.VISIBLE);
            lstFriend.setVisibility(View.GONE);
        }
    }

    public class CustomFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<FriendData> friendDatas;
        private LayoutInflater layoutInflater;
        private Activity activity;

        public CustomFriendListAdapter(Activity context, ArrayList<FriendData> friendDatas) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.friendDatas = friendDatas;
            this.activity = context;
        }





        @Override
        public int getItemCount() {
            return friendDatas.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            try {
                String strName = friendDatas.get(position).getFriendName();
                String strProfilePic = friendDatas.get(position).getProfile_url();
                Log.e("strProfilePic",""+strProfilePic);
                int gender = friendDatas.get(position).getGender();
                // A profile URL wins. Without one, gender 1 picks the male drawable and gender 2
                // the female one. Any other value leaves the image unset.
                if(!TextUtils.isEmpty(strProfilePic)) {
                    Glide.with(getActivity()).load(strProfilePic).into(myViewHolder.img_Friend);
                }else if (gender ==1){
                    myViewHolder.img_Friend.setImageResource(R.drawable.male);
                }else if (gender==2){
                    myViewHolder.img_Friend.setImageResource(R.drawable.female);
                }
                myViewHolder.txtName.setText(strName);
                // The tag holds the position at bind time, and the click handler reads it back to
                // pick the request.
                myViewHolder.img_accept.setTag(position);
                myViewHolder.img_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (int) view.getTag();
                        // The dialog opened here is closed only by the callbacks in
                        // table_Entry_Requested_to.
                        ConstantData.progresbar_show(getActivity(),getString(R.string.str_please_wait));
                        acceptFrndsRequest(friendDatas.get(pos),pos);
                    }
                });




            }catch (Exception e){
                Log.e("FriendList Adapeter",""+e.toString());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_friend_get_request,viewGroup,false);
           return new MyViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is only reused for the position it
            // was created for.
            return position;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder{
            private CircleImageview img_Friend;
            private TextView txtName;
            private ImageView img_accept, img_reject;

            public MyViewHolder (View itemView){
                super(itemView);
                txtName = (TextView) itemView.findViewById(R.id.txtName);
                img_Friend = (CircleImageview) itemView.findViewById(R.id.img_friend);
                img_reject = (ImageView) itemView.findViewById(R.id.img_reject);
                img_accept = (ImageView) itemView.findViewById(R.id.img_accept);
            }
        }
    }



    private void getListOfUUID() {
        // currentUserUUID is set in inIt only when a user id is stored in preferences and a
        // Firebase user is signed in. Otherwise there is no request to read.
        if (currentUserUUID == null) {
            ConstantData.mProgressDialog_dismiss();
            txtNoData.setVisibility(View.VISIBLE);
            lstFriend.setVisibility(View.GONE);
            return;
        }
        // Reads the document whose id is the current uid in the friend table; the callback builds
        // the list and closes the dialog opened in onCreateView.
        FirebaseFirestore.getInstance().collection(ConstantData.FRIEND_TABLE_FIREBASE).document(currentUserUUID).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()){
                    friendRequestDatas = new ArrayList<>();
                    // A new list needs a new adapter, also on a view made again after the back stack.
                    customFriendListAdapter = null;
                    DocumentSnapshot document = task.getResult();
                    HashMap<String,String> mHashMap = new HashMap<>();
                    // getData is null when the document does not exist. The list then stays empty
                    // and the no-data text is shown.
                    Map<String,Object> map = document.getData();
                    if (map != null) {
                        Gson gson = new Gson();
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            // Each value is parsed from its toString as JSON, matching the
                            // gson.toJson strings that the accept methods store.
                            FriendData mFrndData = gson.fromJson(entry.getValue().toString(), FriendData.class);
                            // A request is pending when its flag is "1" and requested_by_name is
                            // empty. An accepted entry has flag "2", and the mirror entry also has
                            // a non-empty requested_by_name, so neither is listed.
                            if (mFrndData.getFriend_flag().equalsIgnoreCase("1") && mFrndData.getRequested_by_name().equalsIgnoreCase("")) {
                                friendRequestDatas.add(mFrndData);
                            }
                            // setValue runs on the first field even if that field was filtered
                            // out; later fields only notify. Because the list is shared, entries
                            // added afterwards still appear.
                            if(customFriendListAdapter == null){
                                setValue();
                            }else {
                                customFriendListAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                    // Sets both views from the final count, overriding whatever setValue did
                    // during the loop.
                    if (friendRequestDatas.size() == 0){
                        txtNoData.setVisibility(View.VISIBLE);
                        lstFriend.setVisibility(View.GONE);

                    }else {
                        txtNoData.setVisibility(View.GONE);
                        lstFriend.setVisibility(View.VISIBLE);
                    }

                    ConstantData.mProgressDialog_dismiss();

                } else {
                    // On failure the dialog is closed and the list keeps its earlier value, which
                    // is null on a first load.
                    ConstantData.mProgressDialog_dismiss();
                    Log.d("", "Error getting documents: ", task.getException());
                }
            }
        });
    }


    private void acceptFrndsRequest(final FriendData mFriendData, final int position) {
        // Changes the object that is held in the list. The entry written next therefore carries
        // "2", and the later remove can find the same object.
        mFriendData.setFriend_flag("2");
        // Both writes start at once without waiting on each other. Only the second one's callbacks
        // update the screen.
        table_Entry_Requested_by(mFriendData,position);
        table_Entry_Requested_to(mFriendData,position);
    }

    private void table_Entry_Requested_to(final FriendData mFriendData, final int position) {
        FriendData mMirrorEntry;
        // The mirror entry describes the current user as the requester sees them, using the name
        // and photo stored in preferences.
        String strFullName = StepCountSharedPreference.mStepCountSharedPreference.getString(StepCountSharedPreference.USERLOGIN);
        String strProfilePic = StepCountSharedPreference.mStepCountSharedPreference.getString("photo_url");
        mMirrorEntry = new FriendData();
        // Points the entry, stored in the requester's document, back at the current user.
        mMirrorEntry.setRequested_uuid(currentUserUUID);
        mMirrorEntry.setFriendName(strFullName);
        mMirrorEntry.setFriend_flag("2");
        // With flag "2" and a non-empty name, this entry fails the pending filter when the other
        // user loads their list.
        mMirrorEntry.setRequested_by_name(mFriendData.getFriendName());
        mMirrorEntry.setProfile_url(strProfilePic);
        Gson gson = new Gson();
        String mjStr = gson.toJson(mMirrorEntry);
        Map<String, Object> mHashMap = new HashMap<>();
        // Keyed by the current uid. The merge keeps the requester's other fields and replaces only
        // an existing field under this key.
        mHashMap.put("" + currentUserUUID, mjStr);
        firestore.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(mFriendData.getRequested_uuid()).set(mHashMap, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The row is removed as the request it shows, since an accept that finished
                // earlier may have moved it from the position it was clicked at.
                friendRequestDatas.remove(mFriendData);
                customFriendListAdapter.notifyDataSetChanged();
                ConstantData.mProgressDialog_dismiss();
                if (friendRequestDatas.size()==0)
                {
                    txtNoData.setVisibility(View.VISIBLE);
                    lstFriend.setVisibility(View.GONE);
                }
                else {
                    txtNoData.setVisibility(View.GONE);
                    lstFriend.setVisibility(View.VISIBLE);
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The dialog closes but the row stays. Its object already has flag "2" in memory,
                // while the requester's document is unchanged.
                ConstantData.mProgressDialog_dismiss();
                Log.e("onFailure", "::ad User Fail");

            }
        });

    }

    private void table_Entry_Requested_by(FriendData mFriendData,int requestedPosition) {
        Gson gson = new Gson();
        // Serialized after the flag became "2". The merge replaces the entry under the requester's
        // uid in the user's own document, so the next load no longer lists it.
        String mjStr = gson.toJson(mFriendData);
        Map<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("" + mFriendData.getRequested_uuid(), mjStr);
        // Neither callback touches the screen; the dialog depends only on the other write.
        firestore.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(currentUserUUID).set(mHashMap, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("onFailure", "::ad User Fail");
            }
        });
    }

    /**
     * Sets a top-level friend_flag field on the given user's document. Firestore's update fails if
     * that document does not exist.
     */
    private void updateRequestData_To_Friend(String flag,final String requested_uuid, final int requestedPosition) {
        Map<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("friend_flag", flag);
        firestore.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(requested_uuid).update(mHashMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("", "DocumentSnapshot successfully updated!");

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("", "Error deleting document", e);
            }
        });
        // Runs as soon as the write is started, not after it finishes.
        customFriendListAdapter.notifyDataSetChanged();
    }
}
