// Stand-in for the AppAspect rate-app library: a plain rating dialog showing the message it is
// given, whose rate, later and no-thanks buttons call the listeners set on it.
package com.appaspect.rateapp.ratinglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

public class RateAppPopUp {
    /** How many times showAfter has been called in this process. */
    private static int calls;
    private final Context context;
    private final String message;
    private String title = "";
    private int headerBackground = 0xFF3F51B5, headerText = 0xFFFFFFFF;
    private RateAppListener rateAppListener;
    private LaterListener laterListener;
    private NoThanksListener noThanksListener;

    public RateAppPopUp(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public RateAppPopUp setTitle(String title) {
        this.title = title;
        return this;
    }

    public RateAppPopUp setHeader_Background_Color(int color) {
        headerBackground = color;
        return this;
    }

    public RateAppPopUp setHeader_Text_Color(int color) {
        headerText = color;
        return this;
    }

    /** The library's own dialog styles; this plain dialog has one look. */
    public RateAppPopUp setTheme(int theme) {
        return this;
    }

    /** The library's star threshold for sending a rating to the store; there is no store here. */
    public RateAppPopUp setRatingRestriction(int stars) {
        return this;
    }

    public void setRateAppListener(RateAppListener listener) {
        rateAppListener = listener;
    }

    public void setLaterListener(LaterListener listener) {
        laterListener = listener;
    }

    public void setNoThanksListener(NoThanksListener listener) {
        noThanksListener = listener;
    }

    /** Shows the dialog once this has been called at least {@code times} times. */
    public void showAfter(int times) {
        if (++calls < times) return;
        TextView header = new TextView(context);
        header.setText(title);
        header.setTextSize(20);
        header.setPadding(40, 30, 40, 30);
        header.setBackgroundColor(headerBackground);
        header.setTextColor(headerText);
        // The listeners are read when a button is pressed, so those set after showAfter count.
        new AlertDialog.Builder(context).setCustomTitle(header)
                .setMessage(message)
                .setPositiveButton("Rate now", (d, w) -> {
                    if (rateAppListener != null) rateAppListener.onRateApp();
                })
                .setNeutralButton("Later", (d, w) -> {
                    if (laterListener != null) laterListener.onLater();
                })
                .setNegativeButton("No, thanks", (d, w) -> {
                    if (noThanksListener != null) noThanksListener.onNoThanks();
                })
                .show();
    }
}
