/*
 * Holds the application context that init stores, and most helpers read it, so init must run
 * before any call that touches resources, toasts, inflation, the carrier or the advert files.
 * Besides small resource, unit, validation and date helpers, it keeps the splash-advert list in
 * shared preferences: saveAdsPicture fetches and stores the list and then downloads the pictures
 * on a background thread, and getValidAds reads the stored list back. getChannelData merges the
 * server's channel messages into the channel database. The startChannelShare methods wrap a
 * message as a rich IM message for the forwarding screen.
 */
package com.zennomex.hrms.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import okhttp3.Call;

/** The app's context (set by HrmsApplication) and the small helpers every screen uses. */
public class Utils {
    /**
     * Application context rather than an activity, so holding it statically keeps no screen alive;
     * it is null until init runs.
     */
    private static Context context;
    /**
     * Bound to the main looper, so runnables posted from worker threads such as network callbacks
     * run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** The saved splash adverts (JSON rows of getBannersOrSplash?showType=splash). */
    private static final String KEY_SPLASH_ADS = "splash_ads";

    public static void init(Context appContext) {
        // getApplicationContext lets init take any Context, including an Activity, without keeping
        // that activity.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    public static String getString(int id) {
        return context.getString(id);
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is already on the main thread; there the
        // runnable runs synchronously, before the caller's next statement.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static View inflate(int layout) {
        // With a null parent the root's layout params from the XML are dropped; use the
        // three-argument overload when they matter.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public static View inflate(int layout, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(context).inflate(layout, parent, attach);
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 px, where plain truncation would give 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static void showToast(final String text) {
        // Toasts need a looper thread, so background callers go through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The signed-in user's id (saved at login). */
    public static String getUserId() {
        return SharedPreferenceUtils.getSavedUserAcount();
    }

    /** scheme://host[:port] of the server's base URL. */
    public static String getPreFromBaseUrl() {
        URI base = URI.create(HttpInfoBean.getBaseUrl());
        return base.getScheme() + "://" + base.getRawAuthority();
    }

    /** The media-store content Uri of an image file (added to the store when missing), or null. */
    public static Uri getImageContentUri(Context context, String path) {
        // Looks for an existing media-store row whose DATA column equals the path; its _ID is
        // appended to the images content Uri.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        } finally {
            // Closing in finally also covers the early return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only files that exist are inserted, so a wrong path gives null instead of an empty media
        // row.
        if (!isFileExist(path)) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** true when there are results and every one is granted. */
    public static boolean isAllPermissionGranted(int[] grantResults) {
        // Empty results count as not granted, so a request that returned nothing is not taken as
        // success.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** A system build property ("" when unknown). */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class reached by reflection; any failure, such
            // as a missing class or method, gives an empty string.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's carrier: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 another or none. */
    public static int getProvidersName() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service or an empty operator code (for example, no SIM) gives 0.
        String operator = telephony == null ? null : telephony.getSimOperator();
        if (StringUtils.isEmpty(operator)) {
            return 0;
        }
        // matches needs the whole code to fit a pattern, so a code with extra or fewer digits
        // matches none and gives 0.
        if (operator.matches("4600[0247]|46008")) {
            return 1;
        }
        if (operator.matches("4600[169]")) {
            return 2;
        }
        return operator.matches("4600[35]|46011") ? 3 : 0;
    }

    /** true when none of this app's screens is in front. */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list, or no entry for this package, counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // Only the process named after the package is checked; any importance other
                    // than foreground, including merely visible, counts as background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /** true when an su binary is installed. */
    public static boolean isRoot() {
        // One existing path is enough; the check only looks at the file system and runs no
        // command.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/su/bin/su", "/system/app/Superuser.apk"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The device has a fingerprint reader and at least one enrolled finger. */
    public static boolean isFingerprintEnable(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        // Both are needed, because a reader with no enrolled finger cannot authenticate.
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** A mainland China mobile number (11 digits from 13x to 19x). */
    public static boolean isMobile(String phone) {
        // matches needs the whole text to fit, so an 11-digit number starting 13 to 19 passes,
        // while a +86 prefix, spaces or a 10-digit number fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** Digits only (at least one). */
    public static boolean isNumeric(String text) {
        // An empty string, a sign or a decimal point fails, so "-1" and "1.5" are not numeric.
        return text != null && text.matches("\\d+");
    }

    /** The number in a size such as "8000KB" (8000); 0 when there is none. */
    public static float getSizeFromKB(String size) {
        try {
            // Everything except digits and dots is stripped, so "8000KB" gives 8000 and "1.5 MB"
            // gives 1.5 with the unit ignored; null, text with no digits or "1.2.3" throws inside
            // the try and gives 0.
            return Float.parseFloat(size.replaceAll("[^0-9.]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The time in milliseconds of a date text in the pattern; 0 when it does not parse. */
    public static long TimeString2Long(String date, String pattern) {
        try {
            // Uses the device locale and time zone; a null date or pattern, or text that does not
            // fit the pattern, ends in the catch and gives 0.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A date text in the pattern shown as yyyy-MM-dd HH:mm (as it came when it does not parse). */
    public static String getDate(String date, String pattern) {
        long time = TimeString2Long(date, pattern);
        // A parse failure shows up as 0 from TimeString2Long, so the input is returned unchanged,
        // with null as an empty string.
        return time == 0 ? (date == null ? "" : date) : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time);
    }

    /** A list time: HH:mm today, 昨天 yesterday, MM-dd this year, else yyyy-MM-dd; "" for none. */
    public static String getTimeDescribe(long time) {
        // Zero or negative means no time, so the list shows nothing.
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // The year is compared first, so the DAY_OF_YEAR checks below only compare days of one
        // calendar year: now 10 March, then 9 March gives a difference of 1 and 昨天, and then 1
        // March gives 03-01.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            return "昨天";
        } else {
            pattern = "MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time);
    }

    /** The first saved splash advert that is in its valid period, or null. */
    public static AdsBean getValidAds() {
        // Reads the list saved by saveAdsPicture in the order the server sent it, so the first
        // valid entry wins.
        List<AdsBean> ads = savedAds();
        if (ads != null) {
            for (AdsBean ad : ads) {
                if (ad != null && ad.isValid()) {
                    return ad;
                }
            }
        }
        return null;
    }

    private static List<AdsBean> savedAds() {
        try {
            // The default "[]" makes a fresh install read as an empty list; stored text that fails
            // to parse gives null, which getValidAds treats as no adverts.
            return new Gson().fromJson(SharedPreferenceUtils.getString(KEY_SPLASH_ADS, "[]"), new TypeToken<List<AdsBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /** Fetches the splash adverts, keeps them, and saves the pictures of those not expired as files/<id>.jpg. */
    public static void saveAdsPicture() {
        HttpInfoBean info = new HttpInfoBean("api/jdbanner/getBannersOrSplash?showType=splash", "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.error("saveAdsPicture: " + e);
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The rows array replaces the stored list only when the response parses; on
                    // failure the old list and files stay as they were.
                    SharedPreferenceUtils.putString(KEY_SPLASH_ADS, new JSONObject(response).getJSONArray("rows").toString());
                } catch (Exception e) {
                    LogUtils.error("saveAdsPicture: " + e);
                    return;
                }
                // Reads back the list just stored, so the downloads use the same parsed beans that
                // getValidAds will see.
                final List<AdsBean> ads = savedAds();
                // The downloads use blocking streams, so they run on a new thread, one picture
                // after another, off the callback's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (AdsBean ad : ads) {
                            // The file name names the target file, so entries without one are
                            // skipped, and expired adverts are not fetched.
                            if (ad != null && ad.getFileName() != null && !ad.isExpired()) {
                                download(ad.getPicUrl(), new File(context.getFilesDir(), ad.getFileName()));
                            }
                        }
                    }
                }).start();
            }
        });
    }

    private static void download(String url, File file) {
        // A picture already saved under that name is not fetched again, so each file name is
        // downloaded at most once.
        if (file.exists() || StringUtils.isEmpty(url)) {
            return;
        }
        // Bytes go to a .part file and are renamed only after the whole copy, so the final name
        // appears only for a finished download.
        File part = new File(file.getPath() + ".part");
        try {
            InputStream in = new URL(new HttpInfoBean(url, "GET", null).getUrl()).openStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; the loop stops on any count that is not
            // positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            part.renameTo(file);
        } catch (Exception e) {
            // The partial file is removed on any failure, so the next saveAdsPicture call, finding
            // no file, retries from scratch.
            part.delete();
            LogUtils.error("download " + url + ": " + e);
        }
    }

    /**
     * Syncs the subscribed channels (i/api/corpMessage/queryMessageListAndUnreadMessage) into the
     * channel database: each channel's messages newer than those kept, and the channel itself when
     * it is new or has such a message. Answers true when a message came in.
     */
    public static void getChannelData(final OkHttpClientManager.ResultCallback<Boolean> callback) {
        HttpInfoBean info = new HttpInfoBean("i/api/corpMessage/queryMessageListAndUnreadMessage", "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                callback.onError(call, e);
            }

            @Override
            public void onResponse(String response) {
                // Set only when at least one message row is inserted; a channel that is merely new
                // does not set it.
                boolean changed = false;
                try {
                    // A parse failure anywhere ends the whole loop through the catch: rows already
                    // handled stay in the database, later ones are skipped, and the callback still
                    // gets the current value.
                    JSONArray rows = new JSONObject(response).getJSONArray("rows");
                    // Read once before the loop; contains relies on ChannelBean's equals to decide
                    // which channels are already known.
                    List<ChannelBean> known = ChannelDateBaseUtils.queryChannel();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        ChannelBean channel = new Gson().fromJson(row.toString(), ChannelBean.class);
                        // The newest stored creation date of this channel is the cut-off; dates
                        // are compared as strings, which only orders them correctly while they
                        // share one fixed-width format.
                        String newest = ChannelDateBaseUtils.getChannelDetailNewestDate(channel.getChannelId(), "");
                        boolean fresh = !known.contains(channel);
                        JSONArray messages = row.optJSONArray("messages");
                        for (int j = 0; messages != null && j < messages.length(); j++) {
                            ChannelMessageDetailBean message = channelMessage(messages.getJSONObject(j));
                            // Every message is compared with the same cut-off taken before the
                            // loop, and only strictly newer ones are inserted, so a message with
                            // exactly the newest stored date is not added again.
                            if (message.getCreationDate().compareTo(newest) > 0) {
                                ChannelDateBaseUtils.insertChannelDetial(message, newest);
                                fresh = changed = true;
                            }
                        }
                        // Known channels without new messages are not written again.
                        if (fresh) {
                            ChannelDateBaseUtils.insertChannel(channel);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error("getChannelData: " + e);
                }
                // Also reached after a parse failure, so a successful HTTP response always answers
                // the caller.
                callback.onResponse(changed);
            }
        });
    }

    private static ChannelMessageDetailBean channelMessage(JSONObject row) {
        ChannelMessageDetailBean bean = new ChannelMessageDetailBean();
        // extrasParams is optional, and missing keys read as empty strings through optString.
        JSONObject extras = row.optJSONObject("extrasParams");
        if (extras != null) {
            bean.setCanForward(extras.optString("canForward"));
            bean.setMenuType(extras.optString("menuType"));
            bean.setChannelId(extras.optString("channelId"));
            bean.setBatchNumber(extras.optString("batchNumber"));
            bean.setIsSecretMsg(extras.optString("isSecretMsg"));
        }
        // The row's own channelId is used only when the extras give none or an empty one.
        if (StringUtils.isEmpty(bean.getChannelId())) {
            bean.setChannelId(row.optString("channelId"));
        }
        bean.setPushListTitle(row.optString("pushListTitle"));
        bean.setRedirectUrl(row.optString("redirectUrl"));
        bean.setMessageLineId(row.optString("messageLineId"));
        bean.setIsRead(row.optString("isRead"));
        bean.setPushListContent(row.optString("pushListContent"));
        bean.setMessageId(row.optString("messageId"));
        bean.setCreationDate(row.optString("creationDate"));
        bean.setPushImg(row.optString("pushImg"));
        return bean;
    }

    /** Forwards a channel message to a colleague or chat (ReSendMsgActivity). */
    public static void startChannelShareChannelMessageDetailBean(Context context, ChannelMessageDetailBean bean) {
        // The channel bean supplies both the channel id and name, so the forwarded message can
        // lead back to that channel.
        startChannelShare(context, bean.getPushListTitle(), bean.getPushImg(), bean.getRedirectUrl(), bean.getPushListContent(),
                bean.getMessageId(), bean.getCanForward(), bean.getChannelId(), bean.getChannelName());
    }

    /** Forwards a collected message to a colleague or chat (ReSendMsgActivity). */
    public static void startChannelShareCollectionBean(Context context, CollectionBean bean) {
        // Collected messages pass no channel id; canForward comes from the nested extras and is
        // null when they are absent.
        startChannelShare(context, bean.getPushListTitle(), bean.getPushImg(), bean.getRedirectUrl(), bean.getPushListContent(),
                bean.getMessageId(), bean.getExtrasParams() == null ? null : bean.getExtrasParams().getCanForward(), null, bean.getChannelName());
    }

    /** A rich IM message whose extra {messageId, canForward, channelId, channelName} reopens the channel page. */
    private static void startChannelShare(Context context, String title, String img, String url, String content,
                                          String messageId, String canForward, String channelId, String channelName) {
        JSONObject extra = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields are simply absent
            // from the extra.
            extra.put("messageId", messageId).put("canForward", canForward).put("channelId", channelId).put("channelName", channelName);
        } catch (JSONException e) {
            LogUtils.error("startChannelShare: " + e);
        }
        RichContentMessage body = new RichContentMessage();
        body.setTitle(title);
        body.setImgUrl(img);
        body.setUrl(url);
        body.setContent(content);
        body.setExtra(extra.toString());
        Message message = new Message();
        message.setContent(body);
        // The message travels only as an Intent extra here, with conversation type NONE rather
        // than a real conversation.
        message.setConversationType(Conversation.ConversationType.NONE);
        Intent intent = new Intent();
        // Started by class name, so this helper needs no compile-time reference to the IM
        // activity.
        intent.setClassName(context, "com.zennomex.hrms.im.activity.ReSendMsgActivity");
        intent.putExtra("message", message);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
