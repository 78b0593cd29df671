/*
 * Runs the contacts and me-tab flows on Robolectric against a local HrmsServer that signIn starts.
 * signIn also clears the ACache, so departments cached by an earlier test cannot answer. Most
 * tests open a screen directly or through fromMeTab, which hosts MeFragment, taps an entry and
 * returns the intent it started. The test rebuilds the screen from that intent and drives it with
 * the view helpers at the end. Effects are read from started intents and toasts, and from
 * SharedPreferenceUtils and the local contact database. Others come from the server's data() JSON
 * and the rows FakeContacts stores. Some tests work on CardActivity.readCard,
 * SearchRecyclerAdapter or ContactFragmentPresenter directly.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.MessagesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zennomex.hrms.MessagesTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.adapter.SearchRecyclerAdapter;
import com.zennomex.hrms.contact.activity.ContactActivity;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.fragment.MeFragment;
import com.zennomex.hrms.fragment.ContactFragmentPresenter;
import com.zennomex.hrms.fragment.IContactFragment;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.cache.ACache;

import java.time.Duration;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import server.HrmsServer;

/** E1-E8 (contacts and me) through the app's screens, against the server replacement, as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndMeTest {
    private HrmsServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = MessagesTestSupport.signIn();
        // Clearing the cache makes every test's first contacts opening ask the server; e4 and
        // aRefusedDepartmentListIsAskedForAgain depend on that.
        ACache.get(app).clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void e1BrowsesDepartmentsAndColleaguesWithTheBreadcrumb() throws Exception {
        ContactFragmentActivity host = Robolectric.buildActivity(ContactFragmentActivity.class, fromMeTab(R.id.txt_me_contacts)).setup().get();
        TextView company = host.findViewById(R.id.id_contact_companyGroupName);
        // The company name is filled after the department request returns, so the test polls
        // instead of reading it at once.
        await(() -> "示例科技有限公司".contentEquals(company.getText()));
        assertEquals("移动开发部", text(row((ListView) host.findViewById(R.id.lsv_contact_dept), 0), R.id.tv_dept_name));

        host.findViewById(R.id.id_contact_company).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        // The company entry opens ContactActivity with isContact true; e5 checks a department
        // opened from a card carries no such extra.
        assertTrue(open.getBooleanExtra("isContact", false));
        ContactActivity browser = Robolectric.buildActivity(ContactActivity.class, open).setup().get();
        ListView list = browser.findViewById(R.id.lsv_org);
        await(() -> list.getAdapter().getCount() == 3);
        // crumbs joins the trail entries with "|", so two entries mean the root label and the
        // company.
        assertEquals("通讯录 > |示例科技有限公司", crumbs(browser));

        click(list, 0);
        // Opening the first organisation leaves two entries: a department row followed by a person
        // row.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("研发中心", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("通讯录 > |示例科技有限公司 > |研发中心", crumbs(browser));
        assertEquals("移动开发部|孙七", text(row(list, 0), R.id.tv_name) + "|" + text(row(list, 1), R.id.tv_name));
        click(list, 1);
        // Clicking the person row starts the colleague card with that user's id.
        assertEquals("10005", shadowOf(browser).getNextStartedActivity().getStringExtra("user_id"));

        // The second crumb goes back to the company level with its three entries, and the first
        // crumb closes the browser.
        crumb(browser, 1).performClick();
        await(() -> list.getAdapter().getCount() == 3);
        crumb(browser, 0).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void e2FrequentContactsOpenAndDelete() throws Exception {
        ColleagueDetailActivity card = card("10002");
        card.findViewById(R.id.lyt_phone).performClick();
        // byText finds the option by its label among the shown views of the card's window, since
        // the options are created at runtime.
        byText(card, "拨打电话").performClick();
        assertEquals("tel:+8613800000002", shadowOf(card).getNextStartedActivity().getDataString());

        // The card visit and the call come first, and the contacts screen opened afterwards lists
        // that colleague as its first frequent contact.
        ContactFragmentActivity host = Robolectric.buildActivity(ContactFragmentActivity.class).setup().get();
        ListView often = host.findViewById(R.id.id_contacts_recentContacts);
        assertEquals(View.VISIBLE, host.findViewById(R.id.lyt_offten_contact).getVisibility());
        assertEquals("李四", text(row(often, 0), R.id.tv_name));
        click(often, 0);
        assertEquals("10002", shadowOf(host).getNextStartedActivity().getStringExtra("user_id"));

        often.getOnItemLongClickListener().onItemLongClick(often, row(often, 0), 0, 0);
        // The long press opens a dialog whose first list entry removes the colleague from the
        // frequent list.
        click(first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), 0);
        assertEquals(View.GONE, host.findViewById(R.id.lyt_offten_contact).getVisibility());
        // The frequent section hides once empty, and the local database keeps no frequent contacts
        // either.
        assertEquals(0, ContactDataBaseUtils.getOftenContactIncludeWeb().size());
    }

    @Test
    public void e3OpensAContactAppAndAddsContactsByHandAndByCard() throws Exception {
        ContactFragmentActivity host = Robolectric.buildActivity(ContactFragmentActivity.class).setup().get();
        ListView apps = host.findViewById(R.id.id_contacts_web_list);
        // The contact app list loads asynchronously and must hold exactly one app.
        await(() -> apps.getAdapter().getCount() == 1);
        click(apps, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOK).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        // The download intent is run by building the service and calling startCommand with flags 0
        // and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The install completes in the background, so each try drains the last started intent and
        // clicks again. It then peeks at the new intent until the click opens the app's index page
        // instead of a download prompt.
        await(() -> {
            shadowOf(host).getNextStartedActivity();
            click(apps, 0);
            Intent page = shadowOf(host).peekNextStartedActivity();
            return page != null && "www/m_contact/index.html".equals(page.getStringExtra("target_url"));
        });

        host.findViewById(R.id.tv_add_contact).performClick();
        option(0);
        // The first add option opens the app's add page by hand, without scanning.
        Intent byHand = shadowOf(host).getNextStartedActivity();
        assertEquals("www/m_contact/add.html", byHand.getStringExtra("target_url"));
        JSONObject extra = new JSONObject(byHand.getStringExtra("contact_extra"));
        assertEquals(1, extra.getInt("contact_action_type"));
        // contact_extra is a JSON string whose action type is 1 and whose nested form starts with
        // an empty name.
        assertEquals("", extra.getJSONObject("contact_extra").getString("name"));

        host.findViewById(R.id.tv_add_contact).performClick();
        // The second add option opens a further choice whose first entry leads to CardActivity.
        option(1);
        option(0);
        CardActivity scan = Robolectric.buildActivity(CardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // CardActivity starts the camera at once; its result carries the QR bitmap as the data
        // extra.
        Intent camera = shadowOf(scan).getNextStartedActivity();
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", qr("BEGIN:VCARD\nVERSION:3.0\nFN:陈经理\nTEL:13900000003\nORG:远航物流;采购部\nEND:VCARD")));
        Intent byCard = shadowOf(scan).getNextStartedActivity();
        assertEquals(BaseOpenNativeActivity.class.getName(), byCard.getComponent().getClassName());
        JSONObject form = new JSONObject(byCard.getStringExtra("contact_extra")).getJSONObject("contact_extra");
        // The vCard's FN, TEL and both parts of ORG reach the form as name, phone, company and
        // department.
        assertEquals("陈经理|13900000003|远航物流|采购部", form.getString("name") + "|" + form.getString("phone")
                + "|" + form.getString("fullName") + "|" + form.getString("department"));
        // After passing the form on, the scan screen finishes itself.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void e4SearchesColleaguesAndContactAppRecordsWithHistory() throws Exception {
        // a second opening of the contacts tab answers from the cached departments
        Robolectric.buildActivity(ContactFragmentActivity.class).setup();
        // The first opening caches the departments under this key, so the second opening answers
        // from the cache.
        await(() -> ACache.get(app).getAsString("contact_fragment_presenter") != null);
        ContactFragmentActivity host = Robolectric.buildActivity(ContactFragmentActivity.class).setup().get();
        await(() -> ((ListView) host.findViewById(R.id.id_contacts_web_list)).getAdapter().getCount() == 1);
        host.findViewById(R.id.id_contacts_search).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_container);
        ((EditText) search.findViewById(R.id.id_search_editSearch)).setText("李");
        // Typing searches only after a pause, so a second of looper time runs the queued search.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> titles(results).contains("李四 lisi"));
        // Clicking a colleague result starts the card with that colleague's user id.
        click(results, titles(results).indexOf("李四 lisi"));
        assertEquals("10002", shadowOf(search).getNextStartedActivity().getStringExtra("user_id"));

        ((EditText) search.findViewById(R.id.id_search_editSearch)).setText("经理");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This key finds a record from the contact app rather than a colleague.
        await(() -> titles(results).contains("陈经理 oc1"));
        // At this point history holds only the first key, not the second one typed.
        assertEquals("[\"李\"]", SharedPreferenceUtils.getSearchHistoryList());

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        LinearLayout history = again.findViewById(R.id.lyt_his_text_container);
        // A new search screen shows the stored history as views in the history container.
        assertEquals("李", text(history.getChildAt(0), R.id.txt_history));
        again.findViewById(R.id.id_search_clear_history).performClick();
        assertEquals("[]", SharedPreferenceUtils.getSearchHistoryList());
    }

    @Test
    public void e5ColleagueCardSharesCopiesSavesAndOpens() throws Exception {
        List<ContentValues> saved = FakeContacts.rows;
        // rows is static and shared across tests, so it is emptied before the provider is
        // registered.
        saved.clear();
        // Registering FakeContacts under the contacts authority makes the phone-book insert land
        // in rows.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        ColleagueDetailActivity card = card("10002");
        // The contact section of the colleague card stays hidden here.
        assertEquals(View.GONE, card.findViewById(R.id.lyt_contact).getVisibility());

        card.findViewById(R.id.img_info_share).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the text intent with name, phone and
        // e-mail.
        Intent share = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("李四\nTel:+8613800000002\nE-mail:lisi@example.com", share.getStringExtra(Intent.EXTRA_TEXT));

        card.findViewById(R.id.lyt_email).performClick();
        byText(card, "复制").performClick();
        assertEquals("lisi@example.com", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Both contact permissions are granted before the save, since saving writes to the phone
        // book.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        card.findViewById(R.id.lyt_phone).performClick();
        byText(card, "保存到手机通讯录").performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Indexes 1 to 3 of rows are the inserts after the first, holding name, phone and e-mail
        // in that order.
        assertEquals("李四|+8613800000002|lisi@example.com", saved.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                + "|" + saved.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER)
                + "|" + saved.get(3).getAsString(ContactsContract.CommonDataKinds.Email.DATA));

        card.findViewById(R.id.img_avatar).performClick();
        Intent zoom = shadowOf(card).getNextStartedActivity();
        // The avatar opens ZoomImageActivity on the server's image URL for that user; a tap on the
        // image closes it.
        assertEquals(server.baseUrl() + "img/u10002.png", zoom.getDataString());
        ZoomImageActivity picture = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        picture.findViewById(R.id.iv_zoom_image).performClick();
        assertTrue(picture.isFinishing());

        ((ViewGroup) card.findViewById(R.id.lyt_dept)).getChildAt(0).performClick();
        Intent dept = shadowOf(card).getNextStartedActivity();
        // The first department entry of the card opens department 3 without the isContact flag.
        assertEquals(3, dept.getIntExtra("id", 0));
        assertFalse(dept.hasExtra("isContact"));
    }

    @Test
    public void e6MyProfileShowsAndSavesFieldsGenderAndAvatar() throws Exception {
        PersonInforDetailActivity me = Robolectric.buildActivity(PersonInforDetailActivity.class).setup().get();
        LinearLayout rows = me.findViewById(R.id.ll_container);
        // The profile rows are built after the profile loads, so the e-mail row is awaited by its
        // title.
        await(() -> profileRow(rows, "邮箱") != null);
        assertEquals("zhangsan@example.com", text(profileRow(rows, "邮箱"), R.id.tv_value));

        profileRow(rows, "邮箱").performClick();
        Intent editIntent = shadowOf(me).getNextStartedActivity();
        PersonInfoDetailEditActivity edit = Robolectric.buildActivity(PersonInfoDetailEditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_value)).setText("zs@example.com");
        edit.findViewById(R.id.tv_save).performClick();
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit screen's result reaches the profile with no data intent, and the profile then
        // reloads the row from the server.
        shadowOf(me).receiveResult(editIntent, Activity.RESULT_OK, null);
        await(() -> profileRow(rows, "邮箱") != null && "zs@example.com".equals(text(profileRow(rows, "邮箱"), R.id.tv_value)));

        profileRow(rows, "性别").findViewById(R.id.tv_value).performClick();
        // The second gender option sets the value shown and stored on the server for user 10001.
        option(1);
        await(() -> "女".equals(text(profileRow(rows, "性别"), R.id.tv_value)));
        assertEquals("女", user("10001").get("gender").getAsString());

        // Reading storage is granted so choosing the album entry is not stopped by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        me.findViewById(R.id.id_person_detail_iv_icon).performClick();
        click(first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), 1);
        Intent album = shadowOf(me).getNextStartedActivity();
        // The album result is a media content URI, after which the profile starts the system crop
        // action.
        shadowOf(me).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(me).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        // The profile sets RESULT_OK once the cropped bitmap is uploaded.
        await(() -> shadowOf(me).getResultCode() == Activity.RESULT_OK);
        String avatar = user("10001").get("avatar").getAsString();
        // The stored avatar is the server's upload path, and the same value comes back in the
        // result bean.
        assertTrue(avatar.contains("upload/"));
        assertEquals(avatar, ((com.zennomex.hrms.bean.DynamicUserInfoBean) shadowOf(me).getResultIntent()
                .getSerializableExtra(PersonInforDetailActivity.EXTRA_BEAN)).getAvatar());
    }

    @Test
    public void e7SettingsFromTheMeTabSetAndClearTheLocksAndLogOut() throws Exception {
        Intent open = fromMeTab(R.id.txt_me_setting);
        assertEquals(SetingActivity.class.getName(), open.getComponent().getClassName());
        // The fingerprint feature and an enrolled finger are set up before the settings screen is
        // built, since the toggle row only shows when the device supports it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class, open).setup().get();

        Switch pattern = settings.findViewById(R.id.sw_pattern_lock);
        pattern.performClick();
        Intent setPattern = shadowOf(settings).getNextStartedActivity();
        // Turning the pattern lock on starts the pattern screen in mode 0.
        assertEquals(0, setPattern.getIntExtra("ACTIVE_MODE", -1));
        // A stored pattern together with result 101 turns the switch on.
        SharedPreferenceUtils.savePatternPassword("zhangsan", "0123");
        shadowOf(settings).receiveResult(setPattern, 101, null);
        assertTrue(pattern.isChecked());
        // Result 103 after that leaves the switch on and the modify row visible.
        shadowOf(settings).receiveResult(setPattern, 103, null); // the lock was not turned off
        assertTrue(pattern.isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_pattern_lock_modify).getVisibility());
        pattern.performClick();
        // Switching the lock off deletes the stored pattern and hides the modify row.
        assertFalse(SharedPreferenceUtils.hasPatternByUser("zhangsan"));
        assertEquals(View.GONE, settings.findViewById(R.id.rl_pattern_lock_modify).getVisibility());

        Switch fingerprint = settings.findViewById(R.id.sw_fingerprint_lock);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_fingerprint_lock_toggle).getVisibility());
        fingerprint.performClick();
        // Result code 5 from the fingerprint screen turns the fingerprint lock on; another tap
        // turns it off.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), 5, null);
        assertTrue(SharedPreferenceUtils.getFingetprintLockStatus("zhangsan") && fingerprint.isChecked());
        fingerprint.performClick();
        assertFalse(SharedPreferenceUtils.getFingetprintLockStatus("zhangsan"));

        settings.findViewById(R.id.rlt_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logging out starts LoginActivity and leaves the stored token empty.
        assertTrue(StringUtils.isEmpty(SharedPreferenceUtils.getToken()));
    }

    @Test
    public void e8FeedbackNeedsAKindAndTextThenReachesTheServer() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, fromMeTab(R.id.txt_me_feedback)).setup().get();
        feedback.mEditFeedback.setText("希望增加夜间模式");
        feedback.mTvCimmit.performClick();
        // Submitting without a feedback type only shows a toast.
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        feedback.mTvQuality.performClick();
        feedback.mTvOptimize.performClick();
        // The types are exclusive: choosing the second deselects the first.
        assertFalse(feedback.mTvQuality.isSelected());
        feedback.mTvCimmit.performClick();
        await(feedback::isFinishing);
        // The feedback stored by the server carries the user id, the chosen type's label and the
        // typed text.
        JsonObject sent = server.data().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("10001|优化建议|希望增加夜间模式", sent.get("userId").getAsString() + "|" + sent.get("type").getAsString()
                + "|" + sent.get("content").getAsString());
    }

    /** A granted READ_CONTACTS reaches the fragment, which then opens the phone-book picker. */
    @Test
    public void phoneBookImportOpensThePickerOnceThePermissionIsGranted() throws Exception {
        ContactFragmentActivity host = Robolectric.buildActivity(ContactFragmentActivity.class).setup().get();
        ListView apps = host.findViewById(R.id.id_contacts_web_list);
        await(() -> apps.getAdapter().getCount() == 1);
        ((com.zennomex.hrms.bean.ApplicationBean) apps.getAdapter().getItem(0)).setMenuType("ONLINE");
        host.findViewById(R.id.tv_add_contact).performClick();
        option(2);
        // The third add option asks for a permission; the request's code and permissions are taken
        // from it.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // 0 is PackageManager.PERMISSION_GRANTED, and the result is delivered by hand to the
        // activity.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Once the permission is granted, the fragment opens the system contact picker on the
        // contacts URI.
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
    }

    /** Card codes: vCard with N (family first) and an address with its postal code, and MECARD. */
    @Test
    public void readsVCardAndMeCardIntoTheAddForm() throws Exception {
        JSONObject v = CardActivity.readCard("BEGIN:VCARD\r\nN:张;三;;;\r\nTITLE:经理\r\nEMAIL;TYPE=WORK:z@a.cn\r\n"
                + "ADR;TYPE=WORK:;;科技路1号;深圳市;广东省;518000;中国\r\nNOTE:展会认识\r\nEND:VCARD");
        // The N field puts the family name first, so its parts join into the full name. The ADR
        // parts are joined region, city, street, with the postal code kept apart, and NOTE becomes
        // the remark.
        assertEquals("张三|经理|z@a.cn|广东省 深圳市 科技路1号|518000|展会认识", v.getString("name") + "|" + v.getString("position") + "|"
                + v.getString("email") + "|" + v.getString("addressDetails") + "|" + v.getString("addressZipCode") + "|" + v.getString("remark"));
        JSONObject m = CardActivity.readCard("MECARD:N:Li,Ming;TEL:+86139;TEL:+86138;EMAIL:l@m.cn;;");
        // For MECARD, the N parts split by a comma are joined, only the first of two TEL fields is
        // kept, and without an organisation fullName is empty.
        assertEquals("LiMing|+86139|l@m.cn|", m.getString("name") + "|" + m.getString("phone") + "|" + m.getString("email") + "|" + m.getString("fullName"));
        // A null card still returns an object, with an empty name.
        assertEquals("", CardActivity.readCard(null).getString("name"));
    }

    /** The search key of the keyboard searches at once; the typing search queued for the same text is dropped. */
    @Test
    public void theKeyboardSearchKeySearchesOnce() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_container);
        EditText edit = search.findViewById(R.id.id_search_editSearch);
        edit.setText("13800000");
        // The keyboard search key searches at once, without waiting for the typing pause.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> titles(results).contains("李四 lisi"));
        int[] changes = {0};
        // The observer is added only after the first results, so it counts later changes only.
        results.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The looper time, the sleep and a further idle give the search queued by typing every
        // chance to run. Zero changes shows it was dropped for the same text.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, changes[0]);
    }

    /** A page put into an earlier category moves where the later categories put their next pages. */
    @Test
    public void searchPagesStayInTheirOwnCategories() {
        ArrayList<SearchRecyclerAdapter.SearchData> rows = new ArrayList<>();
        // Two rows of type 0 stand for category A and category B; later pages are added with
        // addAll.
        rows.add(searchRow(0, "A", "A"));
        rows.add(searchRow(0, "B", "B"));
        SearchRecyclerAdapter adapter = new SearchRecyclerAdapter(app, rows, null);
        adapter.addAll("k", new ArrayList<>(Arrays.asList(searchRow(2, "B", "B1"), searchRow(1, "B", "B+"))), 2);
        adapter.addAll("k", new ArrayList<>(Arrays.asList(searchRow(2, "A", "A1"), searchRow(1, "A", "A+"))), 2);
        adapter.addAll("k", new ArrayList<>(Collections.singletonList(searchRow(2, "B", "B2"))), 2);
        List<String> titles = new ArrayList<>();
        for (SearchRecyclerAdapter.SearchData row : rows) titles.add(row.title);
        // Start [A, B]; the B page gives B1 and B+, and the A page must land before B as A1 and
        // A+. In the expected list, B2 stays in B's block and takes the place of B+, while A+
        // stays since no later A page came.
        assertEquals("[A, A1, A+, B, B1, B2]", titles.toString());
    }

    /** A refused department list is not kept: the next opening asks the server again. */
    @Test
    public void aRefusedDepartmentListIsAskedForAgain() throws Exception {
        // The user is refused contact access on the server, and the screen shows the refusal.
        user("10001").addProperty("contactPermission", "N");
        ContactFragmentActivity refused = Robolectric.buildActivity(ContactFragmentActivity.class).setup().get();
        await(() -> "您没有权限查看联系人".contentEquals(((TextView) refused.findViewById(R.id.txt_error)).getText()));
        user("10001").remove("contactPermission");
        ContactFragmentActivity host = Robolectric.buildActivity(ContactFragmentActivity.class).setup().get();
        TextView company = host.findViewById(R.id.id_contact_companyGroupName);
        // After the flag is removed, a new screen shows the company name, so the refusal was not
        // cached as the department list.
        await(() -> "示例科技有限公司".contentEquals(company.getText()));
    }

    /** The contact apps reach the view on the main thread, and not once the view is gone. */
    @Test
    public void contactAppsReachOnlyALiveViewOnTheMainThread() throws Exception {
        // The proxy below can be called from worker threads, hence a concurrent list.
        List<String> calls = new CopyOnWriteArrayList<>();
        IContactFragment view = (IContactFragment) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IContactFragment.class},
                (proxy, method, args) -> {
                    // Each call records the method name, tagged @worker when it did not run on the
                    // main looper.
                    calls.add(method.getName() + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@worker"));
                    return null;
                });
        // A presenter marked as destroyed right away must never deliver the contact apps, even
        // after the wait and an idle.
        new ContactFragmentPresenter(view).setDestoryView(true);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(calls.toString(), calls.toString().contains("onWebContact"));
        new ContactFragmentPresenter(view);
        await(() -> calls.toString().contains("onWebContact"));
        // An exact onWebContact entry, without the @worker tag, shows the delivery ran on the main
        // thread.
        assertTrue(calls.toString(), calls.contains("onWebContact"));
    }

    /** A card that cannot load shows its error panel; a card loaded again shows only the new rows. */
    @Test
    public void colleagueCardShowsItsErrorAndReloadsWithoutOldRows() throws Exception {
        ColleagueDetailActivity card = card("10002");
        // onNewIntent loads another user into the same card.
        card.onNewIntent(new Intent().putExtra("user_id", "10001"));
        TextView phone = card.findViewById(R.id.txt_phone);
        // The reload is done once the phone shows the new user's number.
        await(() -> phone.getText().toString().contains("13800000001"));
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.lyt_dept)).getChildCount());
        // One department view and two extra views mean the new load replaced the old rows instead
        // of adding to them.
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.lyt_extra)).getChildCount());

        server.stop();
        ColleagueDetailActivity offline = Robolectric.buildActivity(ColleagueDetailActivity.class,
                new Intent(app, ColleagueDetailActivity.class).putExtra("user_id", "10002")).setup().get();
        // With the server stopped, a new card shows its error panel instead of data.
        await(() -> offline.findViewById(R.id.rlt_error).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds a search row of the given type under a menu type, with its title set directly.
     */
    private static SearchRecyclerAdapter.SearchData searchRow(int type, String menuType, String title) {
        SearchRecyclerAdapter.SearchData row = new SearchRecyclerAdapter.SearchData(type, menuType);
        row.title = title;
        return row;
    }

    // ---------------------------------------------------------------- helpers

    /** Taps an entry of the me tab and answers the screen it opens. */
    private static Intent fromMeTab(int entry) {
        // A bare FragmentActivity hosts MeFragment, so an entry can be tapped without the app's
        // main screen.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private ColleagueDetailActivity card(String userId) throws Exception {
        ColleagueDetailActivity card = Robolectric.buildActivity(ColleagueDetailActivity.class,
                new Intent(app, ColleagueDetailActivity.class).putExtra("user_id", userId)).setup().get();
        TextView phone = card.findViewById(R.id.txt_phone);
        // The card is ready once the phone text is filled from the server.
        await(() -> phone.getText().length() > 0);
        return card;
    }

    /**
     * Finds the server's user record by id, or null; the object is live, so changing it changes
     * what the server answers.
     */
    private JsonObject user(String userId) {
        for (com.google.gson.JsonElement u : server.data().getAsJsonArray("users")) {
            if (userId.equals(u.getAsJsonObject().get("userId").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** Picks an option of the latest OptionsPopupDialog. */
    private static void option(int index) {
        // The options dialog keeps its entries in a list with android.R.id.list.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.list), index);
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh row view, which is not one of the list's children, so its
        // texts reflect the data whether laid out or not.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Clicks the row at position without relying on layout. For a RecyclerView it binds a new
     * holder and clicks its item view; for a ListView it calls performItemClick with the position
     * as id.
     */
    private static void click(View list, int position) {
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
            rv.getAdapter().bindViewHolder(h, position);
            h.itemView.performClick();
        } else {
            ListView lv = (ListView) list;
            lv.performItemClick(row(lv, position), position, position);
        }
    }

    /**
     * Binds a new holder for each adapter position and reads its title. Rows without a title add
     * "" so indexOf on the result still gives adapter positions.
     */
    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(h, i);
            TextView title = h.itemView.findViewById(R.id.tv_title);
            out.add(title == null ? "" : title.getText().toString());
        }
        return out;
    }

    /**
     * Reads the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the profile row whose title matches exactly, or null while the rows are not built.
     */
    private static View profileRow(LinearLayout rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View title0 = rows.getChildAt(i).findViewById(R.id.tv_title);
            if (title0 != null && title.contentEquals(((TextView) title0).getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static TextView crumb(Activity a, int index) {
        return (TextView) ((ViewGroup) a.findViewById(R.id.lyt_nav_container)).getChildAt(index);
    }

    /**
     * Joins the texts of all trail entries, with "|" between them and none before the first.
     */
    private static String crumbs(Activity a) {
        ViewGroup nav = a.findViewById(R.id.lyt_nav_container);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < nav.getChildCount(); i++) {
            s.append(i == 0 ? "" : "|").append(crumb(a, i).getText());
        }
        return s.toString();
    }

    /**
     * Fails the test naming the missing text when no shown view carries it.
     */
    private static View byText(Activity a, String text) {
        View found = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, found);
        return found;
    }

    /**
     * Searches the tree depth first and only matches TextViews that are shown, so hidden copies of
     * a label are not clicked.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first view of the given type in depth-first order, starting with v itself, or
     * null.
     */
    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A card photo: the QR code of the text, black on white. */
    private static Bitmap qr(String text) throws Exception {
        // The UTF-8 hint lets the Chinese text of the card be encoded into the 240 by 240 matrix.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Pixels are stored row by row, so the pixel at x 5 of row 2 sits at index 2 × 240
                // + 5 = 485.
                pixels[y * 240 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 240, 0, 0, 240, 240);
        return bitmap;
    }

    /** The phone book: keeps what is inserted and gives each row the next id. */
    public static class FakeContacts extends ContentProvider {
        /**
         * Static, so the test reads what the provider instance stored; it keeps values across
         * tests until cleared.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copies the values, so later changes to the caller's object do not alter what was
            // stored.
            rows.add(new ContentValues(values));
            // The new row's id is the count of stored rows: the first insert answers with the URI
            // plus /1.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // No queries are answered; the provider only records inserts.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
