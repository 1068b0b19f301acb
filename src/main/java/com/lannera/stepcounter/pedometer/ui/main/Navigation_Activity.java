/*
 * Hosts the app's main screen: a navigation drawer whose menu swaps fragments into one container,
 * with the user's header, ads and a rating prompt around it. onCreate runs a fixed chain: it sets
 * up singletons and a fragment transaction, binds the drawer views, starts a remote-config fetch
 * and the step sensor service, fills the header, and commits Home_Fragment. It then loads ads. On
 * a logged-in start with network access, unsynced step rows from the local database are pushed to
 * Firestore and marked synced one by one as writes succeed. The back button, drawer selection and
 * the location permission result all share the fragmentTransaction field and the ad flags kept in
 * ConstantData.
 */
package com.lannera.stepcounter.pedometer.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appaspect.rateapp.ratinglibrary.LaterListener;
import com.appaspect.rateapp.ratinglibrary.NoThanksListener;
import com.appaspect.rateapp.ratinglibrary.RateAppListener;
import com.appaspect.rateapp.ratinglibrary.RateAppPopUp;
import com.bumptech.glide.Glide;
import com.lannera.stepcounter.pedometer.CustomComponents.CircleImageview;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.User_Steps;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.database.Fit_Ag_DBAdapter;
import com.lannera.stepcounter.pedometer.sensor_stepcount.SensorListenerService;
import com.lannera.stepcounter.pedometer.ui.finders.Reward_Add_Fragment;
import com.lannera.stepcounter.pedometer.ui.friends.FriendListFragment;
import com.lannera.stepcounter.pedometer.ui.friends.Friend_Get_Request_List_Fragment;
import com.lannera.stepcounter.pedometer.ui.friends.Social_Data_List_Fragment;
import com.lannera.stepcounter.pedometer.ui.friends.Social_Search_Invite_List_Fragment;
import com.lannera.stepcounter.pedometer.ui.login.LoginActivity;
import com.lannera.stepcounter.pedometer.ui.main.fragments.Graph_Fragment;
import com.lannera.stepcounter.pedometer.ui.main.fragments.Home_Fragment;
import com.lannera.stepcounter.pedometer.ui.main.fragments.Info_Fragment;
import com.lannera.stepcounter.pedometer.ui.main.fragments.List_Fragment;
import com.lannera.stepcounter.pedometer.ui.main.fragments.ProfileFragment;
import com.lannera.stepcounter.pedometer.ui.main.fragments.Setting_Fragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ironsource.mediationsdk.IronSource;

import io.huq.sourcekit.HISourceKit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Navigation_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer toggle that draws the toolbar's drawer icon and hides the soft keyboard whenever the
     * drawer finishes opening or closing.
     */
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawer;
    /**
     * Set to each row index in turn while uploading steps, so after storeStepstoFirebase it holds
     * the last index, or keeps its old value when nothing was unsynced.
     */
    int pos;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private StepCountSharedPreference stepCountSharedPreference;
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firestore;
    private FrameLayout ad_view_container;
    private FragmentManager fragmentManager;
    /**
     * Shared pending transaction: begun in inIt for the first Home_Fragment, begun again per
     * drawer selection, and reused by onRequestPermissionsResult when the finder screen waits for
     * a permission answer.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Rebuilt on every storeStepstoFirebase call from the rows whose issync column is '0'.
     */
    ArrayList<User_Steps> user_stepsArrayList;
    private CircleImageview imageView_userProfile;
    private TextView txt_user_name, txt_userEmail;
    private Toolbar toolbar;
    private AdView adView;
    private NavigationView navigationView;
    private FirebaseUser user;
    private String userid;
    /**
     * Profile photo URL read from preferences; the header falls back to a gender drawable when it
     * is null or empty.
     */
    private String PhotoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: inIt must create the preference singleton and the transaction
        // before setValue uses them, and inIt_Widget must bind the header views before setValue
        // fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_);
        inIt();
        inIt_Widget();
        Get_Api_Key_From_Firebase_Config();
        startservice();
        setValue();
        LoadAd();
        initLib();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle events are forwarded to IronSource; any exception is only logged so a
        // mediation failure never stops the activity from pausing.
        try
        {
            IronSource.onPause(this);
        }
        catch (Exception exception)
        {
            Log.e("mediation", exception.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause, forwarding the resume event to IronSource and only logging any
        // exception.
        try
        {
            IronSource.onResume(this);
        }
        catch (Exception exception)
        {
            Log.e("mediation", exception.toString());
        }
    }

    private void inIt() {
        // Mobile Ads is initialised before LoadAd, which runs later in onCreate and requests the
        // interstitial and the banner.
        MobileAds.initialize(this, getString(R.string.GOOGLE_Admob_API_KEY));
        firebaseAuth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        fragmentManager = getSupportFragmentManager();
        // Begun here but committed only at the end of setValue, where it replaces the container
        // with Home_Fragment.
        fragmentTransaction = fragmentManager.beginTransaction();
        // The database adapter lives in a static field, so it is opened only once per process and
        // later activity instances reuse the open adapter.
        if (ConstantData.dbAdapter == null) {
            ConstantData.dbAdapter = new Fit_Ag_DBAdapter(this);
            ConstantData.dbAdapter.open();
        }

    }

    private void inIt_Widget() {
        toolbar = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The drawer header is index 0 of the NavigationView; the user name, email and picture
        // views are looked up inside it rather than in the activity layout.
        View headerView = navigationView.getHeaderView(0);
        txt_user_name = headerView.findViewById(R.id.txt_user_name);
        txt_userEmail = headerView.findViewById(R.id.txt_userEmail);
        imageView_userProfile = headerView.findViewById(R.id.imageView_userProfile);
    }


    private void Get_Api_Key_From_Firebase_Config() {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
            boolean developerModeEnabled = mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
            // Fetching runs asynchronously, so onCreate carries on to start the service and show
            // the home screen before any remote values arrive.
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                boolean updated = task.getResult();
                                Log.e("Fetch Remote", "=Fetch and activate succeeded");
                            } else {
                                Log.e("Exception Remote", "=Fail");
                            }
                            // Runs whether or not the fetch succeeded, so the key is read from
                            // whatever values are active at that moment, fresh or not.
                            displayWelcomeMessage();
                        }
                    });
        } catch (Exception exception) {
            Log.e("Exception Remote", "" + exception.toString());
        }

    }


    private void displayWelcomeMessage() {
        // Publishes the remote value through a static field so that other screens can read the
        // place API key without holding the config object.
        ConstantData.android_place_apikey = mFirebaseRemoteConfig.getString("place_api_key_android");
        Log.e("place_apikey", "" + ConstantData.android_place_apikey);
    }

    private void initLib() {
        try {
            // Starts HISourceKit against the application context; a failure is only logged, so the
            // main screen still opens.
            HISourceKit.getInstance().recordWithAPIKey("YOUR_HUQ_API_KEY", this.getApplication());
        } catch (Exception e) {
            Log.e("HUQ recordWithAPIKey ", "" + e.toString());
        }

    }

    private void startservice() {
        Intent intent = null;
        // Both branches build the same Intent; only the start call below differs by platform
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Navigation_Activity.this, SensorListenerService.class);
        } else {
            intent = new Intent(Navigation_Activity.this, SensorListenerService.class);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a background-started service must be a foreground service, so
            // startForegroundService is used there and plain startService below.
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void setValue() {
        setSupportActionBar(toolbar);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                ConstantData.hideSoftKeyboard(Navigation_Activity.this);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ConstantData.hideSoftKeyboard(Navigation_Activity.this);
            }
        };

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // A null USERLOGIN marks a guest: the header shows the company and app names and the
        // logout item is renamed to the login title, which onNavigationItemSelected later checks
        // to tell the two modes apart.
        userid = stepCountSharedPreference.getString(StepCountSharedPreference.USERLOGIN);
        PhotoUrl = stepCountSharedPreference.getString("photo_url");
        String user_Name = stepCountSharedPreference.getString("user_name");
        String email = stepCountSharedPreference.getString("user_email");
        int gender = StepCountSharedPreference.mStepCountSharedPreference.getInt("gender");

        if (userid == null) {
            txt_userEmail.setText("" + getResources().getString(R.string.str_company_name));
            txt_user_name.setText("" + getString(R.string.app_name));
            imageView_userProfile.setImageResource(R.drawable.icon);
            navigationView.getMenu().findItem(R.id.logout).setTitle(getResources().getString(R.string.str_login));
            navigationView.getMenu().findItem(R.id.logout).setIcon(getResources().getDrawable(R.drawable.login));
            // The screens that read the signed-in user's uid are left out for a guest.
            for (int accountItem : new int[]{R.id.navigation_friend, R.id.navigatio_social_request, R.id.navigation_social_search, R.id.navigation_profile}) {
                navigationView.getMenu().findItem(accountItem).setVisible(false);
            }
        } else {
            // Accounts flagged isfromFb take their email from preferences, while the other
            // accounts read it from the current FirebaseUser; both take the display name from the
            // current FirebaseUser.
            if (stepCountSharedPreference.getBoolean("isfromFb")) {
                txt_user_name.setText("" + firebaseAuth.getCurrentUser().getDisplayName());
                txt_userEmail.setText(email);
                if (!TextUtils.isEmpty(PhotoUrl)) {
                    Glide.with(this).load(PhotoUrl).into(imageView_userProfile);
                } else {
                    // Only gender 1 gets the male drawable; any other stored value, 0 included,
                    // shows the female one.
                    if (gender == 1) {
                        imageView_userProfile.setImageResource(R.drawable.male);
                    } else {
                        imageView_userProfile.setImageResource(R.drawable.female);
                    }
                }

            } else {
                user = firebaseAuth.getCurrentUser();
                txt_user_name.setText("" + firebaseAuth.getCurrentUser().getDisplayName());
                txt_userEmail.setText("" + user.getEmail());
                if (!TextUtils.isEmpty(PhotoUrl)) {
                    Glide.with(this).load(PhotoUrl).into(imageView_userProfile);
                } else {
                    if (gender == 1) {
                        imageView_userProfile.setImageResource(R.drawable.male);
                    } else {
                        imageView_userProfile.setImageResource(R.drawable.female);
                    }
                }


            }


            navigationView.getMenu().findItem(R.id.logout).setIcon(getResources().getDrawable(R.drawable.logout));

            // Unsynced local step rows are uploaded only for a logged-in user with a connection;
            // without a connection the rows keep issync '0' and are tried again on the next start
            // of this activity.
            if (ConstantData.isInternetConnectionAvailable(Navigation_Activity.this)) {
                storeStepstoFirebase(userid);
            }

        }

        getSupportActionBar().setTitle(getString(R.string.title_home));
        Home_Fragment homeFragment = new Home_Fragment();
        // Commits the transaction begun in inIt, so the home screen is the first content whatever
        // the login state.
        fragmentTransaction.replace(R.id.container, homeFragment, "Home_Fragment").commit();

    }

    private void LoadAd() {
        try {
            // Asks ConstantData to load the interstitial that showFBAd and display_five_star later
            // show; this screen only triggers it.
            ConstantData.interstitialAd_loadAd(Navigation_Activity.this, Navigation_Activity.this);

            try {
                ad_view_container = findViewById(R.id.ad_view_container);
                // The banner is created in code and added to the layout container, taking its size
                // and request from ConstantData; a failure here is logged without stopping the
                // interstitial load above.
                adView = new AdView(Navigation_Activity.this);
                adView.setAdUnitId(getString(R.string.GOOGLE_Admob_BANNERS_KEY));
                ad_view_container.addView(adView);
                adView.setAdSize(ConstantData.getAdSize(this));
                adView.loadAd(ConstantData.getAdRequest(this));
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The banner becomes visible once an ad loads and is removed from the
                        // layout when loading fails, so an empty slot takes no space.
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adView.setVisibility(View.GONE);
                    }
                });
            } catch (Exception excption) {
                Log.e("Exception", " :: Exception" + excption.toString());
            }
        } catch (Exception exception) {
            Log.e("interstitialAd_loadAd:", "" + exception.getMessage());
        }
    }

    /**
     * Public so that code holding this activity can open the drawer from the start edge.
     */
    public void openDrawer() {
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.openDrawer(Gravity.START); //OPEN Nav Drawer!
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first; only with the drawer closed does the press go
        // on to the rating and ad flow.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            display_five_star();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        ConstantData.hideSoftKeyboard(this);
        fragmentManager = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count does not fall while looping and one pop is
        // queued per existing entry, clearing the whole stack before the new screen is shown.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        fragmentManager = getSupportFragmentManager();
        // A fresh transaction per selection; the finder case may leave it uncommitted until the
        // permission result arrives.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (item.getItemId()) {
            case R.id.navigation_home:
                getSupportActionBar().setTitle(getString(R.string.title_home));
                // Each content screen asks showFBAd for an interstitial first; showFBAd decides by
                // elapsed time whether one actually shows.
                showFBAd();
                Home_Fragment homeFragment = new Home_Fragment();
                fragmentTransaction.replace(R.id.container, homeFragment, "Home_Fragment").commit();

                break;
            case R.id.navigation_list:
                getSupportActionBar().setTitle(getString(R.string.str_list));
                showFBAd();
                List_Fragment listFragment = new List_Fragment();
                fragmentTransaction.replace(R.id.container, listFragment, "List_Fragment").commit();

                break;

            case R.id.navigation_setting:
                getSupportActionBar().setTitle(getString(R.string.str_setting));
                showFBAd();
                Setting_Fragment settingFragment = new Setting_Fragment();
                fragmentTransaction.replace(R.id.container, settingFragment, "Setting_Fragment").commit();

                break;
            case R.id.navigation_graph:
                getSupportActionBar().setTitle(getString(R.string.str_graph));
                showFBAd();
                Graph_Fragment graphFragment = new Graph_Fragment();
                fragmentTransaction.replace(R.id.container, graphFragment, "Graph_Fragment").commit();
                break;
            case R.id.navigation_friend:
                getSupportActionBar().setTitle(getString(R.string.str_friend));
                showFBAd();
                FriendListFragment friendFragment = new FriendListFragment();
                fragmentTransaction.replace(R.id.container, friendFragment, "FriendListFragment").commit();
                break;
            case R.id.navigatio_social_request:
                getSupportActionBar().setTitle(getString(R.string.str_social_request));
                showFBAd();
                Friend_Get_Request_List_Fragment friendRequestList = new Friend_Get_Request_List_Fragment();
                fragmentTransaction.replace(R.id.container, friendRequestList, "Friend_Get_Request_List_Fragment").commit();
                break;
            case R.id.navigatio_social:
                getSupportActionBar().setTitle(getString(R.string.str_social));
                showFBAd();
                Social_Data_List_Fragment social_data_list_fragment = new Social_Data_List_Fragment();
                fragmentTransaction.replace(R.id.container, social_data_list_fragment, "Social_Data_List_Fragment").commit();
                break;
            case R.id.navigation_social_search:
                getSupportActionBar().setTitle(getString(R.string.str_social_search));
                showFBAd();
                Social_Search_Invite_List_Fragment searchFragment = new Social_Search_Invite_List_Fragment();
                fragmentTransaction.replace(R.id.container, searchFragment, "Social_Search_Invite_List_Fragment").commit();
                break;
            case R.id.navigation_finder:
                // The finder screen is gated on location permission, so checkPermission either
                // commits Reward_Add_Fragment at once or starts a permission request with code
                // 101.
                checkPermission();
                break;

            case R.id.navigation_info:
                getSupportActionBar().setTitle(getString(R.string.str_info));
                showFBAd();
                Info_Fragment infoFragment = new Info_Fragment();
                fragmentTransaction.replace(R.id.container, infoFragment, "Info_Fragment").commit();
                break;


            case R.id.navigation_profile:
                getSupportActionBar().setTitle(getString(R.string.str_profile));
                showFBAd();
                ProfileFragment profileFragment = new ProfileFragment();
                fragmentTransaction.replace(R.id.container, profileFragment, "ProfileFragment").commit();
                break;


            case R.id.title_privacy:
                getSupportActionBar().setTitle(getString(R.string.title_Privacy));
                privacy();
                break;

            case R.id.logout:
                // The item title doubles as state: when setValue renamed it to the login text the
                // user is a guest and is simply sent to LoginActivity, otherwise the session is
                // ended first.
                if (!item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.str_login))) {
                    // isfromFb sessions are ended by clearing USERLOGIN alone, while other
                    // sessions need a current FirebaseUser to sign out; without one the preference
                    // is left untouched.
                    if (stepCountSharedPreference.getBoolean("isfromFb")) {
                        txt_userEmail.setText("" + getResources().getString(R.string.str_company_name));
                        stepCountSharedPreference.putString(StepCountSharedPreference.USERLOGIN, null);
                        item.setTitle(getResources().getString(R.string.str_login));
                        item.setIcon(getResources().getDrawable(R.drawable.login));
                    } else {
                        if (firebaseAuth.getCurrentUser() != null) {
                            firebaseAuth.signOut();
                            txt_userEmail.setText("" + getResources().getString(R.string.str_company_name));
                            stepCountSharedPreference.putString(StepCountSharedPreference.USERLOGIN, null);
                            item.setTitle(getResources().getString(R.string.str_login));
                            item.setIcon(getResources().getDrawable(R.drawable.login));
                        }
                    }
                    // Reset on every logout so the next login goes through profile completion
                    // again; finish removes this screen so back from the login screen cannot
                    // return to it.
                    stepCountSharedPreference.putBoolean("isProfileComplete", false);
                    startActivity(new Intent(Navigation_Activity.this, LoginActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(Navigation_Activity.this, LoginActivity.class));
                    finish();
                }
                break;

        }

        // Every selection, including the permission and logout cases, closes the drawer and
        // reports the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }


    private void privacy() {
        try {
            // Opens the privacy link in an external app; if starting that activity throws, for
            // example when no app can handle the link, the same address is loaded in
            // WebViewActivity instead.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.str_privacy_link)));
            startActivity(browserIntent);

        } catch (Exception e) {
            Log.e("Error ", e.toString());

            Intent intent = new Intent(Navigation_Activity.this, WebViewActivity.class);
            intent.putExtra("URL", getString(R.string.str_privacy_link));
            startActivity(intent);
        }
    }

    private void condition() {
        try {
            // Opens the same privacy link with the same WebViewActivity fallback as privacy().
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.str_privacy_link)));
            startActivity(browserIntent);

        } catch (Exception e) {
            Log.e("Error ", e.toString());
            Intent intent = new Intent(Navigation_Activity.this, WebViewActivity.class);
            intent.putExtra("URL", getString(R.string.str_privacy_link));
            startActivity(intent);
        }
    }

    public void showFBAd() {
        try {
            if (stepCountSharedPreference == null) {
                stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
            }
            // The flag is cleared first so it is true afterwards only when this call decided to
            // show an ad.
            ConstantData.ad_show_flag = false;
            // A stored value of 0 means no interstitial has yet been recorded, so the first call
            // always qualifies.
            long old_timestamp = stepCountSharedPreference.getLong("Curr_Timestamp");
            long curr_timestamp = Calendar.getInstance().getTimeInMillis();

            // the interstitial is shown at most once every 90 seconds
            if (old_timestamp == 0) {
                ConstantData.ad_show_flag = true;
            } else {
                // Example: old 1,000,000 ms and current 1,075,000 ms give 75 s, so nothing shows;
                // at 1,095,000 ms it is 95 s, the ad shows and 1,095,000 becomes the new stored
                // time.
                long diffInSec = TimeUnit.MILLISECONDS.toSeconds(curr_timestamp - old_timestamp);
                Log.e("curr_timestamp", " :: " + curr_timestamp);
                Log.e("old_timestamp", " :: " + old_timestamp);
                Log.e("diffInSec", " :: " + diffInSec);
                if (diffInSec >= 90) {
                    ConstantData.ad_show_flag = true;
                }

            }
            Log.e("ConstantData.adflag", " :: " + ConstantData.ad_show_flag);
            if (ConstantData.ad_show_flag) {
                // Showing an ad here clears the back-press flag, so the next back press again runs
                // the rating or interstitial check instead of leaving at once.
                ConstantData.ad_show_flag_OnBackPressd = false;
                stepCountSharedPreference.putLong("Curr_Timestamp", curr_timestamp);
                ConstantData.interstitialAd_show();
            }

        } catch (Exception ex) {
            Log.e("facebook_ad_Show ", " :: " + ex.toString());

        }

    }


    /**
     * Back-press handling with the drawer closed: if an interstitial was already shown on back,
     * the press goes through; an unrated user sees the rating dialog; a rated user sees a loaded
     * interstitial once and leaves on the following press.
     */
    public void display_five_star() {
        boolean is_rating = stepCountSharedPreference.getBoolean(StepCountSharedPreference.KEY_Is_RATING);
        if (ConstantData.ad_show_flag_OnBackPressd) {
            super.onBackPressed();
        } else {
            if (!is_rating) {
                rate_dailog();
            } else {


                if (ConstantData.interstitialAd != null && ConstantData.interstitialAd.isLoaded()) {
                    ConstantData.interstitialAd_show();
                    // Setting the flag after showing the ad makes the next back press take the
                    // first branch and close the screen normally.
                    ConstantData.ad_show_flag_OnBackPressd = true;
                } else {
                    // When no interstitial is loaded a rated user leaves at once.
                    super.onBackPressed();

                }
            }
        }
    }

    private void rate_dailog() {
        // Rechecked here as well, so the dialog is never built for a user already marked as rated.
        if (stepCountSharedPreference.getBoolean(StepCountSharedPreference.KEY_Is_RATING)) {

            super.onBackPressed();
        } else {
            RateAppPopUp rateAppPopUp = new RateAppPopUp(this, "");
            rateAppPopUp.setTitle(getResources().getString(R.string.app_name))
                    .setHeader_Background_Color(getResources().getColor(R.color.colorPrimary))
                    .setHeader_Text_Color(getResources().getColor(R.color.text_color_white))
                    .setTheme(11)
                    .setRatingRestriction(3)
                    .showAfter(1);
            // Rating and declining both mark the user as rated, which stops the dialog on later
            // back presses; choosing later only closes the screen, so the dialog returns next
            // time.
            rateAppPopUp.setRateAppListener(new RateAppListener() {
                @Override
                public void onRateApp() {
                    stepCountSharedPreference.putBoolean(StepCountSharedPreference.KEY_Is_RATING, true);
                    finish();
                }
            });
            rateAppPopUp.setLaterListener(new LaterListener() {
                @Override
                public void onLater() {
                    finish();
                }
            });
            rateAppPopUp.setNoThanksListener(new NoThanksListener() {
                @Override
                public void onNoThanks() {
                    stepCountSharedPreference.putBoolean(StepCountSharedPreference.KEY_Is_RATING, true);
                    finish();
                }
            });
        }
    }

    private void storeStepstoFirebase(String userid) {
        user_stepsArrayList = new ArrayList<>();
        // Gathers every row not yet synced into the list before any upload starts, parsing the
        // date column as a long timestamp.
        Cursor cursor_all = ConstantData.dbAdapter.execQuery("SELECT * from steps WHERE  issync='0'", null);
        if (cursor_all != null) {
            if (cursor_all.getCount() > 0) {
                while (cursor_all.moveToNext()) {
                    long currentsteps = cursor_all.getInt(cursor_all.getColumnIndex("steps"));
                    String date = cursor_all.getString(cursor_all.getColumnIndex("date"));
                    String daily_steps = cursor_all.getString(cursor_all.getColumnIndex("daily_steps"));
                    User_Steps user_steps = new User_Steps();
                    user_steps.setDaily_steps(daily_steps);
                    user_steps.setCurrent_steps(currentsteps);
                    user_steps.setDate_time_stamp(Long.parseLong(date));
                    user_stepsArrayList.add(user_steps);
                }
            }
            cursor_all.close();
        }
        for (int i = 0; i < user_stepsArrayList.size(); i++) {
            pos = i;
            User_Steps user_steps = new User_Steps();
            user_steps.setDate_time_stamp(user_stepsArrayList.get(i).getDate_time_stamp());
            user_steps.setCurrent_steps(user_stepsArrayList.get(i).getCurrent_steps());
            user_steps.setDaily_steps(user_stepsArrayList.get(i).getDaily_steps());
            // the success callback runs after the loop, so it needs its own copy of the row's date
            final long syncedDate = user_stepsArrayList.get(i).getDate_time_stamp();


            // The user name, picture and gender are read from preferences on every iteration and
            // sent with each row; a null picture becomes an empty string.
            String userName = stepCountSharedPreference.getString(StepCountSharedPreference.USERLOGIN);
            String profilePic = stepCountSharedPreference.getString("photo_url");
            int gender = stepCountSharedPreference.getInt("gender");
            if (profilePic == null) {
                profilePic = "";
            }
            user_steps.setUserName(userName);
            user_steps.setProfile_pic("" + profilePic);
            user_steps.setGender(gender);
            Map<String, Object> stepData = new HashMap<>();
            stepData.put("userId", firebaseAuth.getUid());
            stepData.put("current_steps", user_steps.getCurrent_steps());
            stepData.put("daily_steps", user_steps.getDaily_steps());
            stepData.put("date_time_stamp", user_steps.getDate_time_stamp());
            stepData.put("profile_pic", user_steps.getProfile_pic());
            stepData.put("userName", user_steps.getUserName());
            stepData.put("gender", user_steps.getGender());
            // The document id is the Firebase uid followed by the row's timestamp digits, for
            // example uid "u1" and stamp 1000 give "u11000", so re-uploading a row merges into the
            // same document instead of adding one.
            firestore.collection(ConstantData.USER_STEP_TABLE_FIREBASE).document(firebaseAuth.getUid() + user_steps.getDate_time_stamp()).set(stepData, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Marks only the row whose date equals syncedDate, and only when some unsynced
                    // row still exists; a failed write leaves the row at '0' so a later sync
                    // retries it.
                    Cursor cursor_all = ConstantData.dbAdapter.execQuery("SELECT * from steps WHERE  issync='0'", null);
                    if (cursor_all != null) {
                        if (cursor_all.getCount() > 0) {
                            ContentValues values = new ContentValues();
                            values.put("issync", 1);
                            ConstantData.dbAdapter.updateTableData("steps", values, "date = " + syncedDate, null);
                        }
                        cursor_all.close();
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            // A failed upload is only logged.
                            Log.e("onFailure", "::ad User Fail");
                        }
                    });
        }
    }

    /**
     * Writes generated step documents to Firestore for each day from 365 days before today's
     * midnight through today, 366 in all, each with a random count.
     */
    private void addDummyData() {
        // The userId field comes from the "userid" preference, while the document id below is
        // built from the Firebase uid.
        String userid = StepCountSharedPreference.mStepCountSharedPreference.getString("userid");
        String userName = stepCountSharedPreference.getString(StepCountSharedPreference.USERLOGIN);
        String profilePic = stepCountSharedPreference.getString("photo_url");
        int gender = stepCountSharedPreference.getInt("gender");
        if (profilePic == null) {
            profilePic = "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, -365);
        Log.e("Calendar", "::-->" + calendar.getTimeInMillis());
        for (int i = 0; i < 366; i++) {
            // nextInt(7901) yields 0 to 7900, so after adding 100 each day gets 100 to 8000 steps.
            int steps = new Random().nextInt(7901) + 100;
            Map<String, Object> stepData = new HashMap<>();
            stepData.put("userId", userid);
            stepData.put("current_steps", steps);
            stepData.put("daily_steps", "");
            stepData.put("date_time_stamp", calendar.getTimeInMillis());
            stepData.put("profile_pic", profilePic);
            stepData.put("userName", userName);
            stepData.put("gender", gender);
            // Same id scheme as the real sync, uid followed by the midnight timestamp, so each day
            // maps to one document and repeated runs merge into it.
            firestore.collection(ConstantData.USER_STEP_TABLE_FIREBASE).document(firebaseAuth.getUid() + calendar.getTimeInMillis()).set(stepData, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e("addDummyData", "::Success added :)");

                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Log.e("onFailure", "::ad User Fail");
                        }
                    });
            // Moves to the next midnight after queuing the write; the writes run asynchronously
            // and are not awaited.
            calendar.add(Calendar.DATE, +1);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void check_read_write_storage_permission() {
        String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
        String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
        List<String> permissionsList = new ArrayList<String>();
        List<String> permissionsNeeded = new ArrayList<String>();
        // Each call puts the permission in permissionsList when it is not granted;
        // permissionsNeeded gets a name only when it is not granted and the system advises no
        // rationale.
        if (!addPermission(permissionsList, ACCESS_FINE_LOCATION))
            permissionsNeeded.add("ACCESS_FINE_LOCATION");
        if (!addPermission(permissionsList, ACCESS_COARSE_LOCATION))
            permissionsNeeded.add("ACCESS_COARSE_LOCATION");

        // Both branches request the same list with code 101, which onRequestPermissionsResult
        // handles; with everything granted nothing is requested.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        ConstantData.REQUEST_CODE_ASK_LOCATION_REQUIRED_PERMISSIONS);
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    ConstantData.REQUEST_CODE_ASK_LOCATION_REQUIRED_PERMISSIONS);
            return;
        }
    }


    /**
     * Returns false only for a permission that is both not granted and without a rationale to
     * show; a granted permission returns true and is not added.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    private void checkPermission() {

        // Below API 23 permissions are granted at install time, so the finder opens directly; from
        // API 23 it opens only when every required location permission is already held.
        if (Build.VERSION.SDK_INT > 22 && (!hasPermissions(ConstantData.LOCATION_REQUIRED_PERMISSIONS))) {
            check_read_write_storage_permission();
        } else {
            getSupportActionBar().setTitle(getString(R.string.str_finder));
            Reward_Add_Fragment addFragment = new Reward_Add_Fragment();
            // Commits the transaction begun in onNavigationItemSelected, replacing the current
            // screen with the finder.
            fragmentTransaction.replace(R.id.container, addFragment, "Reward_Add_Fragment").commit();

        }

    }

    @TargetApi(23)
    public boolean hasPermissions(String... permissions) {
        // Returns true for an empty array and false as soon as one permission is not granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ConstantData.REQUEST_CODE_ASK_LOCATION_REQUIRED_PERMISSIONS:
                // Both location permissions start out as granted, so a permission missing from the
                // result arrays does not block the finder; only an explicit denial in the arrays
                // does.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        getSupportActionBar().setTitle(getString(R.string.str_finder));
                        Reward_Add_Fragment addFragment = new Reward_Add_Fragment();
                        // Reuses the transaction begun in onNavigationItemSelected, left
                        // uncommitted by the permission request; any exception from the commit is
                        // swallowed, so the screen simply stays as it was.
                        fragmentTransaction.replace(R.id.container, addFragment, "Reward_Add_Fragment").commit();
                    } catch (Exception ignored) {
                    }
                }
                break;
            default:
                // Request codes other than 101 are passed to the base class so fragments still
                // receive their own results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
    @Override
    protected void onDestroy() {
        // Only delegates to the base class; the static database adapter stays open for reuse.
        super.onDestroy();
    }
}
