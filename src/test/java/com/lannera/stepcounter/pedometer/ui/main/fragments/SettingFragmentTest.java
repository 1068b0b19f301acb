/*
 * Checks Setting_Fragment's daily step goal buttons and its distance and date format choices under
 * Robolectric, reading results from the screen and from StepCountSharedPreference. open builds a
 * fresh activity each time and returns the window's root view. Calling it again shows what the
 * fragment loads back from prefs. The plus and minus buttons are driven by raw touch events rather
 * than performClick, since the tests cover presses that are held, repeated or cancelled.
 */
package com.lannera.stepcounter.pedometer.ui.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private AppCompatActivity activity;

    private View open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new Setting_Fragment()).commitNow();
        // The root view is reached through a view known to be in the fragment's layout.
        return activity.findViewById(R.id.txt_steps_goals).getRootView();
    }

    private static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private int goal() {
        return StepCountSharedPreference.getInstance(activity).getInt("Dailygoal");
    }

    @Test
    public void goalStepsBy500WithinItsFloor() {
        View root = open();
        TextView label = root.findViewById(R.id.txt_steps_goals);
        // With no Dailygoal stored, the label starts at 1000.
        assertEquals("1000", label.getText().toString());

        tap(root.findViewById(R.id.img_plus));
        assertEquals("1500", label.getText().toString());
        assertEquals(1500, goal());

        tap(root.findViewById(R.id.img_minus));
        // From 1500, one press gives 1000 and the second stays at 1000, so the goal never drops
        // below 1000.
        tap(root.findViewById(R.id.img_minus));
        assertEquals("1000", label.getText().toString());
        assertEquals(1000, goal());
    }

    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void aPressTouchedDownAgainOrCancelledLeavesNoRepeatRunning() throws Exception {
        // The goal is stored before open, so the fragment starts from 5000.
        StepCountSharedPreference.getInstance(RuntimeEnvironment.getApplication()).putInt("Dailygoal", 5000);
        View root = open();
        View minus = root.findViewById(R.id.img_minus);
        // A second DOWN with no UP in between, then a cancelled press on plus, are the cases that
        // might leave a repeat running.
        touch(minus, MotionEvent.ACTION_DOWN);
        touch(minus, MotionEvent.ACTION_DOWN);
        touch(minus, MotionEvent.ACTION_UP);
        View plus = root.findViewById(R.id.img_plus);
        touch(plus, MotionEvent.ACTION_DOWN);
        touch(plus, MotionEvent.ACTION_CANCEL);
        // Waits 1.3 s and then runs everything the main looper has due, giving any leftover repeat
        // its chance to fire.
        Thread.sleep(1300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only one step of 500 may land in all, 5000 to 4500. A repeat still running would move
        // the goal further.
        assertEquals("4500", ((TextView) root.findViewById(R.id.txt_steps_goals)).getText().toString());
        assertEquals(4500, goal());
    }

    @Test
    public void distanceUnitAndDateFormatAreStoredAndShownAgain() {
        View root = open();
        root.findViewById(R.id.ll_Distance_Display_Setting).performClick();
        // Distance item 1 is stored as 1 and shown as "Miles" after reopening.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        root.findViewById(R.id.ll_Date_Formate_Setting).performClick();
        // Date item 3 is stored as 3 and shown as today's date in dd/MM/yyyy.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);

        StepCountSharedPreference prefs = StepCountSharedPreference.getInstance(activity);
        assertEquals(1, prefs.getInt("SelectedDistanceFormat"));
        assertEquals(3, prefs.getInt("SelectedDateFormat"));

        // A fresh fragment must show both choices as read back from prefs.
        root = open();
        assertEquals("Miles", ((TextView) root.findViewById(R.id.txt_distance)).getText().toString());
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()),
                ((TextView) root.findViewById(R.id.txt_dateForamtterSpinner)).getText().toString());
    }
}
