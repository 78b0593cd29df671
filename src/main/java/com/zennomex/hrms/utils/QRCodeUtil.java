package com.zennomex.hrms.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * QR codes in pictures, and group-join links (...?type=group&gid=GROUP&oid=OPERATOR) turned into
 * the body of i/api/rongCloudGroup/joinGroup. A link that started the app waits here (addGroupData)
 * until the message tab joins the group.
 */
public class QRCodeUtil {
    private static JSONObject addGroupData;

    /** The stored join body, naming the user signed in now (the link may come before sign-in). */
    public static JSONObject getAddGroupData() {
        if (addGroupData != null) {
            try {
                addGroupData.put("userIds", new JSONArray().put(Utils.getUserId()));
            } catch (JSONException e) {
                LogUtils.error("getAddGroupData: " + e);
            }
        }
        return addGroupData;
    }

    public static void setAddGroupData(JSONObject data) {
        addGroupData = data;
    }

    /** The text of the QR code in the picture, or null when none is found. */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** The join body of a group link (scanned or from a picture) for the signed-in user, or null. */
    public static JSONObject parseHtml(String text) {
        Map<String, String> query = parseScheme(text);
        return parseJSONObject(query.get("gid"), Utils.getUserId(), query.get("oid"));
    }

    /** The query parameters of a link (empty when it has none). */
    public static Map<String, String> parseScheme(String uri) {
        Map<String, String> query = new LinkedHashMap<>();
        try {
            Uri parsed = Uri.parse(uri.trim());
            for (String name : parsed.getQueryParameterNames()) {
                query.put(name, parsed.getQueryParameter(name));
            }
        } catch (Exception e) {
            LogUtils.error("parseScheme: " + e);
        }
        return query;
    }

    /** {groupId, userIds:[userId], operatorUserId}; null without a group id. */
    public static JSONObject parseJSONObject(String gid, String userId, String oid) {
        if (StringUtils.isEmpty(gid)) {
            return null;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("groupId", gid);
            body.put("userIds", new JSONArray().put(userId));
            body.put("operatorUserId", oid == null ? "" : oid);
            return body;
        } catch (JSONException e) {
            return null;
        }
    }
}
