/*
 * Shows the details of one place picked in the finder list: on create it reads a place id and
 * coordinates from the launching intent, fetches the place's details on a background task and
 * fills a list, a header, a photo strip and a map once the data arrives. PlaceTask fills placeData
 * and the static photo list off the main thread, and its onPostExecute calls set_data, which turns
 * them into PlaceDetailData rows for DetailAdapter and puts markers on the map that onMapReady
 * supplied. While resumed, accelerometer and magnetometer readings are combined into a heading
 * that turns a compass image toward the place. The share, directions, call, link and photo-viewer
 * actions all read the placeData built by that same task.
 */
package com.lannera.stepcounter.pedometer.ui.finders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.adapter.CustomPagerAdapter;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.PlaceData;
import com.lannera.stepcounter.pedometer.data.PlaceDetailData;
import com.lannera.stepcounter.pedometer.data.Util;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.utils.LowPassFilter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class FinderDetailScreen extends AppCompatActivity implements View.OnClickListener,
        SensorEventListener, OnMapReadyCallback {

    /**
     * Widgets bound in inItWidget; setValue, set_data and the click handlers all assume that
     * binding has already run.
     */
    TextView txtAddressdetail, txtdiatancedetail, txtContactdetailcall,
            txtContactdetailmap, txtContactdetailweb;
    View callSeparator, webSeparator;
    LinearLayout llContactdetailweb, llContactdetailcall, llContactdetailmap,
            llimages;
    ImageView img_call, img_location, img_number, btnShare, btnDirection;
    ImageView img_compass;
    /**
     * Photo references from the last detail request, kept static so the pager in
     * onhzv_DealerPhotos and set_data read the same list; setValue replaces it with an empty list
     * each time the screen is created.
     */
    public static ArrayList<String> photo = new ArrayList<String>();
    TextView llphotoname;
    ListView lstDetail;
    private ProgressDialog dialog;
    /**
     * Rows shown by DetailAdapter, rebuilt by set_data; the list click handler and the adapter
     * index into it by list position.
     */
    private ArrayList<PlaceDetailData> placeDetailData;
    /**
     * Place id read from the "Reference" extra; when it is absent no request is made and no map is
     * requested.
     */
    private String reference;
    /**
     * Filled by PlaceTask.doInBackground and read later on the main thread; stays null when the
     * request fails or the status is not "OK", which makes set_data skip all rows.
     */
    private PlaceData placeData = null;
    private DetailAdapter detailAdapter;
    /**
     * Distance unit from Settings' "SelectedDistanceFormat" plus one: 2 makes DetailAdapter show
     * miles, any other value shows kilometres.
     */
    private int currentSelectedDistance = 1;
    /**
     * Starts at -1 so the first onResume always counts as a change of unit.
     */
    private int lastSelectedDistance = -1;
    private GoogleMap googleMap;
    /**
     * degree holds the bearing from startingLocation to endingLocation; bear_degree holds the
     * device heading minus that bearing, in degrees.
     */
    float degree, bear_degree;
    /**
     * Rotation last given to the compass image, used as the start angle of the next animation so
     * each turn continues from where the previous one ended.
     */
    private float currentDegree = 0f;
    // device sensor manager
    private SensorManager mSensorManager;
    ScrollView sl_main;
    /**
     * Current coordinates copied from ConstantData when the activity object is constructed, later
     * used as the compass start point.
     */
    double currentLat = ConstantData.currentLat;
    double currentLng = ConstantData.currentLng;
    /**
     * The provider strings only label these Location objects; their coordinates are set in
     * setValue.
     */
    Location startingLocation = new Location("starting point");
    Location endingLocation = new Location("ending point");
    private Sensor sensorAccelerometer;
    private Sensor sensorMagneticField;
    /**
     * Heading in radians from getOrientation, then converted to degrees in the same field.
     */
    private static double azimuth = 0.0f;
    /**
     * Latest smoothed accelerometer and magnetometer values; each reading is filtered against the
     * stored values and the result is copied back, and getRotationMatrix needs both arrays.
     */
    private static final float[] grav = new float[3];
    private static final float[] mag = new float[3];
    /**
     * Day label and formatted open and close times of the opening period being parsed; they keep
     * their values across periods, so a period with no "close" reuses the previous close_time.
     */
    private String day;
    private String open_time;
    private String close_time;
    // Use these to hold smoothed output.
    private static float[] smoothed = new float[3];
    // Rotation matrix based on current readings from accelerometer and
    // magnetometer.
    private static final float[] rotation = new float[9];
    // Orientation based on rotation matrix
    private static final float orientation[] = new float[3];
    private ConnectivityManager connMgr;
    /**
     * Distance unit from StepCountSharedPreference, compared with ConstantData.Unit_Dist_KM when
     * set_data writes the distance header.
     */
    private int km_mile;
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: widgets must be bound before setValue, because setValue tints the compass
        // image, and setListner runs after setValue.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_detail);
        init();
        setactionbar();
        inItWidget();
        setValue();
        adDisplay();
        setListner();
    }

    /**
     * Shows the up arrow; its click arrives in onOptionsItemSelected as android.R.id.home.
     */
    public void setactionbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Looks up every view used by the screen; the distance, address and contact views are written
     * later by set_data.
     */
    private void inItWidget() {
        txtdiatancedetail = (TextView) findViewById(R.id.txtdiatancedetail);
        txtAddressdetail = (TextView) findViewById(R.id.txtAddressdetail);
        txtContactdetailcall = (TextView) findViewById(R.id.txtContactdetailcall);
        txtContactdetailmap = (TextView) findViewById(R.id.txtContactdetailmap);
        txtContactdetailweb = (TextView) findViewById(R.id.txtContactdetailweb);
        callSeparator = findViewById(R.id.llsap1);
        webSeparator = findViewById(R.id.llsap2);
        llContactdetailweb = (LinearLayout) findViewById(R.id.llContactdetailweb);
        llContactdetailcall = (LinearLayout) findViewById(R.id.llContactdetailcall);
        llContactdetailmap = (LinearLayout) findViewById(R.id.llContactdetailmap);
        llimages = (LinearLayout) findViewById(R.id.llimages);
        llphotoname = (TextView) findViewById(R.id.llphotoname);
        img_call = (ImageView) findViewById(R.id.img_call);
        img_location = (ImageView) findViewById(R.id.img_location);
        img_number = (ImageView) findViewById(R.id.img_number);
        btnShare = (ImageView) findViewById(R.id.btnShare);
        btnDirection = (ImageView) findViewById(R.id.btnDirection);
        img_compass = (ImageView) findViewById(R.id.detail_compass);
        lstDetail = (ListView) findViewById(R.id.lstDetail);
        sl_main = (ScrollView) findViewById(R.id.sl_main_);
    }

    /**
     * Runs first in onCreate so the preference setup in ConstantData happens before setValue reads
     * the distance unit.
     */
    private void init() {
        ConstantData.prefrens_memory(this);
    }

    /**
     * Reads settings and intent extras and starts the detail request. The sensor manager and the
     * compass start point are set only when a network is active and connected, so without a
     * connection the compass never receives readings.
     */
    private void setValue() {

        photo = new ArrayList<>();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        km_mile = StepCountSharedPreference.mStepCountSharedPreference.getInt("SelectedDistanceFormat");

        connMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, so it is checked
        // before isAvailable and isConnected are called.
        if (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isAvailable()
                && connMgr.getActiveNetworkInfo().isConnected()) {

            img_compass.setColorFilter(getResources().getColor(R.color.colorPrimary));

            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorAccelerometer = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorMagneticField = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            startingLocation.setLatitude(currentLat);
            startingLocation.setLongitude(currentLng);

            Log.e("startingLocation", currentLat + "");
            Log.e("startingLocation", currentLng + "");

        }

        // The place id passed by the list screen; the extras "Lat1" and "Lon1" give the place's
        // coordinates and default to 0.0 when missing.
        reference = getIntent().getStringExtra("Reference");

        if (reference != null) {

            endingLocation.setLatitude(getIntent().getDoubleExtra("Lat1", 0.0));
            endingLocation.setLongitude(getIntent().getDoubleExtra("Lon1", 0.0));

            // The request runs on its own thread; set_data runs only when it completes, so until
            // then placeData stays null.
            new PlaceTask().execute();

            // getMapAsync calls onMapReady later, which stores googleMap; a missing map fragment
            // throws here and is only logged.
            try {
                SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);

                supportMapFragment.getMapAsync(this);
            } catch (Exception e) {
                Log.e("MAPPP", e.toString() + "");
            }

        }

    }


    /**
     * <p>
     * Registers the click listeners of the various controls in the activity
     * </p>
     */

    private void setListner() {

        // Rows at positions 0 to 2 never open anything; beyond them, only rows marked as links
        // (map url and website) open their value in a viewer through ACTION_VIEW.
        lstDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position > 2 && placeDetailData.get(position).isLink()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(placeDetailData.get(position)
                            .getValue()));
                    startActivity(intent);
                }
            }
        });

        // All these views share onClick, which chooses the action by view id.
        btnDirection.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        txtContactdetailmap.setOnClickListener(this);
        txtContactdetailweb.setOnClickListener(this);
        llimages.setOnClickListener(this);
        llContactdetailcall.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        // Unregistering here stops the compass readings while the screen is paused; onResume
        // registers them again.
        super.onPause();
        // The sensor manager is only set up when a network connection was available
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this, sensorAccelerometer);
            mSensorManager.unregisterListener(this, sensorMagneticField);
            // Calling without a sensor removes any registration of this listener that the two
            // calls above left behind.
            mSensorManager.unregisterListener(this);
        }

    }

    /**
     * Re-reads the distance unit, because it may have been changed on another screen while this
     * one was paused, and redraws the list only when the unit really changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Settings stores 0 for km and 1 for miles; here 1 is km and 2 is miles.
        currentSelectedDistance = StepCountSharedPreference.mStepCountSharedPreference.getInt("SelectedDistanceFormat") + 1;

        if (currentSelectedDistance != lastSelectedDistance) {
            lastSelectedDistance = currentSelectedDistance;
            if (detailAdapter != null) {
                detailAdapter.notifyDataSetChanged();
            }
        }

        // Registration happens only when setValue set up the sensor manager, so without a network
        // the compass stays still.
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, sensorAccelerometer,
                    SensorManager.SENSOR_DELAY_UI);
            mSensorManager.registerListener(this, sensorMagneticField, 8);
        }

    }

    /**
     * Downloads the place details, parses them into placeData and photo on a worker thread, then
     * hands over to set_data on the main thread. The progress dialog is tied to the task:
     * dismissing it cancels the task.
     */
    @SuppressLint("NewApi")
    public class PlaceTask extends AsyncTask<Void, Void, Void> implements
            DialogInterface.OnDismissListener {
        @Override
        protected void onPreExecute() {

            // getDialogContext picks the parent activity when there is one, so the dialog attaches
            // to the window that is on screen.
            dialog = new ProgressDialog(getDialogContext());
            dialog.setTitle("Wait....");
            dialog.setMessage("Downloading data");
            dialog.setOnDismissListener(this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The request url is the details endpoint with the place id, the key and the language
            // appended as query parameters.
            String requestUrl = String.format(ConstantData.placesHost() + ConstantData.finderDetail_URL
                    + "&placeid=" + reference + "&key=" + ConstantData.android_place_apikey + "&language=" + ConstantData.language);

            // The API key is left out of the log
            Log.e("requestUrl", ConstantData.finderDetail_URL + "&placeid=" + reference);

            try {
                // Util.openUrl performs the blocking GET; this method runs off the main thread,
                // which is why it can wait here.
                String data = Util.openUrl(requestUrl, "GET", null);

                Log.e("DATA", data);

                // A status of "OK" means the result object can be read; any other status goes to
                // the error branch, which reads "error_message".
                if (data != null && !TextUtils.isEmpty(data)) {
                    JSONObject responseObject = new JSONObject(data);
                    String status = responseObject.getString("status");

                    if (status.equalsIgnoreCase("OK")) {
                        JSONObject resultObject = responseObject.getJSONObject("result");
                        // Each field is copied only when its key is present, so a missing key
                        // leaves that PlaceData field untouched.
                        placeData = new PlaceData();

                        if (resultObject.has("formatted_address")) {
                            placeData.address = resultObject.getString("formatted_address");
                        }

                        if (resultObject.has("formatted_phone_number")) {
                            placeData.phoneNo = resultObject.getString("formatted_phone_number");
                        }

                        if (resultObject.has("icon")) {
                            placeData.icon = resultObject.getString("icon");
                        }

                        if (resultObject.has("id")) {
                            placeData.id = resultObject.getString("id");
                        }
                        if (resultObject.has("international_phone_number")) {
                            placeData.internationPhoneNo = resultObject.getString("international_phone_number");
                        }

                        if (resultObject.has("name")) {
                            placeData.name = resultObject.getString("name");
                        }

                        if (resultObject.has("vicinity")) {
                            placeData.vicinity = resultObject.getString("vicinity");
                        }

                        if (resultObject.has("url")) {
                            placeData.url = resultObject.getString("url");
                        }

                        if (resultObject.has("website")) {
                            placeData.website = resultObject.getString("website");
                        }
                        // Each review overwrites placeData.rating, so it ends holding the rating
                        // of the last review that has one, unless the place's own rating below
                        // replaces it.
                        if (resultObject.has("reviews")) {

                            if (resultObject.getJSONArray("reviews") != null) {
                                JSONArray ja = resultObject.getJSONArray("reviews");
                                for (int c = 0; c < ja.length(); c++) {
                                    JSONObject jo = ja.getJSONObject(c);
                                    if (jo.has("rating")) {
                                        placeData.rating = jo.getString("rating");
                                    }

                                }
                            }
                        }
                        if (resultObject.has("rating")) {
                            placeData.rating = resultObject.getString("rating");
                        }
                        // Errors in the opening hours and in the photos parsing are caught each in
                        // its own try, so neither stops the other and the geometry below is still
                        // read when they fail.
                        try {
                            if (resultObject.has("opening_hours")) {

                                JSONObject jroot = resultObject.getJSONObject("opening_hours");
                                if (jroot.getJSONArray("periods") != null) {
                                    JSONArray ja = jroot.getJSONArray("periods");
                                    for (int c = 0; c < ja.length(); c++) {
                                        JSONObject jo = ja.getJSONObject(c);
                                        JSONObject open = jo.getJSONObject("open");
                                        // Day numbers 0 to 6 map to Sunday through Saturday; any
                                        // other number leaves the label of the previous period.
                                        if (open.getInt("day") == 0) {
                                            day = "Sun :";
                                        }
                                        if (open.getInt("day") == 1) {
                                            day = "Mon :";
                                        }
                                        if (open.getInt("day") == 2) {
                                            day = "Tue :";
                                        }
                                        if (open.getInt("day") == 3) {
                                            day = "Wed :";
                                        }
                                        if (open.getInt("day") == 4) {
                                            day = "Thu :";
                                        }

                                        if (open.getInt("day") == 5) {
                                            day = "Fri :";
                                        }

                                        if (open.getInt("day") == 6) {
                                            day = "Sat :";
                                        }

                                        // Times come as four digits, for example "0930"; parsing
                                        // with "hhmm" and formatting with "hh:mm a" turns that
                                        // into "09:30 AM".
                                        if (jo.has("open")) {
                                            String opening_time = open
                                                    .getString("time").toString();
                                            Date parsedTime;
                                            try {
                                                parsedTime = new SimpleDateFormat(
                                                        "hhmm").parse(opening_time);
                                                SimpleDateFormat simpledateformat = new SimpleDateFormat(
                                                        "hh:mm a");
                                                open_time = simpledateformat
                                                        .format(parsedTime);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (jo.has("close")) {
                                            open = jo
                                                    .getJSONObject("close");
                                            String closing_time = open
                                                    .getString("time")
                                                    .toString();

                                            Log.e("close", closing_time);
                                            Date parsedTime;
                                            try {
                                                parsedTime = new SimpleDateFormat(
                                                        "hhmm")
                                                        .parse(closing_time);
                                                Log.e("close", parsedTime.toString());
                                                SimpleDateFormat simpledateformat = new SimpleDateFormat(
                                                        "hh:mm a");
                                                close_time = simpledateformat
                                                        .format(parsedTime);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // One line per period, for example "\nMon : 09:00 AM 05:00
                                        // PM".
                                        String period_line = "\n" + day + " " + open_time
                                                + " " + close_time;

                                        // Hours are stored only when "open_now" is true. When the
                                        // object in open (which is the close object if the period
                                        // had one) has day 0, the text restarts with the "(Open
                                        // Now!)" header; otherwise the line is appended to the
                                        // text built so far.
                                        if (jroot.getBoolean("open_now")) {
                                            if (open.getInt("day") == 0) {
                                                placeData.Opening_Hours = "(Open Now!) \n"
                                                        + period_line;
                                            } else {
                                                placeData.Opening_Hours = placeData.Opening_Hours
                                                        + period_line;
                                            }
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Error opening_hours:- ", e.toString());
                        }
                        try {
                            // Photo references are collected whether or not the result has
                            // opening_hours; with no photos set_data hides the strip.
                            if (resultObject.has("photos")) {

                                if (resultObject.getJSONArray("photos") != null) {
                                    JSONArray ja = resultObject.getJSONArray("photos");
                                    for (int c = 0; c < ja.length(); c++) {
                                        JSONObject jo = ja.getJSONObject(c);

                                        photo.add(jo.getString("photo_reference"));
                                    }
                                }
                            }

                        } catch (Exception e) {
                            Log.e("Error photos:- ", e.toString());
                        }
                        // distanceTo gives metres, and dividing by 1000 stores kilometres as a
                        // string; for example 1234 m becomes "1.234". set_data and DetailAdapter
                        // both expect kilometres here.
                        if (resultObject.has("geometry")) {
                            JSONObject geometryObject = resultObject.getJSONObject("geometry");
                            if (geometryObject.has("location")) {
                                JSONObject locationObject = geometryObject.getJSONObject("location");
                                if (locationObject.has("lat") && locationObject.has("lng")) {
                                    placeData.latLng = new LatLng(locationObject.getDouble("lat"), locationObject.getDouble("lng"));
                                }
                            }
                            // Copying ConstantData.currentLocation only gives a Location object to
                            // hold the place's coordinates, which replace the copied ones.
                            Location location = new Location(ConstantData.currentLocation);
                            location.setLatitude(placeData.latLng.latitude);
                            location.setLongitude(placeData.latLng.longitude);
                            placeData.distantce = "" + (ConstantData.currentLocation.distanceTo(location) / 1000);
                        }
                    } else {
                        JSONObject errorObject = new JSONObject(data);
                        Log.e("error_message", errorObject.getString("error_message"));

                        // This runs on the task's worker thread, which has no looper for a toast.
                        final String errorMessage = errorObject.getString("error_message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FinderDetailScreen.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    JSONObject errorObject = new JSONObject(data);
                    Log.e("error_message", errorObject.getString("error_message"));

                    Toast.makeText(FinderDetailScreen.this, errorObject.getString("error_message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Log.e("Retrieving Data:- ", ex.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismissing the dialog also calls onDismiss, which calls cancel on this task after
            // its work is already done.
            dialog.dismiss();

            // onPostExecute already runs on the main thread, so runOnUiThread runs set_data
            // straight away.
            runOnUiThread(new Runnable() {

                @SuppressLint("NewApi")
                @Override
                public void run() {
                    set_data();
                }
            });

            super.onPostExecute(result);

        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            cancel(true);
        }
    }

    /**
     * Keeps the map for set_data and draws a geodesic line, 5 px wide, between the place and the
     * current location.
     */
    @Override
    public void onMapReady(GoogleMap mMap) {
        googleMap = mMap;
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(true);
        googleMap.addPolyline(new PolylineOptions()
                .add(new LatLng(endingLocation.getLatitude(), endingLocation
                                .getLongitude()),
                        new LatLng(ConstantData.currentLat,
                                ConstantData.currentLng)).width(5)
                .color(getResources().getColor(R.color.colorPrimary))
                .geodesic(true));
    }


    /**
     * Builds the photo strip from photo and, if placeData was parsed, the detail rows, the header
     * texts, the contact rows and the two map markers. Everything inside the second try is skipped
     * after the first exception, which is only logged.
     */
    @SuppressLint("NewApi")
    private void set_data() {

        try {

            // Each photo reference becomes an ImageView loaded by Picasso from the place photo
            // endpoint with a 300 by 300 size limit; a failed load shows R.drawable.icon.
            if (photo.size() > 0) {
                for (int h = 0; h < photo.size(); h++) {

                    ImageView img = new ImageView(this);
                    String photoURL = ConstantData.placesHost() + "/maps/api/place/photo?maxwidth=300&maxheight=300&"
                            + "key="
                            + ConstantData.android_place_apikey
                            + "&"
                            + "photoreference=" + photo.get(h);

                    Picasso.with(this).load(photoURL).error(R.drawable.icon)
                            .into(img);

                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Fixed 300 by 300 px cells with a 15 px gap to the right; the horizontal
                    // padding narrows the image area inside each cell.
                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                            300, 300);
                    lparams.setMargins(0, 0, 15, 0);
                    img.setLayoutParams(lparams);
                    img.setPadding(50, 0, 50, 0);
                    llimages.addView(img);
                }
            } else {
                // With no photos, the strip and its caption are removed from the layout.
                llimages.setVisibility(View.GONE);
                llphotoname.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString() + "");
        }

        if (placeData != null) {

            try {

                getSupportActionBar().setTitle(placeData.name + "");

                // Row order is name, optional rating, address, distance, then the optional phone,
                // international phone, url, website and opening hours; the list click handler
                // depends on this order because it skips the first three positions.
                placeDetailData = new ArrayList<PlaceDetailData>();
                PlaceDetailData row = new PlaceDetailData();

                row
                        .setKey(getString(R.string.str_place_name));
                row.setValue(placeData.name);
                placeDetailData.add(row);

                if (!TextUtils.isEmpty(placeData.rating)) {
                    PlaceDetailData ratingRow = new PlaceDetailData();
                    ratingRow.setKey(getString(R.string.str_place_rating));
                    ratingRow.setLink(false);

                    ratingRow.setValue(placeData.rating);
                    placeDetailData.add(ratingRow);
                }

                row = new PlaceDetailData();
                row
                        .setKey(getString(R.string.str_place_address));

                row.setValue(placeData.address);
                placeDetailData.add(row);
                txtAddressdetail.setText(placeData.address);

                row = new PlaceDetailData();

                row
                        .setKey(getString(R.string.str_place_distance));

                // The distance row stores kilometres; DetailAdapter converts it for display
                // according to currentSelectedDistance.
                row.setValue(placeData.distantce);
                placeDetailData.add(row);
                // The header uses km_mile. For example "2.5" shows "2.50 km", or in miles 2.5 ×
                // 0.621371 = 1.553, which shows "1.55 miles".
                if (km_mile == ConstantData.Unit_Dist_KM) {
                    float distance = ((Float
                            .parseFloat(placeData.distantce)));

                    txtdiatancedetail.setText(String.format("%.2f", distance) + " km");
                } else {
                    double km = ((Float
                            .parseFloat(placeData.distantce)));

                    float miles = (float) (km * 0.621371);
                    txtdiatancedetail.setText(String.format("%.2f", miles) + " miles");
                }
                if (!TextUtils.isEmpty(placeData.phoneNo)) {

                    row = new PlaceDetailData();
                    row
                            .setKey(getString(R.string.str_place_phoneno));
                    row.setValue(placeData.phoneNo);
                    placeDetailData.add(row);
                    txtContactdetailcall.setText(placeData.phoneNo);
                } else {
                    // Without a phone number the call row and its separator are hidden, so the
                    // call click can no longer be reached.
                    llContactdetailcall.setVisibility(View.GONE);
                    callSeparator.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(placeData.internationPhoneNo)) {
                    row = new PlaceDetailData();
                    row
                            .setKey(getString(R.string.str_internation_phone_no));
                    row.setValue(placeData.internationPhoneNo);
                    placeDetailData.add(row);

                }

                if (!TextUtils.isEmpty(placeData.url)) {
                    row = new PlaceDetailData();
                    row.setKey(getString(R.string.str_place_url));
                    row.setValue(placeData.url);
                    row.setLink(true);
                    placeDetailData.add(row);
                    String myURL = placeData.url;
                    // Keeps the text from the first "http" through the end of the last ".com" (the
                    // +4 is the length of ".com"), so the part after the host is dropped from the
                    // displayed text while the row itself keeps the full url.
                    String mapurl = myURL.substring(myURL.indexOf("http"),
                            myURL.lastIndexOf(".com") + 4);
                    txtContactdetailmap.setText(mapurl);
                } else {
                    // With no url or website the matching contact row is hidden; the website case
                    // also hides its separator.
                    llContactdetailmap.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(placeData.website)) {
                    row = new PlaceDetailData();
                    row.setKey(getString(R.string.str_place_website));
                    row.setLink(true);
                    row.setValue(placeData.website);
                    placeDetailData.add(row);
                    txtContactdetailweb.setText(placeData.website);

                } else {
                    llContactdetailweb.setVisibility(View.GONE);
                    webSeparator.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(placeData.Opening_Hours)) {
                    PlaceDetailData hoursRow = new PlaceDetailData();
                    hoursRow
                            .setKey(getString(R.string.str_opening_hours));
                    hoursRow.setLink(false);
                    hoursRow.setValue(placeData.Opening_Hours);
                    placeDetailData.add(hoursRow);
                }

                if (placeDetailData != null) {
                    // The adapter reads placeDetailData directly, so the list must be complete
                    // before it is set.
                    detailAdapter = new DetailAdapter();
                    ((LinearLayout) findViewById(R.id.linearSeperator1))
                            .setVisibility(View.VISIBLE);
                    lstDetail.setAdapter(detailAdapter);
                }


                if (endingLocation != null) {

                    ArrayList<LatLng> latlngList = new ArrayList<LatLng>();

                    latlngList.add(new LatLng(endingLocation.getLatitude(),
                            endingLocation.getLongitude()));

                    latlngList.add(new LatLng(ConstantData.currentLat,
                            ConstantData.currentLng));


                    // Index 0 is the place with a green marker titled with its name, and index 1
                    // is the current location with a red marker.
                    for (int i = 0; i <= 1; i++) {

                        String head = "";
                        BitmapDescriptor icon;
                        if (i == 0) {
                            head = placeData.name;
                            icon = BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                        } else {
                            head = "Current Location";
                            icon = BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_RED);

                        }


                        googleMap.addMarker(new MarkerOptions()
                                .position(latlngList.get(i)).icon(icon)
                                .title(head));

                    }
                }

                // Centres the map on the current location at zoom level 10.
                googleMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(new LatLng(ConstantData.currentLat,
                                ConstantData.currentLng), 10));


            } catch (Exception e) {
                Log.e("onPostExcute: ", e.toString());
            }
        }

    }

    /**
     * Returns the parent activity when this one is embedded in another, otherwise this activity;
     * used as the progress dialog's context.
     */
    private Context getDialogContext() {
        Context context;
        if (getParent() != null) {
            context = getParent();
        } else {
            context = this;
        }
        return context;
    }

    /**
     * Handles the buttons registered in setListner, all of which read placeData, so they do nothing
     * while it is null (the detail request failed or answered a status other than "OK").
     */
    @Override
    public void onClick(View v) {
        if (placeData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnShare:
                // The share dialog shows the prepared text in an editable field; Send shares
                // whatever the field holds at that moment, so the user's edits are what gets sent.
                LayoutInflater factory = LayoutInflater.from(this);
                final View dialogview = factory.inflate(R.layout.d_i_s_c_edit,
                        null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.app_name));

                builder.setView(dialogview);

                final EditText edtText = (EditText) dialogview
                        .findViewById(R.id.edtName);

                // Each field is added only when it is not null, each in a block that starts with a
                // blank line; the distance is always written in kilometres, whatever unit the
                // screen shows.
                String shareContent = "\n\n" + getString(R.string.str_place_name) + ": " + placeData.name;

                if (placeData.address != null) {
                    shareContent += "\n\n" + getString(R.string.str_place_address) + ": " + placeData.address;
                }

                if (placeData.distantce != null) {

                    String distanceText = String.format("%.2f", Float
                            .parseFloat(placeData.distantce)) + " km";

                    shareContent += "\n\n" + getString(R.string.str_place_distance) + ": " + distanceText;
                }
                if (placeData.phoneNo != null) {
                    shareContent += "\n\n" + getString(R.string.str_place_phoneno) + ": " + placeData.phoneNo;
                }

                if (placeData.internationPhoneNo != null) {
                    shareContent += "\n\n"
                            + getString(R.string.str_internation_phone_no)
                            + ": " + placeData.internationPhoneNo;
                }

                if (placeData.website != null) {
                    shareContent += "\n\n" + getString(R.string.str_place_website) + ": " + placeData.website;
                }

                if (placeData.url != null) {
                    shareContent += "\n\n" + getString(R.string.str_place_url) + ": " + placeData.url;
                }

                if (placeData.rating != null) {
                    shareContent += "\n\n" + getString(R.string.str_place_rating) + ": " + placeData.rating;
                }

                // Ends the text with the app name and a store link built from the package name.
                shareContent += "\n\n" + getString(R.string.str_place_from) + " \"" + getString(R.string.app_name) + "\" - https://play.google.com/store/apps/details?id=" + getPackageName();

                edtText.setText(shareContent);


                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.str_place_send),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {

                                        // A plain text ACTION_SEND through a chooser lets the user
                                        // pick the receiving app; the subject is the app name and
                                        // the place name.
                                        Intent share = new Intent(
                                                android.content.Intent.ACTION_SEND);
                                        share.setType("text/plain");

                                        share.putExtra(Intent.EXTRA_SUBJECT, "\""
                                                + getString(R.string.app_name) + "\" : "
                                                + placeData.name);
                                        share.putExtra(Intent.EXTRA_TEXT, edtText.getText().toString());

                                        startActivity(Intent.createChooser(share,
                                                "Share via"));

                                    }

                                })
                        .setNegativeButton(getString(R.string.str_place_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();

                                    }
                                });
                AlertDialog dialog = builder.create();
                dialog.show();

                break;
            case R.id.btnDirection:
                // Opens a maps url whose saddr is the current location and daddr is the place, so
                // a maps app or browser can show the route.
                startActivity(new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?" + "saddr="
                                + ConstantData.currentLocation.getLatitude() + ","
                                + ConstantData.currentLocation.getLongitude() + "&"
                                + "daddr=" + placeData.latLng.latitude + ","
                                + placeData.latLng.longitude)));
                break;
            case R.id.txtContactdetailmap:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(placeData.url));
                startActivity(browserIntent);
                break;

            case R.id.txtContactdetailweb:
                Intent web = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(placeData.website));
                startActivity(web);
                break;

            case R.id.llContactdetailcall:
                // Goes through a confirmation dialog before opening the dialer.
                callPerson();
                break;
            case R.id.llimages:
                // Opens the full-screen photo viewer over the same photo list.
                onhzv_DealerPhotos(v);
                break;

            default:
                break;
        }
    }

    /**
     * Combines smoothed gravity and magnetic readings into a heading and turns the compass image
     * so it points toward the place. A reading of either sensor updates only its own array, and
     * the rotation is computed from whatever both arrays hold at that moment.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:

                // LowPassFilter gets the new reading together with the stored values; the result
                // is copied into grav element by element, so grav keeps its own array and is fed
                // back on the next reading.
                smoothed = LowPassFilter.filter(event.values, grav);
                grav[0] = smoothed[0];
                grav[1] = smoothed[1];
                grav[2] = smoothed[2];

                break;

            case Sensor.TYPE_MAGNETIC_FIELD:

                smoothed = LowPassFilter.filter(event.values, mag);
                mag[0] = smoothed[0];
                mag[1] = smoothed[1];
                mag[2] = smoothed[2];

                break;
        }

        // Get the rotation matrix based on sensor readings.
        if (SensorManager.getRotationMatrix(rotation, null, grav, mag)) {

            // Get the current heading from the sensor.
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians; Math.toDegrees converts it.
            azimuth = orientation[0];

            azimuth = Math.toDegrees(azimuth);

            bear_degree = (float) azimuth;

            degree = startingLocation.bearingTo(endingLocation);

            // Subtracting the bearing to the place turns the heading into an angle relative to the
            // target. For example, a heading of 90° and a bearing of 30° give 60, and the image is
            // rotated to -60°.
            bear_degree = bear_degree - degree;

            // Both angles are negated because the image has to turn against the device's rotation;
            // the pivot is the centre of the image.
            RotateAnimation ra = new RotateAnimation(-currentDegree,
                    -bear_degree, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            // how long the animation will take place
            ra.setDuration(1);

            // keep the rotation after the animation ends
            ra.setFillAfter(true);
            ra.setFillEnabled(true);

            ra.setInterpolator(new LinearInterpolator());

            ra.setRepeatCount(0);

            // Start the animation
            img_compass.startAnimation(ra);
            // Saved so the next animation starts from this angle instead of jumping back to zero.
            currentDegree = bear_degree;

        }
    }

    /**
     * Adapter over placeDetailData that shows a key and value per row, with stars for the rating
     * row, a unit conversion for the distance row and underlining for link rows. Rows are found by
     * comparing their key with string resources, so the keys set in set_data must match those
     * resources.
     */
    public class DetailAdapter extends BaseAdapter {

        LayoutInflater layoutInflater;

        public DetailAdapter() {

            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the activity's list directly, so it may only be set as the adapter after
            // set_data has filled the list.
            return placeDetailData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles row views through ViewHolder stored in the view tag, so the view lookups run
         * only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.rating_view, null);
                holder.txtName = (TextView) view.findViewById(R.id.txtName);
                holder.txtValue = (TextView) view.findViewById(R.id.txtNameValue);
                holder.linearRating = (LinearLayout) view.findViewById(R.id.llRating);
                holder.star1 = (ImageView) view.findViewById(R.id.img1);
                holder.star2 = (ImageView) view.findViewById(R.id.img2);
                holder.star3 = (ImageView) view.findViewById(R.id.img3);
                holder.star4 = (ImageView) view.findViewById(R.id.img4);
                holder.star5 = (ImageView) view.findViewById(R.id.img5);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.txtName.setText(placeDetailData.get(position).getKey());
            holder.txtValue.setText(placeDetailData.get(position).getValue());

            // The rating row shows as many selected images as the integer part of
            // placeData.rating, for example "4.6" → 4 → four images; 0 or less hides the stars.
            if (placeDetailData
                    .get(position)
                    .getKey()
                    .equalsIgnoreCase(
                            getString(R.string.str_place_rating))) {
                if (placeData.rating != null) {
                    int rating = (int) Float.parseFloat(placeData.rating);

                    if (rating > 0) {

                        holder.linearRating.setVisibility(View.VISIBLE);
                        if (rating == 5) {

                            holder.star1.setImageResource(R.drawable.fav_select);
                            holder.star2.setImageResource(R.drawable.fav_select);
                            holder.star3.setImageResource(R.drawable.fav_select);
                            holder.star4.setImageResource(R.drawable.fav_select);
                            holder.star5.setImageResource(R.drawable.fav_select);
                        } else if (rating == 4) {
                            holder.star1.setImageResource(R.drawable.fav_select);
                            holder.star2.setImageResource(R.drawable.fav_select);
                            holder.star3.setImageResource(R.drawable.fav_select);
                            holder.star4.setImageResource(R.drawable.fav_select);

                        } else if (rating == 3) {
                            holder.star1.setImageResource(R.drawable.fav_select);
                            holder.star2.setImageResource(R.drawable.fav_select);
                            holder.star3.setImageResource(R.drawable.fav_select);

                        } else if (rating == 2) {
                            holder.star1.setImageResource(R.drawable.fav_select);
                            holder.star2.setImageResource(R.drawable.fav_select);

                        } else if (rating == 1) {
                            holder.star1.setImageResource(R.drawable.fav_select);

                        }
                    } else {
                        holder.linearRating.setVisibility(View.GONE);
                    }
                }
            } else {
                // Hidden on every other row, because a recycled view may have come from the rating
                // row.
                holder.linearRating.setVisibility(View.GONE);
            }
            if (placeDetailData
                    .get(position)
                    .getKey()
                    .equalsIgnoreCase(
                            getString(R.string.str_place_distance))) {
                // The stored value is kilometres. With unit 2 it is shown in miles, for example
                // 3.2 × 0.621371 = 1.988, shown as "1.99 miles"; any other unit shows it as "3.20
                // km".
                float distance = (Float.parseFloat(placeDetailData.get(position).getValue()));

                if (currentSelectedDistance == 2) {

                    float miles = (float) (distance * 0.621371);

                    holder.txtValue.setText(String.format("%.2f", miles) + " miles");

                } else {
                    holder.txtValue.setText(String.format("%.2f", distance) + " km");

                }
            }
            // Link rows get their full value back, underlined across its whole length, replacing
            // the plain text set above.
            if (placeDetailData.get(position).isLink()) {
                SpannableString content = new SpannableString(
                        placeDetailData.get(position).getValue());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                holder.txtValue.setText(content);
            }
            return view;
        }

        /**
         * Holds the views of one row so getView does not search the layout again when a view is
         * reused.
         */
        public class ViewHolder {
            TextView txtName, txtValue;
            LinearLayout linearRating;
            ImageView star1, star2, star3, star4, star5;
        }
    }

    /**
     * Accuracy changes are ignored; only onSensorChanged drives the compass.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Opens a full-screen dialog with a ViewPager over the photo references; CustomPagerAdapter
     * gets the same static list used for the strip.
     */
    public void onhzv_DealerPhotos(View v) {
        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_view_photos);
        dialog.show();

        ViewPager view_photo = (ViewPager) dialog.findViewById(R.id.vw_photos);
        view_photo.setAdapter(new CustomPagerAdapter(this, photo));
        final TextView txt_photo_number = (TextView) dialog
                .findViewById(R.id.txt_photo_number);
        view_photo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @SuppressLint("NewApi")
            @Override
            public void onPageSelected(int position) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
                // position is zero based, so the counter adds one; for example the second of five
                // photos shows "2/5".
                txt_photo_number.setText(position + 1 + "/" + photo.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the number in a dialog before leaving the app; the Call button uses ACTION_DIAL, which
     * only opens the dialer with the number filled in and does not place the call itself.
     */
    public void callPerson() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(placeData.phoneNo);
        builder.setCancelable(true);
        builder.setPositiveButton("Call",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String uri = "tel:" + placeData.phoneNo;
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(uri));

                            startActivity(intent);
                        } catch (SecurityException e) {
                        }
                        dialog.cancel();
                    }

                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Adds a banner ad to banner_container in code; any exception while creating or loading it is
     * swallowed, so ad problems never stop the screen from opening.
     */
    private void adDisplay() {
        try {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getResources().getString(
                    R.string.GOOGLE_Admob_BANNERS_KEY));

            // The ad request comes from ConstantData so every screen builds it the same way.
            mAdView.loadAd(ConstantData.getAdRequest(this));

            LinearLayout ads = (LinearLayout) findViewById(R.id.banner_container);

            ads.addView(mAdView);

            // The listener callbacks are empty, so load failures and clicks on the ad are not
            // handled.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int error) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });

        } catch (Exception e) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setactionbar behaves like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // finish ends the activity after the default back handling, so the screen is not kept in
        // the back stack.
        super.onBackPressed();
        finish();
    }
}
