package com.zennomex.hrms;

import android.database.sqlite.SQLiteOpenHelper;

import com.zennomex.hrms.utils.QRCodeUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.robolectric.TestLifecycleApplication;

/**
 * The manifest's Application as every test runs it (robolectric.properties): each test is a fresh
 * install. The app keeps its preferences and databases in statics made once per process, and
 * Robolectric runs all tests in one process, so they are dropped before each test, with the group
 * a link left to join; ButterKnife's static click debounce, whose re-enabling post dies with a
 * test's looper, is reset; nobody is signed in to the IM, whose cloud keeps no user's chats or settings
 * (the server is new for each test too) and whose kit has only its default module.
 */
public class TestHrmsApplication extends HrmsApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        try {
            String[][] caches = {{"utils.SharedPreferenceUtils", "instance"}, {"database.HotpatchDataBaseUtils", "helper"},
                    {"database.IMDBHelper", "instance"}, {"database.ChannelDateBaseHelper", "instance"},
                    {"database.MsgDBHelper", "instance"}, {"download.DownloadInfoDAO", "helper"}};
            for (String[] cache : caches) {
                Field field = Class.forName("com.zennomex.hrms." + cache[0]).getDeclaredField(cache[1]);
                field.setAccessible(true);
                if (field.get(null) instanceof SQLiteOpenHelper) {
                    ((SQLiteOpenHelper) field.get(null)).close();
                }
                field.set(null, null);
            }
            Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.set(null, true);
            Field stores = RongIMClient.class.getDeclaredField("stores"); // the IM cloud's users, fresh as the server's
            stores.setAccessible(true);
            ((Map<?, ?>) stores.get(RongIM.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        QRCodeUtil.setAddGroupData(null);
        RongIMClient.setConnectionStatusListener(null);
        RongIM.getInstance().logout();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            RongExtensionManager.getInstance().unregisterExtensionModule(module);
        }
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
