package com.zennomex.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import com.zennomex.hrms.activity.FingerprintActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.PatternLockActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

public class LockTest extends AppTestBase {

    private static String tip(Activity lock) {
        return ((TextView) lock.findViewById(R.id.txt_tip)).getText().toString();
    }

    private Activity restart() throws Exception {
        File ad = new File(app.getFilesDir(), "ad1.jpg");
        until(ad::exists);
        ad.delete(); // no launch advert (AdsTest)
        SplashActivity.IS_KILL_START = true;
        return launch();
    }

    /** Opens settings from the "me" tab and sets the pattern there; returns the settings page. */
    private Activity setPattern(String account, String pattern) throws Exception {
        MainActivity main = loginToMain(account);
        click(main, R.id.id_mebtn);
        click(main, R.id.txt_me_setting);
        Activity settings = next();
        assertEquals(101, ask(settings, R.id.sw_pattern_lock, pattern, pattern));
        main.finish();
        return settings;
    }

    /** Taps a pattern entry of the settings page and draws the strokes; returns the lock's result. */
    private int ask(Activity settings, int entry, String... strokes) throws Exception {
        click(settings, entry);
        Activity lock = next();
        for (String stroke : strokes) {
            draw(lock, stroke);
        }
        returnResult(settings, lock);
        return shadowOf(lock).getResultCode();
    }

    // A8: set, modify, then the start asks for the pattern; a wrong one is counted
    @Test
    public void patternSetModifiedThenAskedAtStart() throws Exception {
        Activity settings = setPattern("zhangsan", "0124");
        assertEquals(106, ask(settings, R.id.rl_pattern_lock_modify, "0124", "2468", "2468"));
        Activity splash = restart();
        Activity lock = next();
        assertTrue(lock instanceof PatternLockActivity);
        draw(lock, "0124");
        assertEquals("密码错误，还可以再输入4次", tip(lock));
        draw(lock, "2468");
        returnResult(splash, lock);
        assertTrue(next() instanceof MainActivity);
        assertEquals(0, SharedPreferenceUtils.getPatternWrongTime());
    }

    // A8: too many wrong patterns end in the password login
    @Test
    public void tooManyWrongPatternsAskForThePassword() throws Exception {
        setPattern("zhangsan", "0124");
        Activity splash = restart();
        Activity lock = next();
        for (int i = 0; i < 5; i++) {
            draw(lock, "876");
        }
        returnResult(splash, lock);
        assertTrue(next() instanceof LoginActivity);
        assertEquals("", SharedPreferenceUtils.getSavedUserPass());
    }

    // A8: a forgotten pattern is replaced after the password check (of an account whose name needs encoding)
    @Test
    public void forgottenPatternReplacedAfterPasswordCheck() throws Exception {
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("accountNumber", "chen+qi");
        setPattern("chen+qi", "0124");
        Activity splash = restart();
        Activity lock = next();
        click(lock, R.id.txt_forget);
        shadowOf(Looper.getMainLooper()).idle();
        type(lock, R.id.et_pwd, "123456");
        click(lock, R.id.btn_next);
        until(() -> "请绘制新的手势密码".equals(tip(lock)));
        draw(lock, "3456");
        draw(lock, "3456");
        returnResult(splash, lock);
        assertTrue(next() instanceof MainActivity);
        assertTrue(SharedPreferenceUtils.getPatternLoginResult("chen+qi", "3456"));
    }

    /** A device with a fingerprint sensor submits the login form, which then offers the fingerprint set-up. */
    private LoginActivity loginWithSensor() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        LoginActivity login = loginForm();
        type(login, R.id.edt_account, "zhangsan");
        type(login, R.id.edt_password, "123456");
        click(login, R.id.txt_login);
        return login;
    }

    private ShadowFingerprintManager sensor() {
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    // A7: the fingerprint lock offered at login is set, then unlocks the next start
    @Test
    public void fingerprintSetAtLoginUnlocksAtStart() throws Exception {
        LoginActivity login = loginWithSensor();
        Activity setup = next();
        assertTrue(setup instanceof FingerprintActivity);
        sensor().authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        returnResult(login, setup);
        assertEquals(5, shadowOf(setup).getResultCode());
        assertTrue(SharedPreferenceUtils.getFingetprintLockStatus("zhangsan"));
        returnResult(login, next()); // the default apps
        next().finish();
        restart();
        Activity unlock = next();
        assertTrue(unlock instanceof FingerprintActivity);
        sensor().authenticationSucceeds();
        assertTrue(next() instanceof MainActivity);
    }

    // A7: a skipped set-up stops listening once its screen is gone, so a later touch sets no lock
    @Test
    public void skippedFingerprintSetUpStopsListening() throws Exception {
        LoginActivity login = loginWithSensor();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<FingerprintActivity> setup = Robolectric.buildActivity(FingerprintActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        click(setup.get(), R.id.txt_pass);
        returnResult(login, setup.get());
        setup.pause().stop().destroy();
        assertThrows(IllegalStateException.class, sensor()::authenticationSucceeds); // nothing listens
        assertFalse(SharedPreferenceUtils.getFingetprintLockStatus("zhangsan"));
    }
}
