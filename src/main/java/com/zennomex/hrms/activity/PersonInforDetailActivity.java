/*
 * Shows the signed-in staff member's profile, fetched from the server, and lets the user change
 * the fields the server marks with the edit flag "Y". onCreate sizes the status-bar placeholder
 * and binds views. It then calls initData, whose response is parsed into infoBean; updateView
 * turns infoBean into rows appended to llContainer, each followed by a divider. Edits take one of
 * three paths: text rows open an edit screen and reload everything on return; selector rows post
 * the change through updateUserInfo; the avatar runs camera or picker, then crop, upload and
 * updateUserInfo. Phone changes go through verification and then a bind screen.
 */
package com.zennomex.hrms.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scroll listener fades the top bar in as content scrolls. The click listener handles the
 * avatar image and both back buttons.
 */
public class PersonInforDetailActivity extends BaseSwipeActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener {
    private static final String TAG = "PersonInforDetailAct";
    /**
     * Request codes for the avatar chain. TAKE_PICTURE or CHOOSE_FILE leads to CROP, and CROP
     * leads to upload; onActivityResult tells the steps apart by these values.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CROP = 1;
    private static final int CHOOSE_FILE = 2;
    /**
     * Permission request codes; onRequestPermissionsResult matches them to call takePic or
     * chooseFile again once access is granted.
     */
    private static final int PERMISSION_CAMERA = 33;
    private static final int PERMISSION_READ_STORAGE = 34;
    /**
     * REQUEST_VERIFY leads to REQUEST_BIND_PHONE for the phone row; REQUEST_EDIT makes
     * onActivityResult clear and reload the whole profile.
     */
    private static final int REQUEST_VERIFY = 16;
    private static final int REQUEST_BIND_PHONE = 17;
    private static final int REQUEST_EDIT = 18;
    /**
     * Result extra that carries infoBean back to the caller after the avatar has been saved.
     */
    public static final String EXTRA_BEAN = "EXTRA_BEAN";

    /**
     * Null until the first profile response is parsed. Every edit listener is attached inside
     * updateView, so edits only start once this is set.
     */
    private DynamicUserInfoBean infoBean;
    private NestedScrollView nsScroll;
    private ProgressBar pbLoading;
    private TextView tvNameBar;
    private TextView tvName;
    private TextView tvPhone;
    private ImageView ivAvatar;
    private ImageView ivAvatarBar;
    private ImageView ivAvatarModify;
    private LinearLayout llContainer;
    /**
     * Scroll distance in pixels over which rlBar goes from transparent to opaque.
     */
    private int barHeight;
    private Gson gson;
    /**
     * The one progress dialog that showDialog manages; it is replaced or dismissed there and
     * nowhere else.
     */
    private ProgressDialog dialog;
    private RelativeLayout rlBar;
    /**
     * The file URI that takePic hands to the camera; onActivityResult reads it back because the
     * camera writes to that file instead of returning the image in the result.
     */
    private Uri outUri;
    /**
     * Assigned at the end of onCreate. Network callbacks and the options popup use it, and they
     * run only after the user or the server acts.
     */
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.layout_aty_person_information_detail);
        setStatusBar(true);
        View mStatusBarView = findViewById(R.id.id_statusbar_view);
        // From Lollipop on, the placeholder gets a plain white colour; older versions get a
        // drawable background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        //设置statusBar高度
        int statusBarHeight = DeviceUtil.gettatusBarHeight(Utils.getContext());
        ViewGroup.LayoutParams layoutParams = mStatusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        gson = new Gson();
        Log.d(TAG, "onCreate: " + statusBarHeight);
        mStatusBarView.setLayoutParams(layoutParams);
        mStatusBarView.requestLayout();
        initView();
        // Must run after initView, which assigns rlBar. The bar's layout height (px) is the scroll
        // distance over which the bar fades in.
        barHeight = rlBar.getLayoutParams().height;
        // Starts the asynchronous profile request. The rows appear only when the response arrives.
        initData();
        context = this;
    }

    private void initView() {
        ivAvatar = (ImageView) findViewById(R.id.id_person_detail_iv_icon);
        ivAvatarBar = (ImageView) findViewById(R.id.iv_avatar_bar);
        ivAvatarModify = (ImageView) findViewById(R.id.iv_avatar_modify);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNameBar = (TextView) findViewById(R.id.tv_name_bar);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        nsScroll = (NestedScrollView) findViewById(R.id.ns_scroll);
        // Registered before rlBar is looked up. A scroll event needs content, and content appears
        // only after the asynchronous load, so barHeight is set by then.
        nsScroll.setOnScrollChangeListener(this);
        rlBar = (RelativeLayout) findViewById(R.id.rl_bar);
        View viewBack = findViewById(R.id.iv_back);
        View viewBackBar = findViewById(R.id.iv_back_bar);
        viewBack.setOnClickListener(this);
        viewBackBar.setOnClickListener(this);
    }

    private void initData() {
        JSONObject object = new JSONObject();
        // The body is an empty JSON object, so the request sends nothing but the stored token.
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/customDetail", "POST", SharedPreferenceUtils.getToken(), object.toString());
        Log.d(TAG, "initData: " + httpInfoBean.getUrl());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // On failure only the spinner is hidden; infoBean stays null and no rows are
                // built.
                pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.json(TAG, response);
                pbLoading.setVisibility(View.GONE);
                try {
                    // Both a parse failure and any exception thrown inside updateView are caught
                    // and only printed. Rows added before the exception stay on screen.
                    infoBean = gson.fromJson(response, DynamicUserInfoBean.class);
                    updateView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the same URL into the large avatar and the small bar avatar, with the same placeholder
     * drawable for both.
     */
    private void refreshAvatar(String url) {
        ImageLoadUtils.loadImage(url, ivAvatar, R.drawable.man_portrait);
        ImageLoadUtils.loadImage(url, ivAvatarBar, R.drawable.man_portrait);
    }

    private void updateView() {
        setTextFormat(tvName, infoBean.getEmpName());
        setTextFormat(tvNameBar, infoBean.getEmpName());
        refreshAvatar(infoBean.getAvatar());
        // The avatar gets its click listener only here. When the flag is not "Y", the icon case in
        // onClick is never reached and the pencil badge is hidden.
        if ("Y".equals(infoBean.getAvatarEditFlag())) {
            ivAvatar.setOnClickListener(this);
            ivAvatarModify.setVisibility(View.VISIBLE);
        } else {
            ivAvatarModify.setVisibility(View.GONE);
        }
        // Rows appear in the order of these calls. Each add method skips a null value, so a field
        // the server leaves out gets neither a row nor a divider. The last argument is the field
        // key that the edit screen or updateUserInfo sends back; the account number passes null.
        addTextView("工号", infoBean.getAccountNumber(), infoBean.getAccountNumberEditFlag(), null);
        addTextViewVertical("部门", parseDeptNames(infoBean.getDeptNames()), infoBean.getDeptNamesEditFlag());
        addTextView("职位", infoBean.getPositionName(), infoBean.getPositionNameEditFlag(), "positionName");
        // The selector's "unchanged" check compares the current value with these two option
        // strings exactly.
        addSelectorView("性别", infoBean.getGender(), infoBean.getGenderEditFlag(), new String[]{"男", "女",}, "gender");
        addTextView("状态", infoBean.getEmpStatus(), infoBean.getEmpStatusEditFlag(), "empStatus");
        addTextView("邮箱", infoBean.getEmail(), infoBean.getEmailEditFlag(), "email");
        addTextViewPhone("手机", infoBean.getMobile(), infoBean.getMobileEditFlag(), "mobile");
        addTextView("微信", infoBean.getWxNumber(), infoBean.getWxNumberEditFlag(), "wxNumber");
        // Extra properties get one row each, after the fixed fields; a null list adds nothing.
        List<DynamicUserInfoBean.Extra> extra = infoBean.getExtra();
        if (extra != null) {
            for (final DynamicUserInfoBean.Extra e : extra) {
                addTextViewExtra(e);
            }
        }
    }

    /**
     * Joins department names with newlines and no trailing separator, for example [A, B, C]
     * becomes "A\nB\nC". A null or empty list returns null, so addTextViewVertical adds no
     * department row.
     */
    private String parseDeptNames(List<DynamicUserInfoBean.DeptNames> deptNames) {
        StringBuilder sb = null;
        if (deptNames != null) {
            int len = deptNames.size();
            for (int i = 0; i < len; i++) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(deptNames.get(i).getDeptName());
                if (i != len - 1) {
                    sb.append("\n");
                }
            }
        }
        return sb == null ? null : sb.toString();
    }


    /**
     * A null title dismisses and forgets the current dialog. Any other title dismisses a dialog
     * that is still showing and then shows a new one, with an empty title and that text as its
     * message.
     */
    private void showDialog(String title) {
        if (title == null) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialog = null;
        } else {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            dialog = ProgressDialog.show(this, "", title);
        }
    }

    /**
     * Sets the text only for a non-empty value; otherwise it shows the hint "---" and leaves the
     * text as the layout inflated it.
     */
    private void setTextFormat(TextView tv, String value) {
        if (!StringUtils.isEmpty(value)) {
            tv.setText(value);
        } else {
            tv.setHint("---");
        }
    }

    /**
     * The property name serves as both the row title and the title of the edit screen. The field
     * key sent is the constant "extra", along with the value as displayed.
     */
    private void addTextViewExtra(final DynamicUserInfoBean.Extra extra) {
        if (extra != null) {
            View view = getLayoutInflater().inflate(R.layout.layout_dynamic_userinfo_item, llContainer, false);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            final TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            // Only "Y" shows the arrow and makes the whole row clickable; any other flag leaves a
            // read-only row.
            if (extra.getEditFlag() != null && "Y".equals(extra.getEditFlag())) {
                ivArrow.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonInfoDetailEditActivity.startActivityForResult(PersonInforDetailActivity.this,
                                extra.getPropertyName(), "extra", tvValue.getText().toString(), infoBean, REQUEST_EDIT);
                    }
                });
            }
            tvTitle.setText(extra.getPropertyName());
            setTextFormat(tvValue, extra.getPropertyValue());
            llContainer.addView(view);
            addLine();
        }
    }

    /**
     * A row whose value view opens a popup of fixed options. The view's Tag keeps the last value
     * the server accepted, so a failed save can put it back.
     */
    private void addSelectorView(String title, String value, String editFlag, final String[] items, String fieldName) {
        if (value != null) {
            View view = getLayoutInflater().inflate(R.layout.layout_dynamic_userinfo_item, llContainer, false);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            final TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            // The value view itself is the click target. With focus disabled, a single tap fires
            // onClick at once instead of taking focus first.
            tvValue.setFocusable(false);
            tvValue.setEnabled(true);
            tvValue.setFocusableInTouchMode(false);
            tvValue.setClickable(true);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            if (editFlag != null && "Y".equals(editFlag)) {
                // The Tag is attached only when the row is editable, since only then does anything
                // read it.
                final Tag tag = new Tag(tvValue, fieldName, value);
                tvValue.setTag(tag);
                ivArrow.setVisibility(View.VISIBLE);
                tvValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same Tag object reaches updateUserInfo's callback through
                        // tag.tvValue. After a successful save the callback updates lastValue, and
                        // the next comparison here uses the new value.
                        Tag tag = (Tag) v.getTag();
                        OptionsPopupDialog.newInstance(context, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int i) {
                                // Example: lastValue equals items[0] and the user picks index 0,
                                // so only a toast appears and no request is sent. Picking index 1
                                // sends items[1] under tag.fieldName.
                                if (tag.lastValue.equals(items[i])) {
                                    Toast.makeText(PersonInforDetailActivity.this, "您没有修改任何内容", Toast.LENGTH_SHORT).show();
                                } else {
                                    updateUserInfo(tag.fieldName, items[i], tag.tvValue);
                                }
                            }
                        }).show();
                    }
                });
            }
            tvTitle.setText(title);
            setTextFormat(tvValue, value);
            llContainer.addView(view);
            addLine();
        }
    }


    /**
     * Links a selector's value view to its server field name and the last value the server
     * confirmed, which setPreviousValue reads and writes.
     */
    private class Tag {
        TextView tvValue;
        String fieldName;
        String lastValue;
        DynamicUserInfoBean.Extra extra;

        Tag(TextView tvValue, String fieldName, String lastValue) {
            this.tvValue = tvValue;
            this.fieldName = fieldName;
            this.lastValue = lastValue;
        }
    }

    /**
     * Phone row. When editable, tapping it asks for account verification first; onActivityResult
     * then opens the bind-phone screen, which tvPhone feeds and updates.
     */
    private void addTextViewPhone(String title, String value, String editFlag, final String fieldName) {
        if (value != null) {
            View view = getLayoutInflater().inflate(R.layout.layout_dynamic_userinfo_item, llContainer, false);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            if (editFlag != null && "Y".equals(editFlag)) {
                ivArrow.setVisibility(View.VISIBLE);
                tvValue.setVisibility(View.VISIBLE);
                // tvPhone is only assigned here, when the mobile field is editable; the
                // REQUEST_VERIFY and REQUEST_BIND_PHONE branches read it.
                tvPhone = tvValue;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PersonInforDetailActivity.this, LoginVerifyActivity.class);
                        intent.putExtra("EXTRA_VERIFY_ACCOUNT_ONLY", true);
                        startActivityForResult(intent, REQUEST_VERIFY);
                    }
                });
            }

            tvTitle.setText(title);
            setTextFormat(tvValue, value);
            llContainer.addView(view);
            addLine();
        }
    }

    /**
     * An editable row opens the edit screen with the title, field key, displayed text and the
     * whole infoBean. On RESULT_OK the page rebuilds from a fresh fetch instead of changing this
     * row.
     */
    private void addTextView(String title, String value, String editFlag, final String fieldName) {
        if (value != null) {
            View view = getLayoutInflater().inflate(R.layout.layout_dynamic_userinfo_item, llContainer, false);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            final TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            if (editFlag != null && "Y".equals(editFlag)) {
                ivArrow.setVisibility(View.VISIBLE);
                tvValue.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonInfoDetailEditActivity.startActivityForResult(PersonInforDetailActivity.this, title, fieldName, tvValue.getText().toString(), infoBean, REQUEST_EDIT);
                    }
                });
            }

            tvTitle.setText(title);
            setTextFormat(tvValue, value);
            llContainer.addView(view);
            addLine();
        }
    }

    /**
     * Divider: width MATCH_PARENT, 1 px tall, indented by margin_left_line.
     */
    private void addLine() {
        // Called after every row, so each row, the last one included, is followed by a divider.
        View v = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.margin_left_line));
        v.setBackgroundResource(R.color.lightgray);
        v.setLayoutParams(layoutParams);
        llContainer.addView(v);
    }

    /**
     * Department rows use the vertical layout so that newline-joined names show on several lines.
     * An editable flag only shows the arrow; no click listener is attached.
     */
    private void addTextViewVertical(String title, String value, String editFlag) {
        if (value != null) {
            View view = getLayoutInflater().inflate(R.layout.layout_dynamic_userinfo_item_vertical, llContainer, false);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
            ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            if (editFlag != null && editFlag.equals("Y")) {
                ivArrow.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(title);
            setTextFormat(tvValue, value);
            llContainer.addView(view);
            addLine();
        }
    }

    /**
     * Alpha is scrollY divided by barHeight. With barHeight 200, scrollY 100 gives 0.5 and 200
     * gives 1.0. Past barHeight + 100 px the alpha is no longer set, so the bar keeps the last
     * value it got.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY <= barHeight + 100) {
            float alpha = (float) scrollY / (float) barHeight;
            rlBar.setAlpha(alpha);
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar case is reached only when updateView attached this listener to the avatar,
        // which needs the avatar edit flag.
        switch (v.getId()) {
            case R.id.id_person_detail_iv_icon:
                modifyAvatar();
                break;
            case R.id.iv_back:
            case R.id.iv_back_bar:
                onBackPressed();
                break;
        }
    }

    /**
     * Bottom sheet listing two choices: position 0 opens the camera, position 1 opens the gallery
     * picker. The sheet is cancelled before either flow starts.
     */
    private void modifyAvatar() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, new String[]{"拍照", "选择本地头像"}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.cancel();
                if (position == 0) {
                    takePic();
                } else if (position == 1) {
                    chooseFile();
                }
            }
        });
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Without camera permission this only requests it; a grant comes back through
     * onRequestPermissionsResult, which calls takePic again. With permission, an old capture file
     * is deleted so the camera writes a fresh one at the remembered outUri.
     */
    private void takePic() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
        } else {
            File file = new File(Environment.getExternalStorageDirectory() + "/capture.jpg");
            file.delete();
            Log.d(TAG, "takePicThumb: file=" + Uri.fromFile(file).toString());
            outUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    /**
     * Asks a crop activity for a square, 1:1 crop scaled to 300x300 px. Because return-data is
     * true, the result carries the bitmap in the "data" extra, which compress reads. The input is
     * either the camera file URI or the URI the picker returned.
     */
    private void crop(Uri in) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP);
    }

    /**
     * Same permission pattern as takePic. A denied request ends with a toast from
     * onRequestPermissionsResult, and the picker never opens.
     */
    private void chooseFile() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_READ_STORAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, CHOOSE_FILE);
        }
    }

    /**
     * Reads the cropped bitmap from the "data" extra, shows progress and uploads it. When the
     * extra is missing nothing happens and no dialog appears.
     */
    private void compress(Intent data) {
        if (data != null && data.hasExtra("data")) {
            Bitmap bmp = data.getParcelableExtra("data");
            showDialog("处理中，请稍后...");
            uploadImage(bmp);
        }
    }

    /**
     * Sends the bitmap with a Bearer token header. On success the first row's imgThumbnailUrl
     * becomes the new avatar and is then saved through updateUserInfo. That call swaps in its own
     * progress dialog, so this dialog is not dismissed on the success path.
     */
    public void uploadImage(Bitmap bmp) {
        Headers headers = new Headers.Builder().add("Authorization", "Bearer " + SharedPreferenceUtils.getToken()).build();
        OkHttpClientManager.uploadImage("api/iconUpload", headers, bmp, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(PersonInforDetailActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                showDialog(null);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.json(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing "success" key counts as false here and ends in the failure toast.
                    if (object.optBoolean("success", false)) {
                        String avatarUrl = object.getJSONArray("rows").getJSONObject(0).getString("imgThumbnailUrl");
                        // infoBean gets the new URL before the save request. updateUserInfo reads
                        // it back through refreshAvatar and returns it to the caller.
                        infoBean.setAvatar(avatarUrl);
                        updateUserInfo("avatar", avatarUrl, null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when success is false, or when "rows", its first element or
                // "imgThumbnailUrl" is missing, since the getters throw JSONException.
                Toast.makeText(PersonInforDetailActivity.this, "上传头像失败请稍后再试", Toast.LENGTH_SHORT).show();
                showDialog(null);
            }
        });
    }

    // 假定拷字段 val只是String或者int类型
    private void updateUserInfo(final String key, final Object value, final TextView view) {
        // Posts a body holding the changed field and the account number, for example {"gender":
        // value, "accountNumber": ...}. view is null for the avatar, so only selector rows, which
        // carry a Tag, have their text committed or restored.
        showDialog("更新中，请稍后...");
        JSONObject main = new JSONObject();
        try {
            main.put(key, value);
            main.put("accountNumber", infoBean.getAccountNumber());
        } catch (JSONException e) {
            Toast.makeText(context, "发生异常，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpInfoBean b = new HttpInfoBean("i/api/staff/updateCustomDetail", "POST", SharedPreferenceUtils.getToken(), main.toString());
        OkHttpClientManager.postAsyn(b, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(context, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                showDialog(null);
                // A network failure puts the selector text back to the last confirmed value.
                setPreviousValue(null);
            }

            // A non-null argument records it as the new confirmed value; null writes the confirmed
            // value back into the text view.
            private void setPreviousValue(String now) {
                if (view != null) {
                    Tag tag = (Tag) view.getTag();
                    if (tag != null) {
                        if (now != null) {
                            tag.lastValue = now;
                        } else {
                            // 修改失败时恢复为上次的值
                            tag.tvValue.setText(tag.lastValue);
                        }
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                showDialog(null);
                Log.e(TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // getBoolean throws when "success" is missing, so a missing key also ends in
                    // the failure toast and a restore.
                    if (object.getBoolean("success")) {
                        setPreviousValue(String.valueOf(value));
                        if (view != null) {
                            view.setText(String.valueOf(value));
                        }
                        // After a successful avatar save both images reload and RESULT_OK with
                        // infoBean under EXTRA_BEAN is set, so the caller receives the new avatar
                        // whenever this screen finishes.
                        if ("avatar".equals(key)) {
                            refreshAvatar(infoBean.getAvatar());
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_BEAN, infoBean);
                            setResult(RESULT_OK, intent);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(PersonInforDetailActivity.this, "信息修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                setPreviousValue(null);
            }
        });
    }

    /**
     * Calling takePic or chooseFile again after a grant continues the avatar flow without a second
     * tap. Only the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CAMERA) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                takePic();
            } else {
                Toast.makeText(this, "相机打开失败，请手动到 应用设置->授权管理->打开相机权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PERMISSION_READ_STORAGE) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                chooseFile();
            } else {
                Toast.makeText(this, "读取相册打开失败，请手动到 应用设置->授权管理->开启读写存储权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled camera, picker, crop or edit
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PICTURE) {
                // The camera result carries no usable URI, so the crop starts from the file passed
                // in takePic.
                crop(outUri);
            } else if (requestCode == CHOOSE_FILE) {
                if (data != null && data.getData() != null) {
                    crop(data.getData());
                }
            } else if (requestCode == CROP) {
                compress(data);
            } else if (requestCode == REQUEST_VERIFY) {
                // After verification, the bind-phone screen opens with the phone number shown now.
                Intent intent = new Intent(this, BindPhoneActivity.class);
                intent.putExtra("EXTRA_ACTION", "ACTION_BIND_OTHER");
                intent.putExtra("EXTRA_WINDOW_TITLE", "修改手机");
                intent.putExtra("EXTRA_PHONE", tvPhone.getText().toString());
                startActivityForResult(intent, REQUEST_BIND_PHONE);
            } else if (requestCode == REQUEST_BIND_PHONE) {
                if (data != null) {
                    if (data.hasExtra("EXTRA_PHONE")) {
                        String phone = data.getStringExtra("EXTRA_PHONE");
                        // Only the shown number changes here; no update request is sent from this
                        // screen.
                        tvPhone.setText(phone);
                    }
                }
            } else if (requestCode == REQUEST_EDIT) {
                // Clearing first is required because updateView appends rows; without it a reload
                // would duplicate every field.
                llContainer.removeAllViews();
                pbLoading.setVisibility(View.VISIBLE);
                initData();
            }
        }
    }
}
