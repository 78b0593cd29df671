/*
 * Settings screen that keeps a pattern-lock switch and a fingerprint-lock switch in step with
 * per-account values read and written through SharedPreferenceUtils, and also offers notification
 * settings, back and logout. Turning a switch on stores nothing directly: it starts
 * PatternLockActivity or FingerprintActivity for a result, and onActivityResult then sets the
 * switch, and for fingerprint the stored flag, from the returned code. Turning a switch off clears
 * the stored lock at once. The pattern switch shares hasPattern and updateSwitch with setChecked,
 * which lets result handling move the switch without its listener starting another request.
 */
package com.zennomex.hrms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;

public class SetingActivity extends BaseSwipeActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = SetingActivity.class.getName();

    /**
     * Request code for every PatternLockActivity launch, whether new, reopen or modify, so
     * onActivityResult tells those flows apart only by result code.
     */
    public static final int REQUEST_CODE_NEW_PATTERN = 100;
    public static final int REQUEST_CODE_FINGERPRINT = 101;
    /**
     * Values for the method argument of showDialogCloseLock and logout; logout treats any other
     * value, such as the -1 from onLogout, as a plain logout with no lock change.
     */
    private static final int TYPE_FINGERPRINT = 1;
    private static final int TYPE_PATTERN = 0;

    @BindView(R.id.sw_pattern_lock)
    Switch swPattern;
    @BindView(R.id.rl_pattern_lock_modify)
    RelativeLayout rlPatternLockModify;
    @BindView(R.id.rl_fingerprint_lock_toggle)
    RelativeLayout rlFingerprintLock;
    @BindView(R.id.rlt_setting_push)
    RelativeLayout rlPush;
    @BindView(R.id.sw_fingerprint_lock)
    Switch swFingerPrint;
    @BindView(R.id.rlt_logout)
    RelativeLayout rltLogout;

    /**
     * Whether the current account has a pattern; chooses MODE_REOPEN or MODE_NEW when the switch
     * is turned on, and is kept current by setChecked and by turning the switch off.
     */
    private boolean hasPattern = false;
    /**
     * While false, onCheckedChanged ignores pattern switch changes; only setChecked clears it, and
     * only around its own switch update.
     */
    private boolean updateSwitch = true;
    private View mStatusBarView;

    private LinearLayout.LayoutParams mStatusBarViewLp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(SetingActivity.this, null);
        setContentView(R.layout.layout_aty_seting);
        setStatusBar(false);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Before API 23, except on MIUI and Flyme, the status bar strip gets a drawable
        // background; otherwise it gets a solid colour.
        if (Build.VERSION.SDK_INT < 23 && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(0xff367c2b);
        }
        // The strip is sized to the status bar height so the layout starts below the translucent
        // bar set up at the top of onCreate.
        mStatusBarViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);

        // Binding has to come after setContentView and before the two init methods, which use the
        // bound switches and rows.
        ButterKnife.bind(this);
        initPatternSetting();
        initFingerprintSetting();
    }

    private void initPatternSetting() {
        hasPattern = SharedPreferenceUtils.hasPatternByUser(SharedPreferenceUtils.getSavedLoginUserAcount());
        if (hasPattern) {
            swPattern.setChecked(true);
        }
        rlPatternLockModify.setVisibility(hasPattern ? View.VISIBLE : View.GONE);
        // The listener is attached only after the stored state has been applied, so checking the
        // switch for an existing pattern does not launch PatternLockActivity.
        swPattern.setOnCheckedChangeListener(this);
    }

    private void initFingerprintSetting() {
        // 判断手机是否支持指纹功能
        if (Utils.isFingerprintEnable(this))
            rlFingerprintLock.setVisibility(View.VISIBLE);
        else
            rlFingerprintLock.setVisibility(View.GONE);

        // Read before the listener is attached for the same reason, so restoring a stored true
        // does not start FingerprintActivity.
        boolean lockStatus = SharedPreferenceUtils.getFingetprintLockStatus(SharedPreferenceUtils.getSavedLoginUserAcount());
        swFingerPrint.setChecked(lockStatus);
        swFingerPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Compares the new switch state with the stored flag instead of acting on every
                // change, so a programmatic change that already matches storage does nothing.
                // Example: after RESULT_OPEN_FINGERPRINT_SUCCESS stores true and checks the
                // switch, isChecked and lockStatus are both true and neither branch runs.
                boolean lockStatus = SharedPreferenceUtils.getFingetprintLockStatus(SharedPreferenceUtils.getSavedLoginUserAcount());
                if (isChecked && !lockStatus) {
                    Intent intent = new Intent(SetingActivity.this, FingerprintActivity.class);
                    intent.putExtra(FingerprintActivity.ACTION, FingerprintActivity.ACTION_OPEN_FINGERPRINT);
                    startActivityForResult(intent, REQUEST_CODE_FINGERPRINT);
                } else if (!isChecked && lockStatus) {
                    // Turning fingerprint off needs no FingerprintActivity round trip; the stored
                    // flag is cleared directly.
                    SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), false);
                }
            }
        });
    }

    @OnClick(R.id.id_setting_iv_back)
    public void back() {
        onBackPressed();
    }

    @OnClick(R.id.rlt_setting_push)
    public void goNotificationSetting() {
        // Opens the system app details page for this package, since notification settings are
        // reached from there.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // resolveActivity returning null means no activity can take the intent, so only a hint
        // toast is shown and nothing is started.
        if (intent.resolveActivity(getPackageManager()) != null) {  // 可以接收
            Toast.makeText(this, "请进入\"通知\"设置中，进行设置推送通知", Toast.LENGTH_LONG).show();
            startActivity(intent);
        } else {  // 没有应用来接受Intent
            Toast.makeText(this, "请到通知栏设置中，进行处理", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 101, 103 (the lock was not turned off) and 202 turn the switch on. Codes 102, 104
        // and 203 turn it off. Codes 105 and 106 only show a toast. Only 104 deletes the stored
        // pattern here. Every switch change goes through setChecked, so no new request starts, and
        // any other code leaves the switch as it is.
        if (requestCode == REQUEST_CODE_NEW_PATTERN) {
            if (resultCode == 101) {
                setChecked(true);
                Toast.makeText(SetingActivity.this, "手势解锁已开启", Toast.LENGTH_SHORT).show();
                rlPatternLockModify.setVisibility(View.VISIBLE);
            } else if (resultCode == 102) {
                setChecked(false);
                Toast.makeText(SetingActivity.this, "手势解锁未开启", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 103) {
                setChecked(true);
                Toast.makeText(SetingActivity.this, "手势解锁未关闭", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 104) {
                Toast.makeText(SetingActivity.this, "手势解锁已关闭", Toast.LENGTH_SHORT).show();
                rlPatternLockModify.setVisibility(View.GONE);
                // The stored pattern is removed here explicitly because the following setChecked
                // suppresses the listener that would otherwise remove it.
                SharedPreferenceUtils.removePatternPassword(SharedPreferenceUtils.getSavedLoginUserAcount());
                setChecked(false);
            } else if (resultCode == 106) {
                Toast.makeText(this, "手势密码已修改", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 105) {
                Toast.makeText(this, "手势密码未修改", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 202) {
                Toast.makeText(SetingActivity.this, "手势解锁已开启", Toast.LENGTH_SHORT).show();
                setChecked(true);
            } else if (resultCode == 203) {
                Toast.makeText(SetingActivity.this, "手势解锁未开启", Toast.LENGTH_SHORT).show();
                setChecked(false);
            }
        } else if (requestCode == REQUEST_CODE_FINGERPRINT) {
            // Each fingerprint branch writes the stored flag before moving the switch, so the
            // switch listener sees matching values and starts no new request.
            if (resultCode == FingerprintActivity.RESULT_OPEN_FINGERPRINT_SUCCESS) {
                Toast.makeText(SetingActivity.this, "指纹解锁已开启", Toast.LENGTH_SHORT).show();
                SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), true);
                swFingerPrint.setChecked(true);
            } else if (resultCode == FingerprintActivity.RESULT_OPEN_FINGERPRINT_ERROR) {
                Toast.makeText(SetingActivity.this, "指纹解锁未开启", Toast.LENGTH_SHORT).show();
                SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), false);
                swFingerPrint.setChecked(false);
            } else if (resultCode == FingerprintActivity.RESULT_CLOSE_FINGERPRINT_ERROR) {
                Toast.makeText(SetingActivity.this, "指纹解锁未关闭", Toast.LENGTH_SHORT).show();
                SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), true);
                swFingerPrint.setChecked(true);
            } else if (resultCode == FingerprintActivity.RESULT_CLOSE_FINGERPRINT_SUCCESS) {
                Toast.makeText(SetingActivity.this, "指纹解锁已关闭", Toast.LENGTH_SHORT).show();
                SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), false);
                swFingerPrint.setChecked(false);
            }
        }
    }

    /**
     * Moves the pattern switch and records the state in hasPattern. CompoundButton.setChecked
     * calls the listener synchronously when the state changes, so clearing updateSwitch around it
     * stops onCheckedChanged from launching PatternLockActivity or removing the pattern.
     */
    private void setChecked(boolean checked) {
        hasPattern = checked;
        updateSwitch = false;
        swPattern.setChecked(checked);
        updateSwitch = true;
    }

    @OnClick(R.id.rl_pattern_lock_modify)
    public void onModifyPattern() {
        // Modify mode reports back with result codes 105 or 106 under REQUEST_CODE_NEW_PATTERN,
        // which only show a toast.
        Intent intent = new Intent(this, PatternLockActivity.class);
        intent.putExtra("ACTIVE_MODE", PatternLockActivity.MODE_MODIFY);
        startActivityForResult(intent, REQUEST_CODE_NEW_PATTERN);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (updateSwitch) {
            if (isChecked) {
                Intent intent = new Intent(this, PatternLockActivity.class);
                intent.putExtra("ACTIVE_MODE", hasPattern ? PatternLockActivity.MODE_REOPEN : PatternLockActivity.MODE_NEW);
                startActivityForResult(intent, REQUEST_CODE_NEW_PATTERN);
            } else {
                SharedPreferenceUtils.removePatternPassword(SharedPreferenceUtils.getSavedLoginUserAcount());
                rlPatternLockModify.setVisibility(View.GONE);
                hasPattern = false;
            }
        }
    }

    /**
     * Asks for confirmation with type inserted into the text; confirming calls logout(method),
     * cancelling re-checks the matching switch. The fingerprint switch is set directly, so its
     * listener starts FingerprintActivity only if the stored flag is false; the pattern switch
     * goes through setChecked, so no request starts.
     */
    private void showDialogCloseLock(String type, int method) {
        String content = String.format("您将关闭%s,并退出登录", type);
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setContent(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout(method);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (method == TYPE_FINGERPRINT) {
                            swFingerPrint.setChecked(true);
                        } else if (method == TYPE_PATTERN)
                            setChecked(true);

                    }
                });
        TipDialog dialog = builder.create();
        dialog.show();
    }


    @OnClick(R.id.rlt_logout)
    public void onLogout() {
        // -1 matches neither lock type, so logout clears no lock before signing out.
        logout(-1);
    }

    /**
     * Clears the lock named by method for the saved account, then leaves the sign-out itself to
     * LoginActivity.logout.
     */
    private void logout(int method) {
        switch (method) {
            case TYPE_FINGERPRINT:
                SharedPreferenceUtils.setFingerprintLock(SharedPreferenceUtils.getSavedLoginUserAcount(), false);
                break;
            case TYPE_PATTERN:
                Log.e(TAG, "关闭");
                SharedPreferenceUtils.removePatternPassword(SharedPreferenceUtils.getSavedLoginUserAcount());
                break;
        }

        LoginActivity.logout(this);
    }
}
