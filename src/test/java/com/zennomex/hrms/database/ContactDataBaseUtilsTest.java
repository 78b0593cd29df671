/*
 * Exercises ContactDataBaseUtils against IMDBHelper's tables. Frequent contacts saved with replace
 * are read back for the signed-in account newest first, either with or without web-app contacts,
 * and can be deleted by account. A second test stores chat partners' names and avatars and looks
 * them up by id, alone or as a batch. Both tables are emptied before each test, so rows from one
 * test never reach the other.
 */
package com.zennomex.hrms.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E2: frequent contacts kept per account, newest first, and deleted; chat partners' names. */
@RunWith(RobolectricTestRunner.class)
public class ContactDataBaseUtilsTest {

    @Before
    public void emptyTables() {
        // Empties the frequent-contact and IM-user tables before each test.
        IMDBHelper.getInstance().getWritableDatabase().delete("tb_often_contact_v4", null, null);
        IMDBHelper.getInstance().getWritableDatabase().delete(IMDBHelper.TB_IM_USER, null, null);
    }

    private static TopContactBean contact(String account, String menuId, String name) throws InterruptedException {
        // Spaces successive contacts at least 2 ms apart, so contacts saved back to back are not
        // created at the same moment.
        Thread.sleep(2);
        TopContactBean bean = new TopContactBean();
        bean.setTargetId("id-" + account);
        bean.setAccountNumber(account);
        bean.setTargetName(name);
        bean.setMenuId(menuId);
        return bean;
    }

    private static String names(ArrayList<TopContactBean> list) {
        StringBuilder s = new StringBuilder();
        for (TopContactBean bean : list) s.append(bean.getTargetName()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void keepsFrequentContactsNewestFirstAndDeletesThem() throws InterruptedException {
        SharedPreferenceUtils.saveUserAcount("10001");
        ContactDataBaseUtils.replace(contact("lisi", "inner", "李四"));
        // A contact with menu id m_crm instead of "inner" appears only in
        // getOftenContactIncludeWeb, not in getOftenContacts.
        ContactDataBaseUtils.replace(contact("c-9", "m_crm", "客户甲"));
        ContactDataBaseUtils.replace(contact("wangwu", "inner", "王五"));
        // Saving the same account a second time replaces its row and moves it to the front, giving
        // three contacts, not four.
        ContactDataBaseUtils.replace(contact("lisi", "inner", "李四"));

        assertEquals("李四 王五 客户甲", names(ContactDataBaseUtils.getOftenContactIncludeWeb()));
        assertEquals("李四 王五", names(ContactDataBaseUtils.getOftenContacts()));
        assertEquals("李四", ContactDataBaseUtils.getUserInfoById("id-lisi").getTargetName());

        // Deletes by account number, not by target id.
        ContactDataBaseUtils.deleteOftenContact("lisi");
        assertEquals("王五 客户甲", names(ContactDataBaseUtils.getOftenContactIncludeWeb()));

        // After switching accounts, none of the previous account's contacts appear, either in the
        // list or by id lookup.
        SharedPreferenceUtils.saveUserAcount("10002");
        assertEquals("", names(ContactDataBaseUtils.getOftenContactIncludeWeb()));
        assertNull(ContactDataBaseUtils.getUserInfoById("id-wangwu"));
    }

    @Test
    public void findsChatPartnersByIdFromTheKeptNames() {
        SharedPreferenceUtils.saveUserAcount("10001");
        ContactDataBaseUtils.replace("g1", "项目群", "");
        assertEquals("项目群", ContactDataBaseUtils.getUserInfoByIdFromIM("g1").getTargetName());
        // An id that was never saved gives null.
        assertNull(ContactDataBaseUtils.getUserInfoByIdFromIM("g2"));
        // One entry per requested id, in request order; an unknown id still gets an entry that
        // carries its id and a null name.
        ArrayList<ConversationInfo> found = ContactDataBaseUtils.getTargetNames(new ArrayList<>(Arrays.asList("g1", "g2")));
        assertEquals("项目群", found.get(0).getTargetName());
        assertEquals("g2", found.get(1).getTargetId());
        assertNull(found.get(1).getTargetName());
        ContactDataBaseUtils.replace("10002", "李四", "http://127.0.0.1/img/10002.png");
        ContactDataBaseUtils.replace("10002", "李四", ""); // an opened chat keeps the stored avatar
        // The avatar from the first save survives the second save with an empty URL.
        assertEquals("http://127.0.0.1/img/10002.png", ContactDataBaseUtils.getUserInfoByIdFromIM("10002").getTargetUrl());
    }
}
