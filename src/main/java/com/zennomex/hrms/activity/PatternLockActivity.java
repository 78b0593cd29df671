/*
 * Draws and checks a 3x3 gesture pattern; PatternView turns each stroke into a digit string and
 * passes it to onPattern. onPattern is a small state machine over mode, drawingNew and
 * firstPattern. In drawing state it takes a pattern of at least four dots, which must then be
 * repeated identically before it is stored for the saved account. In checking state it compares
 * the pattern with the stored one and counts wrong tries in shared preferences. showVerify swaps
 * the grid for the password fragment, a verified password resets the machine to drawing a new
 * pattern, and every exit goes through done with the mode's result code.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.fragment.LoginVerifyFragment;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.Locale;

/**
 * The gesture pattern lock. ACTIVE_MODE 0 sets a new pattern (101 set, 102 not), 2 modifies it
 * after checking the old one (106 modified, 105 not), 201 re-enables the stored one (202 on, 203
 * not) and 1 unlocks (3 unlocked, 4 failed or left, 103 log in with the password instead, 104 let
 * in by the password check). A forgotten pattern, or too many wrong tries outside unlock mode, is
 * replaced after the password check of LoginVerifyFragment.
 */
public class PatternLockActivity extends BaseSwipeActivity {
    public interface OnPatternResult {
        void onLoginVerify();
    }

    public static final int MODE_NEW = 0;
    public static final int MODE_UNLOCK = 1;
    public static final int MODE_MODIFY = 2;
    public static final int MODE_REOPEN = 201;
    private static final int MIN_POINTS = 4;

    private int mode;
    private String account;
    /** true while a new pattern is drawn, false while the stored one is checked */
    private boolean drawingNew;
    private String firstPattern;
    private TextView txtTip;
    private View flPattern;
    private View flVerify;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        // A missing ACTIVE_MODE is treated as setting a new pattern.
        mode = getIntent().getIntExtra("ACTIVE_MODE", MODE_NEW);
        account = SharedPreferenceUtils.getSavedLoginUserAcount();
        // Only MODE_NEW starts in drawing state; modify, reopen and unlock first check the stored
        // pattern.
        drawingNew = mode == MODE_NEW;
        txtTip = (TextView) findViewById(R.id.txt_tip);
        flPattern = findViewById(R.id.fl_pattern);
        flVerify = findViewById(R.id.fl_verify);
        PatternView patternView = new PatternView(this);
        ((ViewGroup) flPattern).addView(patternView);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(mode == MODE_NEW ? "设置手势密码" : mode == MODE_MODIFY ? "修改手势密码" : mode == MODE_REOPEN ? "开启手势密码" : "手势密码登录");
        // Unlock mode shows the account in place of a prompt.
        txtTip.setText(drawingNew ? "请绘制手势密码" : mode == MODE_UNLOCK ? account : "请绘制原手势密码");
        View txtForget = findViewById(R.id.txt_forget);
        View txtOtherLogin = findViewById(R.id.txt_other_login);
        // The forgot link is hidden while setting a first pattern, since there is none to forget;
        // the other-login link shows only when unlocking.
        txtForget.setVisibility(drawingNew ? View.GONE : View.VISIBLE);
        txtOtherLogin.setVisibility(mode == MODE_UNLOCK ? View.VISIBLE : View.GONE);
        txtForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVerify();
            }
        });
        txtOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done(103);
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void onPattern(String pattern) {
        if (drawingNew) {
            if (firstPattern == null) {
                // Length counts dots, since each dot adds one digit: e.g. "012" has 3 dots and is
                // refused, while "0125" is accepted as the first drawing.
                if (pattern.length() < MIN_POINTS) {
                    txtTip.setText("至少连接4个点，请重新绘制");
                } else {
                    firstPattern = pattern;
                    txtTip.setText("请再次绘制手势密码");
                }
            } else if (firstPattern.equals(pattern)) {
                // Once confirmed, the pattern is stored for the saved account and the wrong-try
                // count is cleared.
                SharedPreferenceUtils.savePatternPassword(account, pattern);
                SharedPreferenceUtils.clearPatternWrongTime();
                // The drawing state is also reached after a password check in unlock mode, and
                // that path returns 104.
                done(mode == MODE_NEW ? 101 : mode == MODE_MODIFY ? 106 : mode == MODE_REOPEN ? 202 : 104);
            } else {
                // A mismatch drops the first drawing, so the user starts over from the first of
                // the two drawings.
                firstPattern = null;
                txtTip.setText("与上次绘制不一致，请重新绘制");
            }
        } else if (SharedPreferenceUtils.getPatternLoginResult(account, pattern)) {
            SharedPreferenceUtils.clearPatternWrongTime();
            // In modify mode, a correct old pattern moves on to drawing the new one instead of
            // closing.
            if (mode == MODE_MODIFY) {
                drawingNew = true;
                txtTip.setText("请绘制新的手势密码");
            } else {
                done(mode == MODE_REOPEN ? 202 : 3);
            }
        } else {
            // left is the allowance from resources minus the count returned after adding this
            // miss: e.g. with an allowance of 5 and a returned count of 2, 3 tries remain.
            int left = getResources().getInteger(R.integer.pattern_wrong_times) - SharedPreferenceUtils.addPatternWrongTime();
            if (left > 0) {
                txtTip.setText(String.format(Locale.getDefault(), "密码错误，还可以再输入%d次", left));
            } else if (mode == MODE_UNLOCK) {
                done(4);
            } else {
                showVerify();
            }
        }
    }

    /**
     * replace puts in a fresh fragment each time, so a second call does not stack two verify
     * forms.
     */
    private void showVerify() {
        flPattern.setVisibility(View.GONE);
        flVerify.setVisibility(View.VISIBLE);
        LoginVerifyFragment fragment = LoginVerifyFragment.newInstance();
        fragment.setResult(new OnPatternResult() {
            @Override
            public void onLoginVerify() {
                onPasswordVerified();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_verify, fragment).commit();
    }

    private void onPasswordVerified() {
        // Clearing the count gives the fresh pattern the full allowance; resetting firstPattern
        // drops any half-finished drawing.
        SharedPreferenceUtils.clearPatternWrongTime();
        flVerify.setVisibility(View.GONE);
        flPattern.setVisibility(View.VISIBLE);
        drawingNew = true;
        firstPattern = null;
        txtTip.setText("请绘制新的手势密码");
    }

    private void done(int resultCode) {
        setResult(resultCode);
        finish();
        // Called after finish to switch off the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back, including the header's back button, closes with the mode's failure code.
        done(mode == MODE_NEW ? 102 : mode == MODE_MODIFY ? 105 : mode == MODE_REOPEN ? 203 : 4);
    }

    /**
     * A 3x3 grid of dots; a stroke through them gives the dots' indexes (0-8) in order.
     */
    private class PatternView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final StringBuilder cells = new StringBuilder();

        PatternView(Context context) {
            super(context);
            paint.setStrokeWidth(8);
        }

        private float centerX(int cell) {
            // cell % 3 is the column, and centres sit at 1/6, 3/6 and 5/6 of the width: e.g. cell
            // 5 is column 2, at 5/6.
            return getWidth() * (cell % 3 * 2 + 1) / 6f;
        }

        private float centerY(int cell) {
            // cell / 3 is the row, spaced the same way over the height: cell 5 is row 1, at 3/6.
            return getHeight() * (cell / 3 * 2 + 1) / 6f;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new touch starts a new stroke.
                cells.setLength(0);
            }
            for (int i = 0; i < 9; i++) {
                // On every event (down, move or up), this adds any dot whose box around its centre
                // holds the finger and which is not yet in the stroke. The box spans a quarter of
                // the width and a quarter of the height. Digits are single characters, so indexOf
                // on the string finds them and each dot is used once per stroke.
                if (Math.abs(event.getX() - centerX(i)) < getWidth() / 8f && Math.abs(event.getY() - centerY(i)) < getHeight() / 8f
                        && cells.indexOf(String.valueOf(i)) < 0) {
                    cells.append(i);
                }
            }
            // A tap that touches no dot yields no pattern. The stroke is cleared before onPattern
            // so the grid redraws empty.
            if (event.getAction() == MotionEvent.ACTION_UP && cells.length() > 0) {
                String pattern = cells.toString();
                cells.setLength(0);
                onPattern(pattern);
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is 1/14 of the shorter side: e.g. a 700 px square gives 50 px dots.
            float radius = Math.min(getWidth(), getHeight()) / 14f;
            for (int i = 0; i < 9; i++) {
                // Dots in the current stroke are blue and the others light grey.
                paint.setColor(cells.indexOf(String.valueOf(i)) < 0 ? Color.LTGRAY : Color.rgb(33, 150, 243));
                canvas.drawCircle(centerX(i), centerY(i), radius, paint);
            }
            // Joins each consecutive pair of dots in stroke order, turning each digit back into
            // its cell index.
            for (int i = 1; i < cells.length(); i++) {
                int from = cells.charAt(i - 1) - '0';
                int to = cells.charAt(i) - '0';
                canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
            }
        }
    }
}
