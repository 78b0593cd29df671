/*
 * Parses a menu-categories JSON with ApplicationBeanBiz and checks that
 * getSameUrlApplicationByMenuId gathers every menu sharing the given menu's package URL, listing
 * each menu once even when it appears in several sections.
 */
package com.zennomex.hrms.bean;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The apps that share one package: the download tip, its progress and its install records rest on them. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationBeanBizTest {

    private static String menu(String id, String name, String zip) {
        // Only the id, name and zip file name vary, so menus given the same zip share one
        // menuResource URL.
        return "{\"menuId\":\"" + id + "\",\"menuName\":\"" + name + "\",\"menuVersion\":\"1.0.0\",\"menuVersionDesc\":\"\","
                + "\"menuResource\":\"http://h/" + zip + "\",\"menuType\":\"LOCAL\",\"menuLocalPath\":\"index.html\",\"isCoverNavBar\":\"N\"}";
    }

    @Test
    public void sharingAppsIncludeCommonOnesAndEachOnlyOnce() {
        String todo = menu("m_todo", "任务", "office.zip");
        String leave = menu("m_leave", "请假", "office.zip");
        ApplicationBeanBiz biz = new ApplicationBeanBiz().pareJson("{\"menuCateories\":{"
                + "\"commonsApplication\":[{\"cateoryName\":\"常用应用\",\"menus\":[" + todo + "," + leave + "]}],"
                + "\"categoryMenus\":[{\"cateoryName\":\"人事\",\"categoryIcon\":\"\",\"menus\":[" + leave + "]}],"
                + "\"mineMenus\":[" + leave + "]}}");
        List<String> names = new ArrayList<>();
        for (ApplicationBean bean : biz.getSameUrlApplicationByMenuId("m_todo")) {
            names.add(bean.getMenuName());
        }
        assertEquals("[请假, 任务]", names.toString());
    }
}
