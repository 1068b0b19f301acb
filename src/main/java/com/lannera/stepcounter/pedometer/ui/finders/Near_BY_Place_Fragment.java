/*
 * Lists nearby places of one kind, picked by the "index" argument, sorted by distance, with an
 * arrow on each row that points toward its place. Fixes come from the fused provider through the
 * GoogleApiClient (connected in onStart, last location read in onConnected, then periodic updates)
 * and from the platform providers through two MapListener instances; each fix is stored in
 * mLocation and the preferences, and an early one calls getData, which maps the radius setting to
 * metres and starts a Place_Task. The task fetches and parses the JSON on a worker thread, and
 * onPostExecute hands the places to loadMoreData, which sorts them and installs a new
 * CustomMosqueAdapter. onSensorChanged turns filtered accelerometer and magnetometer readings into
 * an azimuth and rotates each visible row's compass image by azimuth minus bearing, using
 * per-position arrays the adapter sizes. A touch on the list pauses these rotations.
 */
package com.lannera.stepcounter.pedometer.ui.finders;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.PlaceData;
import com.lannera.stepcounter.pedometer.data.Util;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.utils.LowPassFilter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Near_BY_Place_Fragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, SensorEventListener {
    /**
     * Static, like the sensor arrays below, so every instance of this fragment shares one value.
     */
    private static double azimuth;
    /**
     * Last low-pass-filtered accelerometer and magnetometer readings; getRotationMatrix reads
     * them, and onSensorChanged overwrites them element by element because the arrays are final.
     */
    private static final float[] grav = new float[3];
    private static final float[] mag = new float[3];
    private static final float[] rotation = new float[9];
    private static final float[] orientation = new float[3];
    /**
     * Reassigned to each filter result before being copied into grav or mag.
     */
    private static float[] smoothed = new float[3];
    /**
     * Chooses the search query word in Place_Task: 0, 1 or 2.
     */
    private int index;
    /**
     * Origin for the compass bearings, set only in getData, so the arrows measure from the fix
     * used for the fetch.
     */
    double currentLat;
    double currentLng;
    GoogleApiClient mGoogleApiClient;
    private StepCountSharedPreference stepCountSharedPreference;
    private ArrayList<PlaceData> placeData;
    private CustomMosqueAdapter customMosqueAdapter;
    /**
     * Distance unit read once in setValue; rows show km when it equals ConstantData.Unit_Dist_KM,
     * miles otherwise.
     */
    private int km_mile;
    /**
     * Page token from the last finished task; the footer row and the permission path pass it to a
     * new task to ask for the next page.
     */
    private String nextPageToken;
    /**
     * The rows the adapter shows and that onSensorChanged indexes by a row's tagged position;
     * loadMoreData replaces it with a copy of each new result list.
     */
    private ArrayList<PlaceData> mosqueDatas_Ads;
    private RotateAnimation ra;
    /**
     * Per-position angle arrays; the adapter's getItemCount allocates them again at the list's
     * size each time it runs, which resets every stored angle to zero.
     */
    public int[] bearing;
    TextView txtNoData;
    RecyclerView lstMosque;
    public float[] bear_degree;
    public float[] degree;
    private float[] currentDegree;
    private boolean isGPSEnabled;
    private boolean isNetworkEnabled;
    Location endingLocation;
    private SensorManager mSensorManager;
    private Sensor sensorAccelerometer;
    private Sensor sensorMagneticField;
    ImageView img_compass;
    /**
     * Search radius in metres; 10000 matches the default setting 4.
     */
    private int radius = 10000;
    /**
     * Starts at -1 so the first onResume always differs from the stored setting and calls getData.
     */
    private int lastSelectedRadius = -1;
    private int currentSelectedRadius = 4;
    private int lastSelectedDistance = -1;
    private int currentSelectedDistance = 1;
    /**
     * Set once getData starts a task; it keeps onConnected, onLocationChanged and MapListener from
     * calling getData again.
     */
    private boolean isFetchStarted = false;
    /**
     * Latest fix from any source; null until the first one arrives.
     */
    private Location mLocation = null;
    LocationRequest mLocationRequest = new LocationRequest();
    private LocationManager locManager;
    // The platform listeners getLocation registers; onDestroyView removes them.
    private final MapListener gpsListener = new MapListener(), networkListener = new MapListener();
    /**
     * Reused for every bearing computation; only its latitude and longitude are reset.
     */
    Location startingLocation = new Location("starting point");
    /**
     * True while a touch is held on the list; onSensorChanged skips all rotations while it is set.
     */
    private boolean isListTouched = false;
    private String category_name = "";
    /**
     * Set when the permission prompt is shown; the next MapListener fix then starts a task
     * directly.
     */
    private boolean isPermissionRequested = false;

    public Near_BY_Place_Fragment() {
        // Required empty public constructor
    }

    /**
     * Puts sectionNumber under "index", which onCreate reads back; for example newInstance(2)
     * gives the gym query.
     */
    public static Near_BY_Place_Fragment newInstance(int sectionNumber) {
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        Near_BY_Place_Fragment fragment = new Near_BY_Place_Fragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments index keeps 0, the park query.
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must come before setValue, which reads the unit preference through it.
        stepCountSharedPreference = StepCountSharedPreference.getInstance(getActivity());

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_park, container, false);
        lstMosque = (RecyclerView) view.findViewById(R.id.lstMosque);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        // setValue comes first because it builds the API client that onStart connects and the
        // sensor manager that onResume registers with.
        setValue();
        checkPermission();
        return view;
    }

    /**
     * Obtains the two sensors, reads the unit, builds the fused-location client and its request,
     * and installs the list's touch listener.
     */
    public void setValue() {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        km_mile = stepCountSharedPreference.getInt("SelectedDistanceFormat");

        // This fragment receives the connection callbacks; onStart connects the client and onStop
        // disconnects it.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Asks for updates every 10 seconds with a fastest interval of 30 seconds and
        // high-accuracy priority.
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setFastestInterval(30000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Empty until the first task finishes; loadMoreData then points it at the task's list.
        placeData = new ArrayList<>();

        // ACTION_DOWN and the hover events pause compass updates. MOVE, UP and CANCEL resume them.
        // Returning false lets the list still scroll and handle clicks.
        lstMosque.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The masked action drops the pointer index, so secondary-finger events compare
                // against the same constants.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isListTouched = false;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        isListTouched = true;
                        break;
                    case MotionEvent.ACTION_HOVER_ENTER:
                        isListTouched = true;
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        isListTouched = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isListTouched = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Above API 22 location is a runtime permission: if any required one is missing the prompt is
     * shown and the platform listeners are registered only from onRequestPermissionsResult; below
     * that, permissions are granted at install time, so listeners are registered at once.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!hasPermissions(ConstantData.LOCATION_REQUIRED_PERMISSIONS)) {
                check_location_permission();
                // MapListener reads this flag to run one task on the first fix after the prompt.
                isPermissionRequested = true;
            } else {
                getLocation();
            }
        } else {
            getLocation();
        }
    }

    /**
     * Sensors are registered here and unregistered in onPause, so the compass runs only while the
     * fragment is resumed.
     */
    @Override
    public void onResume() {
        mSensorManager.registerListener(this, sensorAccelerometer, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, sensorMagneticField, 8);

        String strRadius = stepCountSharedPreference.getString("radius");
        // The radius setting is stored as text "1" to "6"; no stored value means 4, that is 10 km.
        // Non-numeric text makes parseInt throw.
        currentSelectedRadius = Integer.parseInt(strRadius == null ? "4" : strRadius);
        // A changed setting calls getData, which does nothing once a fetch has started.
        if (currentSelectedRadius != lastSelectedRadius) {
            getData();
        }

        String strDistance = stepCountSharedPreference.getString("distance");
        currentSelectedDistance = Integer.parseInt(strDistance == null ? "1" : strDistance);
        if (currentSelectedDistance != lastSelectedDistance) {
            lastSelectedDistance = currentSelectedDistance;
        }
        isListTouched = false;
        super.onResume();
    }

    /**
     * Fetches places once. After a task starts, isFetchStarted stays true, so later location fixes and
     * radius changes never fetch again through this method.
     */
    private void getData() {

        if (!isFetchStarted) {
            // Maps the setting to metres, for example 3 gives 5000; a value outside 1 to 6 keeps
            // the previous radius.
            if (currentSelectedRadius == 1) {
                radius = 1000;
            } else if (currentSelectedRadius == 2) {
                radius = 2000;
            } else if (currentSelectedRadius == 3) {
                radius = 5000;
            } else if (currentSelectedRadius == 4) {
                radius = 10000;
            } else if (currentSelectedRadius == 5) {
                radius = 20000;
            } else if (currentSelectedRadius == 6) {
                radius = 50000;
            }

            if (mLocation != null) {
                // Recorded only when a fix exists, so a resume before the first fix still calls
                // getData.
                lastSelectedRadius = currentSelectedRadius;
                // Publishes the fix in ConstantData; Place_Task measures each place's distance
                // from ConstantData.currentLocation.
                ConstantData.currentLocation = mLocation;
                ConstantData.currentLat = mLocation.getLatitude();
                ConstantData.currentLng = mLocation.getLongitude();

                currentLat = mLocation.getLatitude();
                currentLng = mLocation.getLongitude();

                try {
                    // Failures from the connectivity check and task start are swallowed.
                    if (ConstantData.isInternetConnectionAvailable(getActivity())) {
                        new Place_Task(mLocation, radius, false, null).execute();
                        txtNoData.setVisibility(View.GONE);
                        // isFetchStarted is set only when a request was actually started. With no
                        // connection, a later call can still fetch.
                        isFetchStarted = true;
                    } else {
                        ConstantData.showAlertDialogInterNet(getActivity());
                    }
                } catch (Exception e) {
                }

            } else {
                Log.d("ShowMapActivity", "Cannot get location");
            }
        }
    }

    /**
     * Registers platform listeners: GPS always, network only when GPS is disabled, each with a
     * minimum time of 3 ms and minimum distance 0. Called on the main thread, so callbacks arrive
     * there.
     */
    private void getLocation() {
        locManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        try {
            try {
                // With both providers off the settings alert is shown, and the GPS listener is
                // still registered.
                if (!isGPSEnabled && !isNetworkEnabled) {
                    show_alert();
                }
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3, 0, gpsListener);
            } catch (SecurityException e) {
                Log.e("PERMISSION_EXCEPTION", "PERMISSION_NOT_GRANTED" + e.getMessage());
            }
        } catch (Exception e) {
        }
        try {
            try {
                // Only when GPS is disabled does the network listener get registered.
                if (isGPSEnabled) {
                } else {
                    locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3, 0, networkListener);
                }
            } catch (SecurityException e) {
                Log.e("PERMISSION_EXCEPTION", "PERMISSION_NOT_GRANTED" + e.getMessage());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Offers to open the system location settings; the neutral button just closes the dialog.
     */
    public void show_alert() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("");
        alertDialog.setMessage(getResources().getString(R.string.str_location_service_is_not_enabled));
        alertDialog.setPositiveButton(getResources().getString(R.string.str_action_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            // A failure to start the settings screen is swallowed.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (Exception ex) {
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        });
        alertDialog.setNeutralButton(getResources().getString(R.string.str_place_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.create().show();
    }

    /**
     * True for large or extra-large screen layouts, read from the masked size bits of the current
     * configuration.
     */
    private boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * One request for one page of places: it shows a progress dialog, fetches and parses on a
     * worker thread, and then rebuilds the list on the UI thread.
     */
    public class Place_Task extends AsyncTask<Void, Void, List<PlaceData>> {
        private ProgressDialog dialog;
        private Location location;
        private int radius;
        /**
         * The place being filled for the current JSON result.
         */
        private PlaceData mosqueData;
        private String nextPageToken = null;
        /**
         * Result list; a response with status OK replaces it, and otherwise it stays empty.
         */
        private ArrayList<PlaceData> mosqueDatas = new ArrayList<>();

        /**
         * A null nextPageToken asks for the first page.
         */
        public Place_Task(Location location, int radius, boolean isrefresh, String nextPageToken) {
            this.location = location;
            this.radius = radius;
            this.nextPageToken = nextPageToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog cannot be cancelled and is dismissed in onPostExecute; if the
                // fragment is detached, getString throws and the error is only logged.
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getString(R.string.dialog_loadingData));
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {
                Log.e("Error :", "" + e.toString());
            }
        }

        @Override
        protected List<PlaceData> doInBackground(Void... args) {
            String requestUrl = null;
            try {
                if (location != null) {
                    // Reads the stored coordinates, passing the task's location as the second
                    // argument; the URL uses these ConstantData values, not location itself. With
                    // a null location the previous ConstantData values are kept.
                    ConstantData.dbl_value_Latitude = stepCountSharedPreference.getDouble_to_Long("Latitude", location.getLatitude());
                    ConstantData.dbl_value_Longitude = stepCountSharedPreference.getDouble_to_Long("Longitude", location.getLongitude());
                }
            } catch (Exception ex) {
                Log.e("doInBackground Exception:", "" + ex.toString());
            }
            try {
                if (index == 0) {
                    // Only the query word differs between the three indexes. Any other index
                    // leaves requestUrl null, so the substring call below throws, is caught, and
                    // yields an empty list. Numbers are written with a decimal point whatever the
                    // device's locale, and the radius is this task's, in metres.
                    requestUrl = String.format(Locale.US, ConstantData.placesHost() + "/maps/api/place/textsearch/json?query=park" + "&location=%f,%f&radius=%d" + "&key=" + ConstantData.android_place_apikey, ConstantData.dbl_value_Latitude, ConstantData.dbl_value_Longitude, radius);
                } else if (index == 1) {
                    requestUrl = String.format(Locale.US, ConstantData.placesHost() + "/maps/api/place/textsearch/json?query=fitness" + "&location=%f,%f&radius=%d" + "&key=" + ConstantData.android_place_apikey, ConstantData.dbl_value_Latitude, ConstantData.dbl_value_Longitude, radius);
                } else if (index == 2) {
                    requestUrl = String.format(Locale.US, ConstantData.placesHost() + "/maps/api/place/textsearch/json?query=gym" + "&location=%f,%f&radius=%d" + "&key=" + ConstantData.android_place_apikey, ConstantData.dbl_value_Latitude, ConstantData.dbl_value_Longitude, radius);
                }
                // A load-more task asks for the page after the one shown.
                if (nextPageToken != null) requestUrl += "&pagetoken=" + nextPageToken;

                // The API key is cut off before logging
                Log.e("requestUrl", requestUrl.substring(0, requestUrl.indexOf("&key=")));

                Log.e("requestUrl", requestUrl.substring(0, requestUrl.indexOf("&key=")));
                // Plain GET with no body; a null or empty result skips parsing.
                String result = Util.openUrl(requestUrl, "GET", null);
                Log.e("RESULT", result);
                if (result != null && !TextUtils.isEmpty(result)) {
                    JSONObject object = new JSONObject(result);
                    // A missing status field throws JSONException, caught by the outer catch,
                    // which leaves the list empty.
                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("OK")) {
                        JSONArray array;
                        mosqueDatas = new ArrayList<PlaceData>();

                        // Kept in the task's own field, which onPostExecute passes on to
                        // loadMoreData.
                        if (object.has("next_page_token"))
                            nextPageToken = object.getString("next_page_token");
                        else
                            nextPageToken = null;

                        // Each result becomes one PlaceData in response order; sorting happens
                        // later in loadMoreData.
                        array = object.getJSONArray("results");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject mobj = array.getJSONObject(i);
                            mosqueData = new PlaceData();
                            if (mobj.has("geometry")) {
                                JSONObject geometryObject = mobj.getJSONObject("geometry");
                                if (geometryObject.has("location")) {
                                    JSONObject latLngJObj = geometryObject.getJSONObject("location");
                                    if (latLngJObj.has("lat") && latLngJObj.has("lng")) {
                                        mosqueData.latLng = new LatLng(latLngJObj.getDouble("lat"), latLngJObj.getDouble("lng"));
                                    }
                                }
                            }
                            if (mobj.has("icon"))
                                mosqueData.icon = mobj.getString("icon");
                            if (mobj.has("id"))
                                mosqueData.id = mobj.getString("id");
                            if (mobj.has("name"))
                                mosqueData.name = mobj.getString("name");
                            if (mobj.has("rating"))
                                mosqueData.rating = mobj.getString("rating");
                            if (mobj.has("reference"))
                                mosqueData.reference = mobj.getString("reference");
                            if (mobj.has("types"))
                                mosqueData.types = mobj.getString("types");
                            if (mobj.has("vicinity"))
                                mosqueData.vicinity = mobj.getString("vicinity");
                            else if (mobj.has("formatted_address"))
                                mosqueData.vicinity = mobj.getString("formatted_address");

                            // A result without geometry leaves latLng null. The failure is
                            // swallowed, distantce stays unset, and the place is still added (the
                            // sort puts it last).
                            try {
                                // Copies the stored current location; if
                                // ConstantData.currentLocation is null the copy throws and the
                                // place keeps no distance.
                                Location placeLocation = new Location(ConstantData.currentLocation);
                                placeLocation.setLatitude(mosqueData.latLng.latitude);
                                placeLocation.setLongitude(mosqueData.latLng.longitude);
                                // Converts metres to km with two decimals, for example 1534.7 m ->
                                // "1.53", with a decimal point in any locale so that it parses back.
                                mosqueData.distantce = "" + String.format(Locale.US, "%.2f", (ConstantData.currentLocation.distanceTo(placeLocation) / 1000));
                            } catch (Exception ex) {
                            }
                            mosqueDatas.add(mosqueData);
                        }
                    } else {
                        // Any status other than OK shows the server's error_message, on the UI thread
                        // (this worker thread has no looper). If that field is absent, getString
                        // throws and the outer catch logs it.
                        final String errorMessage = object.getString("error_message");
                        // If the fragment is detached this is null, the call below throws, and the
                        // outer catch logs it.
                        final Activity activity = getActivity();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ConstantData.showAlertDialogexceeded(activity, errorMessage);
                                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.e("Error Retrieving Data:- ", e.toString());
                                }
                            }
                        });
                        Log.e("error_message", object.getString("error_message"));
                    }
                }
            } catch (Exception e) {
                Log.e("Error Retrieving Data:- ", e.toString());
            }
            // onPostExecute ignores this value and reads the mosqueDatas field instead.
            return mosqueDatas_Ads;
        }

        @Override
        protected void onPostExecute(List<PlaceData> list) {
            super.onPostExecute(list);
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }

            } catch (Exception e) {
                Log.e("Dialog dismiss error :", "" + e.toString());
            }

            try {
                // Any failure while building the list is swallowed here.
                loadMoreData(mosqueDatas, nextPageToken, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the shown rows instead of appending: placeData becomes the task's list itself and
     * is sorted in place, a copy in the same order becomes mosqueDatas_Ads, and a new adapter and
     * layout manager are installed each time.
     */
    private void loadMoreData(ArrayList<PlaceData> list, String pageToken, boolean isloadmore) {

        isListTouched = false;
        nextPageToken = pageToken;
        placeData = list;

        // Ascending by kilometres, with places lacking a distance at the end.
        Collections.sort(placeData, new Near_BY_Place_Fragment.DistanceComparator());

        mosqueDatas_Ads = new ArrayList<PlaceData>();

        for (int i = 0; i < placeData.size(); i++) {
            mosqueDatas_Ads.add(placeData.get(i));
        }

        // The activity passed here is what row clicks use to open the detail screen.
        customMosqueAdapter = new CustomMosqueAdapter(getActivity(), mosqueDatas_Ads);
        lstMosque.setAdapter(customMosqueAdapter);
        lstMosque.setLayoutManager(new LinearLayoutManager(getActivity()));
        lstMosque.setItemAnimator(new DefaultItemAnimator());
        lstMosque.setHasFixedSize(true);

        if (mosqueDatas_Ads != null && mosqueDatas_Ads.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            lstMosque.setVisibility(View.VISIBLE);
        } else {
            // With no places only the empty text is shown; the list's visibility is left as it
            // was.
            txtNoData.setVisibility(View.VISIBLE);
        }

        customMosqueAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {

                connectionResult.startResolutionForResult(getActivity(), ConstantData.CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // Paired with disconnect in onStop; onConnected runs after connect succeeds.
            mGoogleApiClient.connect();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            mGoogleApiClient.disconnect();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (ConstantData.isInternetConnectionAvailable(getActivity())) {
            try {
                mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mLocation != null) {
                    stepCountSharedPreference.putDouble_to_Long("Latitude", mLocation.getLatitude());
                    stepCountSharedPreference.putDouble_to_Long("Longitude", mLocation.getLongitude());
                    // Marks the current setting as fetched so a later onResume with the same
                    // setting does not call getData.
                    lastSelectedRadius = currentSelectedRadius;
                    if (!isFetchStarted) {
                        getData();
                    }
                }
            } catch (SecurityException e) {
                Log.e("PERMISSION_EXCEPTION", "PERMISSION_NOT_GRANTED" + e.getMessage());
            }
        } else {
            ConstantData.showAlertDialogInterNet(getActivity());
        }
        startLocationUpdate();
    }

    /**
     * Fused updates go to onLocationChanged; a missing permission throws SecurityException, which
     * is logged.
     */
    private void startLocationUpdate() {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (SecurityException e) {
            Log.e("PERMISSION_EXCEPTION", "PERMISSION_NOT_GRANTED" + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            mSensorManager.unregisterListener(this, sensorAccelerometer);
            mSensorManager.unregisterListener(this, sensorMagneticField);
            // Removes this listener from every sensor it is still registered for.
            mSensorManager.unregisterListener(this);

            stopLocationUpdate();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers the platform listeners again when the view comes back.
        if (locManager != null) {
            locManager.removeUpdates(gpsListener);
            locManager.removeUpdates(networkListener);
        }
    }

    private void stopLocationUpdate() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        stepCountSharedPreference.putDouble_to_Long("Latitude", location.getLatitude());
        stepCountSharedPreference.putDouble_to_Long("Longitude", location.getLongitude());
        if (!isFetchStarted) {
            getData();
        }
    }

    /**
     * Orders places by parsing distantce as a float, for example "9.50" before "12.40". The
     * strings come from a Locale.US format, so they parse; non-numeric text would throw.
     */
    public class DistanceComparator implements Comparator<PlaceData> {
        @Override
        public int compare(PlaceData left, PlaceData right) {
            // Compares numerically, not as text. A place whose distantce is null (a result without
            // geometry) sorts after those with a distance.
            if (left.distantce == null || right.distantce == null)
                return Boolean.compare(left.distantce == null, right.distantce == null);
            return Float.valueOf(left.distantce).compareTo(Float.valueOf(right.distantce));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (customMosqueAdapter != null) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    // The new reading is filtered against the previous smoothed value, and the
                    // result is copied into grav.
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

            // Returns false when the inputs are unusable, for example before any accelerometer
            // reading, while grav is still zero; rows are then not rotated.
            boolean success = SensorManager.getRotationMatrix(rotation, null, grav, mag);

            if (!isListTouched) {

                // Counts only the attached child views, including the footer, which has no
                // compass, so img_compass is null there and it is skipped.
                int totalItem = lstMosque.getChildCount();
                for (int i = 0; i < totalItem; i++) {
                    try {
                        // Child index, not adapter position: the child at
                        // ConstantData.start_position_ads is never rotated.
                        if (i != ConstantData.start_position_ads) {
                            img_compass = (ImageView) lstMosque.getChildAt(i).findViewById(R.id.imageView_compass);
                            // Finding Bearing between two geo points.
                            if (img_compass != null) {
                                // The row's adapter position, stored as text in the compass tag by
                                // onBindViewHolder.
                                int position = Integer.parseInt(img_compass.getTag().toString());

                                // Rows whose place has no name get no arrow.
                                if (success && mosqueDatas_Ads.get(position).name != null && mosqueDatas_Ads.get(position).name.length() > 0) {
                                    SensorManager.getOrientation(rotation, orientation);

                                    // This is AZIMUTH
                                    azimuth = orientation[0];
                                    // getOrientation gives the azimuth in radians from -pi to pi,
                                    // so this is -180 to 180 degrees.
                                    azimuth = Math.toDegrees(azimuth);
                                    // north is 0°/360° (top), east 90° (right), south 180° (bottom), and west 270° (left).
                                    startingLocation.setLatitude(currentLat);
                                    startingLocation.setLongitude(currentLng);

                                    endingLocation = new Location("Network provider");
                                    endingLocation.setLatitude(mosqueDatas_Ads.get(position).latLng.latitude);
                                    endingLocation.setLongitude(mosqueDatas_Ads.get(position).latLng.longitude);

                                    // Degrees east of true north from -180 to 180.
                                    degree[position] = startingLocation.bearingTo(endingLocation);
                                    bear_degree[position] = (float) azimuth;
                                    // For example, with the phone facing 30 degrees and the place
                                    // at 90, 30 - 90 = -60; rotating the image by +60 (clockwise)
                                    // points the arrow 60 degrees right of the top.
                                    bear_degree[position] = bear_degree[position] - degree[position];

                                    // Rotating the Image which is Arrow
                                    bearing[position] = (int) bear_degree[position];
                                    bear_degree[position] = bearing[position];
                                    // Rotates about the image centre from the previous angle to
                                    // the new one over 1 ms; fill-after keeps the final rotation,
                                    // and currentDegree then records it as the next start angle.
                                    ra = new RotateAnimation(-currentDegree[position], -bear_degree[position], Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    ra.setInterpolator(new LinearInterpolator());
                                    ra.setDuration(1);
                                    ra.setFillAfter(true);
                                    ra.setFillEnabled(true);
                                    ra.setRepeatCount(0);
                                    img_compass.startAnimation(ra);
                                    currentDegree[position] = bear_degree[position];
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("Exception Get List Item:", ex.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The platform-provider listener. The first fix after the permission prompt runs one fetch, and
     * so does a first fix while nothing has been fetched yet (when the fused provider gave none);
     * other fixes just update the stored position.
     */
    public class MapListener implements android.location.LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // Also sets ConstantData.currentLocation, the origin Place_Task measures distances
                // from.
                ConstantData.currentLocation = location;
                mLocation = location;

                stepCountSharedPreference.putDouble_to_Long("Latitude", location.getLatitude());
                stepCountSharedPreference.putDouble_to_Long("Longitude", location.getLongitude());

                if (isPermissionRequested) {
                    isPermissionRequested = false;
                    // Uses the current radius field and page token and does not set
                    // isFetchStarted, so a later fix may still run getData.
                    new Place_Task(mLocation, radius, true, nextPageToken).execute();
                } else if (!isFetchStarted) {
                    getData();
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Collects fine and coarse location when not granted and requests them through the fragment,
     * so the answer arrives in this fragment's onRequestPermissionsResult.
     */
    private void check_location_permission() {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("ACCESS_FINE_LOCATION");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
            permissionsNeeded.add("ACCESS_COARSE_LOCATION");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), ConstantData.REQUEST_CODE_ASK_LOCATION_REQUIRED_PERMISSIONS);
                return;
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), ConstantData.REQUEST_CODE_ASK_LOCATION_REQUIRED_PERMISSIONS);
                return;
            }
        }
    }

    /**
     * Adds the permission when it is not granted; returns false when it is missing and no
     * rationale is to be shown, and true otherwise.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);

            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
                return false;
        }
        return true;
    }

    /**
     * True only when every listed permission is granted; an empty list returns true.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case ConstantData.REQUEST_CODE_ASK_LOCATION_REQUIRED_PERMISSIONS: {

                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // With a fix already known, a task starts at once with the stored page
                        // token; otherwise the fused last location is tried and the platform
                        // listeners are registered.
                        if (mLocation != null) {
                            new Near_BY_Place_Fragment.Place_Task(mLocation, radius, true, nextPageToken).execute();
                        } else {
                            try {
                                mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                                if (mLocation != null) {
                                    stepCountSharedPreference.putDouble_to_Long("Latitude", mLocation.getLatitude());
                                    stepCountSharedPreference.putDouble_to_Long("Longitude", mLocation.getLongitude());
                                    lastSelectedRadius = currentSelectedRadius;
                                    if (!isFetchStarted) {
                                        getData();
                                    }
                                }
                            } catch (SecurityException e) {
                                Log.e("PERMISSION_EXCEPTION", "PERMISSION_NOT_GRANTED" + e.getMessage());
                            }

                            // The only place after a prompt where the platform listeners are
                            // registered.
                            getLocation();
                        }
                    } catch (Exception e) {
                    }

                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * One row per place plus a trailing footer row; getItemCount also reallocates the fragment's
     * angle arrays that onSensorChanged writes.
     */
    public class CustomMosqueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private ArrayList<PlaceData> mosqueDatas_adpt;
        private LayoutInflater layoutInflater;
        private Activity activity;

        public CustomMosqueAdapter() {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public CustomMosqueAdapter(ArrayList<PlaceData> mosques) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mosqueDatas_adpt = mosques;
        }

        public CustomMosqueAdapter(Activity activity, ArrayList<PlaceData> mosques) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mosqueDatas_adpt = mosques;
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            if (mosqueDatas_adpt.size() > 0)
                degree = new float[mosqueDatas_adpt.size()];

            bear_degree = new float[mosqueDatas_adpt.size()];
            currentDegree = new float[mosqueDatas_adpt.size()];
            bearing = new int[mosqueDatas_adpt.size()];

            // One extra row for the footer
            return mosqueDatas_Ads.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == mosqueDatas_adpt.size()) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The footer gets no binding.
            if (holder.getItemViewType() == 0) {
                MyViewHolder viewHolder = (MyViewHolder) holder;

                try {
                    // The position stored in the tag of this row's compass is what onSensorChanged
                    // parses to find the row's data and angles.
                    viewHolder.itemView.findViewById(R.id.imageView_compass).setTag("" + position);

                    viewHolder.txtName.setText(mosqueDatas_adpt.get(position).name);
                    viewHolder.txtDesc.setText(mosqueDatas_adpt.get(position).vicinity);

                    // A place without a distance throws here; the catch then skips the distance
                    // text and the click listener for that row.
                    float dist = Float.parseFloat(mosqueDatas_adpt.get(position).distantce);

                    // For example 1.53 km shows as "1.53 km", or in miles 1.53 × 0.621371 = 0.95
                    // gives "0.95 miles"; these formats use the device locale.
                    if (km_mile == ConstantData.Unit_Dist_KM)
                        viewHolder.txtDistance.setText(String.format("%.2f", dist) + " km");
                    else {
                        double km_meter = dist;
                        km_meter = km_meter * 0.621371;
                        dist = (float) km_meter;
                        viewHolder.txtDistance.setText(String.format("%.2f", dist) + " miles");
                    }

                    viewHolder.linearMain_RowMosque.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A named place opens the detail screen with its reference and
                            // coordinates; a row without a name starts a task for the next page
                            // instead.
                            if (mosqueDatas_Ads.get(position).name != null && mosqueDatas_Ads.get(position).name.length() > 0) {
                                Intent intent = new Intent(getActivity(), FinderDetailScreen.class);
                                intent.putExtra("Reference", mosqueDatas_Ads.get(position).reference);
                                intent.putExtra("Lat1", mosqueDatas_Ads.get(position).latLng.latitude);
                                intent.putExtra("Lon1", mosqueDatas_Ads.get(position).latLng.longitude);
                                activity.startActivity(intent);
                            } else {
                                try {
                                    if (ConstantData.isInternetConnectionAvailable(getActivity())) {
                                        new Near_BY_Place_Fragment.Place_Task(ConstantData.currentLocation, radius, true, nextPageToken).execute();
                                        txtNoData.setVisibility(View.GONE);
                                    } else {
                                        ConstantData.showAlertDialogInterNet(getActivity());
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });

                } catch (Exception e) {

                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == 0) {
                if (placeData.get(viewType).name != null && placeData.get(viewType).name.length() > 0) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_place, parent, false);
                }
            } else if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_footer, parent, false);
                return new MyFooterViewHolder(view);
            }
            return new MyViewHolder(view);
        }

        @Override
        public void onClick(View v) {
            int selectedPosition = lstMosque.getChildLayoutPosition(v);
            if (selectedPosition > 0) {
                if (placeData.get(selectedPosition - 1).name != null && placeData.get(selectedPosition - 1).name.length() > 0) {
                    Intent intent = new Intent(getActivity(), FinderDetailScreen.class);
                    intent.putExtra("Reference", placeData.get(selectedPosition - 1).reference);
                    intent.putExtra("Lat1", placeData.get(selectedPosition - 1).latLng.latitude);
                    intent.putExtra("Lon1", placeData.get(selectedPosition - 1).latLng.longitude);
                    activity.startActivity(intent);
                } else {
                    try {
                        if (ConstantData.isInternetConnectionAvailable(getActivity())) {
                            new Near_BY_Place_Fragment.Place_Task(ConstantData.currentLocation, radius, true, nextPageToken).execute();
                            txtNoData.setVisibility(View.GONE);
                        } else {
                            ConstantData.showAlertDialogInterNet(getActivity());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout linearMain_RowMosque;
            private TextView txtName, txtDesc, txtDistance;
            private ImageView img_mosque;

            public MyViewHolder(View itemView) {
                super(itemView);

                linearMain_RowMosque = (LinearLayout) itemView.findViewById(R.id.linearMain_RowMosque);
                txtName = (TextView) itemView.findViewById(R.id.txtName);
                txtDesc = (TextView) itemView.findViewById(R.id.txtVicinity);
                txtDistance = (TextView) itemView.findViewById(R.id.txtDistance);
                img_mosque = (ImageView) itemView.findViewById(R.id.img_mosque);
                // Also stores this row's compass view in the fragment field img_compass, which so holds
                // the last created row's; onBindViewHolder tags each row's own compass.
                img_compass = (ImageView) itemView.findViewById(R.id.imageView_compass);
            }
        }

        /**
         * Holds the footer image; onBindViewHolder binds nothing for this type.
         */
        public class MyFooterViewHolder extends RecyclerView.ViewHolder {
            private ImageView powered_by_google;

            public MyFooterViewHolder(View itemView) {
                super(itemView);

                powered_by_google = (ImageView) itemView.findViewById(R.id.powered_by_google);
            }
        }
    }
}
