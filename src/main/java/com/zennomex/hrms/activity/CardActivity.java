/*
 * Turns a photographed or picked card into a contact add page without a screen of its own.
 * onCreate picks the app, taking the extra first and otherwise the first contact app in the saved
 * app list, and it starts the camera or the album only on a fresh start. onActivityResult decodes
 * the returned image with QRCodeUtil, readCard fills a copy of the blank form, and openAddPage
 * builds and starts the page's intent. Every result ends in finish. RESULT_OK is set once a
 * decoded form was handed to openAddPage.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.zennomex.hrms.base.BaseAppActivity;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.utils.QRCodeUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business card scan: takes the card with the camera (which 0) or from the album (which 1), reads
 * the card's code (vCard or MECARD) into the add form {name, phone, email, fullName, department,
 * position, addressDetails, addressZipCode, remark}, and opens the contact app's add page with it
 * (fields it can't read stay blank). Without an app the first contact app is used.
 */
public class CardActivity extends BaseAppActivity {
    private static final String EXTRA_WHICH = "EXTRA_WHICH";
    private static final String EXTRA_APP = "EXTRA_APP";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * A fresh copy is parsed for each card, so every key exists and unread fields stay blank.
     */
    private static final String BLANK_FORM = "{\"name\":\"\",\"phone\":\"\",\"email\":\"\",\"fullName\":\"\",\"department\":\"\",\"position\":\"\",\"addressDetails\":\"\",\"addressZipCode\":\"\",\"remark\":\"\"}";

    private ApplicationBean applicationBean;

    /**
     * which chooses the source: 0 opens the camera, and any other value opens the album, as
     * onCreate checks.
     */
    public static void startActivity(Fragment fragment, int requestCode, int which, ApplicationBean applicationBean) {
        Intent intent = new Intent(fragment.getActivity(), CardActivity.class);
        intent.putExtra(EXTRA_WHICH, which);
        intent.putExtra(EXTRA_APP, applicationBean);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationBean = (ApplicationBean) getIntent().getSerializableExtra(EXTRA_APP);
        if (applicationBean == null && !StringUtils.isEmpty(SharedPreferenceUtils.getAppList())) {
            ArrayList<ApplicationBean> apps = new ApplicationBeanBiz().pareJson(SharedPreferenceUtils.getAppList()).getContactAppList();
            applicationBean = apps == null || apps.isEmpty() ? null : apps.get(0);
        }
        // With no contact app the screen closes at once and sets no result.
        if (applicationBean == null) {
            Toast.makeText(this, "暂无可添加联系人的应用", Toast.LENGTH_SHORT).show();
            finish();
        } else if (savedInstanceState == null) {
            if (getIntent().getIntExtra(EXTRA_WHICH, 0) == 0) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap card = null;
        try {
            if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA && data != null) {
                // The capture intent is given no output location, so the camera returns only a
                // small thumbnail in the "data" extra, and that thumbnail is what gets decoded.
                card = data.getParcelableExtra("data");
            } else if (resultCode == RESULT_OK && requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                card = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (card != null) {
            try {
                JSONObject form = readCard(QRCodeUtil.syncDecodeQRCode(card));
                // The warning only adds a toast; the add page still opens with whatever was read.
                if (form.optString("name").isEmpty() && form.optString("phone").isEmpty()) {
                    Toast.makeText(this, "未识别到名片信息，请手工填写", Toast.LENGTH_SHORT).show();
                }
                openAddPage(form);
                setResult(RESULT_OK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * The add form from a card code: vCard lines (FN or N, TEL, EMAIL, ORG company;department,
     * TITLE, ADR and its postal code, NOTE) or MECARD fields (N, TEL, EMAIL, ORG, ADR, NOTE). The
     * first value of a kind is kept.
     */
    static JSONObject readCard(String text) throws JSONException {
        JSONObject form = new JSONObject(BLANK_FORM);
        if (text == null) {
            return form;
        }
        // MECARD text is split on ';' after its 7-character prefix. vCard text is split into lines
        // ending in CRLF or LF.
        boolean mecard = text.startsWith("MECARD:");
        String[] entries = mecard ? text.substring(7).split(";") : text.split("\\r?\\n");
        for (String entry : entries) {
            int colon = entry.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // Parameters after the key are dropped: "TEL;TYPE=CELL:123" gives key TEL and parts
            // [123].
            String key = entry.substring(0, colon).split(";")[0].trim().toUpperCase();
            // The -1 limit keeps trailing empty fields, so "ADR:;;Main St;Town;;;" still yields 7
            // parts and index 5 exists.
            String[] parts = entry.substring(colon + 1).trim().split(";", -1);
            if ("FN".equals(key)) {
                // FN uses form.put and overwrites, so it wins over an N seen earlier. An N that
                // comes after FN is skipped by put.
                form.put("name", parts[0]);
            } else if ("N".equals(key)) {
                // vCard N is family;given joined without a space, so "N:Li;Lei" gives "LiLei". A
                // MECARD name has its commas removed, so "N:Li,Lei" also gives "LiLei".
                put(form, "name", mecard ? parts[0].replace(",", "") : parts[0] + (parts.length > 1 ? parts[1] : ""));
            } else if ("TEL".equals(key)) {
                put(form, "phone", parts[0]);
            } else if ("EMAIL".equals(key)) {
                put(form, "email", parts[0]);
            } else if ("ORG".equals(key)) {
                put(form, "fullName", parts[0]);
                put(form, "department", parts.length > 1 ? parts[1] : "");
            } else if ("TITLE".equals(key)) {
                put(form, "position", parts[0]);
            } else if ("ADR".equals(key)) {
                put(form, "addressDetails", mecard ? parts[0] : address(parts));
                // MECARD addresses have no separate postal code, so the code stays blank for them.
                put(form, "addressZipCode", !mecard && parts.length > 5 ? parts[5] : "");
            } else if ("NOTE".equals(key)) {
                put(form, "remark", parts[0]);
            }
        }
        return form;
    }

    private static void put(JSONObject form, String key, String value) throws JSONException {
        // Only an empty field is written, which keeps the first value of each kind. Values are
        // trimmed on the way in.
        if (form.optString(key).isEmpty()) {
            form.put(key, value.trim());
        }
    }

    /** A vCard address (box;extended;street;city;region;code;country) as region city street. */
    private static String address(String[] parts) {
        StringBuilder sb = new StringBuilder();
        // Starts at index 4, or at the last part when there are fewer, and walks down to 2. A
        // space goes before a non-empty part only once text exists, so "box;ext;Main
        // St;Town;State" gives "State Town Main St", and fewer than three parts give "".
        for (int i = Math.min(4, parts.length - 1); i >= 2; i--) {
            sb.append(sb.length() == 0 || parts[i].isEmpty() ? "" : " ").append(parts[i]);
        }
        return sb.toString();
    }

    /** The app's add page, as ContactFragment opens it, with the form as contact_extra. */
    private void openAddPage(JSONObject form) throws JSONException {
        JSONObject extra = new JSONObject();
        extra.put("contact_action_type", 1);
        extra.put("skipUrl", "contactAdd");
        extra.put("menuId", applicationBean.getMenuId());
        // The form is nested in this wrapper under the same key that the wrapper itself is later
        // sent under, as a string.
        extra.put("contact_extra", form);
        String path = applicationBean.getContactAddPath();
        Intent intent;
        // A LOCAL app opens from its unpacked files under files/www/<menuId>, and only when both
        // the page file and the app's database record exist.
        if ("LOCAL".equals(applicationBean.getMenuType())) {
            String postPath = applicationBean.getMenuId() + "/" + path;
            if (!Utils.isFileExist(getFilesDir().getPath() + "/www/" + postPath) || !HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
                Toast.makeText(this, "请先下载" + applicationBean.getMenuName(), Toast.LENGTH_SHORT).show();
                return;
            }
            intent = new Intent(this, BaseOpenNativeActivity.class);
            intent.putExtra("target_url", "www/" + postPath);
            intent.putExtra("target_path", getFilesDir().getPath() + "/www/" + applicationBean.getMenuId());
        } else if (!StringUtils.isEmpty(path)) {
            intent = new Intent(this, BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", path);
            intent.putExtra("menu_type", applicationBean.getMenuType());
        } else {
            return;
        }
        menuClickStatistics(applicationBean.getMenuId());
        intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
        intent.putExtra("title", applicationBean.getMenuName());
        intent.putExtra("contact_extra", extra.toString());
        startActivity(intent);
    }
}
