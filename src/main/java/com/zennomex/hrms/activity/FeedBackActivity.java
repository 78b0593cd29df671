/*
 * Collects user feedback. The four type labels share one click handler that keeps a single label
 * selected. The commit button checks that a type and some text are present before posting them
 * with the saved token. It stays disabled while the request runs and is enabled again whatever the
 * answer, and only a response with success true closes the screen.
 */
package com.zennomex.hrms.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback: pick one of the four kinds (quality, service, optimisation, other), write it, and
 * submit {type, content} to the server; the screen closes once it is taken.
 */
public class FeedBackActivity extends BaseSwipeActivity implements View.OnClickListener {
    private static final String URL_FEEDBACK = "i/api/feedback/save";

    @BindView(R.id.id_feedback_tv_commit)
    TextView mTvCimmit;
    @BindView(R.id.id_feedback_tv_quality)
    TextView mTvQuality;
    @BindView(R.id.id_feedback_tv_service)
    TextView mTvService;
    @BindView(R.id.id_feedback_tv_optimize)
    TextView mTvOptimize;
    @BindView(R.id.id_feedback_tv_other)
    TextView mTvOther;
    @BindView(R.id.id_feedback_edit)
    EditText mEditFeedback;

    /**
     * Holds the chosen type label, or null until the user taps one; its text is what gets sent as
     * type.
     */
    private TextView selected;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_feedback);
        ButterKnife.bind(this);
        mTvQuality.setOnClickListener(this);
        mTvService.setOnClickListener(this);
        mTvOptimize.setOnClickListener(this);
        mTvOther.setOnClickListener(this);
        mTvCimmit.setOnClickListener(this);
    }

    @OnClick(R.id.id_feedback_iv_back)
    public void back() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every other registered view is one of the four type labels, so the cast below holds.
        // Tapping a label unselects the previous one, and tapping the same label again keeps it
        // selected.
        if (v == mTvCimmit) {
            commit();
        } else {
            if (selected != null) {
                selected.setSelected(false);
            }
            selected = (TextView) v;
            selected.setSelected(true);
        }
    }

    private void commit() {
        String content = mEditFeedback.getText().toString().trim();
        // Type is checked before content, so when both are missing only the type prompt shows.
        if (selected == null) {
            Toast.makeText(this, "请选择反馈类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("type", selected.getText().toString());
            body.put("content", content);
        } catch (JSONException e) {
            return;
        }
        // Disabling the button blocks a second submit while this one is in flight.
        mTvCimmit.setEnabled(false);
        HttpInfoBean bean = new HttpInfoBean(URL_FEEDBACK, "POST", SharedPreferenceUtils.getToken(), body.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                mTvCimmit.setEnabled(true);
                Toast.makeText(FeedBackActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                mTvCimmit.setEnabled(true);
                try {
                    // optBoolean gives false when success is missing, so such answers fall through
                    // to the failure toast; a body that is not JSON reaches the same toast via the
                    // catch.
                    if (new JSONObject(response).optBoolean("success")) {
                        Toast.makeText(FeedBackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(FeedBackActivity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
