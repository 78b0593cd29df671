package com.zennomex.hrms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;

/**
 * The start command (README): the server replacement, then the Application and the launcher
 * activity of the manifest; follows the screens the app opens by itself for two seconds and
 * prints the one that shows, with its visible text.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity shown = launch();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (shown.isFinishing() && shadowOf(app).peekNextStartedActivity() != null) {
                shown = start(shadowOf(app).getNextStartedActivity());
            }
        }
        System.out.println(screen(shown));
    }
}
