/*
 * Launches MainActivity through AppTest and checks three things: its three tabs and their pages,
 * the tutorial's showcase steps, and the player tag it gets from the HTTP backend at start. Every
 * launch() builds a new activity over the same stored files, so what one launch saves, such as
 * "PlayerTag", is what the next launch reads.
 */
package com.callerex.smartcounter;

import android.provider.Settings;
import android.widget.Button;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsThreeTabsAndTheirPages() {
        MainActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // The app opens on page 0, titled "Smart", whose fragment is a CounterFragment.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("Smart", activity.getTitle().toString());
        System.out.println("Start: title " + activity.getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131296356:0") instanceof CounterFragment);

        String[] titles = {"Smart", "Classic", "Settings"};
        Class<?>[] pages = {CounterFragment.class, ClassicCounterFragment.class, SettingsFragment.class};
        // Visits tab 1, then 2, then back to 0, so a return to the first tab is checked too. For
        // each tab, the pager item, the adapter's fragment, the fragment found by tag, the
        // activity title and the tab text must all agree.
        for (int i : new int[]{1, 2, 0}) {
            tabs.getTabAt(i).select();
            idle();
            assertEquals(i, activity.viewPager.getCurrentItem());
            assertTrue(pages[i].isInstance(activity.pagerAdapter.getItem(i)));
            assertTrue(pages[i].isInstance(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131296356:" + i)));
            assertEquals(titles[i], activity.getTitle().toString());
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            System.out.println("Start: tab " + i + " '" + tabs.getTabAt(i).getText() + "', title " + activity.getTitle());
        }
    }

    @Test
    public void tutorialStepsOpenInTurnAndTheClassicTabHidesThem() {
        // Deleting the flag that pointAtBackend() wrote makes this launch start the tutorial.
        context.deleteFile("Tutorial");
        MainActivity activity = launch();
        ShowcaseView welcome = activity.showcaseView;
        assertTrue(welcome.isShowing());
        assertEquals("Start", find(welcome, Button.class).getText().toString());

        // Each press hides the current ShowcaseView and stores a new one in activity.showcaseView,
        // so the old reference is checked as hidden.
        find(welcome, Button.class).performClick();
        idle();
        assertFalse(welcome.isShowing());
        ShowcaseView manage = activity.showcaseView;
        assertTrue(manage != welcome && manage.isShowing());
        assertEquals("Next", find(manage, Button.class).getText().toString());

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Choosing the Classic tab hides the step that is showing.
        idle();
        assertFalse(manage.isShowing());

        // Next on the sixth and last step ends the tutorial for good
        activity = launch();
        // "Tutorial" is still unset at this point, so the new activity shows the tutorial again.
        // Six presses must finish it, and only then is 1 stored.
        for (int step = 0; step < 6; step++) {
            find(activity.showcaseView, Button.class).performClick();
            idle();
        }
        assertFalse(activity.showcaseView.isShowing());
        assertEquals(1, FileStorage.readLong("Tutorial", context));
    }

    @Test
    public void playerTagIsAssignedByTheBackendThenKept() {
        // A new device id with no stored tag gets an eight character tag. The app saves it as
        // PlayerTag, and it matches what the backend holds for that id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-new");
        launch();
        String tag = FileStorage.readText("PlayerTag", context, true);
        assertEquals(8, tag.length());
        assertEquals(tag, backend.tagOf("device-new"));

        // The second launch sends the stored tag, which the backend keeps for that id, so the tag
        // stays the same.
        launch();
        assertEquals(tag, FileStorage.readText("PlayerTag", context, true));
        assertEquals(tag, backend.tagOf("device-new"));

        // a backend that can't be reached leaves the stored tag as it is
        PlayerNameApi.baseUrl = "http://127.0.0.1:1/";
        launch();
        assertEquals(tag, FileStorage.readText("PlayerTag", context, true));
    }

    @Test
    public void playerTagOverEightCharactersIsSentEmpty() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-long");
        // This stored tag has nine characters. The test expects it to go out empty, so the backend
        // gives a fresh tag that replaces the stored one.
        FileStorage.writeText("PlayerTag", "TAG123456", context);
        launch();
        String tag = FileStorage.readText("PlayerTag", context, true);
        assertNotEquals("TAG123456", tag);
        assertEquals(backend.tagOf("device-long"), tag);
    }
}
