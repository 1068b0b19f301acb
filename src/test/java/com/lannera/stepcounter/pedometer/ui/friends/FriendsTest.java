/*
 * Robolectric tests that drive the friend, request, search, profile and leaderboard screens
 * against Firebase Auth, Firestore and Storage. Helpers seed data the way the app itself writes
 * it: signUp creates an account and its users document, link writes JSON friend entries keyed by
 * uid into the friend collection, and steps writes users_step records. Each test then signs one
 * user in, shows a screen in a new host activity, lays out its list to read the rows, and clicks
 * views. It checks both the views and the stored documents. Every Firebase call is followed by
 * idle(), because task listeners run on the main looper and nothing lands until it is drained. The
 * preferences singleton is shared, so whoever signIn ran for last is the user the screens act for.
 */
package com.lannera.stepcounter.pedometer.ui.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.FriendData;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.sensor_stepcount.Util;
import com.lannera.stepcounter.pedometer.ui.main.fragments.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The social screens as new users meet them: search, invite, accept, friends, profile, leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * signUp and signIn both use this one password, so an account created by signUp can always be
     * signed in again later in the same test.
     */
    private static final String PASSWORD = "secret12";
    /**
     * The default Firestore instance, used to seed documents and to read them back after a screen
     * has written them.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Runs every task queued on the main looper. Task success listeners added without an executor
     * run there, so results written into arrays or documents are only visible after this returns.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up, then finishes profile entry, which writes users/{uid} from the preferences. */
    private String signUp(String name, String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, PASSWORD);
        String uid = signIn(name, email);
        // The static preference instance is read only after signIn has called getInstance for the
        // application. These values are the ones the friend profile test expects: gender 1 shows
        // as "Male", 75 as "75.0 cm", and 70 and 65 as "70.0 kg" and "65.0 kg".
        StepCountSharedPreference prefs = StepCountSharedPreference.mStepCountSharedPreference;
        prefs.putString("birtdate", "14/03/1990");
        prefs.putInt("gender", 1);
        prefs.putInt("step_length_unit", 1);
        prefs.putInt("height_cm", 75);
        prefs.putInt("weight_unit", 1);
        prefs.putInt("targrt_weight_unit", 1);
        prefs.putDouble_to_Long("weight", 70);
        prefs.putDouble_to_Long("target_weight", 65);
        // A plain set with no merge replaces the whole users document, so uploadPhoto has to run
        // after signUp or its profile_pic field is lost.
        db.collection("users").document(uid).set(ProfileFragment.userDetails(prefs));
        idle();
        return uid;
    }

    /** A photo uploaded by the profile screen: bytes in its bucket, the URL in the users document. */
    private String uploadPhoto(String uid) {
        // The object path is uid/profile.png, so each user has one photo object and a second
        // upload overwrites the first.
        StorageReference photo = FirebaseStorage.getInstance("gs://YOUR_PROJECT_ID.appspot.com/").getReference().child(uid).child("profile.png");
        photo.putBytes(new byte[]{1, 2, 3});
        idle();
        // A one-slot array lets the lambda store the URL, since a captured local must be
        // effectively final. If the download URL never arrives, the slot stays null and null is
        // merged into the document.
        final String[] url = new String[1];
        photo.getDownloadUrl().addOnSuccessListener(uri -> url[0] = uri.toString());
        idle();
        // The merge keeps the profile fields that signUp stored and only adds or replaces
        // profile_pic.
        db.collection("users").document(uid).set(Collections.singletonMap("profile_pic", (Object) url[0]), SetOptions.merge());
        idle();
        return url[0];
    }

    /** Signs in and stores the preferences LoginActivity keeps for the screens. */
    private String signIn(String name, String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD);
        idle();
        // This throws if sign-in did not complete during the idle above, so a wrong email or
        // password fails the test here.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        StepCountSharedPreference prefs = StepCountSharedPreference.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("userid", uid);
        prefs.putString(StepCountSharedPreference.USERLOGIN, name);
        prefs.putString("user_name", name);
        prefs.putString("user_email", email);
        // An empty photo_url is stored so the signed-in user never carries over the previous
        // user's picture.
        prefs.putString("photo_url", "");
        return uid;
    }

    /** Both sides of a request ("1") or friendship ("2") as search and accept write them. */
    private void link(String from, String fromName, String to, String toName, String flag) {
        // Each side's friend document holds one field per other user, named by that user's uid.
        // Merge keeps that user's other friends. Only the sender's copy records requested_by_name,
        // and the receiver's copy gets an empty string, which the invite test checks.
        db.collection("friend").document(from).set(Collections.singletonMap(to, (Object) entry(to, toName, flag, fromName)), SetOptions.merge());
        db.collection("friend").document(to).set(Collections.singletonMap(from, (Object) entry(from, fromName, flag, "")), SetOptions.merge());
        idle();
    }

    /**
     * The entry is stored as a Gson JSON string, not as a map. parse turns the field value back
     * into FriendData through toString.
     */
    private static String entry(String uid, String name, String flag, String requestedBy) {
        FriendData data = new FriendData();
        data.setRequested_uuid(uid);
        data.setFriendName(name);
        data.setFriend_flag(flag);
        data.setRequested_by_name(requestedBy);
        data.setProfile_url("");
        return new Gson().toJson(data);
    }

    private Map<String, Object> friendDoc(String uid) {
        final DocumentSnapshot[] result = new DocumentSnapshot[1];
        db.collection("friend").document(uid).get().addOnSuccessListener(s -> result[0] = s);
        idle();
        // getData gives null for a document that does not exist. Returning an empty map lets tests
        // call get or containsKey without a null check, for example after a cancel deletes the
        // last key.
        Map<String, Object> data = result[0].getData();
        return data == null ? new HashMap<>() : data;
    }

    private static FriendData parse(Object json) {
        return new Gson().fromJson(json.toString(), FriendData.class);
    }

    /** One day's record in users_step, as the main screen's sync uploads it. */
    private void steps(String uid, String name, long day, long count) {
        Map<String, Object> row = new HashMap<>();
        row.put("userId", uid);
        row.put("current_steps", count);
        row.put("daily_steps", "{}");
        row.put("date_time_stamp", day);
        row.put("profile_pic", "");
        row.put("userName", name);
        row.put("gender", 1);
        // The document id is the uid followed by the day value, such as "abc" plus 1700000000000
        // giving "abc1700000000000". The result is one record per user per day, and a second write
        // for the same day overwrites the count.
        db.collection("users_step").document(uid + day).set(row, SetOptions.merge());
        idle();
    }

    private static <F extends Fragment> F show(F fragment) {
        // Each call builds its own activity, so a test can hold several screens at once. The
        // offline test shows requests and search side by side.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once. The idle after it lets the fragment's first
        // Firestore reads deliver their results.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** Another screen over the fragment, then back: the fragment makes its view anew. */
    private static <F extends Fragment> F back(F fragment) {
        FragmentManager manager = fragment.getParentFragmentManager();
        // The empty placeholder goes on the back stack, so the pop restores the original fragment.
        // The fragment instance stays the same, and callers keep using their reference while its
        // view is new.
        manager.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        idle();
        return fragment;
    }

    /** The rows the list shows after a layout pass. */
    private static List<View> rows(View root, int listId) {
        idle();
        RecyclerView list = root.findViewById(listId);
        List<View> rows = new ArrayList<>();
        // A list hidden by the screen, for example when the no-data text shows, counts as having
        // no rows.
        if (list.getVisibility() != View.VISIBLE) return rows;
        // The host window is never laid out, so the list is measured and laid out by hand at 1080
        // by 4000 pixels. Only rows that fit in that height become children and are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Gives the first row whose name text matches, or null. Callers use null to assert that a user
     * is absent, such as the signed-in user in their own search.
     */
    private static View row(Fragment f, String name) {
        for (View row : rows(f.getView(), R.id.lstFriend)) {
            if (name.equals(text(row, R.id.txtName))) return row;
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String button(Fragment search, String name) {
        TextView button = row(search, name).findViewById(R.id.txt_invite_cancel);
        // A hidden button reads as an empty string. This is how an existing friend shows in
        // search, since that row has neither Invite nor Cancel. A missing row throws here rather
        // than returning a value.
        return button.getVisibility() == View.VISIBLE ? button.getText().toString() : "";
    }

    private static void search(Fragment f, String query) {
        ((SearchView) f.getView().findViewById(R.id.search_friend)).setQuery(query, true);
        idle();
    }

    @Test
    public void annFindsBobByNameAndEmailAndInvitesHim() {
        String bob = signUp("Bob", "bob@example.com");
        // The photo URL is kept so the invite can be checked to carry Bob's picture.
        String photo = uploadPhoto(bob);
        signUp("Ann", "ann@example.com");
        String ann = signIn("Ann", "ann@example.com");

        Social_Search_Invite_List_Fragment search = show(new Social_Search_Invite_List_Fragment());
        // "Bo" checks matching on the start of a name, and the full address checks matching on
        // email. Both must give a single Bob row with an Invite button.
        for (String query : new String[]{"Bo", "bob@example.com"}) {
            search(search, query);
            assertNotNull(query, row(search, "Bob"));
            assertNull("no own row", row(search, "Ann"));
            assertEquals("Invite", button(search, "Bob"));
        }
        row(search, "Bob").findViewById(R.id.txt_invite_cancel).performClick();
        idle();
        assertEquals("Cancel", button(search, "Bob"));

        // Ann's copy of the request is keyed by Bob's uid and must hold the URL that uploadPhoto
        // merged into Bob's users document.
        FriendData sent = parse(friendDoc(ann).get(bob));
        assertEquals("1", sent.getFriend_flag());
        assertEquals(photo, sent.getProfile_url());
        FriendData received = parse(friendDoc(bob).get(ann));
        assertEquals("1", received.getFriend_flag());
        assertEquals("Ann", received.getFriendName());
        assertEquals("", received.getRequested_by_name());
    }

    @Test
    public void acceptedRequestMakesBothFriends() {
        String cara = signUp("Cara", "cara@example.com");
        String dev = signUp("Dev", "dev@example.com");
        String cleo = signUp("Cleo", "cleo@example.com");
        // Two pending requests (flag "1") to Dev, so the request list starts with two rows.
        link(cara, "Cara", dev, "Dev", "1");
        link(cleo, "Cleo", dev, "Dev", "1");
        signIn("Dev", "dev@example.com");

        // both accepted at once, on the list as it shows again after another screen
        Friend_Get_Request_List_Fragment requests = back(show(new Friend_Get_Request_List_Fragment()));
        // Both rows are taken before any click, because the first accept may remove its row and
        // rebind the list. The second click then still reaches Cleo's original view.
        View caraRow = row(requests, "Cara"), cleoRow = row(requests, "Cleo");
        caraRow.findViewById(R.id.img_accept).performClick();
        cleoRow.findViewById(R.id.img_accept).performClick();
        idle();
        // With both requests accepted, the list has no rows and the no-data text shows in place of
        // it.
        assertTrue(rows(requests.getView(), R.id.lstFriend).isEmpty());
        assertEquals(View.VISIBLE, requests.getView().findViewById(R.id.txtNoData).getVisibility());

        // Accepting sets flag "2" in Cleo's own document as well as Dev's, so both sides see the
        // friendship.
        assertEquals("2", parse(friendDoc(cleo).get(dev)).getFriend_flag());
        // The friend list is checked on its re-created view, and then from Cara's side after
        // signing in as her.
        assertNotNull(row(back(show(new FriendListFragment())), "Cara"));
        signIn("Cara", "cara@example.com");
        assertNotNull(row(show(new FriendListFragment()), "Dev"));
    }

    @Test
    public void friendProfileShowsFieldsAndWeeklyChart() {
        String eve = signUp("Eve", "eve@example.com");
        String finn = signUp("Finn", "finn@example.com");
        // The pair is linked straight as friends (flag "2"), so Finn is listed without an accept.
        link(eve, "Eve", finn, "Finn", "2");
        uploadPhoto(finn);
        // two days of this week (Sunday first): today and its neighbour
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(Util.getToday());
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives chart indexes 0 to 6 with Sunday
        // at 0. On a Wednesday, today is 3 and other is 4, so the date moves one day ahead. On a
        // Saturday (6), other is 5 and the date moves one day back, so both days stay in the same
        // week.
        int today = day.get(Calendar.DAY_OF_WEEK) - 1;
        int other = today == 6 ? 5 : today + 1;
        day.add(Calendar.DAY_OF_MONTH, other - today);
        steps(finn, "Finn", Util.getToday(), 4000);
        steps(finn, "Finn", day.getTimeInMillis(), 6000);
        signIn("Eve", "eve@example.com");

        FriendListFragment friends = show(new FriendListFragment());
        row(friends, "Finn").findViewById(R.id.txtName).performClick();
        // The click starts the profile through an intent. The shadow returns that intent, and the
        // test builds the activity from it, since Robolectric does not launch it.
        Intent intent = shadowOf(friends.getActivity()).getNextStartedActivity();
        assertEquals(Friend_Profile_Activity.class.getName(), intent.getComponent().getClassName());
        Friend_Profile_Activity profile = Robolectric.buildActivity(Friend_Profile_Activity.class, intent).setup().get();
        idle();
        View screen = profile.getWindow().getDecorView();
        assertEquals("Finn", text(screen, R.id.txt_name_Profile));
        assertEquals("Male", text(screen, R.id.txt_setting_gender));
        assertEquals("14/03/1990", text(screen, R.id.txt_setting_birthdate));
        assertEquals("75.0 cm", text(screen, R.id.txt_setting_set_length));
        assertEquals("70.0 kg", text(screen, R.id.txt_setting_weight));
        assertEquals("65.0 kg", text(screen, R.id.txt_set_target_weight));
        // the photo from the profile screen's bucket goes to Glide
        assertNotNull(profile.findViewById(R.id.img_profile).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));

        // The first data set holds one entry per weekday, Sunday first. Only the two seeded days
        // carry counts, 4000 for today and 6000 for the neighbour.
        List<Entry> week = ((LineChart) profile.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getValues();
        assertEquals(7, week.size());
        assertEquals(4000f, week.get(today).getY(), 0f);
        assertEquals(6000f, week.get(other).getY(), 0f);

        // month, then year before the month's records came: the year counts each record once
        profile.findViewById(R.id.txt_monthly).performClick();
        profile.findViewById(R.id.txt_yearly).performClick();
        idle();
        float year = 0;
        for (Entry month : ((LineChart) profile.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getValues()) year += month.getY();
        // 4000 plus 6000 gives 10000. A month result that arrived late and was added again would
        // raise the year total above that.
        assertEquals(10000f, year, 0f);
    }

    @Test
    public void leaderboardRanksTheDayAndOpensEachStatistics() {
        String gil = signUp("Gil", "gil@example.com");
        String hope = signUp("Hope", "hope@example.com");
        steps(gil, "Gil", Util.getToday(), 3000);
        steps(hope, "Hope", Util.getToday(), 5000);
        signIn("Gil", "gil@example.com");

        Social_Data_List_Fragment board = show(new Social_Data_List_Fragment());
        // The header shows the day in dd/MM/yyyy, while the statistics rows below use dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(Util.getToday())), text(board.getView(), R.id.txt_date));
        List<String> names = new ArrayList<>();
        for (View row : rows(board.getView(), R.id.lstFriend)) names.add(text(row, R.id.txtName));
        // The contains check comes first because indexOf gives -1 for a missing name, which would
        // pass the ordering test on its own. Hope's 5000 must rank above Gil's 3000.
        assertTrue(names.toString(), names.contains("Hope") && names.indexOf("Hope") < names.indexOf("Gil"));

        String todayLabel = new SimpleDateFormat("dd-MM-yyyy").format(new Date(Util.getToday()));
        FriendStatistics_Activity stats = null;
        // Each entry holds a name, a uid and the expected step text. The loop ends with Hope's
        // statistics screen still held in stats, and the week and year checks below use it.
        for (String[] user : new String[][]{{"Gil", gil, "3000"}, {"Hope", hope, "5000"}}) {
            assertEquals(user[2], text(row(board, user[0]), R.id.txt_steps_value));
            row(board, user[0]).findViewById(R.id.card_frnd_steps).performClick();
            Intent intent = shadowOf(board.getActivity()).getNextStartedActivity();
            // The leaderboard passes the user's uid under Friend_UUID. The offline test builds the
            // profile screen with the same extra by hand.
            assertEquals(user[1], intent.getStringExtra("Friend_UUID"));
            stats = Robolectric.buildActivity(FriendStatistics_Activity.class, intent).setup().get();
            View screen = stats.getWindow().getDecorView();
            assertEquals(user[0], text(screen, R.id.txt_frndName));
            List<View> days = rows(screen, R.id.frnd_steps_list);
            // Only today's record was seeded for each user, so the daily list has exactly one row,
            // labelled with today's date.
            assertEquals(1, days.size());
            assertEquals(todayLabel, text(days.get(0), R.id.txtSteps_Date));
            assertEquals(user[2], text(days.get(0), R.id.txt_steps_value));
        }
        // week, then year before the week's records came: Hope's month counts today once
        stats.findViewById(R.id.txt_weekly).performClick();
        stats.findViewById(R.id.txt_yearly).performClick();
        List<View> months = rows(stats.getWindow().getDecorView(), R.id.frnd_steps_list);
        assertEquals(1, months.size());
        // One month row with 5000 means today's record was counted once, not once for the week's
        // results and again for the year's.
        assertEquals("5000", text(months.get(0), R.id.txt_steps_value));

        // the yearly tab only changes the tabs; the date row opens the picker
        board.getView().findViewById(R.id.txt_yearly).performClick();
        // The latest dialog is checked before and after so that the picker can be traced to the
        // date row alone, not to the tab.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        board.getView().findViewById(R.id.ll_date).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void cancelledInviteDisappearsOnBothSides() {
        String ivy = signUp("Ivy", "ivy@example.com");
        String jon = signUp("Jon", "jon@example.com");
        // A pending request from Ivy, so her search shows Cancel for Jon.
        link(ivy, "Ivy", jon, "Jon", "1");
        signIn("Ivy", "ivy@example.com");

        Social_Search_Invite_List_Fragment search = show(new Social_Search_Invite_List_Fragment());
        search(search, "Jon");
        assertEquals("Cancel", button(search, "Jon"));
        row(search, "Jon").findViewById(R.id.txt_invite_cancel).performClick();
        idle();
        assertEquals("Invite", button(search, "Jon"));
        // Cancelling deletes Jon's key from Ivy's document and Ivy's key from Jon's. friendDoc
        // turns a document left with no fields into an empty map.
        assertFalse(friendDoc(ivy).containsKey(jon));
        assertFalse(friendDoc(jon).containsKey(ivy));

        // Ivy's emptied friend document: Friends says there are none and lets her go on
        FriendListFragment friends = show(new FriendListFragment());
        assertEquals(View.VISIBLE, friends.getView().findViewById(R.id.txtNoData).getVisibility());
        // The progress dialog must be closed even though the list came back empty. The same shared
        // dialog field is checked in the signed-out and offline tests.
        assertFalse(ConstantData.mProgressDialog.isShowing());

        signIn("Jon", "jon@example.com");
        assertTrue(rows(show(new Friend_Get_Request_List_Fragment()).getView(), R.id.lstFriend).isEmpty());
    }

    @Test
    public void eachSearchResultShowsItsOwnStatus() {
        String kim = signUp("Kim", "kim@example.com");
        String lana = signUp("Lana", "lana@example.com");
        String lars = signUp("Lars", "lars@example.com");
        String leo = signUp("Leo", "leo@example.com");
        String lia = signUp("Lia", "lia@example.com");
        // Lana is pending (Cancel) and Lars is a friend (button hidden). Leo and Lia are friends
        // only with each other, so Kim still sees Invite for both.
        link(kim, "Kim", lana, "Lana", "1");
        link(kim, "Kim", lars, "Lars", "2");
        link(leo, "Leo", lia, "Lia", "2");
        // Leo's document names a picture that storage no longer holds
        db.collection("users").document(leo).set(Collections.singletonMap("profile_pic", (Object) "file:///gone/profile.png"), SetOptions.merge());
        signIn("Kim", "kim@example.com");

        Social_Search_Invite_List_Fragment search = show(new Social_Search_Invite_List_Fragment());
        search(search, "L");
        assertEquals("Cancel", button(search, "Lana"));
        assertEquals("", button(search, "Lars"));
        assertEquals("Invite", button(search, "Leo"));
        assertEquals("Invite", button(search, "Lia"));

        // inviting Leo changes his row only, not that of Leo's friend Lia
        row(search, "Leo").findViewById(R.id.txt_invite_cancel).performClick();
        idle();
        assertEquals("Cancel", button(search, "Leo"));
        assertEquals("Invite", button(search, "Lia"));
        assertEquals("Cancel", button(search, "Lana"));
        // Kim's copy of the new invite for Leo is stored with flag "1".
        assertEquals("1", parse(friendDoc(kim).get(leo)).getFriend_flag());
    }

    @Test
    public void signedOutFriendScreensOpenEmpty() {
        signUp("Mia", "mia@example.com");
        signUp("Ned", "ned@example.com");
        // the preferences still name Ned, but nobody is signed in
        FirebaseAuth.getInstance().signOut();

        for (Fragment screen : new Fragment[]{new FriendListFragment(), new Friend_Get_Request_List_Fragment()}) {
            assertEquals(View.VISIBLE, show(screen).getView().findViewById(R.id.txtNoData).getVisibility());
            assertFalse(ConstantData.mProgressDialog.isShowing());
        }
        Social_Search_Invite_List_Fragment search = show(new Social_Search_Invite_List_Fragment());
        search(search, "Mia");
        // Searching while signed out finds no one, even a user who exists.
        assertNull(row(search, "Mia"));
    }

    @Test
    public void screensLeftBeforeTheirDataCloseQuietly() {
        String ola = signUp("Ola", "ola@example.com");
        String quin = signUp("Quin", "quin@example.com");
        String pia = signUp("Pia", "pia@example.com");
        // Pia has a friend, a pending request and a step record, so each of the three screens has
        // a result to deliver.
        link(ola, "Ola", pia, "Pia", "2");
        link(quin, "Quin", pia, "Pia", "1");
        steps(pia, "Pia", Util.getToday(), 100);
        signIn("Pia", "pia@example.com");

        // each screen is left before its Firestore result arrives
        FragmentManager manager = Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager();
        for (Fragment screen : new Fragment[]{new FriendListFragment(), new Friend_Get_Request_List_Fragment(), new Social_Data_List_Fragment()}) {
            // The screen is added and removed before any idle, so its Firestore results only
            // arrive after it has left its activity. The test passes when that delivery does not
            // crash, and getActivity is null as expected.
            manager.beginTransaction().add(android.R.id.content, screen).commitNow();
            manager.beginTransaction().remove(screen).commitNow();
            idle();
            assertNull(screen.getActivity());
        }
    }

    @Test
    public void offlineFriendScreensLetTheUserGoOn() {
        String rae = signUp("Rae", "rae@example.com");
        String sol = signUp("Sol", "sol@example.com");
        signUp("Tia", "tia@example.com");
        link(sol, "Sol", rae, "Rae", "1");
        signIn("Rae", "rae@example.com");
        Friend_Get_Request_List_Fragment requests = show(new Friend_Get_Request_List_Fragment());
        Social_Search_Invite_List_Fragment search = show(new Social_Search_Invite_List_Fragment());
        search(search, "Tia");
        // The rows are taken while online, so their clicks can be made after the network is turned
        // off.
        View solRow = row(requests, "Sol"), tiaRow = row(search, "Tia");

        // Every step below runs with Firestore's network off, so each screen has to close its
        // progress dialog without a server answer.
        db.disableNetwork();
        try {
            // the accept fails: the dialog closes and the request stays listed
            solRow.findViewById(R.id.img_accept).performClick();
            idle();
            assertFalse(ConstantData.mProgressDialog.isShowing());
            // Sol's request stays listed, so a failed accept does not remove the row.
            assertNotNull(row(requests, "Sol"));

            // the invite fails: the dialog closes
            tiaRow.findViewById(R.id.txt_invite_cancel).performClick();
            idle();
            assertFalse(ConstantData.mProgressDialog.isShowing());

            // screens opened offline close their dialogs
            for (Fragment screen : new Fragment[]{new Friend_Get_Request_List_Fragment(), new Social_Data_List_Fragment()}) {
                show(screen);
                assertFalse(ConstantData.mProgressDialog.isShowing());
            }
            // The profile is opened straight from an intent with Sol's uid, not through a list
            // click, because lists opened offline may be empty.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Friend_Profile_Activity.class).putExtra("Friend_UUID", sol);
            Robolectric.buildActivity(Friend_Profile_Activity.class, intent).setup();
            idle();
            assertFalse(ConstantData.mProgressDialog.isShowing());
        } finally {
            // Re-enabling in finally restores the network even when an assertion above fails.
            db.enableNetwork();
        }
    }
}
