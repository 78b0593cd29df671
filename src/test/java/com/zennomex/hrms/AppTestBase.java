package com.zennomex.hrms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.HrmsServer;

/**
 * Runs the app as the Android host does, against the server replacement started in-process: the
 * launcher from the manifest, then each screen the app starts in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HrmsServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = HrmsServer.start(0);
        System.setProperty("hrms.baseUrl", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        SplashActivity.IS_KILL_START = true; // a fresh process
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    protected Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the app run, the server answering meanwhile, until the condition holds: the main thread
     * and its clock go on, and the services the app starts are run.
     */
    protected void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Waits for the app to start a screen and starts it. */
    protected Activity next() throws Exception {
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return start(shadowOf(app).getNextStartedActivity());
    }

    private void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Hands a finished screen's result to the screen that asked for it, as the host does. */
    protected void returnResult(Activity caller, Activity done) throws Exception {
        until(done::isFinishing);
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** A returning user (past the guide) on the login form. */
    protected LoginActivity loginForm() throws Exception {
        SharedPreferenceUtils.setIsFirstUse(false);
        launch();
        return (LoginActivity) next();
    }

    /** Logs the seeded account in from the form; on a first login the default apps are set up. */
    protected MainActivity loginToMain(String account) throws Exception {
        LoginActivity login = loginForm();
        type(login, R.id.edt_account, account);
        type(login, R.id.edt_password, "123456");
        click(login, R.id.txt_login);
        returnResult(login, next()); // the default apps are set up
        return (MainActivity) next();
    }

    /** Strokes through the dots (0-8, row by row) of the pattern screen. */
    protected static void draw(Activity lock, String cells) {
        View grid = ((ViewGroup) lock.findViewById(R.id.fl_pattern)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            float x = grid.getWidth() * (cell % 3 * 2 + 1) / 6f;
            float y = grid.getHeight() * (cell / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The screen's name and the texts it shows. */
    public static String screen(Activity a) {
        StringBuilder out = new StringBuilder(a.getClass().getSimpleName()).append(':');
        texts(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                out.append(" [").append(s).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
