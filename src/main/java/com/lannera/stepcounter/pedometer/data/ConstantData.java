/*
 * Holds app-wide static constants and shared state: key names, request codes, Places API paths,
 * date formats, label arrays, and mutable globals such as the current location, the ad objects and
 * a single progress dialog. Its helpers load and show ads, show dialogs and a spinner, seed the
 * quarter-hour step map in preferences, make timestamps, classify screen size and check
 * connectivity. interstitialAd_loadAd must run before either interstitial show method. Closing an
 * ad reloads it and, depending on ad_show_flag and ad_show_flag_OnBackPressd, may open the
 * confirm-and-finish dialog in showAlert. Every field is static, so all callers share and
 * overwrite the same values.
 */
package com.lannera.stepcounter.pedometer.data;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.database.Fit_Ag_DBAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class ConstantData {
    public static Fit_Ag_DBAdapter dbAdapter;
    /**
     * Null until interstitialAd_loadAd runs; each call replaces the instance, and both show
     * methods act on whichever instance is current.
     */
    public static InterstitialAd interstitialAd;
    public static final int REQUEST_CODE_ASK_LOCATION_REQUIRED_PERMISSIONS = 101;
    public static final String[] LOCATION_REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * currentLocation starts null and the coordinate doubles start at 0 until a caller stores a
     * position.
     */
    public static Location currentLocation;
    public static double currentLat = 0;
    public static double currentLng = 0;
    public static final String KEY_Latitude = "Latitude",
            KEY_Longitude = "Longitude",
            KEY_set_KM_Mile = "Unit_Dist";
    public static int Unit_Dist_KM = 0;
    public static double dbl_value_Latitude = 0;
    public static double dbl_value_Longitude = 0;
    public static final String KEY_RADIUS = "radius", KEY_DISTANCE = "distance";
    public static final String FRIEND_FLAG = "friend_flag",
            FIREND_NAME = "friends_name",
            FIREND_DAILY_STEPS="friends_daily_steps",
            FIREND_UUID = "friends_uuid";
    public static final String PROFILE_PIC = "profile_pic";
    public static final String DATE = "date_time_stamp",
            DAILY_STEPS = "daily_steps",
            STEPS = "current_steps";
    public static final String STEP_LENGTH = "step_length";
    public static final String GENDER = "gender";
    public static final String WEIGHT = "weight";
    public static final String WEIGHT_UNIT = "weight_unit";
    public static final String TARGET_WEIGHT_UNIT = "target_weight_unit";
    public static final String TARGET_WEIGHT = "target_weight";
    public static final String BIRTH_DATE = "birth_date";
    public static final String STEPLENGTH_UNIT = "step_length_unit";
    public static final String USER_ID = "userId",
            USER_NAME = "userName",
            USER_EMAIL = "userEmail";
    /**
     * Sent as the key query parameter on the photo URLs that CustomPagerAdapter builds.
     */
    public static String android_place_apikey = "";
    public static String clientID = "YOUR_GOOGLE_CLIENT_ID";
    public static String base_public_key = "";
    /**
     * Scheme and host of the Places web API that finderDetail_URL, PHOTOURL and the finder's search
     * urls follow; the system property "places.host" points them at another server for a run (the
     * stand-in in stubs/, see README).
     */
    public static String placesHost() {
        return System.getProperty("places.host", "https://maps.googleapis.com");
    }
    /**
     * A relative path ending in '?', so callers append query parameters straight after
     * placesHost() plus this path.
     */
    public static String finderDetail_URL = "/maps/api/place/details/json?";
    /**
     * Already carries a query string, so the next parameter must start with '&', as the key and
     * photoreference parameters in CustomPagerAdapter do.
     */
    public static final String PHOTOURL = "/maps/api/place/photo?maxwidth=300&maxheight=300";
    public static String login_type_normal = "NORMAL";
    public static String login_type_FACEBOOK = "FACEBOOK";
    public static String login_type_Gmail = "GMAIL";
    /**
     * Each finder URL is a format string with two %f slots, latitude then longitude;
     * String.format(finderURL_GYM, 12.5, 77.25) gives location=12.500000,77.250000, since %f
     * prints six decimals.
     */
    public static final String finderURL_GYM = "https://maps.googleapis.com/maps/api/place/textsearch/json?query=gym&location=%f,%f&radius=1";
    public static final String finderURL_Park = "https://maps.googleapis.com/maps/api/place/textsearch/json?query=park&location=%f,%f&radius=1";
    public static final String finderURL_Fitness = "https://maps.googleapis.com/maps/api/place/textsearch/json?query=fitness&location=%f,%f&radius=1";
    public static final double Weight_Lbl_values = 2.2046226218;
    public static String language = "en";
    public static boolean ad_show_flag = true;
    public static boolean ad_show_flag_OnBackPressd = false;
    public static boolean firstTime_OnBackPressed = true;


    public static final int REQUEST_CODE_ASK_CAMERA_READ_WRITE_EXTERNAL_PERMISSIONS = 101;
    public static final int REQUEST_CODE_ASK_READ_WRITE_EXTERNAL_PERMISSIONS = 102;
    public static final String[] CAMERA_requiredPermissions = {
            Manifest.permission.CAMERA,
    };
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    /**
     * SimpleDateFormat keeps internal state and is not thread-safe, so these shared formatters
     * must be used from one thread at a time.
     */
    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat dateFormat_month = new SimpleDateFormat("MMM");
    public static SimpleDateFormat time_hour_mFormatter = new SimpleDateFormat("HH:mm");

    /**
     * Null until set_hour fills it with 96 quarter-hour keys in insertion order.
     */
    public static LinkedHashMap<String, String> hour_for_steps;
    /**
     * Only one spinner is tracked here; progresbar_show dismisses the previous one before
     * replacing it.
     */
    public static ProgressDialog mProgressDialog;
    public static final int SOCIAL_TOP_STEP_WEEKLY = 7;
    public static final int SOCIAL_TOP_STEP_MONTHLY = 30 + 1;
    public static final int SOCIAL_TOP_STEP_YEARLY = 365;
    public static final int SOCIAL_TOP_STEP_LIMIT = 20;


    public static String FRIEND_TABLE_FIREBASE = "friend";
    public static String USER_TABLE_FIREBASE = "users";
    public static String USER_STEP_TABLE_FIREBASE = "users_step";
    public static double weight_lb = 2.2046;
    public static int start_position_ads = 0;
    public static boolean adRemoveFlag = false;


    /**
     * click_type_year_number and click_type_year line up by index, so index 0 pairs "01" with
     * "Jan" and index 11 pairs "12" with "Dec".
     */
    public static final String[] click_type_year_number = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    public static final String[] click_type_year = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Two-digit day labels 01 to 31, one for each possible day of a month.
     */
    public static final String[] click_type_month = new String[]{
            "01", "02", "03", "04", "05",
            "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20",
            "21", "22", "23", "24", "25",
            "26", "27", "28", "29", "30", "31"};
    /**
     * Weekday labels, starting from Sunday.
     */
    public static final String[] click_type_week = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Null until rewardedAd_loadAd runs; each call creates and loads a new instance.
     */
    public static RewardedAd rewardedAd;
    public static final String REFERENCE = "Reference",
            REQUESTED_BY = "requested_by",
            REQUESTED_TO = "requested_to",
            REQUESTED_BY_NAME = "requested_by_name",
            REQUESTED_TO_NAME = "requested_to_name",
            REFERENCE_ID = "reference_id";
    public static final String PROFILE_URL = "profile_url";


    /**
     * Rebuilds hour_for_steps with the value "0" for every quarter hour of the day. It then stores
     * the map as JSON under the preference key hour_for_steps, replacing any earlier map in both
     * places.
     */
    public static void set_hour(Context mContext) {
        StepCountSharedPreference mStepCountSharedPreference = StepCountSharedPreference.getInstance(mContext);
        hour_for_steps = new LinkedHashMap<>();
        // Each hour from 0 to 23 is zero-padded to two digits: 7 becomes "07" and 13 stays "13".
        // That gives 24 × 4 = 96 keys.
        for (int x = 0; x < 24; x++) {
            String hour = null;
            if (x < 10) {
                hour = "0" + x;
            } else {
                hour = String.valueOf(x);
            }
            Log.e("set_hour", hour + ":00:00");
            // Keys go in as :15, :30, :45 and then :00 for each hour, and the LinkedHashMap keeps
            // that order. Iteration and the JSON therefore run 00:15:00, 00:30:00, 00:45:00,
            // 00:00:00, 01:15:00 and so on.
            hour_for_steps.put(hour + ":15:00", "0");
            hour_for_steps.put(hour + ":30:00", "0");
            hour_for_steps.put(hour + ":45:00", "0");
            hour_for_steps.put(hour + ":00:00", "0");
        }


        // Gson writes the wrapper as an object with one hour_for_steps field holding the map, so
        // readers must parse it back through MapWrapper.
        Gson gson = new Gson();
        MapWrapper wrapper = new MapWrapper();
        wrapper.setHour_for_steps(hour_for_steps);
        String hour_map_stored = gson.toJson(wrapper);

        mStepCountSharedPreference.putString("hour_for_steps", hour_map_stored);

    }

    /**
     * Builds a plain request with no extra settings; every ad load in this class goes through it.
     */
    public static AdRequest getAdRequest(Context mContext) {
        return new AdRequest.Builder()
                .build();
    }

    /**
     * Creates a new interstitial with the unit id from the GOOGLE_Admob_INTERSTITIAL_KEY string,
     * starts loading it, and installs a listener that reloads after each close. Any exception
     * during setup is logged, not rethrown.
     */
    public static void interstitialAd_loadAd(Activity mActivity, Context context) {
        try {

            // Create the interstitial.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.GOOGLE_Admob_INTERSTITIAL_KEY));

            // Create ad request.
            AdRequest adRequest = getAdRequest(context);

            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("interstitialAd onAdLoaded:", "");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.e("interstitialAd onAdFailedToLoad:", "" + i);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                // On close a fresh request is loaded so the next show has an ad ready; mActivity
                // and context are the ones captured from the loadAd call.
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = getAdRequest(context);
                    // Load the interstitial ad.
                    interstitialAd.loadAd(adRequest);
                    try {
                        // Load the interstitial ad.
                        interstitialAd.loadAd(adRequest);
                        // When the back-press flag is set and ad_show_flag is already false, the
                        // close leads to the exit dialog; otherwise ad_show_flag is just cleared.
                        // Exceptions in this block are swallowed without logging.
                        if (ad_show_flag_OnBackPressd == true && ad_show_flag == false) {
                            showAlert(mActivity,context);
                        } else {
                            ad_show_flag = false;
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception e) {
            Log.e("interstitialAd _loadAd:", "" + e.toString());
        }

    }

    /**
     * Requires interstitialAd_loadAd to have run first. With no instance the call throws a
     * NullPointerException, and nothing here catches it.
     */
    public static void google_ad_Show() {
        interstitialAd.show();
    }

    /**
     * Shows the ad only when the current one has finished loading; a null instance or any other
     * failure is caught and logged instead of thrown.
     */
    public static void interstitialAd_show() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }catch (Exception ex){
            Log.e("interstitialAd.show",ex.toString());
        }
    }
    /**
     * A non-cancelable dialog asking whether to leave. Both buttons clear ad_show_flag; Yes also
     * ends the activity and sets firstTime_OnBackPressed to false.
     */
    public static void showAlert(Activity mActivity, Context mContext) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.app_name));
        builder.setMessage(mContext.getString(R.string.dialog_msg))
                .setCancelable(false)
                .setPositiveButton(mActivity.getResources().getString(R.string.confirm_delete_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ad_show_flag = false;
                        // From Lollipop on, the task is also removed from recents and the
                        // back-press flag is cleared; older versions only finish the activity and
                        // leave that flag as it is.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ad_show_flag_OnBackPressd = false;
                            mActivity.finishAndRemoveTask();
                        } else {
                            mActivity.finish();
                        }
                        firstTime_OnBackPressed = false;
                    }
                }).setNegativeButton(mActivity.getResources().getString(R.string.confirm_delete_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ad_show_flag = false;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The current time in milliseconds since the epoch, as a decimal string.
     */
    public static String get_current_timestamp(Context mContext){
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        return String.valueOf(time);
    }

    public static String get_current_timestamp_10_Digits(Context mContext){
        Calendar calendar = Calendar.getInstance();
        // Integer division drops the milliseconds, so 1234567890123 ms becomes "1234567890".
        long time = calendar.getTimeInMillis() / 1000L;//converting into 10 digit
        return String.valueOf(time);
    }

    /**
     * The same seconds conversion, applied to the caller's Calendar instead of the current time.
     */
    public static String get_current_timestamp_10_Digits_from_calender(Context mContext, Calendar calendar){
        long time = calendar.getTimeInMillis() / 1000L;//converting into 10 digit
        return String.valueOf(time);
    }


    /**
     * Maps the configured screen size bucket to a number: 4 for xlarge, 3 for large, 2 for normal
     * and 1 for small. Any other value, such as undefined, also gives 2. Each check is logged.
     */
    public static int isTablet(Context context) {
        // screenLayout packs several fields, so the size bits are masked out before being compared
        // with each SCREENLAYOUT_SIZE constant.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        Log.e("xlarge", "" + xlarge);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        Log.e("large", "" + large);
        boolean medium = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
        Log.e("nrml", "" + medium);
        boolean small = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);
        Log.e("small", "" + small);

        if (xlarge == true) {
            return 4;//"xlarge";

        } else if (large == true) {
            return 3;//"large";
        } else if (medium == true) {
            return 2;//"medium or normal";
        } else if (small == true) {
            return 1;//"small";
        }

        return 2;
    }

    /**
     * Returns AdSize.FULL_BANNER whatever the display size.
     */
    public static AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        return AdSize.FULL_BANNER;
    }

    /**
     * Creates the StepCountSharedPreference singleton through getInstance only while its static
     * field is still null, so repeat calls keep the existing instance.
     */
    public static void prefrens_memory(Context context) {
        if (StepCountSharedPreference.mStepCountSharedPreference == null) {
            StepCountSharedPreference.mStepCountSharedPreference = StepCountSharedPreference.getInstance(context);

        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when the service or the
     * network list is null, when none is connected, or when an exception is thrown.
     */
    public static boolean isInternetConnectionAvailable(Context oContext) {
        boolean ret = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo[] allNetworkInfo = conMgr.getAllNetworkInfo();
                if (allNetworkInfo != null) {
                    for (int i = 0; i < allNetworkInfo.length; i++) {
                        if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * Shows a one-button no-internet dialog; the OK listener adds nothing beyond the dismissal
     * that an AlertDialog button already does.
     */
    public static void showAlertDialogInterNet(Context mContext) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

        // Setting Dialog Title
        alertDialog.setTitle(mContext.getString(R.string.str_dialog_title_no_internetconncetion));

        // Setting Dialog Message
        alertDialog.setMessage(mContext.getString(R.string.str_dialog_check_internet_connection));

        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.str_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * The same one-button dialog, with the no-internet title but the caller's message text.
     */
    public static void showAlertDialogexceeded(Context mContext, String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

        // Setting Dialog Title
        alertDialog.setTitle(mContext.getString(R.string.str_dialog_title_no_internetconncetion));

        // Setting Dialog Message
        alertDialog.setMessage(msg);

        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.str_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Replaces any showing spinner with a new non-cancelable one, so the user cannot close it and
     * mProgressDialog_dismiss must be called instead.
     */
    public static void progresbar_show(Activity mActivity, String msg) {
        mProgressDialog_dismiss();
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    /**
     * Does nothing when no dialog exists or it is already hidden; any failure while dismissing is
     * ignored.
     */
    public static void mProgressDialog_dismiss() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Hides the soft keyboard for the window of the focused view. With no focused view the call on
     * null throws and the catch only logs it; a view with no window token is skipped.
     */
    public static void hideSoftKeyboard(Activity activiy) {

        try {
            View view = activiy.getCurrentFocus();
            IBinder ibinder = view.getWindowToken();
            if (ibinder != null) {
                InputMethodManager imm = (InputMethodManager) activiy.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ibinder, 0);
            }
        } catch (Exception e) {
            Log.e("hideSoftKeyboard Exception", e.toString());
        }

    }

    /**
     * Creates and starts loading a rewarded ad with the unit id from GOOGLE_Admob_Rewarded_Ad.
     * Load success and failure are only logged, and setup exceptions are logged rather than
     * thrown.
     */
    public static void rewardedAd_loadAd(Activity mActivity, Context context) {
        try {
            rewardedAd = new RewardedAd(mActivity, context.getResources().getString(R.string.GOOGLE_Admob_Rewarded_Ad));

            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // Ad successfully loaded.
                    Log.e("rewardedAd_loadAd :", " onRewardedAdLoaded");
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    // Ad failed to load.
                    Log.e("rewardedAd_loadAd onRewardedAdFailedToLoad: ", "" + errorCode);
                }
            };
            AdRequest adRequest = getAdRequest(mActivity);
            rewardedAd.loadAd(adRequest, adLoadCallback);
        } catch (Exception e) {
            Log.e("rewardedAd_loadAd: ", "" + e.toString());
        }
    }
}
