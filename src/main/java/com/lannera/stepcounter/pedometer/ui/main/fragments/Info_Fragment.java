/*
 * Builds the info screen from a preference XML and wires four entries to outside actions: an email
 * chooser, an editable share dialog, the app's store page and a privacy page. The store address is
 * built once from the package name and shared by the share and rate handlers. A custom adapter
 * changes row layout: category rows lose their start padding, and other rows hide the icon space
 * when they have no icon.
 */
package com.lannera.stepcounter.pedometer.ui.main.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.lannera.stepcounter.pedometer.R;

public class Info_Fragment extends PreferenceFragmentCompat {
    /**
     * Holds the store page address for this package. It stays null if building it fails, and the
     * share text then contains "null".
     */
    private String APP_LINK;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference);


        try {
            // Appends the running package name, so the address always points at the installed
            // app's own listing.
            APP_LINK="https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
        } catch (Exception e) {

        }


        Preference contactPref = findPreference("contactus");
        Preference sharePref = findPreference("shareapps");
        Preference ratePref = findPreference("RateThisapp");




        // Opens a chooser for an email with a fixed recipient and a subject built from the app
        // name. Any failure, such as no app to handle it, is swallowed.
        contactPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                try {


                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/html");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@fitapp.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Contact from - " + getActivity().getString(R.string.app_name));
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(i, "Send email..."));


                } catch (Exception e) {

                }

                // Returning false reports the click as not consumed, so the preference's default
                // click handling still runs. Every listener here does the same.
                return false;
            }
        });



        sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                try {

                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // Shows a dialog whose text field is prefilled with the share message, top,
                    // app name, middle, store address and bottom, so the user can edit it before
                    // sending.
                    View view = inflater.inflate(R.layout.edit_preference, null);
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(getString(R.string.app_name));
                    alert.setView(view);
                    final EditText edtText = (EditText) view.findViewById(R.id.edtName);
                    String share_massage=
                            getActivity().getString(R.string.Share_App_Body_top)+" "
                                    + getActivity().getString(R.string.app_name) +" "+getActivity().getString(R.string.Share_App_Body_middle)+" "
                                    +APP_LINK+" "
                                    +  getActivity().getString(R.string.Share_App_Body_bottom);
                    edtText.setText(share_massage);
                    // Because the dialog cannot be cancelled by tapping outside or pressing back,
                    // it closes only through Send or Cancel.
                    alert.setCancelable(false)
                            .setPositiveButton(getActivity().getString(R.string.Send), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Sends the edited text, not the original prefilled message.
                                    String massage = edtText.getText().toString();
                                    String shareBody = "" + massage;

                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");

                                    sharingIntent.putExtra(Intent.EXTRA_EMAIL, "");
                                    // Starts the chooser in a new task.
                                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " " + getActivity().getString(R.string.app_name) + " " + getActivity().getString(R.string.Share_App_Sub));

                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                                    try {
                                        startActivity(Intent.createChooser(sharingIntent, "Send Message..."));
                                    } catch (ActivityNotFoundException e) {
//Empty catch
                                    }
                                }
                            })
                            .setNegativeButton(getActivity().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });


                    AlertDialog alertDialog = alert.create();

                    alertDialog.show();

                } catch (Exception e) {
//Empty catch
                }

                return false;
            }


        });


        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                try {

                    // Opens the store address in whatever app handles it; any failure, including a
                    // null address, ends in the catch.
                    Uri uri = Uri.parse(APP_LINK);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
                    startActivity(goToMarket);

                } catch (Exception e) {
//Empty catch
                }
                return false;
            }
        });

        // Opens the privacy page address held in a string resource. This handler has no try block,
        // so errors here are not caught.
        Preference pref = getPreferenceManager().findPreference("Privacy");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.str_privacy_link)));
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        // Wraps the default adapter so each bound row is adjusted after the normal binding.
        return new PreferenceGroupAdapter(preferenceScreen) {
            public void onBindViewHolder(PreferenceViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                Preference preference = getItem(position);
                if (preference instanceof PreferenceCategory)
                    setZeroPaddingToLayoutChildren(holder.itemView);
                else {
                    // Removes the reserved icon space only for rows without an icon; rows whose
                    // layout has no icon_frame are left as they are.
                    View iconFrame = holder.itemView.findViewById(R.id.icon_frame);
                    if (iconFrame != null)
                        iconFrame.setVisibility(preference.getIcon() == null ? View.GONE : View.VISIBLE);
                }
            }
        };
    }

    /**
     * Depth-first, this zeroes the start padding of each nested group and keeps the other three
     * sides. Leaf views keep their own padding, and a group's padding is reset once per child, so
     * a group with no children is left unchanged.
     */
    private void setZeroPaddingToLayoutChildren(View view) {
        if (!(view instanceof ViewGroup))
            return;
        ViewGroup vg = (ViewGroup) view;
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            setZeroPaddingToLayoutChildren(vg.getChildAt(i));
            // On API 17 and above this sets relative padding, so start means left or right
            // depending on layout direction; older versions zero the left side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                vg.setPaddingRelative(0, vg.getPaddingTop(), vg.getPaddingEnd(), vg.getPaddingBottom());
            else
                vg.setPadding(0, vg.getPaddingTop(), vg.getPaddingRight(), vg.getPaddingBottom());
        }
    }


}
