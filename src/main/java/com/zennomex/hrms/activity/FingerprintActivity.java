/*
 * Runs one fingerprint prompt in one of three modes read from the launching intent: enabling the
 * fingerprint lock, disabling it, or unlocking the app. onCreate reads the intent, then builds the
 * mode-specific UI, then starts authentication, whose callback routes a match to the handler for
 * the current mode. Open and close report to the caller through setResult and finish; unlock
 * either logs in again through LoginPresenter with the account and password stored for the lock,
 * or opens MainActivity directly when no login is needed. Back and the pass link end the screen
 * with the mode's error result, and the toggle link offers pattern or username/password login
 * instead.
 */
package com.zennomex.hrms.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.presenter.ILoginListener;
import com.zennomex.hrms.presenter.LoginPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.ActionSheet;
import com.zennomex.hrms.view.DialogMaintain;

import io.rong.imlib.model.Message;

public class FingerprintActivity extends BaseSwipeActivity implements View.OnClickListener, ILoginListener {
    /**
     * Intent extra holding one of the ACTION_ values; a missing extra means
     * ACTION_OPEN_FINGERPRINT.
     */
    public static final String ACTION = "action";
    public static final int ACTION_CLOSE_FINGERPRINT = 1;
    public static final int ACTION_OPEN_FINGERPRINT = 0;
    public static final int ACTION_UNLOCK_FINGERPRINT = 2;
    public static final int REQUEST_CODE_VERIFY_PASSWORD = 2;
    /**
     * Result codes sent to the caller: open ends with 5 or 6, close with 7 or 8, and an unlock
     * left through back with 4.
     */
    public static final int RESULT_CLOSE_FINGERPRINT_ERROR = 8;
    public static final int RESULT_CLOSE_FINGERPRINT_SUCCESS = 7;
    public static final int RESULT_CODE_VERIFY_ERROR = 4;
    public static final int RESULT_CODE_VERIFY_SUCCESS = 3;
    public static final int RESULT_OPEN_FINGERPRINT_ERROR = 6;
    public static final int RESULT_OPEN_FINGERPRINT_SUCCESS = 5;
    private FingerprintManagerCompat fingerprintManager;
    private ImageView imgAvatar;
    private ImageView imgFingerPrint;
    private FingerprintManagerCompat.AuthenticationCallback mCallback;
    private View mStatusBarView;
    private RelativeLayout.LayoutParams mStatusBarViewLp;
    private String password;
    private ProgressBar progressBar;
    /**
     * Kept so onDestroy can cancel the pending authenticate call.
     */
    private CancellationSignal signal;
    private TextView txtFingerPrint;
    private TextView txtMainTitle;
    private TextView txtPass;
    private TextView txtToggleLoginMethod;
    /**
     * One of the ACTION_ constants; readIntent sets it before initView, and the UI setup, the
     * callbacks and back handling all branch on it.
     */
    private int actionMode = 0;
    private boolean isFromLogin = false;
    /**
     * When false, a successful unlock goes straight to MainActivity, and a pattern unlock is
     * started for result instead of replacing this screen.
     */
    private boolean needlogin = true;
    /**
     * Reports back through loginError and loginSuccess, which this activity implements.
     */
    private LoginPresenter loginPresenter = new LoginPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_fingerprint);
        setStatusBar(true);
        this.mStatusBarView = findViewById(R.id.id_statusbar_view);
        // API 23 and later, MIUI and Flyme get a plain white bar; other devices get the drawable
        // background.
        if (Build.VERSION.SDK_INT >= 23 || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            this.mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            this.mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        // Height is the device status bar height as reported by DeviceUtil.
        this.mStatusBarViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        this.mStatusBarView.setLayoutParams(this.mStatusBarViewLp);
        // Order matters: initView branches on actionMode and isFromLogin, and initData writes into
        // the tip view that initView looks up.
        readIntent(getIntent());
        initView();
        initData();
    }

    private void readIntent(Intent intent) {
        this.actionMode = intent.getIntExtra(ACTION, ACTION_OPEN_FINGERPRINT);
        this.isFromLogin = intent.getBooleanExtra("fromlogin", false);
        Log.i("Finger", "isFromLogin = " + this.isFromLogin);
        this.password = intent.getStringExtra("password");
        // Logs only whether a password arrived, not its value.
        Log.i("Finger", "password received = " + (this.password != null));
        this.needlogin = intent.getBooleanExtra("NEED_LOGIN", true);
    }

    private void initView() {
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        this.imgFingerPrint = (ImageView) findViewById(R.id.img_fingerprint);
        this.txtFingerPrint = (TextView) findViewById(R.id.txt_fingerprint_tip);
        this.txtToggleLoginMethod = (TextView) findViewById(R.id.txt_toggle_method);
        this.txtMainTitle = (TextView) findViewById(R.id.txt_title);
        this.imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        this.txtPass = (TextView) findViewById(R.id.txt_pass);
        findViewById(R.id.img_back).setOnClickListener(this);
        Log.i("Finger", "initView");
        // Only unlock mode shows the avatar and the toggle link; close mode keeps the layout's
        // title and hides the avatar.
        if (this.actionMode == ACTION_UNLOCK_FINGERPRINT) {
            this.txtToggleLoginMethod.setVisibility(View.VISIBLE);
            this.txtMainTitle.setText("指纹密码登录");
            this.imgAvatar.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(SharedPreferenceUtils.getSaveUserAvatar(), this.imgAvatar, R.drawable.man_portrait);
        } else {
            this.imgAvatar.setVisibility(View.GONE);
        }
        if (this.actionMode == ACTION_OPEN_FINGERPRINT) {
            this.txtMainTitle.setText("设置指纹密码");
            // When opened from login, the pass link lets the user skip setup, and the set-lock
            // flag is saved right away whether or not setup then completes.
            if (this.isFromLogin) {
                this.txtPass.setVisibility(View.VISIBLE);
                this.txtPass.setOnClickListener(this);
                SharedPreferenceUtils.setIsSetLock(true);
            }
        }
        this.txtToggleLoginMethod.setOnClickListener(this);
    }

    private void initData() {
        this.fingerprintManager = FingerprintManagerCompat.from(this);
        // When fingerprint is not enabled on the device, no authentication starts and the screen
        // shows only the unsupported message.
        if (Utils.isFingerprintEnable(getApplicationContext())) {
            this.txtFingerPrint.setText("请验证指纹");
            initFingerprint();
        } else {
            this.txtFingerPrint.setText("暂不支持在该设备上进行指纹登录");
        }
    }

    private void initFingerprint() {
        Log.i("Finger", "initFingerprint");
        // Without the USE_FINGERPRINT permission nothing is started and the tip keeps its prompt
        // text, so no callback ever fires.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.USE_FINGERPRINT") == PackageManager.PERMISSION_GRANTED) {
            this.mCallback = new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    super.onAuthenticationError(errMsgId, errString);
                    // The system error text is shown in every mode; the lockout toast is added
                    // only for unlock and open, so close mode shows just the text.
                    FingerprintActivity.this.txtFingerPrint.setText(errString);
                    // 7: too many failed attempts, sensor locked out
                    if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        if (FingerprintActivity.this.actionMode == ACTION_UNLOCK_FINGERPRINT) {
                            FingerprintActivity.this.showCenterToast("指纹不匹配，请尝试其他方式");
                        } else if (FingerprintActivity.this.actionMode == ACTION_OPEN_FINGERPRINT) {
                            FingerprintActivity.this.showCenterToast("指纹不匹配，请稍后再试");
                        }
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    super.onAuthenticationHelp(helpMsgId, helpString);
                    // Help messages only update the tip; authentication keeps running.
                    FingerprintActivity.this.txtFingerPrint.setText(helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    FingerprintActivity.this.txtFingerPrint.setText("指纹识别成功");
                    // Success dispatches on mode; open and close finish with a result, and unlock
                    // either starts a login request or opens MainActivity.
                    if (FingerprintActivity.this.actionMode == ACTION_OPEN_FINGERPRINT) {
                        FingerprintActivity.this.onFingerSuccess();
                    } else if (FingerprintActivity.this.actionMode == ACTION_CLOSE_FINGERPRINT) {
                        FingerprintActivity.this.closeSuccess();
                    } else if (FingerprintActivity.this.actionMode == ACTION_UNLOCK_FINGERPRINT) {
                        FingerprintActivity.this.unlockSuccess();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // A single non-matching finger is not fatal; the prompt stays active, so only
                    // the text changes.
                    FingerprintActivity.this.txtFingerPrint.setText("指纹识别失败");
                }
            };
            this.signal = new CancellationSignal();
            // Passes no crypto object, flags 0 and no handler; keeping the signal lets onDestroy
            // stop the request.
            this.fingerprintManager.authenticate(null, 0, this.signal, this.mCallback, null);
        }
    }

    @Override
    protected void onDestroy() {
        // The sensor stops listening when the screen goes.
        if (this.signal != null) {
            // Cancels a request that is still listening so its callbacks do not reach a destroyed
            // activity.
            this.signal.cancel();
        }
        super.onDestroy();
    }

    private void onFingerSuccess() {
        // The completion dialog stays up for 800 ms before the result is set.
        final Dialog dialog = DialogMaintain.DialogSample.getFingerGestureDialog(this, R.drawable.ic_fingerprint, R.drawable.complete, "已完成");
        dialog.show();
        // Handler on the main looper so the dismiss and finish run on the UI thread.
        new Handler(getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Only a setup started from login stores the lock flag and the password
                        // for the saved account; both paths then report
                        // RESULT_OPEN_FINGERPRINT_SUCCESS.
                        if (FingerprintActivity.this.isFromLogin) {
                            SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), true);
                            SharedPreferenceUtils.setUserPasswordForLock(SharedPreferenceUtils.getSavedLoginUserAcount(), FingerprintActivity.this.password);
                            FingerprintActivity.this.openSuccess();
                            return;
                        }
                        FingerprintActivity.this.openSuccess();
                    }
                }, 800L);
    }

    private void openSuccess() {
        setResult(RESULT_OPEN_FINGERPRINT_SUCCESS);
        finish();
    }

    private void openError() {
        setResult(RESULT_OPEN_FINGERPRINT_ERROR);
        finish();
    }

    private void closeSuccess() {
        setResult(RESULT_CLOSE_FINGERPRINT_SUCCESS);
        finish();
    }

    private void closeError() {
        setResult(RESULT_CLOSE_FINGERPRINT_ERROR);
        finish();
    }

    /**
     * With needlogin, both the saved account and its lock password must be non-empty; the password
     * is read from storage twice, once for the check and once for Login. Otherwise loginError
     * shows the message and the screen stays open. Without needlogin, MainActivity opens directly.
     */
    private void unlockSuccess() {
        if (this.needlogin) {
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(SharedPreferenceUtils.getUserPasswordForLock(account))) {
                this.loginPresenter.Login(account, SharedPreferenceUtils.getUserPasswordForLock(account));
                // The progress bar is hidden again by loginError or loginSuccess.
                this.progressBar.setVisibility(View.VISIBLE);
                return;
            }
            loginError(-2, "用户名或密码不能为空");
            return;
        }
        goMainPage(this);
    }

    /**
     * Forwards the launch extras to MainActivity so it gets what this screen was started with,
     * then closes this screen.
     */
    public void goMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        setMainIntentParams(intent);
        // EXTRA_ADS is copied only when present, so MainActivity's intent gets no null entry.
        if (getIntent().hasExtra("EXTRA_ADS")) {
            intent.putExtra("EXTRA_ADS", getIntent().getSerializableExtra("EXTRA_ADS"));
        }
        startActivity(intent);
        finish();
    }

    private void setMainIntentParams(Intent intent) {
        // Each extra is copied only when the incoming intent carries it.
        Bundle bundleData = getIntent().getBundleExtra("BUNDLE_EXTRA");
        if (bundleData != null) {
            intent.putExtra("BUNDLE_EXTRA", bundleData);
        }
        Message bean = getIntent().getParcelableExtra("MESSAGE_BEAN");
        if (bean != null) {
            intent.putExtra("MESSAGE_BEAN", bean);
        }
    }

    @Override
    public void loginError(int errorMark, String... msg) {
        this.progressBar.setVisibility(View.GONE);
        Toast.makeText(this, msg[0], Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginSuccess() {
        this.progressBar.setVisibility(View.GONE);
    }

    private void unlockError() {
        setResult(RESULT_CODE_VERIFY_ERROR);
        finish();
    }

    /**
     * super is not called, so back never simply pops the screen: each mode finishes with its error
     * result, and any other actionMode leaves the screen open.
     */
    @Override
    public void onBackPressed() {
        if (this.actionMode == ACTION_OPEN_FINGERPRINT) {
            openError();
        } else if (this.actionMode == ACTION_CLOSE_FINGERPRINT) {
            closeError();
        } else if (this.actionMode == ACTION_UNLOCK_FINGERPRINT) {
            unlockError();
        }
    }

    @Override
    public void onClick(View view) {
        // Back and the pass link both act like the back key, so skipping setup reports
        // RESULT_OPEN_FINGERPRINT_ERROR.
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                return;
            case R.id.txt_pass:
                onBackPressed();
                return;
            case R.id.txt_toggle_method:
                showActionSheetMethod();
                return;
            default:
                return;
        }
    }

    public void showActionSheetMethod() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setTitle("请选择登录方式");
        menuView.setCancelButtonTitle("取消");
        // Item positions depend on this flag: with a pattern, 0 is pattern and 1 is
        // username/password; without one, 0 is username/password.
        final boolean isPttern = SharedPreferenceUtils.hasPatternByUser(SharedPreferenceUtils.getSavedLoginUserAcount());
        if (isPttern) {
            menuView.addItems("手势解锁登录", "用户名密码登录");
        } else {
            menuView.addItems("用户名密码登录");
        }
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        if (isPttern) {
                            FingerprintActivity.this.goPatternPage();
                            return;
                        } else {
                            FingerprintActivity.this.goLoginPage();
                            return;
                        }
                    case 1:
                        FingerprintActivity.this.goLoginPage();
                        return;
                    default:
                        return;
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    private void goPatternPage() {
        Intent intent = new Intent(this, PatternLockActivity.class);
        // When needlogin is false, this screen waits for the pattern result under request code 2
        // and passes it on; otherwise the pattern screen replaces it.
        intent.putExtra("ACTIVE_MODE", PatternLockActivity.MODE_UNLOCK);
        intent.putExtra("NEED_LOGIN", this.needlogin);
        if (!this.needlogin) {
            startActivityForResult(intent, 2);
            return;
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the pattern screen's result code to this activity's caller and closes with no
        // transition animation.
        if (requestCode == 2) {
            setResult(resultCode);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void goLoginPage() {
        Log.i("print", "goLoginPage");
        SharedPreferenceUtils.saveUserPass("");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity.
        finishAffinity();
    }

    private void showCenterToast(String content) {
        // Centred toast used for the lockout messages.
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
