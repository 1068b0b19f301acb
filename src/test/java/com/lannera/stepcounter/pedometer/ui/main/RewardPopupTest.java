/*
 * Checks the reward popup's exits and its shortcut for users who have already removed ads. The
 * cases are watching with no ad loaded, a purchase that fails, closing, and an immediate close
 * with RESULT_OK when ad removal is already stored. The subscription screen is built from the
 * intent the popup recorded, and shared preferences carry the ad-removal flag between the screens.
 */
package com.lannera.stepcounter.pedometer.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RewardPopupTest {

    @Test
    public void purchaseFromThePopupEndsUnpaid() {
        Report_Reward_Ad_POPUP_Activity popup = Robolectric.setupActivity(Report_Reward_Ad_POPUP_Activity.class);
        popup.findViewById(R.id.fl_watch_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no rewarded ad fills, so nothing closes the popup", popup.isFinishing());

        popup.findViewById(R.id.fl_purchase_now).performClick();
        // Purchase opens the subscription screen, which is built next from this very intent.
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(Subscription_Activity.class.getName(), next.getComponent().getClassName());

        Subscription_Activity subscription = Robolectric.buildActivity(Subscription_Activity.class, next).setup().get();
        // With no purchase completing, buying shows the failure text, keeps the screen open and
        // leaves the ad-removal flag false.
        subscription.findViewById(R.id.btn_buy).performClick();
        assertEquals(subscription.getString(R.string.str_purchase_failed),
                ((TextView) subscription.findViewById(R.id.txt_purchase_status)).getText().toString());
        assertFalse(subscription.isFinishing());
        assertFalse(StepCountSharedPreference.getInstance(subscription).getBoolean("Ad_Remove_Count"));

        popup.findViewById(R.id.img_close).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void removedAdsCloseThePopupAtOnceWithOk() {
        StepCountSharedPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .putBoolean("Ad_Remove_Count", true);
        // Only create runs here, yet the popup is already finishing with RESULT_OK, so the flag is
        // acted on before the screen is ever shown.
        ActivityController<Report_Reward_Ad_POPUP_Activity> controller =
                Robolectric.buildActivity(Report_Reward_Ad_POPUP_Activity.class).create();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }
}
