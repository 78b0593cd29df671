package com.zennomex.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import java.io.File;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import com.zennomex.hrms.activity.GuideActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.QRCodeUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import io.rong.imkit.RongIM;

import org.junit.Test;

public class StartTest extends AppTestBase {

    // A2: a first start shows the four guide pages; skip leads to the login form
    @Test
    public void firstStartShowsGuideThenLogin() throws Exception {
        launch();
        Activity guide = next();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.id_splash_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        assertTrue(guide.findViewById(R.id.id_splash_guide_four).isSelected());
        click(guide, R.id.id_splash_guide_tv);
        assertTrue(next() instanceof LoginActivity);
        assertFalse(SharedPreferenceUtils.getIsFitstUse());
    }

    // A2: a tap on the last guide page also leads to the login form (the pager keeps its pages meanwhile)
    @Test
    public void theLastGuidePageLeadsToLogin() throws Exception {
        launch();
        ViewPager pager = (ViewPager) next().findViewById(R.id.id_splash_viewpager);
        pager.setCurrentItem(3);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertTrue(next() instanceof LoginActivity);
    }

    // A1: without a login the start opens the form; with one it passes the device checks to main
    @Test
    public void startGoesToLoginOrThroughDeviceChecksToMain() throws Exception {
        loginToMain("zhangsan").finish();
        File ad = new File(app.getFilesDir(), "ad1.jpg");
        until(ad::exists);
        ad.delete();                         // no launch advert saved: see AdsTest
        SplashActivity.IS_KILL_START = true; // the process is started again
        RongIM.getInstance().logout();
        launch();
        assertTrue(next() instanceof MainActivity);
        assertEquals("10001", RongIM.getInstance().getCurrentUserId());
        assertEquals("张三", SharedPreferenceUtils.getSaveUserName());
    }

    // A1: a launch_scheme link of type group keeps the group to join; the user who signs in then joins it
    @Test
    public void groupLinkKeepsTheGroupToJoin() throws Exception {
        JsonArray members = server.data().getAsJsonArray("groups").get(1).getAsJsonObject().getAsJsonArray("members");
        members.remove(new JsonPrimitive("10001"));
        SharedPreferenceUtils.setIsFirstUse(false);
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("HRMS://join?type=group&gid=g2&oid=10002")).setClass(app, SplashActivity.class));
        assertEquals("g2", QRCodeUtil.getAddGroupData().getString("groupId"));
        Activity login = next();
        type(login, R.id.edt_account, "zhangsan");
        type(login, R.id.edt_password, "123456");
        click(login, R.id.txt_login);
        returnResult(login, next()); // the default apps
        next(); // main
        until(() -> members.contains(new JsonPrimitive("10001")));
    }

    // A1: without a network the start opens the login form once
    @Test
    public void withoutNetworkOneLoginForm() throws Exception {
        SharedPreferenceUtils.setIsFirstUse(false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = launch();
        assertTrue(next() instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** The server sets this device's flag; the process starts again (without the launch advert). */
    private Activity restartWithDeviceFlag(String flag) throws Exception {
        File ad = new File(app.getFilesDir(), "ad1.jpg");
        until(ad::exists);
        ad.delete();
        deviceFlag(flag);
        SharedPreferenceUtils.setWarterMark(false);
        SplashActivity.IS_KILL_START = true;
        launch();
        return next();
    }

    private void deviceFlag(String flag) {
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("devices").addProperty(DeviceUtil.getDeviceImei(), flag);
    }

    // A1: a device logged off by the company starts on the form without its login; a wiped one loses its data and starts anew
    @Test
    public void loggedOffOrWipedDeviceAtStart() throws Exception {
        loginToMain("zhangsan").finish();
        Activity login = restartWithDeviceFlag("O");
        assertTrue(login instanceof LoginActivity);
        assertEquals("", SharedPreferenceUtils.getToken());
        assertEquals("", SharedPreferenceUtils.getSavedUserPass());
        until(SharedPreferenceUtils::isWarterMark); // getInfo answered too: no step is left to open main
        assertNull(shadowOf(app).peekNextStartedActivity());
        deviceFlag("Y");
        type(login, R.id.edt_password, "123456");
        click(login, R.id.txt_login);
        next().finish(); // main again
        assertTrue(restartWithDeviceFlag("E") instanceof SplashActivity);
        assertTrue(next() instanceof GuideActivity);
        assertFalse(new File(app.getFilesDir(), "www").exists());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
