package com.callerex.smartcounter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.time.Duration;

import backend.PlayerNameBackend;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user would, against the backend stand-in, with the tutorial seen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so the first test starts the one server and every later test in the run shares it,
     * along with every tag it has stored.
     */
    static PlayerNameBackend backend;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtBackend() throws IOException {
        if (backend == null) {
            backend = new PlayerNameBackend();
        }
        // Set before every test because a test may point this at an address that can't be reached,
        // and a later launch would keep it.
        PlayerNameApi.baseUrl = backend.url();
        // UrlFetchTask does its GET at once, and its result is saved at the next idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Marks the tutorial as seen so its steps don't cover the pages. A test that wants the
        // tutorial deletes this file first.
        FileStorage.writeLong("Tutorial", 1, context);
    }

    MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // launch() idles here so that work posted at start-up, such as saving the backend's tag,
        // is done before the test reads anything.
        idle();
        return activity;
    }

    /** Chooses the page's tab and gives the page's view. */
    static View page(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:2131296356:" + position).getView();
    }

    /** Opens the button's popup and chooses the item. */
    static void choose(View button, int item) {
        button.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Types the text into the dialog shown last and presses its positive button. */
    static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // find() gives null when the dialog holds no EditText, so this line throws for any dialog
        // without a text field.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The six digit views under root, most significant first. */
    static String digits(View root) {
        // There are always exactly six digits, with zeros in front, so a count of 3 reads
        // "000003".
        String shown = "";
        for (int id : new int[]{R.id.tv100000, R.id.tv10000, R.id.tv1000, R.id.tv100, R.id.tv10, R.id.tv1}) {
            shown += ((TextView) root.findViewById(id)).getText();
        }
        return shown;
    }

    /** Runs what the main looper has, animations included. */
    static void idle() {
        // Moves the clock on two seconds, so delayed posts up to then also run. Anything delayed
        // longer stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The first view of the given type in the tree under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and root first, so the first match in tree order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
