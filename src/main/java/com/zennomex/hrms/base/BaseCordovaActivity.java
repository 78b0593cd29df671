/*
 * Hosts a Cordova page in a fixed layout with a header bar, a strip of three loading dots and a
 * SystemWebView that this class configures itself. onCreate inflates the layout and reads the
 * intent extras before super.init(), because Cordova's init() calls makeWebView() and
 * createViews(), and both need those views in place. The web view's clients send tel, mailto, sms
 * and document links to other apps and start and stop the loading animation. They also turn a
 * page's file input into a camera-or-gallery chooser, whose answer arrives in onActivityResult
 * through the stored upload callbacks. Lifecycle, activity-result and permission events are passed
 * on to an optional BridgeActivityListener.
 */
package com.zennomex.hrms.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bridge.BridgeActivityListener;
import com.zennomex.hrms.bridge.HandBridge;
import com.zennomex.hrms.bridge.IWebViewActivity;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class BaseCordovaActivity extends CordovaActivity implements IWebViewActivity {

    protected BaseHeaderBar baseHeaderBar;

    /**
     * Request code of the chooser started in take(); onActivityResult only runs the upload branch
     * for this code, so share and bridge results pass through it untouched.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Both extras stay null when the launching intent does not carry them.
     */
    private String extras;
    private String contactExtras;
    /**
     * Callback from the openFileChooser forms, while mUploadCallbackAboveL comes from
     * onShowFileChooser; each is answered once and then set to null, so the page's file input is
     * neither left waiting nor answered twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Optional; when set and the current URL ends with its close URL, the back button closes the
     * activity instead of going back in history.
     */
    private Config config;
    private View titleBorder;
    private SystemWebView systemWebView;
    private LinearLayout vLoading;
    private BridgeActivityListener bridgeActivityListener;
    /**
     * File URI the camera apps are told to write to; it is also the fallback answer when the
     * chooser returns OK without a URI.
     */
    private Uri imageUri;
    /**
     * Pulse sets started by startLoadingAnimator; they repeat without end, so they must be
     * cancelled here rather than left to finish.
     */
    private final List<Animator> loadingAnimators = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBar and ButterKnife look up views, and readIntent must
        // run before super.init() starts building the web view.
        setContentView(R.layout.layout_aty_basecordova);
        initBar();
        ButterKnife.bind(this);
        readIntent();
        super.init();
    }

    private void readIntent() {
        extras = getIntent().getStringExtra("PUSHEXTRA");
        contactExtras = getIntent().getStringExtra("contact_extra");
    }

    /**
     * Hides the header bar and its border only when hide_toolbar is exactly "Y"; "y", any other
     * value or a missing extra keeps them visible.
     */
    public void initBar() {
        String isCoverToolbar = getIntent().getStringExtra("hide_toolbar");
        boolean coverToolbar = false;
        if (!StringUtils.isEmpty(isCoverToolbar) && isCoverToolbar.equals("Y")) {
            coverToolbar = true;
        }
        baseHeaderBar = (BaseHeaderBar) findViewById(R.id.id_baseCordovaactivity_customheadertoolbar);
        titleBorder = findViewById(R.id.title_border);
        if (coverToolbar) {
            baseHeaderBar.setVisibility(View.GONE);
            this.setTitleBorderHide();
        }
    }

    public String getExtras() {
        return extras;
    }

    public String getContactExtras() {
        return contactExtras;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected CordovaWebView makeWebView() {
        vLoading = (LinearLayout) this.findViewById(R.id.ll_loading);
        systemWebView = (SystemWebView) this.findViewById(R.id.cordovaWebView);
        WebSettings webSettings = systemWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //启用文件访问
        webSettings.setAllowFileAccess(true);
        //启用Dom缓存
        webSettings.setDomStorageEnabled(true);
        //禁止手势缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        // The mixed-content setting exists only from Lollipop; NEVER_ALLOW blocks http resources
        // on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        baseHeaderBar.setLeftImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseCordovaActivity.this.config != null && BaseCordovaActivity.this.config.getCloseUrl() != null && systemWebView.getUrl() != null && systemWebView.getUrl().endsWith(BaseCordovaActivity.this.config.getCloseUrl())) {
                    doFinished();
                } else {
                    if (systemWebView.canGoBack()) {
                        systemWebView.goBack();
                    } else {
                        doFinished();
                    }
                }
            }
        });

        HandBridge handBridge = new HandBridge(this);
        // Page JavaScript reaches the HandBridge object under the global name "HandBridge".
        systemWebView.addJavascriptInterface(handBridge, "HandBridge");
        SystemWebViewEngine engine=new SystemWebViewEngine(systemWebView, preferences);
        systemWebView.setWebChromeClient(new SystemWebChromeClient(engine) {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the callback will be answered later, which
                // happens in onActivityResultAboveL or on a denied permission.
                mUploadCallbackAboveL = filePathCallback;
                preTake();
                return true;
            }

            // The three openFileChooser forms all take the single-Uri callback and differ only in
            // the accept type and capture arguments, which are ignored.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                preTake();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                preTake();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                preTake();
            }
        });
        systemWebView.setWebViewClient(new SystemWebViewClient(engine) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // handled starts true and is cleared only for URLs no branch takes; returning
                // false lets the WebView load the URL itself.
                boolean handled=true;
                Log.d(CordovaActivity.TAG, "shouldOverrideUrlLoading: " + url);
                if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call by
                    // itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BaseCordovaActivity.this,
                                "未找到能够拨打电话的应用", Toast.LENGTH_SHORT).show();
                    }
                } else if (url.startsWith("mailto:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BaseCordovaActivity.this,
                                "未找到能够打开链接的应用", Toast.LENGTH_SHORT).show();
                    }
                } else if (url.startsWith("mainpage://")) {
                    finish();
                } else {
                    String lowerUrl=url.toLowerCase();
                    if(lowerUrl.endsWith(".pdf")||lowerUrl.endsWith(".doc")||lowerUrl.endsWith(".docx")
                            ||lowerUrl.endsWith(".xls")||lowerUrl.endsWith(".xlsx")||lowerUrl.endsWith(".ppt")
                            ||lowerUrl.endsWith(".pptx")||lowerUrl.endsWith(".zip")||lowerUrl.endsWith(".rar")
                            ||lowerUrl.endsWith(".7z")||lowerUrl.endsWith(".jpg")||lowerUrl.endsWith(".jpeg")
                            ||lowerUrl.endsWith(".png")||lowerUrl.endsWith(".bmp")||lowerUrl.endsWith(".webp")
                            ||lowerUrl.endsWith(".gif")||lowerUrl.endsWith(".txt")||lowerUrl.endsWith(".text"))
                    {
                        try {
                            Intent fintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            fintent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clearing component and selector leaves the intent to resolve by
                            // action, category and data alone.
                            fintent.setComponent(null);
                            fintent.setSelector(null);
                            fintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(fintent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(BaseCordovaActivity.this,
                                    "未找到能够打开文件的应用", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        handled=false;
                    }
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dots follow the page: they start here and shrink away when the page
                // finishes.
                startLoadingAnimator();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopLoadingAnimator();
            }
        });
        return new CordovaWebViewImpl(engine);
    }

    /**
     * Both closing paths of the back button go through this hook, so subclasses can change how the
     * screen closes.
     */
    protected void doFinished() {
        this.finish();
    }

    /**
     * On Marshmallow and later it requests only the missing runtime permissions under request code
     * 2, and onRequestPermissionsResult calls preTake again once all are granted; earlier versions
     * grant them at install, so take() runs directly. Example: camera granted and storage not, so
     * only storage is requested.
     */
    private void preTake() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean cameraGranted = false;
            if (ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                cameraGranted = true;
            }
            boolean storageGranted = false;
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                storageGranted = true;
            }

            String[] perssions = new String[0];
            if (!cameraGranted && !storageGranted) {
                perssions = new String[]{
                        "android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                };
            } else if (!cameraGranted) {
                perssions = new String[]{
                        "android.permission.CAMERA"
                };
            } else if (!storageGranted) {
                perssions = new String[]{
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                };
            }

            if (cameraGranted && storageGranted) {
                take();
            } else {
                ActivityCompat.requestPermissions(this, perssions, 2);
            }
        } else {
            take();
        }

    }

    //选择图片
    private void take() {
        // The photo target is Pictures/MyApp in public storage, named "IMG_" plus the current time
        // in milliseconds plus ".jpg".
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
                , "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg");
        imageUri = Uri.fromFile(file);

        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit capture intent per camera app found, each writing to imageUri; with no
        // camera app the list stays empty and the chooser offers only the gallery.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent cameraIntent = new Intent(captureIntent);
            cameraIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            cameraIntent.setPackage(packageName);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(cameraIntent);
        }
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        // The gallery pick is the chooser's main target and the camera intents are added as extra
        // entries beside it.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    protected void setTitleBorderHide() {
        titleBorder.setVisibility(View.GONE);
    }

    @Override
    protected void createViews() {
        // Replaces Cordova's view creation, since the layout already holds the web view; it only
        // gives the view focus so touches and keys reach it.
        appView.getView().requestFocusFromTouch();
    }

    @Override
    public WebView getWebView() {
        // Null until makeWebView has run.
        return systemWebView;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        // Loads straight into the SystemWebView so that extra HTTP headers can be sent with the
        // request.
        systemWebView.loadUrl(url, headers);
    }

    public void clearCache() {
        appView.clearCache();
    }

    public void clearHistory() {
        appView.clearHistory();
    }

    @Override
    public void setBridgeActivityListener(BridgeActivityListener bridgeActivityListener) {
        this.bridgeActivityListener = bridgeActivityListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle event reaches the listener after the superclass has handled it; with no
        // listener set, nothing is forwarded.
        if (this.bridgeActivityListener != null) {
            this.bridgeActivityListener.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.bridgeActivityListener != null) {
            this.bridgeActivityListener.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.bridgeActivityListener != null) {
            this.bridgeActivityListener.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.bridgeActivityListener != null) {
            this.bridgeActivityListener.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the endless pulse sets so they do not keep running on views of a destroyed screen.
        cancelLoadingAnimators();
        if (this.bridgeActivityListener != null) {
            this.bridgeActivityListener.onActivityDestory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes to Cordova, to UMShareAPI and to the bridge listener before the
        // file-chooser branch looks at it.
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        if (this.bridgeActivityListener != null) {
            this.bridgeActivityListener.onBridgeActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode != FILECHOOSER_RESULTCODE || (mUploadMessage == null
                && mUploadCallbackAboveL == null)) {
            return;
        }

        // A result URI exists only for RESULT_OK with a non-null intent.
        Uri result = (intent == null || resultCode != RESULT_OK) ? null
                : intent.getData();
        // The newer callback takes priority when both are somehow set.
        if (mUploadCallbackAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (mUploadMessage != null) {
            Log.e("result", result + "");
            // With no URI in the intent, as when the photo went to EXTRA_OUTPUT, an OK result
            // answers with the prepared imageUri and any other result answers with null.
            if (result == null) {
                mUploadMessage.onReceiveValue(resultCode == RESULT_OK ? imageUri : null);
                mUploadMessage = null;
                Log.e("imageUri", imageUri + "");
            } else {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    //5.0以上选择图片
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // No intent on OK means a camera capture, so the file path of imageUri is turned
                // into a content URI through Utils.getImageContentUri.
                imageUri = Utils.getImageContentUri(this, imageUri.getPath());
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multiple picks come in ClipData; a non-null data string then replaces them with
                // a single URI.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Trace: OK with an intent holding neither ClipData nor a data string leaves results null,
        // so the answer is {imageUri}; a cancel answers null, which the WebView takes as no file
        // chosen.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            mUploadCallbackAboveL.onReceiveValue(resultCode == Activity.RESULT_OK ? new Uri[]{imageUri} : null);
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.bridgeActivityListener != null) {
            this.bridgeActivityListener.onBridgePermissionResult(requestCode, permissions, grantResults);
        }
        // Code 2 matches the request made in preTake; with all granted, preTake runs again and now
        // reaches take().
        if (requestCode == 2) {
            if (Utils.isAllPermissionGranted(grantResults)) {
                preTake();
            } else {
                Toast.makeText(getApplicationContext(), "授权失败，请您在应用管理中为本应用开启相机和存储权限",
                        Toast.LENGTH_SHORT).show();
                // answer the waiting file input with no file, so the page can choose again
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        }
    }

    /**
     * dark sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark icons on a light bar, and false
     * clears it; colorId is a color resource resolved through getColor.
     */
    private void setStatusBar(boolean dark, int colorId) {
        if (DeviceUtil.isMiui()) {
            DeviceUtil.setMiUiStatusBarDark(dark, this);
        }
        if (DeviceUtil.isFlyme()) {
            DeviceUtil.setMeizuStatusBarDark(getWindow(), dark);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.setStatusBarColor(getResources().getColor(colorId));
            window.getDecorView().setSystemUiVisibility(vis);
        }
    }

    private void startLoadingAnimator() {
        // The tag is set after the first start, so later page starts add no second set of
        // animators.
        if (vLoading.getTag() == null) {
            // 开启动画
            View v;
            AnimatorSet animatorSet;
            ObjectAnimator scaleX;
            ObjectAnimator scaleY;
            // Each of the first three children pulses between half and full scale over 500 ms,
            // reversing forever; delays of 0, 300 and 600 ms stagger the dots into a wave.
            for (int i = 0; i < 3; i++) {
                v = vLoading.getChildAt(i);
                animatorSet = new AnimatorSet();
                scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.5f, 1f);
                scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.5f, 1f);

                scaleX.setRepeatMode(ObjectAnimator.REVERSE);
                scaleY.setRepeatMode(ObjectAnimator.REVERSE);

                scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                scaleY.setRepeatCount(ObjectAnimator.INFINITE);

                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.play(scaleX).with(scaleY);

                animatorSet.setStartDelay(i * 300);

                animatorSet.start();
                loadingAnimators.add(animatorSet);
            }
            vLoading.setTag(true);
        }
    }

    /**
     * Cancels the pulses, then shrinks each dot from its current scale to zero over 500 ms.
     */
    private void stopLoadingAnimator() {
        cancelLoadingAnimators();
        View v;
        AnimatorSet animatorSet;
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        for (int i = 0; i < 3; i++) {
            v = vLoading.getChildAt(i);
            v.clearAnimation();
            animatorSet = new AnimatorSet();

            scaleX = ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), 0);
            scaleY = ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), 0);

            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY);

            // All three shrink sets start together with the same duration, so hiding the strip
            // when the third one ends removes it after all have shrunk.
            if (i == 2) {
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        vLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            animatorSet.start();
        }
    }

    /** The endless loading animations run until the page finishes or the screen is destroyed. */
    private void cancelLoadingAnimators() {
        for (Animator animator : loadingAnimators) {
            animator.cancel();
        }
        loadingAnimators.clear();
    }

    /**
     * 根据 ro.miui.ui.version.name 和 ro.build.version.incremental 判断 MIUI 版本：
     * 旧版 MIUI 使用小米自带的方法，魅族使用 Flyme 的方法，其余使用 Android 6.0 的方法。
     */
    public void setStatusBar(boolean dark) {
        if (DeviceUtil.isMiui()) {
            String versionName = Utils.getSystemProperty("ro.miui.ui.version.name");
            String versionCode = Utils.getSystemProperty("ro.build.version.incremental");
            Log.e("TAG", versionName.compareTo("V7.7.13") + "--" + versionName);
            // The "V" prefix puts the build string in the same form as "V7.7.13" before comparing.
            if (!versionCode.startsWith("V")) {
                versionCode = "V" + versionCode;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || versionName.compareTo("V9") < 0
                    && (versionCode.compareTo("V7.7.13") < 0 || versionCode.contains("MAGCNED"))) {
                DeviceUtil.setMiUiStatusBarDark(dark, this);
                return;
            }
        } else if (DeviceUtil.isFlyme()) {
            DeviceUtil.setMeizuStatusBarDark(getWindow(), dark);
            return;
        }
        // Fallback for newer MIUI and all other systems: only the light-status-bar flag is
        // toggled, and the bar color stays as it is.
        Window window = getWindow();
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        if (dark) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(vis);
    }
}
