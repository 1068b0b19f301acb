/*
 * Opens Info_Fragment in a bare AppCompatActivity under Robolectric and checks the intent each
 * list row launches. showInfo commits the fragment synchronously and drains the main looper, so
 * the list exists before any test runs. tap lays the list out, finds a row by its title text,
 * clicks it and returns the next activity Robolectric recorded as started. The mail and share
 * intents are read from a chooser's EXTRA_INTENT, while the rate and privacy intents are checked
 * directly.
 */
package com.lannera.stepcounter.pedometer.ui.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lannera.stepcounter.pedometer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Info: each row fires its intent. */
@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    private AppCompatActivity activity;
    private Info_Fragment fragment;

    @Before
    public void showInfo() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new Info_Fragment();
        // commitNow runs the transaction at once, so getListView below already has a view to
        // return.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        shadowOf(activity.getMainLooper()).idle();
    }

    /** Clicks the row showing this title, as a person taps it. */
    private Intent tap(int title) {
        RecyclerView list = fragment.getListView();
        // Measuring and laying out at a fixed 480 by 800 pixels binds rows into child views before
        // they are searched. Only rows that fit in that height become children, so a title further
        // down would end in the AssertionError below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(android.R.id.title);
            // Rows without an android.R.id.title view are skipped rather than failing the search.
            if (text != null && text.getText().toString().equals(activity.getString(title))) {
                row.performClick();
                shadowOf(activity.getMainLooper()).idle();
                // This gives null when the click started no activity, which the share test relies
                // on.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + activity.getString(title));
    }

    @Test
    public void contactRowSendsMailWithSubject() {
        Intent chooser = tap(R.string.str_contact_us);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Contact from - " + activity.getString(R.string.app_name),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareRowSendsTheDialogsText() {
        // The share row opens a dialog instead of starting an activity, so tap returns null here.
        assertEquals(null, tap(R.string.str_share_app));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText text = dialog.findViewById(R.id.edtName);
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        assertTrue(text.getText().toString().contains(link));
        // The prefilled text is replaced so the test can tell that the sent intent carries what
        // was typed, not the default text.
        text.setText("Walk with me " + link);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Walk with me " + link, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndPrivacyRowsOpenTheirLinks() {
        Intent store = tap(R.string.str_rate_app);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.getDataString());
        Intent privacy = tap(R.string.str_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.str_privacy_link), privacy.getDataString());
    }
}
