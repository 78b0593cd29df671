/*
 * Shows a full-screen ad image passed in the launch intent, with a skip label that counts down,
 * then sends the user to the main page or to an unlock or login page. The timer's finish, a failed
 * image decode, the back key and a tap on the image all end in a click on the skip label. Its
 * handler cancels the timer and asks getLoginMethod whether a pattern or fingerprint check is due.
 * If one is due, that page is started with request code 2, and onActivityResult maps its result
 * codes to the main or login page. The bundle and message extras are copied on to the next page.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Message;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * show ads at launcher page
 */
public class AdsActivity extends AppCompatActivity {
    private static final String TAG = "AdsActivity";

    /**
     * This is set only by a tap on the image. goFingerPrintPage, goPatternPage and goMainPage read
     * it to decide whether to attach the ad under EXTRA_ADS.
     */
    private boolean requestWeb = false;

    public static final String EXTRA_ADS = "EXTRA_ADS";

    public static final int REQUEST_WEB = 300;

    /**
     * The timer is assigned later in onCreate than the skip listener that uses it. That is still
     * in time, because AsyncTask runs onPostExecute on the main thread after onCreate has
     * returned.
     */
    private CountDownTimer timer;

    private ImageView ivBigPic;

    private TextView tvSkip;

    private AdsBean ads;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.layout_aty_ads);
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        // The duration is in milliseconds, and it is divided by 1000 for the label.
        int duration = getResources().getInteger(R.integer.ads_duration);
        ivBigPic = (ImageView) findViewById(R.id.iv_pic);
        // If the extra is missing, ads stays null: no image is loaded and only the countdown and
        // skip run.
        Serializable adsSerializable = getIntent().getSerializableExtra(EXTRA_ADS);
        if (adsSerializable != null) {
            ads = (AdsBean) adsSerializable;
        }
        if (ads != null) {
            String fileName = ads.getFileName();
            String filePath = getFilesDir() + File.separator + fileName;
            loadImage(filePath);

            String materialType = ads.getMaterialType();
            // Material type "0" never gets a tap handler. Other types get one only when at least
            // one of the two redirect URLs is non-empty.
            if (!"0".equals(materialType)) {
                // 点击图片时记录需要打开广告链接，并跳过倒计时
                if (!StringUtils.isEmpty(ads.getContentRedirectUrl()) || !StringUtils.isEmpty(ads.getRedirectUrl())) {
                    ivBigPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestWeb = true;
                            // The tap takes the same path as a skip, so the timer is cancelled and
                            // the lock check still runs.
                            tvSkip.performClick();
                        }
                    });
                }

            }
        }
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled first so that onFinish cannot click skip a second time
                // later.
                timer.cancel();
                boolean login = getLoginMethod();
                // When a lock page was opened, this activity stays alive to receive its result.
                if (!login) {
                    goMainPage();
                }
            }
        });

        tvSkip.setText(String.format(Locale.getDefault(), "跳过 %d", duration / 1000));
        // With a duration of 3000 the timer runs for 3150 ms. Ticks near 3150, 2150 and 1150
        // truncate to 3, 2 and 1, while a first tick just under 3000 would show 2 straight away.
        timer = new CountDownTimer(duration + 150, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int sec = (int) (millisUntilFinished / 1000.0);
                tvSkip.setText(String.format(Locale.getDefault(), "跳过 %d", sec));
            }

            @Override
            public void onFinish() {
                tvSkip.setText("跳过");
                tvSkip.performClick();
            }
        };

        timer.start();

        tvSkip.animate().alpha(1).setStartDelay(100).setDuration(800).setInterpolator(new OvershootInterpolator()).start();
    }

    /**
     * The file is decoded off the main thread. A thrown exception is printed and leaves the bitmap
     * null.
     */
    private void loadImage(String path) {
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {
                // A missing or undecodable file gives null here, and the page is skipped.
                if (bmp != null) {
                    ivBigPic.setImageBitmap(bmp);
                    ivBigPic.animate().alpha(1).setStartDelay(100).setDuration(800).start();
                } else {
                    tvSkip.performClick();
                }
                super.onPostExecute(bmp);
            }
        }.execute(path);
    }

    /**
     * Opens the pattern or fingerprint check when the lock time has passed and a lock is set.
     *
     * @return true if another page was opened instead of the main page
     */
    private boolean getLoginMethod() {
        long now = System.currentTimeMillis();
        long saved = SharedPreferenceUtils.getLastExitTime();
        int dTime = this.getResources().getInteger(R.integer.hmap_lock_time);

        Log.e(TAG, now + "-" + saved + "-" + dTime);

        // No lock check is done when less than hmap_lock_time ms has passed since the last exit.
        if (now - saved < dTime) {
            // For example, if the lock time were 60000 and the last exit was 30000 ms ago, no
            // check is made and the main page opens.
            return false;
        }

        String account = SharedPreferenceUtils.getSavedLoginUserAcount();
        // A check is due when the user has a pattern, or when the fingerprint lock is on and the
        // device reports fingerprint as usable.
        if (SharedPreferenceUtils.hasPatternByUser(account) || (
                SharedPreferenceUtils.getFingetprintLockStatus(account)
                        && Utils.isFingerprintEnable(this)
        )) {
            // When both are set, the pattern check is used.
            if (SharedPreferenceUtils.hasPatternByUser(account)) {
                int maxPatternNum = this.getResources().getInteger(R.integer.pattern_wrong_times);
                int wrongPatternNum = SharedPreferenceUtils.getPatternWrongTime();
                // Once the stored wrong-attempt count reaches the limit, the login page opens and
                // this activity finishes. The method still returns true, so the skip handler does
                // not also open the main page.
                if (wrongPatternNum >= maxPatternNum) {
                    goLoginPage();
                } else {
                    goPatternPage();
                }
            } else if (SharedPreferenceUtils.getFingetprintLockStatus(account)
                    && Utils.isFingerprintEnable(this)) {
                goFingerPrintPage();
            }
            return true;
        }
        return false;
    }

    private void goFingerPrintPage() {
        Intent intent = new Intent(this, FingerprintActivity.class);
        intent.putExtra(FingerprintActivity.ACTION, FingerprintActivity.ACTION_UNLOCK_FINGERPRINT);
        intent.putExtra("NEED_LOGIN", false);
        setMainIntentParams(intent);
        if (requestWeb) {
            intent.putExtra(EXTRA_ADS, ads);
        }
        // Request code 2 is what onActivityResult matches, and overridePendingTransition(0, 0)
        // turns off the switch animation.
        startActivityForResult(intent, 2);
        overridePendingTransition(0, 0);
    }

    private void goPatternPage() {
        Intent intent = new Intent(this, PatternLockActivity.class);
        intent.putExtra("ACTIVE_MODE", PatternLockActivity.MODE_UNLOCK);
        intent.putExtra("NEED_LOGIN", false);
        setMainIntentParams(intent);
        if (requestWeb) {
            intent.putExtra(EXTRA_ADS, ads);
        }
        startActivityForResult(intent, 2);
        overridePendingTransition(0, 0);
    }

    /**
     * Unlike the other routes, this one passes on neither the ad nor the bundle and message
     * extras.
     */
    private void goLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Each of the two extras is copied only when present, so the next page sees what this page was
     * given.
     */
    private void setMainIntentParams(Intent intent) {
        Bundle bundle = this.getIntent().getBundleExtra("BUNDLE_EXTRA");
        if (bundle != null) {
            intent.putExtra("BUNDLE_EXTRA", bundle);
        }
        Message message = this.getIntent().getParcelableExtra("MESSAGE_BEAN");
        if (message != null) {
            intent.putExtra("MESSAGE_BEAN", message);
        }
    }

    private void goMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        if (requestWeb) {
            intent.putExtra(EXTRA_ADS, ads);
        }
        setMainIntentParams(intent);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 3 and 104 both lead to the main page.
        if (requestCode == 2 && resultCode == 3) {
            goMainPage();
        } else if (requestCode == 2 && resultCode == 4) {
            // Result 4 reopens the pattern page while the user still has a pattern and is under
            // the wrong-attempt limit. Otherwise the saved password is cleared to "" and the login
            // page opens.
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            int maxPatternNum = this.getResources().getInteger(R.integer.pattern_wrong_times);
            int wrongPatternNum = SharedPreferenceUtils.getPatternWrongTime();
            if (SharedPreferenceUtils.hasPatternByUser(account) && wrongPatternNum < maxPatternNum) {
                goPatternPage();
            } else {
                SharedPreferenceUtils.saveUserPass("");
                goLoginPage();
                overridePendingTransition(0, 0);
            }
        } else if (requestCode == 2 && resultCode == 104) {
            goMainPage();
        } else if (requestCode == 2 && resultCode == 103) {
            // Result 103 always clears the saved password and opens the login page.
            SharedPreferenceUtils.saveUserPass("");
            goLoginPage();
            overridePendingTransition(0, 0);
        } else if (requestCode == REQUEST_WEB) {
            // requestWeb is cleared so the main page opens without the ad attached.
            requestWeb = false;
            goMainPage();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key acts as a skip, not as a way to leave the launch flow.
        timer.cancel();
        tvSkip.performClick();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so that no tick or finish touches the views after destruction.
        timer.cancel();
        super.onDestroy();
    }
}
