/*
 * Covers the Settings page (tab 2) and the home screen widget. Preferences are looked up by key on
 * the tab 2 fragment and clicked directly. Their effects are checked in FileStorage, the vibrator
 * shadow, the totals dialog and the intents the activity starts. The widget is created through
 * Robolectric's AppWidgetManager shadow from CounterWidget and its layout. After each action its
 * view is fetched again with getViewFor to read the latest update.
 */
package com.callerex.smartcounter;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsAndWidgetTest extends AppTest {

    @Test
    public void settingsVibrationTotalsShareAppsAndContact() {
        FileStorage.writeText("ZikirList", "SubhanAllah\nAlhamdulillah\n", context);
        FileStorage.writeLong("total0", 3, context);
        FileStorage.writeLong("total1", 1, context);
        MainActivity activity = launch();
        // Written after launch(), whose idle() has already saved the backend's tag, so the contact
        // mail below must carry TAG42.
        FileStorage.writeText("PlayerTag", "TAG42", context);
        page(activity, 2);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131296356:2");

        CheckBoxPreference vibration = settings.findPreference("allow_vibration");
        // The first click checks the box, stores Vibrate 1 and gives a 500 ms vibration. The
        // second click unchecks it and stores 0.
        vibration.performClick();
        assertTrue(vibration.isChecked());
        assertEquals(1, FileStorage.readLong("Vibrate", context));
        assertEquals(500, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        vibration.performClick();
        assertFalse(vibration.isChecked());
        assertEquals(0, FileStorage.readLong("Vibrate", context));

        settings.findPreference("show_totals").performClick();
        idle();
        RecyclerView totals = ShadowDialog.getLatestDialog().findViewById(R.id.rvTotals);
        // Rows are numbered from 1 in list order, and each total comes from "total" plus the
        // word's index: 3 for index 0 and 1 for index 1.
        String[][] rows = {{"1", "SubhanAllah", "3"}, {"2", "Alhamdulillah", "1"}};
        assertEquals(2, totals.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            TotalsAdapter.TotalViewHolder row = (TotalsAdapter.TotalViewHolder) totals.findViewHolderForAdapterPosition(i);
            assertEquals(rows[i][0], row.totalNumberView.getText().toString());
            assertEquals(rows[i][1], row.totalNameView.getText().toString());
            assertEquals(rows[i][2], row.totalValueView.getText().toString());
        }

        settings.findPreference("share_app").performClick();
        // Share starts a chooser, and the chooser's EXTRA_INTENT holds the ACTION_SEND with its
        // subject and text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Smart Counter", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Smart Counter"));

        settings.findPreference("our_apps").performClick();
        // The developer page opens directly as ACTION_VIEW, with no chooser around it.
        Intent developerPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developerPage.getAction());
        assertEquals("/store/apps/dev", developerPage.getData().getPath());

        settings.findPreference("contact_us").performClick();
        // Contact wraps a mailto intent in a chooser, and the mail body includes the stored player
        // tag.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Tag: TAG42"));
    }

    @Test
    public void widgetShowsTheCountAndItsButtonsCountResetAndOpenTheApp() {
        FileStorage.writeText("ZikirList", "SubhanAllah\nAlhamdulillah\n", context);
        // Index 1 is chosen with a count of 12 and no total, so the widget should show the second
        // word and 000012.
        FileStorage.writeLong("ZikirTypeID", 1, context);
        FileStorage.writeLong("1", 12, context);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(CounterWidget.class, R.layout.counter_widget);
        View widget = widgets.getViewFor(id);
        assertEquals("Alhamdulillah", ((TextView) widget.findViewById(R.id.tvCurrentZikir)).getText().toString());
        assertEquals("000012", digits(widget));

        // A widget count raises the count from 12 to 13 and the total from 0 to 1.
        widget.findViewById(R.id.bWidgetCount).performClick();
        idle();
        assertEquals(13, FileStorage.readLong("1", context));
        assertEquals(1, FileStorage.readLong("total1", context));
        assertEquals("000013", digits(widgets.getViewFor(id)));

        // Reset brings the count back to 0 and the widget to 000000.
        widget.findViewById(R.id.ibResetWidget).performClick();
        idle();
        assertEquals(0, FileStorage.readLong("1", context));
        assertEquals("000000", digits(widgets.getViewFor(id)));

        // The maximize button must start MainActivity, which is recorded on the application's
        // shadow.
        widget.findViewById(R.id.ibMaximize).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pausingTheAppUpdatesTheWidgetEvenWithNoWords() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(CounterWidget.class, R.layout.counter_widget);
        // Built without launch(), so no idle() runs after setup. No words are stored here, yet the
        // volume key alone must not reach the widget; only pause() makes it show 000001.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("000000", digits(widgets.getViewFor(id)));
        app.pause();
        idle();
        assertEquals("000001", digits(widgets.getViewFor(id)));
    }
}
