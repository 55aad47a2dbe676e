package com.callerex.smartcounter;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;

import backend.PlayerNameBackend;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user would, against the backend stand-in, with the tutorial seen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static PlayerNameBackend backend;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtBackend() throws IOException {
        if (backend == null) {
            backend = new PlayerNameBackend();
        }
        PlayerNameApi.baseUrl = backend.url();
        // UrlFetchTask does its GET at once, and its result is saved at the next idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FileStorage.writeLong("Tutorial", 1, context);
    }

    MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what the main looper has, animations included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The first view of the given type in the tree under root. */
    static <T extends View> T find(View root, Class<T> type) {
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
