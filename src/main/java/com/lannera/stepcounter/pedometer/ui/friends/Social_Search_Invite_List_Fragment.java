/*
 * Searches users in Firestore by exact email or by name prefix, lists the results and lets the
 * signed-in user send or cancel a friend request from each row. onCreateView wires the views, and
 * each submitted query runs getListFromFirebase, which refills SearchResultDatas and starts
 * getStatus for every result to load that user's entries from the current user's friend document
 * into friendStatus_Datas. The adapter reads both lists to pick each row's button state. A tap
 * either writes request entries into both users' friend documents through addRequestData_To_Friend
 * or deletes them through updateRequestData_To_Friend. The row's update flag blocks further taps
 * until those writes finish.
 */
package com.lannera.stepcounter.pedometer.ui.friends;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the search field and result list. Its list fields are read by the inner adapter and
 * changed by Firestore callbacks, which run on the main thread, so no locking is used.
 */
public class Social_Search_Invite_List_Fragment extends Fragment {
    /**
     * Results of the latest search. The adapter indexes it by row position, and a tap indexes it
     * by the position stored in the button tag.
     */
    private ArrayList<User> SearchResultDatas = new ArrayList<>();

    private SearchView search_friend;

    private CustomFriendListAdapter customFriendListAdapter;
    private RecyclerView lstFriend;

    /**
     * Read from preferences only to decide whether Firebase is set up; the request entries
     * themselves use currentUserUUID.
     */
    private String userUUID;
    /**
     * Firebase Auth uid of the signed-in user. It names the friend document that statuses are read
     * from and that sender entries are written to.
     */
    private String currentUserUUID;
    private TextView txtNoData;
    private FirebaseFirestore firestore;
    /**
     * Friend entries whose Requested_uuid belongs to a shown result: flag "1" marks a pending
     * request, and "2" hides the button. Replaced on each search, appended to by getStatus and by
     * the sender-side write, and shrunk when a request is cancelled.
     */
    private ArrayList<FriendData> friendStatus_Datas = new ArrayList<>();

    private FirebaseStorage storage;
    private StorageReference storageReference;
    /**
     * Storage folder of the latest request's receiver, set in getUserProfile_URL before that
     * receiver's profile.png download URL is requested.
     */
    private StorageReference Folder_Reference;

    public Social_Search_Invite_List_Fragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored, and the arguments bundle stays empty.
     */
    public static Social_Search_Invite_List_Fragment newInstance(String param1, String param2) {
        Social_Search_Invite_List_Fragment fragment = new Social_Search_Invite_List_Fragment();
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

        View view = inflater.inflate(R.layout.fragment_social_search, container, false);
        // Order matters: inIt sets the Firebase fields, and inItWidget finds the views that
        // onClickListner and setValue then use.
        inIt();
        inItWidget(view);
        onClickListner();
        setValue();
        return view;
    }

    /**
     * Firestore, the current uid and storage are only set up when a stored "userid" exists.
     * Otherwise these fields stay null and getListFromFirebase searches nothing.
     */
    private void inIt() {
        userUUID = StepCountSharedPreference.mStepCountSharedPreference.getString("userid");
        if (userUUID != null) {
            firestore = FirebaseFirestore.getInstance();
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() != null) {
                currentUserUUID = auth.getCurrentUser().getUid();
            }
            // getUserProfile_URL uses this storage reference to find the receiver's profile
            // picture.
            storage = FirebaseStorage.getInstance("gs://YOUR_PROJECT_ID.appspot.com/");
            storageReference = storage.getReference();
        }
    }

    private void inItWidget(View view) {
        lstFriend = view.findViewById(R.id.lstFriend);
        search_friend = view.findViewById(R.id.search_friend);
        txtNoData = view.findViewById(R.id.txtNoData);

    }

    /**
     * Binds each search result to a row with a name, a picture and an invite/cancel button. It
     * reads the fragment's SearchResultDatas and friendStatus_Datas directly, so a row only
     * refreshes after notifyDataSetChanged is called on a change to either list.
     */
    public class CustomFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater layoutInflater;
        private Activity activity;

        public CustomFriendListAdapter(Activity activity) {
            layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return SearchResultDatas.size();
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int finalPosition) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            try {
                myViewHolder.txtName.setText(SearchResultDatas.get(finalPosition).getname());

                String profile_pic = SearchResultDatas.get(finalPosition).getProfile_pic();
                // A stored picture URL is loaded with Glide. Otherwise gender 1 gets the male
                // drawable and any other value gets the female one.
                if (!TextUtils.isEmpty(profile_pic)) {
                    Glide.with(getActivity())
                            .load(profile_pic)
                            .into(myViewHolder.img_Friend);
                } else {
                    if (SearchResultDatas.get(finalPosition).getGender() == 1) {
                        myViewHolder.img_Friend.setImageResource(R.drawable.male);
                    } else {
                        myViewHolder.img_Friend.setImageResource(R.drawable.female);
                    }
                }

                // The button follows the first friend entry whose Requested_uuid matches the row's
                // user, compared without case: flag "1" shows the red cancel button and flag "2"
                // hides it. Entries for other users met before the match set the invite state, so
                // a row with no matching entry keeps the invite state.
                if (friendStatus_Datas.size() != 0) {
                    for (int i = 0; i < friendStatus_Datas.size(); i++) {
                        if (friendStatus_Datas.get(i).getRequested_uuid().equalsIgnoreCase(SearchResultDatas.get(finalPosition).getUserId())) {
                            if (friendStatus_Datas.get(i).getFriend_flag().equalsIgnoreCase("1")) {
                                myViewHolder.txt_invite_cancel.setVisibility(View.VISIBLE);
                                myViewHolder.txt_invite_cancel.setText(getResources().getString(R.string.str_place_cancel));
                                myViewHolder.txt_invite_cancel.setBackground(getResources().getDrawable(R.drawable.invite_cancel_red));
                                break;
                            } else if (friendStatus_Datas.get(i).getFriend_flag().equalsIgnoreCase("2")) {
                                myViewHolder.txt_invite_cancel.setVisibility(View.INVISIBLE);
                            }
                            break;
                        } else {
                            myViewHolder.txt_invite_cancel.setVisibility(View.VISIBLE);
                            myViewHolder.txt_invite_cancel.setText(getResources().getString(R.string.str_invite));
                            myViewHolder.txt_invite_cancel.setBackground(getResources().getDrawable(R.drawable.invite_cancel));
                        }
                    }
                } else {
                    // Before any getStatus read has added an entry, every row offers an invite.
                    myViewHolder.txt_invite_cancel.setVisibility(View.VISIBLE);
                    myViewHolder.txt_invite_cancel.setText(getResources().getString(R.string.str_invite));
                    myViewHolder.txt_invite_cancel.setBackground(getResources().getDrawable(R.drawable.invite_cancel));
                }
                // The listener is re-created on every bind, so the position is stored in the tag
                // and read back when the button is tapped.
                myViewHolder.txt_invite_cancel.setTag(finalPosition);
                myViewHolder.txt_invite_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = Integer.parseInt(v.getTag().toString());
                        // While the update flag is true, a write for this row is still running.
                        // Taps are ignored until a completion callback clears the flag.
                        if (!SearchResultDatas.get(position).isUpdateFlag()) {
                            if (friendStatus_Datas.size() != 0) {
                                boolean cancelled = false;
                                // Scanned from the end, so the last matching pending entry is
                                // cancelled, and the loop stops right after removing it.
                                for (int i = friendStatus_Datas.size() - 1; i >= 0; i--) {
                                    if (friendStatus_Datas.get(i).getRequested_uuid().equalsIgnoreCase(SearchResultDatas.get(position).getUserId())) {
                                        // Only a pending request (flag "1") is cancelled on tap.
                                        // An entry with any other flag falls through to cancelled ==
                                        // false and sends a new request.
                                        if (friendStatus_Datas.get(i).getFriend_flag().equalsIgnoreCase("1")) {
                                            myViewHolder.txt_invite_cancel.setText(getResources().getString(R.string.str_invite));
                                            myViewHolder.txt_invite_cancel.setVisibility(View.VISIBLE);
                                            myViewHolder.txt_invite_cancel.setBackground(getResources().getDrawable(R.drawable.invite_cancel));
                                            SearchResultDatas.get(position).setUpdateFlag(true);
                                            // Deletes the entries in both friend documents. The
                                            // local entry is removed at once, so the next bind
                                            // shows the invite state before Firestore answers.
                                            updateRequestData_To_Friend(currentUserUUID, friendStatus_Datas.get(i).getRequested_uuid(), position);
                                            friendStatus_Datas.remove(i);
                                            cancelled = true;
                                            break;
                                        }
                                    }

                                }
                                // Sender name and photo come from preferences. The flag "1"
                                // written into both documents is what onBindViewHolder later reads
                                // as a pending request.
                                if (!cancelled) {
                                    String requestUUID_From = currentUserUUID;
                                    String requestUUID_To = SearchResultDatas.get(position).getUserId();
                                    // name_By becomes the friend name in the receiver's entry and
                                    // the requested-by name in the sender's own entry.
                                    String name_By = StepCountSharedPreference.mStepCountSharedPreference.getString(StepCountSharedPreference.USERLOGIN);
                                    String photo_Url = StepCountSharedPreference.mStepCountSharedPreference.getString("photo_url");
                                    SearchResultDatas.get(position).setUpdateFlag(true);
                                    addRequestData_To_Friend(name_By, SearchResultDatas.get(position).getname(), requestUUID_From, requestUUID_To, "1", position, photo_Url);
                                }


                            } else {
                                // With no friend entries loaded, a tap always sends a request by
                                // the same path as above.
                                String requestUUID_From = currentUserUUID;
                                String requestUUID_To = SearchResultDatas.get(position).getUserId();
                                String name_By = StepCountSharedPreference.mStepCountSharedPreference.getString(StepCountSharedPreference.USERLOGIN);
                                String photo_Url = StepCountSharedPreference.mStepCountSharedPreference.getString("photo_url");

                                SearchResultDatas.get(position).setUpdateFlag(true);
                                addRequestData_To_Friend(name_By, SearchResultDatas.get(position).getname(), requestUUID_From, requestUUID_To, "1", position, photo_Url);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while binding, such as a null Requested_uuid or flag, is only logged
                // and leaves the row partly bound.
                Log.e("FriendList Adapeter", "" + e.toString());
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_social_search_list, parent, false);
            return new MyViewHolder(v);
        }

        /**
         * Returning the position as the view type gives each position its own type, so a holder
         * created for one position is only rebound to that same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView txtName;
            private CircleImageview img_Friend;
            private TextView txt_invite_cancel;

            public MyViewHolder(final View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.txtName);
                img_Friend = itemView.findViewById(R.id.img_friend);
                txt_invite_cancel = itemView.findViewById(R.id.txt_invite_cancel);
            }
        }
    }

    private void setValue() {
        customFriendListAdapter = new CustomFriendListAdapter(getActivity());
        lstFriend.setHasFixedSize(true);
        lstFriend.setLayoutManager(new LinearLayoutManager(getActivity()));
        lstFriend.setItemAnimator(new DefaultItemAnimator());
        lstFriend.setAdapter(customFriendListAdapter);

        // Opens the search field expanded, so typing can start without tapping the icon first.
        search_friend.onActionViewExpanded();
        search_friend.setQueryHint(getResources().getString(R.string.str_search));

        // Before any search the list is empty, so the no-data text shows and the list is hidden.
        if (SearchResultDatas.size() == 0) {
            txtNoData.setVisibility(View.VISIBLE);
            lstFriend.setVisibility(View.GONE);
        }
    }

    private void onClickListner() {
        search_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_friend.setIconified(false);
            }
        });
        search_friend.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getListFromFirebase();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });
    }

    private void getListFromFirebase() {
        // Nobody signed in: there is no friend document to show each result's status from.
        if (currentUserUUID == null) return;
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        CollectionReference users = db.collection(ConstantData.USER_TABLE_FIREBASE);
        // Each branch of the completion listener below closes the progress dialog opened here.
        ConstantData.progresbar_show(getActivity(), getString(R.string.str_please_wait));

        String search_Text = "";
        search_Text = search_friend.getQuery().toString();
        Query query;
        // Text containing '@' is treated as an email and must equal userEmail exactly. Any other
        // text is a case-sensitive name prefix, so "ann" finds "anna" and "annie" but not
        // "joanna".
        if (search_Text.contains("@")) {
            query = users.whereEqualTo("userEmail", search_Text);
        } else {
            // prefix match on the user name
            query = users.orderBy("userName").startAt(search_Text).endAt(search_Text + '\uf8ff');
        }

        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // Both lists are replaced rather than cleared, so status entries loaded for an
                    // earlier search are dropped.
                    SearchResultDatas = new ArrayList<>();
                    friendStatus_Datas = new ArrayList<>();
                    for (QueryDocumentSnapshot document : task.getResult()) {

                        User userData = document.toObject(User.class);
                        // The current user's own document is left out of the results; the uid
                        // comparison ignores case. That branch only closes the dialog.
                        if (!userData.getUserId().equalsIgnoreCase(currentUserUUID)) {
                            // One friend-document read is started per result. Each completion
                            // adds the entries for that one user to friendStatus_Datas.
                            getStatus(userData);
                            SearchResultDatas.add(userData);
                        } else {
                            ConstantData.mProgressDialog_dismiss();
                        }
                    }
                    // This runs as soon as the results are read, before the getStatus reads
                    // finish. Rows first show the invite state and change as each status arrives.
                    if (SearchResultDatas.size() == 0) {
                        txtNoData.setVisibility(View.VISIBLE);
                        lstFriend.setVisibility(View.GONE);
                    } else {
                        txtNoData.setVisibility(View.GONE);
                        lstFriend.setVisibility(View.VISIBLE);
                    }
                    customFriendListAdapter.notifyDataSetChanged();
                    ConstantData.mProgressDialog_dismiss();
                } else {
                    ConstantData.mProgressDialog_dismiss();
                    Log.d("", "Error getting documents: ", task.getException());
                }
            }
        });
    }

    /**
     * Reads the current user's whole friend document once per result user and keeps only the
     * entries whose Requested_uuid equals that user's id. Each field is keyed by the other user's
     * uid and holds a FriendData JSON string, as the two table_Entry methods write it.
     */
    private void getStatus(User userData) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        DocumentReference docRefFriend = firestore.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(currentUserUUID);
        docRefFriend.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document_friend = task.getResult();
                    Map<String, Object> map = new HashMap<>();
                    map = document_friend.getData();
                    // getData() returns null when the current user has no friend document yet; in
                    // that case nothing is added and the row shows the invite state.
                    if (map != null) {
                        Gson gson = new Gson();
                        for (Map.Entry e : map.entrySet()) {
                            // The value is turned into text and parsed by Gson, matching the JSON
                            // string that the write methods store.
                            FriendData friendStatus = gson.fromJson(e.getValue().toString(), FriendData.class);

                            if (userData.getUserId().equalsIgnoreCase(friendStatus.getRequested_uuid())) {
                                friendStatus_Datas.add(friendStatus);
                            }
                        }
                    }
                    // Runs after every successful read, with or without matches, so each status
                    // load refreshes every row.
                    customFriendListAdapter.notifyDataSetChanged();
                } else {
                    Log.d("", "Error getting documents: ", task.getException());
                }

            }
        });
    }

    /**
     * Starts two separate async writes: the sender's entry, after a lookup of the receiver's
     * picture, and the receiver's entry. Neither waits for the other. The progress dialog shown
     * here is closed by the receiver-side callbacks.
     */
    private void addRequestData_To_Friend(String name_By, String name_To, String requsestFrom, String requsestTo, String
            flag, int position, String url_Photo) {
        ConstantData.mProgressDialog.show();
        getUserProfile_URL(position, name_To, requsestTo, flag, url_Photo, name_By, requsestFrom);

        // The receiver's entry holds the sender's uid and name and the sender's own photo URL from
        // preferences.
        table_Entry_Requested_to(position, name_By, requsestFrom, requsestTo, flag, url_Photo);

    }

    /**
     * Looks up the picture to store in the sender's entry: the receiver's profile.png, fetched
     * only when the receiver's user document has a profile_pic. Each outcome ends in one
     * table_Entry_Requested_by call. A failed read reaches only the failure listener, because the
     * completion branch does nothing when the task is not successful.
     */
    private void getUserProfile_URL(final int position, final String nameTo, final String requstUUid_to, final String flag, final String url_Photo, final String nameBy, final String requstUUidBy) {

        Folder_Reference = storageReference.child(requstUUid_to);
        firestore.collection(ConstantData.USER_TABLE_FIREBASE).document(requstUUid_to).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            User receiver = task.getResult().toObject(User.class);
                            // If the read or the download URL lookup fails, the sender's entry is
                            // written without a picture, as the receiver's entry is written anyway.
                            if (receiver != null && !TextUtils.isEmpty(receiver.getProfile_pic())) {
                                Folder_Reference.child("profile.png").getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        String imageURL = String.valueOf(uri);
                                        table_Entry_Requested_by(position, nameTo, requstUUid_to, flag, imageURL, nameBy, requstUUidBy);
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        table_Entry_Requested_by(position, nameTo, requstUUid_to, flag, "", nameBy, requstUUidBy);
                                    }
                                });
                            } else {
                                table_Entry_Requested_by(position, nameTo, requstUUid_to, flag, "", nameBy, requstUUidBy);
                            }
                        }

                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                table_Entry_Requested_by(position, nameTo, requstUUid_to, flag, "", nameBy, requstUUidBy);
            }
        });
    }

    /**
     * Merges one field, keyed by the receiver's uid, into the sender's friend document. Other
     * entries survive, and a repeated request to the same user overwrites the earlier field.
     * Requested_uuid holds the receiver, so getStatus and onBindViewHolder can match it to the
     * result row.
     */
    private void table_Entry_Requested_by(final int position, String name_To, String uuid_To, final String flag,
                                           String url_Photo, String name_by, String uuid_By) {
        FriendData friendData = new FriendData();
        friendData.setRequested_uuid(uuid_To);
        friendData.setFriendName(name_To);
        friendData.setFriend_flag(flag);
        friendData.setRequested_by_name(name_by);
        friendData.setProfile_url(url_Photo);

        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("" + uuid_To, gson.toJson(friendData));

        firestore.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(currentUserUUID).set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The document is read back after the write, and every entry in it is appended to
                // friendStatus_Datas, including entries already held. This makes the new pending
                // entry visible to onBindViewHolder. The loop also clears the row's update flag
                // and refreshes the rows once per entry.
                firestore.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(currentUserUUID)
                        .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            Map<String, Object> map = new HashMap<>();
                            map = document.getData();
                            Gson gson = new Gson();
                            for (Map.Entry e : map.entrySet()) {
                                FriendData friendStatus = gson.fromJson(e.getValue().toString(), FriendData.class);
                                friendStatus_Datas.add(friendStatus);
                                SearchResultDatas.get(position).setUpdateFlag(false);
                                customFriendListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // If this write fails, the update flag stays true and further taps on that row are
                // ignored.
                Log.e("onFailure", "::ad User Fail");
            }
        });
    }

    /**
     * Writes the matching entry into the receiver's friend document, keyed by the sender's uid.
     * Requested_uuid holds the sender, and the requested-by name is empty.
     */
    private void table_Entry_Requested_to(final int position, String name_By, String uuid_by, String uuid_to, String flag
            , String url_Photo) {
        FriendData friendData = new FriendData();
        friendData.setRequested_uuid(uuid_by);
        friendData.setFriendName(name_By);
        friendData.setFriend_flag(flag);
        friendData.setRequested_by_name("");
        friendData.setProfile_url(url_Photo);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("" + uuid_by, gson.toJson(friendData));

        firestore.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(uuid_to).set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                firestore.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(uuid_to)
                        .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // The read-back clears the update flag, refreshes the rows and closes the
                        // dialog once per entry. Nothing from it is added to friendStatus_Datas.
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            Map<String, Object> map = new HashMap<>();
                            map = document.getData();
                            Gson gson = new Gson();
                            for (Map.Entry e : map.entrySet()) {
                                FriendData friendStatus = gson.fromJson(e.getValue().toString(), FriendData.class);
                                SearchResultDatas.get(position).setUpdateFlag(false);
                                customFriendListAdapter.notifyDataSetChanged();
                                ConstantData.mProgressDialog_dismiss();
                            }
                        }
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed receiver-side write still closes the dialog opened in
                // addRequestData_To_Friend.
                ConstantData.mProgressDialog_dismiss();
                Log.e("onFailure", "::ad User Fail");
            }
        });
    }

    /**
     * Called with the current user as uuid_To and the other user as uuid_By. It first deletes the
     * other user's field from the current user's friend document, and only if that succeeds
     * deletes the current user's field from the other user's document.
     */
    private void updateRequestData_To_Friend(String uuid_To, final String uuid_By, final int position) {
        Map<String, Object> updateData = new HashMap<>();
        // FieldValue.delete removes just this field. update fails if the document does not exist,
        // and then only the log runs.
        updateData.put(uuid_By, FieldValue.delete());

        firestore.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(uuid_To).update(updateData).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                deleteFromFriend(uuid_By, uuid_To, position);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w("", "Error deleting document", e);
            }
        });
    }

    private void deleteFromFriend(final String uuid_By, String uuid_To, final int position) {
        Map<String, Object> updateData = new HashMap<>();
        updateData.put(uuid_To, FieldValue.delete());
        firestore.collection(ConstantData.FRIEND_TABLE_FIREBASE).document(uuid_By).update(updateData).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The update flag is cleared only when both deletes succeed, which re-enables taps
                // on the row.
                SearchResultDatas.get(position).setUpdateFlag(false);
                customFriendListAdapter.notifyDataSetChanged();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w("", "Error deleting document", e);
            }
        });

        // The search reruns at once with the text still in the search field, without waiting for
        // the delete above, and rebuilds both lists from Firestore.
        getListFromFirebase();
        customFriendListAdapter.notifyDataSetChanged();
    }
}
