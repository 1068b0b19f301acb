/*
 * Builds a settings screen where the user picks a distance unit and a date format and adjusts a
 * daily step goal, each saved through StepCountSharedPreference under SelectedDistanceFormat,
 * SelectedDateFormat and Dailygoal. onCreate reads the stored choices and formats the current date
 * with every pattern in dateFormates, and onCreateView then inflates the layout, shows those
 * values and wires the listeners. The plus and minus buttons move the goal in steps of 500 within
 * 1000 to 40000, once on release and repeatedly while held. Repeats come from java.util.Timer
 * tasks that run off the main thread and post display updates back to it. start_goal, goal_step
 * and longClickActive are shared by both buttons and their timer tasks.
 */
package com.lannera.stepcounter.pedometer.ui.main.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Setting_Fragment extends Fragment {
    private LinearLayout ll_Distance_Display_Setting, ll_Date_Formate_Setting;

    private TextView txt_dateForamtterSpinner, txt_distance, txt_daily_steps_goal;

    private StepCountSharedPreference stepCountSharedPreference;

    /**
     * Each press creates a fresh Timer, and stopPlusRepeat and stopMinusRepeat cancel and null
     * these, so at most one repeat per button is scheduled at a time.
     */
    private Timer timer_plus, timer_minus;
    private plus_MyTimerTask plus_timerTask;
    private minus_MyTimerTask minus_timerTask;
    /**
     * start_goal is the working goal shared by the touch handlers and the timer tasks, and its
     * initial 1000 is also the value shown when the stored goal is 0; goal_step is set to 500
     * before each change.
     */
    private int start_goal = 1000, goal_step;
    private ImageView img_minus, img_plus;

    /**
     * Shared by both buttons: set on the first touch down and cleared on release or cancel, and
     * while it is set, move events can step the goal.
     */
    private boolean longClickActive = false;

    private int selectedDistanceFormatIndex = 0;

    /**
     * Holds the stored distance choice that drives the label and the dialog preselection, with 1
     * meaning Miles and any other value Km.
     */
    private int Distance_Unit = 0;

    /**
     * Index into both dateFormates and dateFormatesValues, saved under SelectedDateFormat.
     */
    private int Date_format = 0;

    /**
     * Today's date rendered in each pattern, in the same order as dateFormates, so one dialog
     * index selects both the sample and the pattern.
     */
    private String[] dateFormatesValues;
    /**
     * Order matters because the stored index points into this array; for example index 3 is
     * dd/MM/yyyy.
     */
    public static String[] dateFormates = new String[]{"dd-MM-yyyy", "dd-MMM-yyyy", "MM-dd-yyyy", "dd/MM/yyyy"
                    , "MM/dd/yyyy", "dd.MM.yyyy",};
    private boolean isDownFlag=false;
    private boolean minus_isDownFlag=false;
    /**
     * Loads the stored choices before the views exist so onCreateView can show them; if reading
     * preferences throws, the fields keep their defaults of 0.
     */
    public void onCreate(Bundle savedInstanceState) {


        try {
            stepCountSharedPreference = StepCountSharedPreference.getInstance(getActivity());
            Date_format = stepCountSharedPreference.getInt("SelectedDateFormat");
            selectedDistanceFormatIndex = stepCountSharedPreference.getInt("SelectedDistanceFormat");
            Distance_Unit = stepCountSharedPreference.getInt("SelectedDistanceFormat");
        } catch (Exception ignored) {

        }

        try {
            // One Date instance is formatted with every pattern, so all samples show the same
            // moment.
            dateFormatesValues = new String[dateFormates.length];
            Date date = new Date();
            SimpleDateFormat simpleDateFormat;
            for (int i = 0; i < dateFormates.length; i++) {
                simpleDateFormat = new SimpleDateFormat(dateFormates[i]);
                dateFormatesValues[i] = simpleDateFormat.format(date);
            }
        } catch (Exception ex) {
        }

        super.onCreate(savedInstanceState);
    }


    /**
     * Inflates the settings layout, fills in the stored unit, date sample and goal, and attaches
     * the touch and click listeners that change and save them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting, container, false);
        ll_Distance_Display_Setting = (LinearLayout) view.findViewById(R.id.ll_Distance_Display_Setting);
        ll_Date_Formate_Setting = (LinearLayout) view.findViewById(R.id.ll_Date_Formate_Setting);
        txt_distance = (TextView) view.findViewById(R.id.txt_distance);
        txt_dateForamtterSpinner = (TextView) view.findViewById(R.id.txt_dateForamtterSpinner);
        txt_daily_steps_goal = (TextView) view.findViewById(R.id.txt_steps_goals);
        img_minus = (ImageView) view.findViewById(R.id.img_minus);
        img_plus = (ImageView) view.findViewById(R.id.img_plus);
        txt_distance.setText(Distance_Unit == 1 ? "Miles" : "Km");
        // Uses the stored date index directly as the position in the sample array.
        txt_dateForamtterSpinner.setText(dateFormatesValues[Date_format]);


        try {
            // A stored goal of 0 is treated as unset, so the default 1000 is shown instead.
            if (stepCountSharedPreference.getInt("Dailygoal") != 0) {
                txt_daily_steps_goal.setText("" + stepCountSharedPreference.getInt("Dailygoal"));
            } else {
                txt_daily_steps_goal.setText("" + start_goal);
            }

        } catch (Exception ex) {

        }


        img_minus.setOnTouchListener(new View.OnTouchListener() {
            private long startClickTime;
            private static final int MIN_CLICK_DURATION = 250;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Release takes one more 500 step from the displayed value; for example 1500
                // becomes 1000, which is shown and stored, while 1000 would give 500, below the
                // floor, so start_goal is reset to 1000 and the display stays unchanged.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    longClickActive = false;
                    // The displayed text is the base here, so it must always hold a plain integer
                    // for parseInt to succeed.
                    start_goal = Integer.parseInt(txt_daily_steps_goal.getText().toString());
                    goal_step = 500;
                    start_goal = start_goal - goal_step;

                    if (start_goal >= 1000) {
                        txt_daily_steps_goal.setText("" + start_goal);
                        stepCountSharedPreference.putInt("Dailygoal", start_goal);
                    } else {
                        start_goal = 1000;
                    }
                    minus_isDownFlag = false;

                    stopMinusRepeat();
                    Log.d("TouchTest", "Touch up");
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The start time is recorded only when no press is active, so a second down
                    // while the shared flag is set keeps the earlier time.
                    if (!longClickActive) {
                        longClickActive = true;
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                    }

                    // As with plus, a timer still running from an earlier press is cancelled first.
                    stopMinusRepeat();
                    minus_timerTask = new minus_MyTimerTask();
                    timer_minus = new Timer();
                    // The first tick comes 500 ms after the press and then every 500 ms until
                    // release, cancel or view destruction.
                    timer_minus.schedule(minus_timerTask, 500, 500);

                    Log.d("TouchTest", "Touch down");
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled press (e.g. taken over by a parent) only stops the repeat.
                    longClickActive = false;
                    stopMinusRepeat();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Each move event that arrives at least 250 ms after the press began steps the
                    // goal once more, in addition to the timer ticks.
                    if (longClickActive && Calendar.getInstance().getTimeInMillis() - startClickTime >= MIN_CLICK_DURATION) {
                        start_goal = Integer.parseInt(txt_daily_steps_goal.getText().toString());
                        goal_step = 500;
                        start_goal = start_goal - goal_step;

                        if (start_goal >= 1000) {
                            txt_daily_steps_goal.setText("" + start_goal);
                            stepCountSharedPreference.putInt("Dailygoal", start_goal);
                        } else {
                            start_goal = 1000;
                        }
                    }
                }
                return true;
            }

        });


        // Sets the goal text again by the same rule as above: the stored goal if it is not 0, else
        // 1000.
        if (stepCountSharedPreference.getInt("Dailygoal") != 0) {
            txt_daily_steps_goal.setText("" + stepCountSharedPreference.getInt("Dailygoal"));
        } else {
            txt_daily_steps_goal.setText("" + start_goal);
        }

        // Mirrors the minus listener, but adds 500 and caps the goal at 40000.
        img_plus.setOnTouchListener(new View.OnTouchListener() {
            private long startClickTime;
            private static final int MIN_CLICK_DURATION = 250;

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    longClickActive = false;
                    start_goal = Integer.parseInt(txt_daily_steps_goal.getText().toString());
                    goal_step = 500;
                    start_goal = start_goal + goal_step;
                    // For example 39500 becomes 40000 and is stored; 40000 would give 40500, above
                    // the ceiling, so start_goal is reset to 40000 and the display stays
                    // unchanged.
                    if (start_goal <= 40000) {
                        txt_daily_steps_goal.setText("" + start_goal);
                        stepCountSharedPreference.putInt("Dailygoal", start_goal);
                    } else {
                        start_goal = 40000;
                    }
                    isDownFlag = false;
                    stopPlusRepeat();
                    Log.e("TouchTest", "Touch up");
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!longClickActive) {
                        longClickActive = true;
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                    }
                    isDownFlag = true;
                    // Seeds start_goal from the display because plus_MyTimerTask counts on from
                    // start_goal rather than from preferences.
                    start_goal = Integer.parseInt(txt_daily_steps_goal.getText().toString());
                    stopPlusRepeat();
                    plus_timerTask = new plus_MyTimerTask();
                    timer_plus = new Timer();
                    timer_plus.schedule(plus_timerTask, 500, 500);
                    Log.e("TouchTest", "Touch down");
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    longClickActive = false;
                    stopPlusRepeat();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (longClickActive && Calendar.getInstance().getTimeInMillis() - startClickTime >= MIN_CLICK_DURATION) {
                        start_goal = Integer.parseInt(txt_daily_steps_goal.getText().toString());
                        goal_step = 500;
                        start_goal = start_goal + goal_step;
                        if (start_goal <= 40000) {
                            txt_daily_steps_goal.setText("" + start_goal);
                            stepCountSharedPreference.putInt("Dailygoal", start_goal);
                        } else {
                            start_goal = 40000;
                        }
                    }
                }
                return true;
            }
        });



        // Opens a single-choice dialog preselected at the current unit; choosing an item closes
        // it, updates the label and Distance_Unit, and saves the index.
        ll_Distance_Display_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] options = {"Km", "Miles"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.Distance_Unit));
                builder.setSingleChoiceItems(options, Distance_Unit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        dialog.dismiss();
                        if (index == 0) {
                            txt_distance.setText(options[0]);
                        } else if (index == 1) {
                            txt_distance.setText(options[1]);
                        }

                        // Keeping the field in step with the stored index makes the next dialog
                        // open on the current choice.
                        Distance_Unit = index;
                        stepCountSharedPreference.putInt("SelectedDistanceFormat", index);

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Opens a single-choice dialog listing today's date in each pattern, preselected at the
        // current index; a choice closes it, shows the sample and saves the index.
        ll_Date_Formate_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.Date_Format));

                builder.setSingleChoiceItems(dateFormatesValues, Date_format, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        dialog.dismiss();

                        // The branches cover indexes 0 to 5, one for each of the six patterns.
                        if (index == 0) {
                            txt_dateForamtterSpinner.setText(dateFormatesValues[0]);

                        } else if (index == 1) {
                            txt_dateForamtterSpinner.setText(dateFormatesValues[1]);

                        } else if (index == 2) {
                            txt_dateForamtterSpinner.setText(dateFormatesValues[2]);

                        } else if (index == 3) {
                            txt_dateForamtterSpinner.setText(dateFormatesValues[3]);

                        } else if (index == 4) {
                            txt_dateForamtterSpinner.setText(dateFormatesValues[4]);

                        } else if (index == 5) {
                            txt_dateForamtterSpinner.setText(dateFormatesValues[5]);

                        }

                        Date_format = index;

                        stepCountSharedPreference.putInt("SelectedDateFormat", index);

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // A press still held when the screen goes away gets no release, so its repeat stops here.
    @Override
    public void onDestroyView() {
        // Both timers are stopped before the view is released, because their tasks would otherwise
        // keep posting updates to views that no longer exist.
        stopPlusRepeat();
        stopMinusRepeat();
        super.onDestroyView();
    }

    /**
     * Cancelling drops the scheduled task and ends the timer, and nulling the field lets the next
     * press and this method see that no repeat is active.
     */
    private void stopPlusRepeat() {
        if (timer_plus != null) {
            timer_plus.cancel();
            timer_plus = null;
        }
    }

    private void stopMinusRepeat() {
        if (timer_minus != null) {
            timer_minus.cancel();
            timer_minus = null;
        }
    }

    /**
     * Called on the timer thread, so the view and preference update is posted to the main thread,
     * the only thread that may touch views; if the fragment has no activity, the resulting
     * NullPointerException is caught and the tick is dropped.
     */
    private void plus_setText() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    txt_daily_steps_goal.setText(start_goal + "");
                    stepCountSharedPreference.putInt("Dailygoal", start_goal);
                }
            });
        } catch (Exception ex) {

        }
    }

    // Raises the goal by 500 every tick while the plus button is held.
    private class plus_MyTimerTask extends TimerTask {

        /**
         * This counts from the in-memory start_goal, taken from the displayed goal on touch down.
         */
        public void run() {
            start_goal = Integer.parseInt(String.valueOf(start_goal));
            goal_step = 500;
            start_goal = start_goal + goal_step;

            // Only values within the ceiling are posted; beyond it the goal is pinned at 40000 and
            // each later tick leaves it there.
            if (start_goal <= 40000) {
                plus_setText();
            } else {
                start_goal = 40000;
            }

        }
    }

    /**
     * Same posting as plus_setText, with an extra catch inside the posted Runnable so a failure on
     * the main thread is caught as well.
     */
    private void minuls_setText() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        txt_daily_steps_goal.setText(start_goal + "");
                        stepCountSharedPreference.putInt("Dailygoal", start_goal);
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    // Lowers the stored goal by 500 every tick while the minus button is held.
    private class minus_MyTimerTask extends TimerTask {

        public void run() {
            // Each tick bases its step on the stored goal rather than on start_goal; for example a
            // stored 2000 gives 1500, which is posted, while a stored 1000 gives 500, below the
            // floor, so start_goal is pinned at 1000.
            start_goal = stepCountSharedPreference.getInt("Dailygoal");
            start_goal = Integer.parseInt(String.valueOf(start_goal));
            goal_step = 500;
            start_goal = start_goal - goal_step;
            Log.e("Values: ", "" + start_goal);

            if (start_goal >= 1000) {
                minuls_setText();
            } else {
                start_goal = 1000;
            }
        }
    }
}
