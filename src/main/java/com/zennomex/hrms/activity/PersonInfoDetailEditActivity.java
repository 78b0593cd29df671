/*
 * Edits one profile value. The static starter packs the title, field name, current value and the
 * user's info bean into the intent. onCreate reads them back and prefills the input, and save
 * posts the change with the stored token. The caller gets RESULT_OK only after a response with
 * success true. A network error or a refusal shows a toast and keeps the screen open, so the user
 * can retry.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one field of my profile and saves it through updateCustomDetail as {field: value,
 * accountNumber}; an extra property (field "extra") goes as {extra: [{propertyName: title,
 * propertyValue: value}]}. RESULT_OK once the server took it.
 */
public class PersonInfoDetailEditActivity extends BaseSwipeActivity implements View.OnClickListener {
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_FIELD = "EXTRA_FIELD";
    private static final String EXTRA_VALUE = "EXTRA_VALUE";
    /**
     * The keys are private, so callers must go through startActivityForResult to fill them.
     */
    private static final String EXTRA_BEAN = "EXTRA_BEAN";

    private EditText etValue;
    private String title;
    private String fieldName;
    private String value;
    private DynamicUserInfoBean infoBean;

    public static void startActivityForResult(Activity activity, String title, String fieldName, String value,
                                              DynamicUserInfoBean infoBean, int requestCode) {
        Intent intent = new Intent(activity, PersonInfoDetailEditActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FIELD, fieldName);
        intent.putExtra(EXTRA_VALUE, value);
        // The bean travels as a Serializable extra and is cast back in onCreate.
        intent.putExtra(EXTRA_BEAN, infoBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_person_info_edit);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        fieldName = getIntent().getStringExtra(EXTRA_FIELD);
        value = getIntent().getStringExtra(EXTRA_VALUE);
        infoBean = (DynamicUserInfoBean) getIntent().getSerializableExtra(EXTRA_BEAN);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        etValue = (EditText) findViewById(R.id.et_value);
        etValue.setText(value);
        // Puts the cursor after the prefilled text.
        etValue.setSelection(etValue.length());
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            save(etValue.getText().toString().trim());
        }
    }

    private void save(String text) {
        // Compares the trimmed input with the value passed in, and an unchanged value sends
        // nothing. A null original value never matches, so any text is sent.
        if (text.equals(value)) {
            Toast.makeText(this, "您没有修改任何内容", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // Example: title "Hobby" and text "chess" give
            // {"extra":[{"propertyName":"Hobby","propertyValue":"chess"}], ...}, so the title
            // shown on screen is used as the property name.
            if ("extra".equals(fieldName)) {
                body.put("extra", new JSONArray().put(new JSONObject().put("propertyName", title).put("propertyValue", text)));
            } else {
                // Any other field name is used as the key as given, e.g. {"nickName":"x", ...}.
                body.put(fieldName, text);
            }
            // Every update carries the account number from the passed bean, which names whose
            // profile changes.
            body.put("accountNumber", infoBean.getAccountNumber());
        } catch (JSONException e) {
            return;
        }
        HttpInfoBean bean = new HttpInfoBean(Constants.URL_POST_UPDATE_CUSTOM_DETAIL, "POST", SharedPreferenceUtils.getToken(), body.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // The screen stays open with the text kept, so saving can be retried.
                Toast.makeText(PersonInfoDetailEditActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // optBoolean reads a missing success as false, and an unparsable body goes
                    // through the catch; both end at the failure toast.
                    if (new JSONObject(response).optBoolean("success")) {
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(PersonInfoDetailEditActivity.this, "信息修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
