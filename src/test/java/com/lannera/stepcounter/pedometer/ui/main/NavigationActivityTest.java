/*
 * Exercises the main drawer screen under Robolectric for a signed-in user, for a guest, and for
 * the back-press and privacy paths. Each test either signs in through the real login screen with
 * signIn or stays signed out, then opens the activity with start and drives the drawer with
 * choose. header reads the drawer header, and screen reads the fragment on view. One preference
 * instance bound to the application is shared by all tests. The setup marks an accelerometer
 * present and clears the static database adapter before every test.
 */
package com.lannera.stepcounter.pedometer.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.ConstantData;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    /**
     * Bound to the application, this preference singleton holds the values the activities under
     * test read.
     */
    private final StepCountSharedPreference prefs =
            StepCountSharedPreference.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void phoneWithAnAccelerometer() {
        // Declaring the accelerometer feature gives every test a device that reports a step
        // sensor.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        // Clears the static adapter that HistoryTest assigns, so each test here starts with none
        // set.
        ConstantData.dbAdapter = null;
    }

    /** Signs up through the login screen, as a new user does, and returns her name. */
    private String signIn(String name) {
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(name + System.nanoTime() + "@example.com");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("secret1");
        login.findViewById(R.id.btn_signup).performClick();
        idle();
        // Sign-up leads on to data entry, so gender and the complete-profile flag are written here
        // directly in place of that step.
        prefs.putInt("gender", 2);
        prefs.putBoolean("isProfileComplete", true);
        // The stored login is the address's local part, ann123 in the example, which the tests
        // compare with the drawer header.
        return prefs.getString(StepCountSharedPreference.USERLOGIN);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Navigation_Activity start() {
        // setupActivity runs create, start and resume, and the idle then runs work the activity
        // posted to the main looper.
        Navigation_Activity activity = Robolectric.setupActivity(Navigation_Activity.class);
        idle();
        return activity;
    }

    private static String header(Navigation_Activity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The first header view holds the user name and email fields.
        return ((TextView) nav.getHeaderView(0).findViewById(id)).getText().toString();
    }

    private static void choose(Navigation_Activity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction goes through the menu's selection callback as a tap would, and
        // the idle lets the fragment transaction it starts complete.
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    @Test
    public void signedInUserSeesHerHeaderHomeAndEveryDrawerScreen() {
        String name = signIn("ann");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Navigation_Activity activity = start();
        // The first service the activity starts is the step sensor listener.
        assertEquals(SensorListenerService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(name, header(activity, R.id.txt_user_name));
        assertEquals(name + "@example.com", header(activity, R.id.txt_userEmail));
        assertTrue(screen(activity) instanceof Home_Fragment);

        // Each row holds a drawer item id, the fragment class expected in the container and the
        // action bar title. Home comes last, so the loop also checks returning to the start
        // screen.
        Object[][] items = {
                {R.id.navigation_list, List_Fragment.class, R.string.str_list},
                {R.id.navigation_setting, Setting_Fragment.class, R.string.str_setting},
                {R.id.navigation_graph, Graph_Fragment.class, R.string.str_graph},
                {R.id.navigation_friend, FriendListFragment.class, R.string.str_friend},
                {R.id.navigatio_social_request, Friend_Get_Request_List_Fragment.class, R.string.str_social_request},
                {R.id.navigatio_social, Social_Data_List_Fragment.class, R.string.str_social},
                {R.id.navigation_social_search, Social_Search_Invite_List_Fragment.class, R.string.str_social_search},
                {R.id.navigation_info, Info_Fragment.class, R.string.str_info},
                {R.id.navigation_profile, ProfileFragment.class, R.string.str_profile},
                {R.id.navigation_finder, Reward_Add_Fragment.class, R.string.str_finder},
                {R.id.navigation_home, Home_Fragment.class, R.string.title_home},
        };
        for (Object[] item : items) {
            choose(activity, (Integer) item[0]);
            assertEquals(item[1], screen(activity).getClass());
            assertEquals(activity.getString((Integer) item[2]), activity.getSupportActionBar().getTitle());
        }
    }

    private static Fragment screen(Navigation_Activity activity) {
        // findFragmentById returns the fragment most recently added to the container, which is the
        // one on view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void logoutSignsOutAndOpensLogin() {
        signIn("cat");
        Navigation_Activity activity = start();
        // In a signed-in session the logout item signs out of auth, drops the stored login and the
        // profile flag, opens login and finishes.
        choose(activity, R.id.logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(prefs.getString(StepCountSharedPreference.USERLOGIN));
        assertFalse(prefs.getBoolean("isProfileComplete"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestSeesTheGuestHeaderAndLoginItem() {
        FirebaseAuth.getInstance().signOut();
        Navigation_Activity activity = start();
        // With nobody signed in, the header shows the app and company names instead of a user.
        assertEquals(activity.getString(R.string.app_name), header(activity, R.id.txt_user_name));
        assertEquals(activity.getString(R.string.str_company_name), header(activity, R.id.txt_userEmail));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // For a guest the same logout item is titled as login and opens the login screen.
        assertEquals(activity.getString(R.string.str_login), nav.getMenu().findItem(R.id.logout).getTitle());
        assertFalse("no account, no friends or profile", nav.getMenu().findItem(R.id.navigation_profile).isVisible()
                || nav.getMenu().findItem(R.id.navigation_friend).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.navigatio_social).isVisible());
        choose(activity, R.id.logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyWithoutABrowserOpensTheWebView() {
        Navigation_Activity activity = start();
        // checkActivities makes startActivity fail for intents that no installed activity handles,
        // so the browser intent fails and WebViewActivity is what starts instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(activity, R.id.title_privacy);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getString(R.string.str_privacy_link), web.getStringExtra("URL"));

        // The recorded intent carries the link in its URL extra and starts the web screen, whose
        // WebView must load that same link.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = findWebView(page);
        assertEquals(activity.getString(R.string.str_privacy_link), shadowOf(webView).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    private static WebView findWebView(WebViewActivity page) {
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        // The WebView is taken as the first child of the content frame.
        return (WebView) content.getChildAt(0);
    }

    @Test
    public void backAsksForARatingOnceAndNoThanksIsRemembered() {
        Navigation_Activity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so the next back press meets an
        // open drawer.
        drawer.openDrawer(android.view.Gravity.START, false);
        activity.onBackPressed();
        idle();
        assertNull("an open drawer takes the back press", ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(android.view.Gravity.START, false); // the close animation, settled

        activity.onBackPressed();
        idle();
        // With the drawer closed and no rating stored, back shows the rating dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button stores the rating flag and lets the back press finish the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(prefs.getBoolean(StepCountSharedPreference.KEY_Is_RATING));
        assertTrue(activity.isFinishing());

        // A fresh activity reads the stored flag, so back asks nothing and the app leaves, either
        // by finishing or by moving the task back.
        Navigation_Activity again = start();
        again.onBackPressed();
        idle();
        assertTrue("a rated user leaves (no interstitial fills)",
                again.isFinishing() || shadowOf(again).isTaskMovedToBack());
    }
}
