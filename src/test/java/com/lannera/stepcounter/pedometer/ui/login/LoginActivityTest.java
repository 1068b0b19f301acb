/*
 * Tests the login screen's sign-up, sign-in, guest and password-reset paths under Robolectric,
 * using the Firebase auth instance and the shared preferences the screen writes. submit fills both
 * fields, taps a button and idles the main looper so auth callbacks have run before any assertion.
 * assertStarted then checks both the next started activity and that login finished. The reset test
 * builds the reset screen from the intent the login screen recorded, so the two screens run in the
 * order a user meets them.
 */
package com.lannera.stepcounter.pedometer.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.ui.data_entry.Pedometer_Data_Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The auth stand-in keeps its accounts for the whole run and other tests sign up ann@example.com:
// the accounts here have addresses of their own.
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signUpThenSignInWithWrongAndRightPassword() {
        // Signing out first means the screen starts with no user left from an earlier test.
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "ann@example.org", "secret1", R.id.btn_signup);
        assertStarted(login, Pedometer_Data_Start.class);
        StepCountSharedPreference prefs = StepCountSharedPreference.getInstance(login);
        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals("ann", prefs.getString(StepCountSharedPreference.USERLOGIN));
        assertEquals("ann", prefs.getString("user_name"));
        assertEquals("ann@example.org", prefs.getString("user_email"));
        assertEquals(uid, prefs.getString("userid"));
        assertEquals("", prefs.getString("photo_url"));

        FirebaseAuth.getInstance().signOut();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wrong password shows a toast beginning with the failure text, keeps the screen open
        // and starts nothing.
        submit(login, "ann@example.org", "wrong77", R.id.btn_login);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(login.getString(R.string.str_login_failed)));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Retrying on the same screen instance with the right password signs into the same
        // account, so the uid matches the one from sign-up.
        submit(login, "ann@example.org", "secret1", R.id.btn_login);
        assertStarted(login, Pedometer_Data_Start.class);
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
    }

    @Test
    public void guestGoesOnWithoutUser() {
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Skipping login still goes on to data entry but records no login name.
        login.findViewById(R.id.txt_skip_login).performClick();
        assertStarted(login, Pedometer_Data_Start.class);
        assertNull(StepCountSharedPreference.getInstance(login).getString(StepCountSharedPreference.USERLOGIN));
    }

    @Test
    public void resetPassword() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.net", "secret1"); // a known address
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot_password).performClick();
        // The intent the forgot-password link recorded is fed to the reset screen, so that screen
        // starts exactly as the link asked.
        ForgetPassword_Activity reset = Robolectric.buildActivity(ForgetPassword_Activity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        EditText email = reset.findViewById(R.id.edt_forget_emailid);
        assertTrue(((ViewGroup) reset.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);

        // An empty field is caught before any auth call, and the error is set on the field itself.
        reset.findViewById(R.id.btn_forget_password).performClick();
        assertEquals("Required.", email.getError().toString());

        // A malformed address is refused with a toast, and no looper idle comes before the check,
        // so this refusal happens synchronously.
        email.setText("ann@");
        reset.findViewById(R.id.btn_forget_password).performClick();
        assertEquals(reset.getString(R.string.valid_email), ShadowToast.getTextOfLatestToast());

        email.setText("nobody@example.net"); // no such account: the failure is shown, the screen stays
        reset.findViewById(R.id.btn_forget_password).performClick();
        // The reset result arrives through a callback on the main looper, so its toast appears
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(reset.getString(R.string.str_reset_failed)));
        assertFalse(reset.isFinishing());

        email.setText("ann@example.net");
        reset.findViewById(R.id.btn_forget_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reset.getString(R.string.sent_Email), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    /**
     * Idling after the click lets the auth callback and the toast or navigation it triggers run
     * before the caller asserts.
     */
    private static void submit(LoginActivity login, String email, String password, int button) {
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        login.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every path that reaches this helper also expects the login screen to have finished.
     */
    private static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }
}
