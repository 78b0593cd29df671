/*
 * Checks the static preference helper under Robolectric. It covers token storage, two independent
 * cleanup flags, the saved account and passwords, and a per-user pattern lock. Stored values are
 * wiped before each test, so every test starts with no token, account or pattern.
 */
package com.zennomex.hrms.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilsTest {

    @Before
    public void clear() {
        // Runs before each test, so values saved by one test cannot satisfy another test's
        // assertions.
        SharedPreferenceUtils.clearSharedPreference();
    }

    @Test
    public void keepsTheTokenEncryptedUntilCleared() {
        // A missing token reads as an empty string, not null.
        assertEquals("", SharedPreferenceUtils.getToken());
        SharedPreferenceUtils.putToken("6f1c-token");
        assertEquals("6f1c-token", SharedPreferenceUtils.getToken());
        // Reads the raw preference file by name to show the token is not stored in plain form.
        // Neither the plain key nor the plain value may appear.
        Map<String, ?> raw = RuntimeEnvironment.getApplication()
                .getSharedPreferences("hrms_sharedpreference", Context.MODE_PRIVATE).getAll();
        assertFalse(raw.containsKey("token"));
        assertFalse(raw.containsValue("6f1c-token"));
        // clearToken on its own must be enough to return the token to empty.
        SharedPreferenceUtils.clearToken();
        assertEquals("", SharedPreferenceUtils.getToken());
    }

    @Test
    public void keepsTheChatAndPushCleanupFlagsApart() {
        // These flags take the preferences object as an argument, so a separate file is used.
        // Setting the chat flag must leave the push flag false.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("clean", Context.MODE_PRIVATE);
        SharedPreferenceUtils.setVersion3RongyunClean(sp, true);
        assertFalse(SharedPreferenceUtils.getVersion3RongyunPushClean(sp));
        SharedPreferenceUtils.setVersion3RongyunPushClean(sp, true);
        assertTrue(SharedPreferenceUtils.getVersion3RongyunPushClean(sp));
    }

    @Test
    public void keepsTheSavedAccountAndThePasswordsApart() {
        SharedPreferenceUtils.saveUserAcount("1001");
        SharedPreferenceUtils.saveUserPass("secret");
        SharedPreferenceUtils.setUserPasswordForLock("zhangsan", "lock-secret");
        assertEquals("1001", SharedPreferenceUtils.getSavedUserAcount());
        // Utils.getUserId is expected to return the same saved account.
        assertEquals("1001", Utils.getUserId());
        assertEquals("secret", SharedPreferenceUtils.getSavedUserPass());
        assertEquals("lock-secret", SharedPreferenceUtils.getUserPasswordForLock("zhangsan"));
        // The lock password is keyed by user name, so a user with nothing saved reads an empty
        // string.
        assertEquals("", SharedPreferenceUtils.getUserPasswordForLock("lisi"));
    }

    @Test
    public void checksAPatternAgainstTheSavedOne() {
        assertFalse(SharedPreferenceUtils.hasPatternByUser("zhangsan"));
        // Checking a pattern when none is saved must give false rather than fail.
        assertFalse(SharedPreferenceUtils.getPatternLoginResult("zhangsan", "01258"));
        SharedPreferenceUtils.savePatternPassword("zhangsan", "01258");
        assertTrue(SharedPreferenceUtils.hasPatternByUser("zhangsan"));
        assertTrue(SharedPreferenceUtils.getPatternLoginResult("zhangsan", "01258"));
        // Only the exact saved string passes; a different string of the same length fails.
        assertFalse(SharedPreferenceUtils.getPatternLoginResult("zhangsan", "01236"));
        assertFalse(SharedPreferenceUtils.hasPatternByUser("lisi"));
        // After removal, the pattern that passed before must fail again.
        SharedPreferenceUtils.removePatternPassword("zhangsan");
        assertFalse(SharedPreferenceUtils.getPatternLoginResult("zhangsan", "01258"));
    }
}
