package com.zennomex.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zennomex.hrms.activity.AdsActivity;
import com.zennomex.hrms.activity.PatternLockActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

public class AdsTest extends AppTestBase {

    // A3: the saved launch advert shows at the next start; a tap on it opens its page over main
    @Test
    public void savedAdvertShowsAndOpensItsPage() throws Exception {
        loginToMain("zhangsan").finish();
        until(new File(app.getFilesDir(), "ad1.jpg")::exists);
        SplashActivity.IS_KILL_START = true;
        launch();
        Activity ads = next();
        assertTrue(ads instanceof AdsActivity);
        click(ads, R.id.iv_pic);
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseOpenNetViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/news/index.html", page.getStringExtra("target_url"));
        assertEquals("新品发布会", page.getStringExtra("title"));
    }

    // A3 with A8: the advert does not pass over the pattern lock; the unlock returns through it to main
    @Test
    public void advertLeadsToTheLock() throws Exception {
        loginToMain("zhangsan").finish();
        until(new File(app.getFilesDir(), "ad1.jpg")::exists);
        SharedPreferenceUtils.savePatternPassword("zhangsan", "0124"); // as the settings page sets it
        SplashActivity.IS_KILL_START = true;
        launch();
        Activity ads = next();
        click(ads, R.id.tv_skip);
        Activity lock = next();
        assertTrue(lock instanceof PatternLockActivity);
        draw(lock, "0124");
        returnResult(ads, lock);
        assertTrue(next() instanceof MainActivity);
    }

    // A3: two adverts of one id are one advert, in a set as well
    @Test
    public void advertsOfOneIdAreOneInASet() {
        AdsBean one = new AdsBean();
        one.setId("ad1");
        AdsBean same = new AdsBean();
        same.setId("ad1");
        assertEquals(1, new HashSet<>(Arrays.asList(one, same)).size());
    }

    // A3: left alone, the advert counts down and then leads on to main by itself
    @Test
    public void advertCountsDownToMain() throws Exception {
        loginToMain("zhangsan").finish();
        until(new File(app.getFilesDir(), "ad1.jpg")::exists);
        SplashActivity.IS_KILL_START = true;
        // Unpaused, Robolectric moves the clock on by one frame for each frame an animation asks for, so
        // the picture's fade-in, started whenever its decoding on a background thread ends, could carry
        // the countdown past its end within the 2 s; paused, frames wait for the test's clock.
        ShadowChoreographer.setPaused(true);
        launch();
        Activity ads = next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) ads.findViewById(R.id.tv_skip)).getText().toString().matches("跳过 [01]"));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.hasExtra(AdsActivity.EXTRA_ADS));
    }
}
