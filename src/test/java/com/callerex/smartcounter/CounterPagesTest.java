/*
 * Drives the Smart page (tab 0) and the Classic page (tab 1) through the AppTest helpers, then
 * checks what they save through FileStorage and show in their views. Word lists are either written
 * straight into the "ZikirList" file, one word per line, or built through the manage popup and
 * text dialogs. Counts come from button clicks, volume keys, or recognition results pushed into
 * the latest ShadowSpeechRecognizer. Stored values are read by key: "ZikirTypeID" holds the chosen
 * word's index, the index itself holds that word's current count, and "total" plus the index holds
 * its running total.
 */
package com.callerex.smartcounter;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CounterPagesTest extends AppTest {

    /**
     * Reads through the same FileStorage the app writes to, so the tests check what was saved and
     * not only what is displayed.
     */
    long stored(String key) {
        return FileStorage.readLong(key, context);
    }

    /**
     * Robolectric's vibrator shadow keeps only the duration of the most recent vibrate call. Here
     * that reads 100 after counting and 500 after a reset or a reached goal.
     */
    long vibration() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /**
     * With the trailing newline, index 0 is SubhanAllah and index 1 is Alhamdulillah, which
     * matches the keys "0", "1", "total0" and "total1" used below.
     */
    void twoWords() {
        FileStorage.writeText("ZikirList", "SubhanAllah\nAlhamdulillah\n", context);
    }

    /**
     * Passes the word as the only recognition result to the newest recognizer, so the speech
     * switch must already have made one. The idle() lets the app's handling finish, including any
     * restart of listening.
     */
    void hear(String word) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(word)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    @Test
    public void wordsAreAddedChosenEditedAndDeletedOnBothPages() {
        // Runs the same script on both pages. The word file and the chosen index are cleared each
        // round, so the second page also starts with no words.
        for (int position : new int[]{0, 1}) {
            context.deleteFile("ZikirList");
            FileStorage.writeLong("ZikirTypeID", 0, context);
            View root = page(launch(), position);
            View manage = root.findViewById(R.id.ibManage);
            choose(manage, R.id.add_item);
            answer("SubhanAllah");
            choose(manage, R.id.add_item);
            answer("Alhamdulillah");
            Spinner spinner = root.findViewById(R.id.spZikirName);
            assertEquals(2, spinner.getCount());
            assertEquals("Alhamdulillah", spinner.getItemAtPosition(1));

            // Choosing position 1 must be saved as ZikirTypeID 1. The edit that follows then
            // renames that chosen word and leaves the first one alone.
            spinner.setSelection(1);
            idle();
            assertEquals(1, stored("ZikirTypeID"));
            choose(manage, R.id.edit_item);
            answer("Allahu Akbar");
            assertArrayEquals(new String[]{"SubhanAllah", "Allahu Akbar"}, ZikirStore.loadZikirNames(context));

            // Delete needs no dialog, so choose() alone removes the chosen word. The spinner then
            // shrinks to the single word left.
            choose(manage, R.id.delete_item);
            assertArrayEquals(new String[]{"SubhanAllah"}, ZikirStore.loadZikirNames(context));
            assertEquals(1, spinner.getCount());
        }
    }

    @Test
    public void withNoWordsAToastAsksForOneAndAnEmptyNameIsNotAdded() {
        MainActivity activity = launch();
        View root = page(activity, 0);
        // With no word file, just showing the Smart page must raise this toast, before anything is
        // pressed.
        assertEquals(context.getString(R.string.please_add_at_least_one_word_to_start_counting), ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.ibManage).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // With no words, the manage popup offers only the add item.
        assertEquals(1, popup.getMenu().size());
        assertEquals(R.id.add_item, popup.getMenu().getItem(0).getItemId());
        popup.getMenu().performIdentifierAction(R.id.add_item, 0);
        // An empty name is rejected, so the file is never created and loadZikirNames gives null.
        answer("");
        assertNull(ZikirStore.loadZikirNames(context));

        // speech heard with no words, and Classic's edit with no words, are passed over
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((Switch) root.findViewById(R.id.sSpeak)).setChecked(true);
        // With no words, this result must neither count nor fail. ShadowDialog.reset() drops
        // earlier dialogs, so the null check below can only catch a dialog opened by the Classic
        // edit.
        hear("SubhanAllah");
        ShadowDialog.reset();
        choose(page(activity, 1).findViewById(R.id.ibManage), R.id.edit_item);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void classicCountButtonCountsAndResetClearsTheCount() {
        twoWords();
        // The stored flag turns vibration on, so both the counts and the reset below reach the
        // vibrator shadow.
        FileStorage.writeLong("Vibrate", 1, context);
        View root = page(launch(), 1);
        for (int i = 0; i < 3; i++) {
            root.findViewById(R.id.bCount).performClick();
        }
        idle();
        // Three clicks on word 0 give a count of 3 and a total of 3. The six digit views show the
        // count padded with zeros.
        assertEquals(3, stored("0"));
        assertEquals(3, stored("total0"));
        assertEquals("000003", digits(root));
        assertEquals(100, vibration());

        root.findViewById(R.id.ibReset).performClick();
        idle();
        // Reset clears only the current count; the total stays at 3. The reset vibration is the
        // longer 500 ms.
        assertEquals(0, stored("0"));
        assertEquals(3, stored("total0"));
        assertEquals("000000", digits(root));
        assertEquals(500, vibration());
    }

    @Test
    public void goalIsReachedOnBothPages() {
        twoWords();
        MainActivity activity = launch();
        // Drops toasts shown during launch, so the zero toast count below only covers the goal
        // run.
        ShadowToast.reset();
        for (int position : new int[]{0, 1}) {
            View root = page(activity, position);
            // The Smart page counts by speech, so the permission is granted and listening started
            // before the goal is set.
            if (position == 0) {
                shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
                ((Switch) root.findViewById(R.id.sSpeak)).setChecked(true);
            }
            View progress = root.findViewById(R.id.llGoalProgress);
            root.findViewById(R.id.ibSetGoal).performClick();
            // A goal of 2 shows the progress row. After one count it must read "1 of 2" with no
            // toast yet.
            answer("2");
            assertEquals(View.VISIBLE, progress.getVisibility());

            for (int count = 1; count <= 2; count++) {
                if (position == 0) {
                    hear("SubhanAllah");
                } else {
                    root.findViewById(R.id.bCount).performClick();
                    idle();
                }
                if (count == 1) {
                    assertEquals("You are currently at 1 of 2", ((TextView) root.findViewById(R.id.tvProgressValue)).getText().toString());
                    assertEquals(0, ShadowToast.shownToastCount());
                }
            }
            // The second count reaches the goal. The app vibrates for 500 ms, shows the goal toast
            // and hides the progress row.
            assertEquals(500, vibration());
            assertEquals(context.getString(R.string.you_reached_your_goal), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, progress.getVisibility());
            // Cleared so the next page's toast checks start from nothing.
            ShadowToast.reset();
        }
    }

    @Test
    public void goalTakesOneToSixDigitsAndADeletedGoalIsNotReached() {
        MainActivity activity = launch();
        for (int position : new int[]{0, 1}) {
            View root = page(activity, position);
            // An empty entry and a seven digit entry are both refused with the toast that asks for
            // 1 to 999999.
            for (String goal : new String[]{"", "1000000"}) {
                root.findViewById(R.id.ibSetGoal).performClick();
                answer(goal);
                assertEquals(context.getString(R.string.please_enter_a_number_between_1_999999), ShadowToast.getTextOfLatestToast());
            }
            ShadowToast.reset();
            root.findViewById(R.id.ibSetGoal).performClick();
            answer("5");
            // After the goal of 5 is deleted, a reset must neither show the progress row nor raise
            // any toast.
            root.findViewById(R.id.ibDeleteGoal).performClick();
            root.findViewById(R.id.ibReset).performClick();
            idle();
            assertEquals(View.GONE, root.findViewById(R.id.llGoalProgress).getVisibility());
            assertEquals(0, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void smartPageCountsTheWordItHearsUntilToldToStop() {
        twoWords();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View root = page(launch(), 0);
        Switch speak = root.findViewById(R.id.sSpeak);
        ImageView status = root.findViewById(R.id.ivStatus);
        speak.setChecked(true);
        // Once the recognizer reports that it is ready, the status icon is tinted green.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), status.getColorFilter());

        SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The second word, heard in lower case, still becomes the chosen word (ZikirTypeID 1) and
        // is counted there, while word 0's total stays 0. The recognizer that heard it is
        // destroyed and a new one takes its place.
        hear("alhamdulillah");
        assertTrue(shadowOf(listening).isDestroyed());
        assertEquals(1, stored("ZikirTypeID"));
        assertEquals(1, stored("1"));
        assertEquals(1, stored("total1"));
        assertEquals(0, stored("total0"));
        assertEquals("000001", digits(root));
        assertNotSame(listening, ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // This word ends listening, so no new recognizer is made. Turning the switch off then
        // tints the icon red.
        hear("توقف");
        assertSame(listening, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        speak.setChecked(false);
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), status.getColorFilter());

        // the word heard as the switch is turned off is counted, and listening stays off
        speak.setChecked(true);
        listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        speak.setChecked(false);
        hear("SubhanAllah");
        assertEquals(1, stored("0"));
        assertSame(listening, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void smartSwitchAsksForTheMicrophoneWithoutPermission() {
        MainActivity activity = launch();
        ((Switch) page(activity, 0).findViewById(R.id.sSpeak)).setChecked(true);
        // Without RECORD_AUDIO, the switch only asks for it and makes no recognizer.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void volumeKeysCountOnTheVisiblePage() {
        twoWords();
        MainActivity activity = launch();
        int position = 0;
        // Volume up is pressed on page 0 and volume down on page 1. Because position++ runs inside
        // the page() call, position already equals the expected running count at each assertion:
        // 1, then 2, both on word 0.
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}) {
            View root = page(activity, position++);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            idle();
            assertEquals(position, stored("0"));
            assertEquals(position, stored("total0"));
            assertEquals("00000" + position, digits(root));
        }
    }
}
