package com.zennomex.hrms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.activity.AppInitActivity;
import com.zennomex.hrms.activity.BindPhoneActivity;
import com.zennomex.hrms.activity.CountryCodeActivity;
import com.zennomex.hrms.activity.DoubleCheckActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.LoginVerifyActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import io.rong.imkit.RongIM;

import java.io.File;

import org.junit.Test;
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
        MainActivity main = loginToMain("zhangsan");
        assertTrue(SharedPreferenceUtils.getIsInitAPPS());
        assertTrue(new File(app.getFilesDir(), "www").list().length > 0);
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

    // A6: an account with no phone binds one (any country code) before the login goes on
    @Test
    public void bindPhoneDuringLogin() throws Exception {
        LoginActivity login = submit("wangwu", "123456");
        Activity bind = next();
        assertTrue(bind instanceof BindPhoneActivity);
        click(bind, R.id.txt_code);
        Activity codes = next();
        assertTrue(codes instanceof CountryCodeActivity);
        ListView list = (ListView) codes.findViewById(R.id.lv_country_code);
        until(() -> list.getCount() > 4);
        shadowOf(list).performItemClick(4); // 美国 +1
        returnResult(bind, codes);
        assertEquals("+1", ((TextView) bind.findViewById(R.id.txt_code)).getText().toString());
        type(bind, R.id.edt_phone, "2025550123");
        click(bind, R.id.txt_get_code);
        until(() -> server.sentCode("+12025550123") != null);
        type(bind, R.id.edt_code, server.sentCode("+12025550123"));
        click(bind, R.id.txt_exp);
        returnResult(login, bind);
        assertTrue(next() instanceof AppInitActivity);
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
        type(bind, R.id.edt_phone, "13900000009");
        click(bind, R.id.txt_get_code);
        until(() -> server.sentCode("+8613900000009") != null);
        type(bind, R.id.edt_code, server.sentCode("+8613900000009"));
        click(bind, R.id.txt_exp);
        returnResult(profile, bind);
        assertEquals("+8613900000009", ((TextView) row(profile, "手机").findViewById(R.id.tv_value)).getText().toString());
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
