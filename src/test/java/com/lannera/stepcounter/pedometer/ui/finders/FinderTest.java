/*
 * setUp serves place data from files under stubs/places on a free port, names that host in the
 * "places.host" system property, and grants location permissions. Some tests go through
 * Navigation_Activity's drawer to the reward gate, supplying their own filled RewardedAd where a
 * reward is needed. Others put FinderFragment into a bare activity (openFinder), send it a GPS fix
 * (fix) and read the loaded rows (rowsAfterFix), or tap a row to open FinderDetailScreen from the
 * intent it sends (openDetails). Loads run on background threads, so waitUntil alternates idling
 * the main looper with real sleeps until the screen reaches the expected state.
 */
package com.lannera.stepcounter.pedometer.ui.finders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.ui.main.Navigation_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import places.PlacesServer;

/**
 * The finder: its rewarded-ad gate from the drawer (the ad stand-in never fills), then, past the
 * gate, FinderFragment in a plain activity with a location fix at the stand-in data's centre and the
 * Places stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class FinderTest {

    private PlacesServer places;
    /**
     * Set only by openFinder; later helpers read it.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port for each test's server.
        places = new PlacesServer(0, new File("stubs/places"));
        // Set before any screen is built, and cleared in tearDown, so each test talks to its own
        // server.
        System.setProperty("places.host", places.getHost());
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so no permission prompt stands between the finder and its first
        // location request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Stops the server after every test, so the next test's server gets a fresh port.
        places.stop();
        System.clearProperty("places.host");
    }

    @Test
    public void drawerFinderOpensTheRewardScreenWhichStaysLockedWhileNoAdFills() {
        Navigation_Activity main = Robolectric.setupActivity(Navigation_Activity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navigation_finder, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapped twice: while no ad is loaded, repeated taps still leave the reward screen in the
        // container.
        click(main.findViewById(R.id.fl_watch_now));
        click(main.findViewById(R.id.fl_watch_now));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Reward_Add_Fragment);

        click(main.findViewById(R.id.img_close));
        // The drawer slides open as the screen is drawn frame by frame.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // 50 frames of 20 ms each give the drawer one second of animation time to finish opening.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(screen);
        }
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    /** Here a rewarded ad fills (the stand-in's never does); closed after its reward, it opens the finder. */
    @Test
    public void aRewardOpensTheFinder_andAnAdClosedAfterTheScreenWasRecreatedDoesNotCrash() {
        ActivityController<Navigation_Activity> controller = Robolectric.buildActivity(Navigation_Activity.class).setup();
        RewardedAdCallback ad = watchAnAd(controller.get());
        controller.recreate(); // the phone turned while the ad showed
        // The callback still belongs to the activity the recreate replaced; the test only needs
        // this to finish without throwing.
        earnAndClose(ad);

        // A second ad on the recreated activity, earned and closed, must put FinderFragment in the
        // container.
        earnAndClose(watchAnAd(controller.get()));
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof FinderFragment);
    }

    private static RewardedAdCallback watchAnAd(Navigation_Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navigation_finder, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RewardedAdCallback[] shown = new RewardedAdCallback[1];
        // Reports itself loaded, and show only keeps the callback, so the test decides when the
        // reward and the closing happen.
        ConstantData.rewardedAd = new RewardedAd(main, "") {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show(Activity activity, RewardedAdCallback callback) {
                shown[0] = callback;
            }
        };
        click(main.findViewById(R.id.fl_watch_now));
        // Stays null if the tap did not lead to show.
        return shown[0];
    }

    private static void earnAndClose(RewardedAdCallback ad) {
        // The reward is given before the ad is closed; that order opens the finder.
        ad.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "finder";
            }
        });
        ad.onRewardedAdClosed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void parkListShowsNearestFirstInKm_gymTabListsGyms() throws Exception {
        openFinder(true);
        // Distances are printed with two decimals, nearest first, whatever order the server
        // returns.
        assertEquals(Arrays.asList(
                "Willow Green Park | 12 Willow Lane, Lakeside | 0.40 km",
                "Riverside Park | 4 River Walk, Lakeside | 1.20 km",
                "Hilltop Meadow Park | 1 Summit Road, Lakeside | 2.50 km"), rowsAfterFix());
        // No radius chosen in the preferences: 10 km.
        assertTrue(ShadowLog.getLogsForTag("requestUrl").get(0).msg.endsWith("&radius=10000"));

        ((TabLayout) host.findViewById(R.id.tab_finder)).getTabAt(2).view.performClick();
        // Tab index 2 lists gyms, with the same row format.
        assertEquals(Arrays.asList(
                "Iron Works Gym | 21 Foundry Lane, Lakeside | 0.67 km",
                "Summit Strength Gym | 55 Mill Road, Lakeside | 1.56 km"), rowsAfterFix());
    }

    @Test
    public void distancesFollowTheMilesChosenInSettings() throws Exception {
        // Format 1 gives miles. For example, 0.40 km / 1.609 = 0.249, printed as 0.25, and 2.50 km
        // gives 1.55.
        StepCountSharedPreference.getInstance(RuntimeEnvironment.getApplication()).putInt("SelectedDistanceFormat", 1);
        openFinder(true);
        assertEquals(Arrays.asList(
                "Willow Green Park | 12 Willow Lane, Lakeside | 0.25 miles",
                "Riverside Park | 4 River Walk, Lakeside | 0.75 miles",
                "Hilltop Meadow Park | 1 Summit Road, Lakeside | 1.55 miles"), rowsAfterFix());
    }

    @Test
    public void withADecimalCommaLocaleTheListStillLoadsNearestFirst() throws Exception {
        Locale locale = Locale.getDefault();
        // Italian formatting uses a decimal comma. The rows show it, but the request must still
        // send the coordinates with points.
        Locale.setDefault(Locale.ITALY);
        try {
            openFinder(true);
            assertEquals(Arrays.asList(
                    "Willow Green Park | 12 Willow Lane, Lakeside | 0,40 km",
                    "Riverside Park | 4 River Walk, Lakeside | 1,20 km",
                    "Hilltop Meadow Park | 1 Summit Road, Lakeside | 2,50 km"), rowsAfterFix());
            assertTrue(ShadowLog.getLogsForTag("requestUrl").get(0).msg.contains("&location=45.500000,9.200000&"));
        } finally {
            // Restored in finally so later tests keep the default locale, even after a failure.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aFinderListLeftTakesNoMoreLocationFixes() throws Exception {
        openFinder(true);
        rowsAfterFix();
        Fragment finder = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // commitNow removes the fragment at once, before the next fix is sent.
        host.getSupportFragmentManager().beginTransaction().remove(finder).commitNow();
        fix(46.0);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored latitude is still the 45.5 of the first fix, so the 46.0 fix after removal
        // was not taken.
        assertEquals(45.5, StepCountSharedPreference.getInstance(host).getDouble_to_Long("Latitude", 0), 0);
    }

    @Test
    public void tappingAPlaceShowsItsDetailsAndPhotos() throws Exception {
        FinderDetailScreen detail = openNearestParkDetails();

        assertEquals("12 Willow Lane, 20100 Lakeside", text(detail, R.id.txtAddressdetail));
        assertEquals("0.40 km", text(detail, R.id.txtdiatancedetail));
        assertEquals("02 555 0101", text(detail, R.id.txtContactdetailcall));
        assertEquals("https://willow-green.example.org/", text(detail, R.id.txtContactdetailweb));
        assertEquals("https://maps.example.com", text(detail, R.id.txtContactdetailmap));

        ListView rows = detail.findViewById(R.id.lstDetail);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown.add(((TextView) row.findViewById(R.id.txtName)).getText() + ": " + ((TextView) row.findViewById(R.id.txtNameValue)).getText());
            // The second row, the rating, must show its rating bar.
            if (i == 1) {
                assertEquals(View.VISIBLE, row.findViewById(R.id.llRating).getVisibility());
            }
        }
        assertEquals(Arrays.asList("Name: Willow Green Park", "Rating: 4.8", "Address: 12 Willow Lane, 20100 Lakeside",
                "Distance: 0.40 km", "Phone: 02 555 0101", "International phone: +39 02 555 0101",
                "Map: https://maps.example.com/?cid=park-willow", "Website: https://willow-green.example.org/"), shown.subList(0, 8));
        // Passes the row itself as the failure message. Only its prefix and the Sunday hours are
        // checked, since the open-now part and the other days are not fixed here.
        assertTrue(shown.get(8), shown.get(8).startsWith("Opening hours: (Open Now!)") && shown.get(8).contains("Sun : 07:00 AM 09:00 PM"));

        LinearLayout photos = detail.findViewById(R.id.llimages);
        assertEquals(3, photos.getChildCount());
        // Photos load in the background, so the test waits until the first one is in place.
        waitUntil(() -> isStandInPhoto((ImageView) photos.getChildAt(0)));

        click(photos);
        // Clicking the strip opens a dialog whose pager holds one page per photo.
        ViewPager viewer = ShadowDialog.getLatestDialog().findViewById(R.id.vw_photos);
        assertEquals(3, viewer.getAdapter().getCount());
        waitUntil(() -> viewer.getChildCount() > 0 && isStandInPhoto(viewer.getChildAt(0).findViewById(R.id.imageView)));
    }

    @Test
    public void aPlaceWithPhotosButNoOpeningHoursShowsItsPhotos() throws Exception {
        // Tab 1, row 0: a place whose details have photos but no opening hours.
        FinderDetailScreen detail = openDetails(1, 0, "Core Fitness Club");
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.llimages)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llphotoname).getVisibility());
    }

    @Test
    public void whenThePlaceDetailsCannotBeHadTheButtonsDoNothing() throws Exception {
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), FinderDetailScreen.class)
                .putExtra("Reference", "park-closed").putExtra("Lat1", 45.51).putExtra("Lon1", 9.2);
        FinderDetailScreen detail = Robolectric.buildActivity(FinderDetailScreen.class, opened).setup().get();
        // Waits for the latest dialog, the one shown while loading, to close.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (int button : new int[]{R.id.btnShare, R.id.btnDirection, R.id.llContactdetailcall, R.id.txtContactdetailweb}) {
            click(detail.findViewById(button));
        }
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** The stand-in's photo is 64 px wide; Picasso's error image is the 48 px app icon. */
    private static boolean isStandInPhoto(ImageView image) {
        // Width 64 tells a photo that loaded apart from the 48 px error image.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
    }

    /**
     * The map is centred on the device (red dot); Hilltop Meadow Park lies 2.5 km due south, so
     * straight down from the centre come the red dot, the line in the app's primary colour, the
     * park's green dot, then bare map.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailMapShowsThePlaceTheDeviceAndTheLineBetween() throws Exception {
        // Tab 0, row 2: the park due south of the fix.
        FinderDetailScreen detail = openDetails(0, 2, "Hilltop Meadow Park");
        View map = detail.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shot));

        // Exact colours of the red and green dots, each at hue 0 or 120 with value 0.85, compared
        // pixel for pixel below.
        int red = Color.HSVToColor(new float[]{0, 1, 0.85f}), green = Color.HSVToColor(new float[]{120, 1, 0.85f});
        // The corner pixel is taken as bare map.
        int line = detail.getResources().getColor(R.color.colorPrimary), land = shot.getPixel(0, 0);
        List<String> seen = new ArrayList<>();
        // Walks down the middle column from the centre.
        for (int y = map.getHeight() / 2; y < map.getHeight(); y++) {
            int pixel = shot.getPixel(map.getWidth() / 2, y);
            String name = pixel == red ? "device" : pixel == green ? "place" : pixel == line ? "line" : pixel == land ? "map" : null;
            // Unknown colours, such as blended edge pixels, are skipped, and repeats collapse. For
            // example, device, device, line, other, place reads device, line, place.
            if (name != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(name))) seen.add(name);
        }
        assertEquals(Arrays.asList("device", "line", "place", "map"), seen);
    }

    @Test
    public void shareDirectionsAndCallFireTheirIntents() throws Exception {
        FinderDetailScreen detail = openNearestParkDetails();

        detail.findViewById(R.id.btnShare).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((EditText) share.findViewById(R.id.edtName)).getText().toString();
        for (String part : new String[]{"Name: Willow Green Park", "Address: 12 Willow Lane, 20100 Lakeside", "Distance: 0.40 km",
                "Phone: 02 555 0101", "Website: https://willow-green.example.org/", "Rating: 4"}) {
            assertTrue(text, text.contains(part));
        }
        // OK on the share dialog sends the edited text inside a chooser.
        click(share.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.btnDirection).performClick();
        Intent directions = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The start point is the fix (45.5, 9.2), and the end is the park 0.0036 degrees north,
        // about 0.40 km, matching the listed distance.
        assertEquals("http://maps.google.com/maps?saddr=45.5,9.2&daddr=45.5036,9.2", directions.getDataString());

        detail.findViewById(R.id.llContactdetailcall).performClick();
        // Unlike the platform share dialog, the call confirmation is an androidx AlertDialog.
        click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02 555 0101", dial.getDataString());
    }

    @Test
    public void withLocationOffTheListShowsTheLocationOffDialog() {
        // Both providers are off, so the finder asks for location first.
        openFinder(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.str_location_service_is_not_enabled), shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
    }

    /** FinderFragment as Reward_Add_Fragment puts it on screen once a reward is earned. */
    private void openFinder(boolean locationOn) {
        // A bare activity, so the finder can be tested without the reward gate in front of it.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocationManager locationManager = host.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn);
        // commitNow attaches the fragment before the looper is idled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FinderFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix at the data's centre, then the rows of the shown list once it has loaded. */
    private List<String> rowsAfterFix() throws Exception {
        // Lets work the fragment posted run before the fix arrives.
        shadowOf(Looper.getMainLooper()).idle();
        fix(45.5);
        RecyclerView list = host.findViewById(R.id.lstMosque);
        // More than one child is required, so a list with a single row counts as not loaded.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a name field are left out of the rows.
            if (row.findViewById(R.id.txtName) != null) {
                rows.add(text(row, R.id.txtName) + " | " + text(row, R.id.txtVicinity) + " | " + text(row, R.id.txtDistance));
            }
        }
        return rows;
    }

    private void fix(double latitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(9.2);
        here.setTime(System.currentTimeMillis());
        // Time and elapsed time are set to now, so the fix is current when it arrives.
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(host.getSystemService(LocationManager.class)).simulateLocation(here);
    }

    private FinderDetailScreen openNearestParkDetails() throws Exception {
        return openDetails(0, 0, "Willow Green Park");
    }

    /** A row of the tab's list tapped; the details screen started from the intent it sends. */
    private FinderDetailScreen openDetails(int tab, int row, String name) throws Exception {
        openFinder(true);
        rowsAfterFix();
        if (tab > 0) {
            ((TabLayout) host.findViewById(R.id.tab_finder)).getTabAt(tab).view.performClick();
            rowsAfterFix();
        }
        RecyclerView list = host.findViewById(R.id.lstMosque);
        // The row index is the child index in the RecyclerView.
        list.getChildAt(row).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FinderDetailScreen.class.getName(), opened.getComponent().getClassName());

        FinderDetailScreen detail = Robolectric.buildActivity(FinderDetailScreen.class, opened).setup().get();
        // The title shows the place name once its details have loaded.
        waitUntil(() -> name.equals(String.valueOf(detail.getSupportActionBar().getTitle())));
        return detail;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Object parent, int id) {
        // Accepts either a view or an activity as the place to look the id up in.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((AppCompatActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Runs the main looper while the places requests and photo loads go on in the background. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms looper time plus 20 ms real sleep, so roughly 5 s before
        // giving up. The sleep gives background threads real time to finish.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("the screen did not get there in time", done.getAsBoolean());
    }
}
