/*
 * Builds the app's settings screen from the settings_fragment preference XML and wires each
 * preference key to an action. The vibration checkbox writes its state to FileStorage and gives a
 * test buzz when it is turned on. The other keys open outside screens: a share chooser, a store
 * page or an email draft. One key opens a dialog that lists saved totals in a RecyclerView.
 */
package com.callerex.smartcounter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Reassigned on every showTotals call, so it only ever refers to the list inside the most
     * recently opened totals dialog.
     */
    RecyclerView totalsList;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_fragment);

        // The vibration choice is mirrored into FileStorage under "Vibrate" as 1 or 0, so code
        // that reads that key sees the same setting as this checkbox.
        CheckBoxPreference vibrationPref = findPreference("allow_vibration");
        vibrationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference,Object value){
                // A new value that is not a Boolean falls through, leaving both the checkbox and
                // the stored flag unchanged.
                if(value instanceof Boolean){
                    boolean currentValue = (Boolean) value;
                    if (currentValue) {
                        vibrationPref.setChecked(true);
                        FileStorage.writeLong("Vibrate",1,getContext());
                        // short test vibration when vibration gets enabled
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        // API 26 and later need a VibrationEffect, while older versions only
                        // accept a plain duration; both branches buzz for 500 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(500);
                        }
                    } else {
                        vibrationPref.setChecked(false);
                        FileStorage.writeLong("Vibrate",0,getContext());
                    }
                }
                // Returning false tells the preference framework not to apply the new value
                // itself, because the checkbox state was already set explicitly in the branches
                // above.
                return false;
            }
        });

        // The remaining keys each open another screen or dialog, so their click handlers just
        // delegate to the methods below.
        findPreference("share_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                shareApp();
                return true;
            }
        });

        findPreference("show_totals").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                showTotals();
                return true;
            }
        });

        findPreference("our_apps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                openDeveloperPage();
                return false;
            }
        });

        findPreference("contact_us").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference){
                sendSupportEmail();
                return false;
            }
        });
    }

    public void openDeveloperPage(){
        // ACTION_VIEW on an https URI lets any installed app that handles web links, such as a
        // browser or the store app, open the developer page.
        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID_PLACEHOLDER");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    void sendSupportEmail() {
        // The player's name and tag head the message body so support mail identifies the sender,
        // and the user types below the "Your message here" line.
        String name =FileStorage.readText("PlayerName", getContext(),true);
        String tag =FileStorage.readText("PlayerTag", getContext(),true);
        String body="Sent by: "+name+"\n" +
                "Tag: "+tag+"\n\n" +
                "\n" +
                "Your message here:\n\n";
        // ACTION_SENDTO with a mailto URI narrows the chooser to email apps, and the address is
        // repeated in EXTRA_EMAIL for clients that read the recipient from the extra.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","support@counter-app.example", null));
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@counter-app.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Support(Royale Tournaments)");
        email.putExtra(Intent.EXTRA_TEXT,body);
        startActivity(Intent.createChooser(email, "Send Mail"));
    }

    public void shareApp(){
        try
        {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareText = "Download Smart Counter from Google Play & count without touching the screen!";
            // The store link is appended directly to the promo sentence, so the shared text is one
            // string with no separator between them.
            shareText = shareText + "https://play.google.com/store/apps/details?id=com.example.smartcounter";
            i.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(i,"Choose One"));
        }
        catch(Exception ex){}
    }

    void showTotals(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
        // A null parent is passed because the dialog provides its own container once setView
        // attaches this layout.
        View v= LayoutInflater.from(getContext()).inflate(R.layout.totals_fragment,null);
        // Entries are loaded once each time the dialog opens, so the dialog shows a snapshot and
        // does not refresh while it is open.
        List<TotalItem> list= ZikirStore.loadZikirEntries(getContext());
        builder.setView(v);
        totalsList=v.findViewById(R.id.rvTotals);
        RecyclerView.LayoutManager lm=new LinearLayoutManager(getContext());
        totalsList.setLayoutManager(lm);
        totalsList.setItemAnimator(new DefaultItemAnimator());
        totalsList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        TotalsAdapter adapter=new TotalsAdapter(list,getContext());
        totalsList.setAdapter(adapter);
        // No buttons are added, so the user closes the dialog with back or by tapping outside it.
        builder.show();
    }
}
