package com.zennomex.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.hrms.activity.AppInitActivity;
import com.zennomex.hrms.activity.BindPhoneActivity;
import com.zennomex.hrms.activity.CountryCodeActivity;
import com.zennomex.hrms.activity.DoubleCheckActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.LoginVerifyActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.view.DialogMaintain;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private LoginActivity submit(String account, String password) throws Exception {
        LoginActivity login = loginForm();
        type(login, R.id.edt_account, account);
        type(login, R.id.edt_password, password);
        click(login, R.id.txt_login);
        return login;
    }

    // A4 and A9: a seeded account logs in, its default apps are set up, and main opens
    @Test
    public void firstLoginSetsUpAppsAndOpensMain() throws Exception {
        server.data().getAsJsonArray("menus").get(6).getAsJsonObject().addProperty("defaultDownload", "Y"); // a second package
        MainActivity main = loginToMain("zhangsan");
        assertTrue(SharedPreferenceUtils.getIsInitAPPS());
        for (String menuId : new String[]{"m_todo", "m_leave", "m_contact"}) { // each default app's package
            ApplicationBean bean = new ApplicationBean();
            bean.setMenuId(menuId);
            assertTrue(menuId, HotpatchDataBaseUtils.isMenuExist(bean));
        }
        assertEquals("zhangsan", SharedPreferenceUtils.getSavedLoginUserAcount());
        assertTrue(SharedPreferenceUtils.getToken().length() > 0);
        assertEquals("10001", RongIM.getInstance().getCurrentUserId());
        assertTrue(main.findViewById(R.id.id_index_viewpager).isShown());
    }

    // A4: a wrong password is refused with its message; a disabled device is logged out
    @Test
    public void wrongPasswordAndDisabledDeviceAreRefused() throws Exception {
        submit("zhangsan", "bad");
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit("zhaoliu", "123456");
        until(() -> "该设备已被禁用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharedPreferenceUtils.getToken());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    // A4: during maintenance the login shows the notice and goes no further
    @Test
    public void maintenanceNoticeStopsTheLogin() throws Exception {
        JsonObject maintenance = server.data().getAsJsonObject("maintenance");
        maintenance.addProperty("enabled", "Y");
        maintenance.addProperty("estimatedStartingTime", "2000-01-01 00:00:00");
        maintenance.addProperty("estimatedEndTime", "2999-01-01 00:00:00");
        submit("zhangsan", "123456");
        until(() -> ShadowDialog.getLatestDialog() instanceof DialogMaintain);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(maintenance.get("maintenanceDescribe").getAsString(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_tip)).getText().toString());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    // A4: a device logged off by the company loses the login; a wiped one loses its data and starts anew
    @Test
    public void loggedOffOrWipedDeviceAtLogin() throws Exception {
        JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("deviceFlag", "O"); // what a new device is given
        LoginActivity login = submit("zhangsan", "123456");
        until(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharedPreferenceUtils.getToken());
        assertEquals("", SharedPreferenceUtils.getSavedUserPass());
        assertNull(shadowOf(app).peekNextStartedActivity());
        user.getAsJsonObject("devices").addProperty(DeviceUtil.getDeviceImei(), "E");
        click(login, R.id.txt_login);
        assertTrue(next() instanceof SplashActivity);
        assertEquals("该设备信息已被擦除", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferenceUtils.getSavedLoginUserAcount());
        assertTrue(SharedPreferenceUtils.getIsFitstUse());
    }

    // A5: the second check sends a code to the bound phone; the right code lets the login go on
    @Test
    public void secondCheckBySmsCode() throws Exception {
        LoginActivity login = submit("lisi", "123456");
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.txtOK).performClick();
        Activity check = next();
        assertTrue(check instanceof DoubleCheckActivity);
        click(check, R.id.txt_get_code);
        until(() -> server.sentCode("+8613800000002") != null);
        type(check, R.id.edt_code, server.sentCode("+8613800000002"));
        click(check, R.id.txt_exp);
        returnResult(login, check);
        assertTrue(next() instanceof AppInitActivity);
    }

    // A5: a login from another device than the account's own asks for the SMS check of a changed device
    @Test
    public void changedDeviceAsksForTheSmsCheck() throws Exception {
        JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        user.add("options", JsonParser.parseString("{\"IS_BIND_MOBILE\":\"Y\"}"));
        user.add("devices", JsonParser.parseString("{\"old-phone\":\"Y\"}"));
        submit("zhangsan", "123456");
        until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOK).performClick();
        Activity check = next();
        assertTrue(check instanceof DoubleCheckActivity);
        assertEquals("设备已更换，请验证身份", ((TextView) check.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("+8613800000001", ((TextView) check.findViewById(R.id.txt_phone)).getText().toString());
    }

    // A6: an account with no phone binds one (any country code) before the login goes on
    @Test
    public void bindPhoneDuringLogin() throws Exception {
        LoginActivity login = submit("wangwu", "123456");
        Activity bind = next();
        assertTrue(bind instanceof BindPhoneActivity);
        country(bind, 4); // 美国 +1
        assertEquals("+1", ((TextView) bind.findViewById(R.id.txt_code)).getText().toString());
        type(bind, R.id.edt_phone, "2025550123");
        country(bind, 0); // 中国 +86, where this is no mobile number
        click(bind, R.id.txt_get_code);
        assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.findViewById(R.id.edt_phone).isEnabled()); // the number can be put right
        country(bind, 4);
        type(bind, R.id.edt_phone, "2025550123");
        click(bind, R.id.txt_get_code);
        until(() -> server.sentCode("+12025550123") != null);
        type(bind, R.id.edt_code, server.sentCode("+12025550123"));
        click(bind, R.id.txt_exp);
        returnResult(login, bind);
        assertTrue(next() instanceof AppInitActivity);
    }

    /** Picks the country code at this position of the list that the bind page opens. */
    private void country(Activity bind, int position) throws Exception {
        click(bind, R.id.txt_code);
        Activity codes = next();
        assertTrue(codes instanceof CountryCodeActivity);
        ListView list = (ListView) codes.findViewById(R.id.lv_country_code);
        until(() -> list.getCount() > 4);
        shadowOf(list).performItemClick(position);
        returnResult(bind, codes);
    }

    // A6: the bound phone is changed from the profile, after the password check
    @Test
    public void phoneChangedFromProfileAfterPasswordCheck() throws Exception {
        MainActivity main = loginToMain("zhangsan");
        click(main, R.id.id_mebtn);
        click(main, R.id.ll_me_profile);
        Activity profile = next();
        until(() -> row(profile, "手机") != null);
        row(profile, "手机").performClick();
        Activity verify = next();
        assertTrue(verify instanceof LoginVerifyActivity);
        type(verify, R.id.et_pwd, "wrong");
        click(verify, R.id.btn_next);
        until(() -> "验证失败，请检查您的输入".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.et_pwd, "123456");
        click(verify, R.id.btn_next);
        returnResult(profile, verify);
        Activity bind = next();
        type(bind, R.id.edt_phone, "139 0000 0009");
        click(bind, R.id.txt_get_code);
        until(() -> server.sentCode("+8613900000009") != null);
        type(bind, R.id.edt_code, server.sentCode("+8613900000009"));
        click(bind, R.id.txt_exp);
        returnResult(profile, bind);
        assertEquals("+8613900000009", ((TextView) row(profile, "手机").findViewById(R.id.tv_value)).getText().toString());
        for (String uri : server.asked()) { // the login's and the check's passwords went in their bodies
            assertFalse(uri, uri.contains("password="));
        }
    }

    // A6: a password check left before its answer comes neither crashes nor loses the answer's message
    @Test
    public void passwordCheckLeftBeforeItsAnswer() throws Exception {
        SharedPreferenceUtils.setUserLoginAcount("zhangsan");
        ActivityController<LoginVerifyActivity> verify = Robolectric.buildActivity(LoginVerifyActivity.class).setup();
        type(verify.get(), R.id.et_pwd, "wrong");
        click(verify.get(), R.id.btn_next);
        verify.pause().stop().destroy();
        until(() -> "验证失败，请检查您的输入".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The profile's row with this title. */
    private static View row(Activity profile, String title) {
        ViewGroup rows = (ViewGroup) profile.findViewById(R.id.ll_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = (TextView) rows.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && title.equals(t.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
