/*
 * Shows one colleague's profile in a pull-to-zoom layout and offers actions on it. On create or on
 * a new intent it reads a key and a user id from the intent and hands them to
 * ColleagueDetailPresenter. The presenter answers through setStuffInfo with a DynamicStaffBean, or
 * through setErrorType. setStuffInfo keeps the bean in staffBean and fills the header images, text
 * rows, department rows and extra-property rows, hiding rows whose value is empty. Clicks go
 * through onClick to the dialer, a RongIM chat, a text share or ActionSheet menus that copy, dial
 * or save to the device contacts; saving on Android M and later waits on the contacts permission
 * result and keeps the number in phoneForPermission meanwhile.
 */
package com.zennomex.hrms.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.DynamicStaffBean;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.contact.activity.ContactActivity;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.presenter.ColleagueDetailPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.GlideCircleTransform;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.ActionSheet;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * View side of the presenter. Click handlers that read staffBean depend on setStuffInfo having run
 * first, because staffBean stays null until the presenter delivers data.
 */
public class ColleagueDetailActivity extends BaseSwipeActivity implements View.OnClickListener, IColleagueDetailActivity {
    /**
     * Intent extra names read by readIntent. The startActivity helper below only puts EXTRA_ID, so
     * key reads as null for intents built by it.
     */
    private static final String EXTRA_KEY = "key";
    private static final String EXTRA_ID = "user_id";

    /**
     * The four bound views exist only after ButterKnife.bind in onCreate; initView uses
     * mPullToZoomScrollViewEx, so binding must come first.
     */
    @BindView(R.id.id_contact_detail_pulltoscrollview)
    PullToZoomScrollViewEx mPullToZoomScrollViewEx;
    @BindView(R.id.img_error)
    ImageView imgError;
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.rlt_error)
    RelativeLayout rltError;
    /**
     * Overwritten by readIntent on every launch and every new intent, then passed to the
     * presenter.
     */
    private String mUserId;
    private ColleagueDetailPresenter colleagueDetailPresenter;

    /**
     * Inflated in initView rather than found in the activity layout, then handed to
     * mPullToZoomScrollViewEx as its zoom, header and scroll content views.
     */
    private View mZoomView;
    private View mContentView;
    private View mHeadView;

    private ImageView mImgBack;
    private ImageView mImgBg;
    private ImageView imgAvatar;
    private ImageView mImgGender;
    private TextView txtName;
    private TextView txtAccount;
    private TextView txtPosition;
    private LinearLayout lytContact;
    private TextView txtPhone;
    private LinearLayout lytPhone;
    private TextView txtEmail;
    private LinearLayout lytEmail, lytDept;
    private LinearLayout lytWechat;
    private LinearLayout lytExtra;
    private TextView txtWechat;
    private LinearLayout lytChat;
    private TextView txtChatBottom;
    private LinearLayout lytCall;
    private ImageView mImgShare;

    /**
     * Set by setStuffInfo and replaced on each reload; every row, click action and contact save
     * reads from it.
     */
    private DynamicStaffBean staffBean;
    private String key;
    private LinearLayout lytEmpStatus;
    private TextView txtEmpStatus;
    /**
     * Matched in onRequestPermissionsResult to recognise the contacts request made by
     * preAddContact.
     */
    private static final int REQUEST_MULTI_PERSSIONS_CODE = 1;
    /**
     * Number the user chose to save, kept across the permission dialog so
     * onRequestPermissionsResult can still add it.
     */
    private String phoneForPermission;

    /**
     * Builds the launch intent with only the user id, so the presenter receives a null key for
     * this entry point.
     */
    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, ColleagueDetailActivity.class);
        intent.putExtra(EXTRA_ID, userId);
        context.startActivity(intent);
    }

    /**
     * The order matters: views are bound, inflated and wired before the presenter is created. The
     * intent is read before initData so the request uses the current key and id.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_contact_colleaguedetail);
        ButterKnife.bind(this);
        initView();
        initEvent();
        // Makes the status bar translucent over the image; initView's top padding on the header
        // keeps the back and share icons clear of it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        colleagueDetailPresenter = new ColleagueDetailPresenter(this);
        readIntent(getIntent());
        colleagueDetailPresenter.initData(key, mUserId);
        // Runs after the load request. The presenter replies later through setStuffInfo or
        // setErrorType.
        disableScroll();
    }

    /**
     * Turns off the container, its zoom gesture and its saved view state, so the header stays at
     * its fixed height.
     */
    private void disableScroll() {
        mPullToZoomScrollViewEx.setEnabled(false);
        mPullToZoomScrollViewEx.setZoomEnabled(false);
        mPullToZoomScrollViewEx.setSaveEnabled(false);
    }

    /**
     * A reused instance reloads with the new extras through the same presenter; the views already
     * built by onCreate are refilled by setStuffInfo.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        colleagueDetailPresenter.initData(key, mUserId);
    }

    private void readIntent(Intent intent) {
        key = intent.getStringExtra(EXTRA_KEY);
        mUserId = intent.getStringExtra(EXTRA_ID);
    }

    /**
     * Callback from the presenter on success: swaps the error overlay for the content view before
     * filling the rows.
     */
    @Override
    public void setStuffInfo(DynamicStaffBean data) {
        rltError.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        staffBean = data;
        initData();
    }

    /**
     * Callback on failure. NOPERMISSION sets the no-data image and a permission message. Every
     * other type only clears the message text.
     */
    @Override
    public void setErrorType(NetErrorType errorType) {
        rltError.setVisibility(View.VISIBLE);
        if (errorType == NetErrorType.NOPERMISSION) {
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText("您没有权限查看联系人详情");
        } else {
            txtError.setText("");
        }
    }

    /**
     * Builds the three pull-to-zoom parts and looks up every row view that initData and initEvent
     * use. It must run before either of them.
     */
    private void initView() {
        //加载ZoomView
        mZoomView = Utils.inflate(R.layout.layout_contact_detail_zoomview);
        //加载HeadView
        mHeadView = Utils.inflate(R.layout.layout_contact_detail_headview);
        //加载ContentView
        mContentView = Utils.inflate(R.layout.layout_contact_detail_contentview);
        //初始化View
        mImgBack = (ImageView) mHeadView.findViewById(R.id.id_contact_detail_ivback);
        // From Lollipop on, the header is padded at the top by the status bar height, so its icons
        // sit below the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = DeviceUtil.gettatusBarHeight(Utils.getContext());
            mHeadView.setPadding(0, statusBarHeight, 0, 0);
        }
        mImgShare = (ImageView) mHeadView.findViewById(R.id.img_info_share);

        //设置放大视图
        mPullToZoomScrollViewEx.setZoomView(mZoomView);
        mPullToZoomScrollViewEx.setHeaderView(mHeadView);
        //设置内容视图
        mContentView.setBackgroundColor(Utils.getColor(R.color.white));
        // The content view gets a white background before it is attached, so the blurred zoom
        // image does not show through the rows.
        mPullToZoomScrollViewEx.setScrollContentView(mContentView);
        //设置放大视图所需的高度
        setPullToZoomViewLayoutParams();
        //查找内容区域的View
        mImgBg = (ImageView) mZoomView.findViewById(R.id.id_contact_detail_img_bg);
        imgAvatar = (ImageView) mContentView.findViewById(R.id.img_avatar);
        mImgGender = (ImageView) mContentView.findViewById(R.id.img_gender);
        txtName = (TextView) mContentView.findViewById(R.id.txt_name);
        txtAccount = (TextView) mContentView.findViewById(R.id.txt_account);
        txtPosition = (TextView) mContentView.findViewById(R.id.txt_position);
        lytContact = (LinearLayout) mContentView.findViewById(R.id.lyt_contact);
        txtPhone = (TextView) mContentView.findViewById(R.id.txt_phone);
        lytPhone = (LinearLayout) mContentView.findViewById(R.id.lyt_phone);
        txtEmail = (TextView) mContentView.findViewById(R.id.txt_emial);
        lytEmail = (LinearLayout) mContentView.findViewById(R.id.lyt_email);
        lytWechat = (LinearLayout) mContentView.findViewById(R.id.lyt_wechat);
        txtWechat = (TextView) mContentView.findViewById(R.id.txt_wechat);
        lytDept = (LinearLayout) mContentView.findViewById(R.id.lyt_dept);
        lytExtra = (LinearLayout) mContentView.findViewById(R.id.lyt_extra);
        lytChat = (LinearLayout) mContentView.findViewById(R.id.lyt_chat);
        // These three views are looked up through the activity rather than through mContentView.
        txtChatBottom = (TextView) findViewById(R.id.txt_chat_bottom);
        lytCall = (LinearLayout) mContentView.findViewById(R.id.lyt_call);
        lytEmpStatus = (LinearLayout) findViewById(R.id.lyt_emp_status);
        txtEmpStatus = (TextView) findViewById(R.id.txt_emp_status);
    }

    /**
     * Each listener is this activity. onClick tells the sources apart by view id, so any new
     * clickable row also needs a case there.
     */
    private void initEvent() {
        mImgBack.setOnClickListener(this);
        mImgShare.setOnClickListener(this);
        lytChat.setOnClickListener(this);
        lytCall.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        lytPhone.setOnClickListener(this);
        lytEmail.setOnClickListener(this);
        lytWechat.setOnClickListener(this);
        txtChatBottom.setOnClickListener(this);
        lytEmpStatus.setOnClickListener(this);
    }

    /**
     * 设置缩放view的宽高：宽为屏幕宽度，高为111dp
     */
    private void setPullToZoomViewLayoutParams() {
        // Reads the default display's pixel width. For example, on a 1080 px wide screen the
        // header becomes 1080 px wide by Utils.dp2px(111) high.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                mScreenWidth, Utils.dp2px(111));
        mPullToZoomScrollViewEx.setHeaderLayoutParams(layoutParams);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Picks the gender icon and the fallback portrait. "女" gives the female icon and woman
        // portrait, and "男" gives the male icon and man portrait. Null or any other value gives
        // the man portrait and hides the gender icon.
        int defaultDrawable;
        if (staffBean.getGender() != null) {
            if ("女".equals(staffBean.getGender())) {
                mImgGender.setImageResource(R.drawable.female);
                defaultDrawable = R.drawable.woman_portrait;
            } else if ("男".equals(staffBean.getGender())) {
                defaultDrawable = R.drawable.man_portrait;
                mImgGender.setImageResource(R.drawable.male);
            } else {
                defaultDrawable = R.drawable.man_portrait;
                mImgGender.setVisibility(View.GONE);
            }
        } else {
            defaultDrawable = R.drawable.man_portrait;
            mImgGender.setVisibility(View.GONE);
        }
        // Avatar is requested at 150x150, centre-cropped and made round with GlideCircleTransform.
        // defaultDrawable is shown if loading fails.
        Glide.with(Utils.getContext()).load(staffBean.getAvatar()).override(150, 150).centerCrop().transform(new GlideCircleTransform(Utils.getContext())).error(defaultDrawable).into(imgAvatar);
        // The zoom background shows the same avatar centre-cropped and blurred with
        // BlurTransformation (radius 2, sampling 2). It falls back to the same portrait drawable.
        if (mImgBg != null)
            Glide.with(Utils.getContext()).load(staffBean.getAvatar()).error(Utils.getDrawable(defaultDrawable)).centerCrop().bitmapTransform(new BlurTransformation(Utils.getContext(), 2, 2)).into(mImgBg);

        // Name, account and position hide only their own TextView when empty. The other rows hide
        // their whole parent layout, so the label disappears too.
        setTextViewText(staffBean.getEmpName(), txtName, txtName);
        setTextViewText(staffBean.getEmpCode(), txtAccount, txtAccount);
        setTextViewText(staffBean.getPositionName(), txtPosition, txtPosition);
        setTextViewText(staffBean.getMobile(), txtPhone, lytPhone);
        setTextViewText(staffBean.getEmail(), txtEmail, lytEmail);
        setTextViewText(staffBean.getMobile(), txtPhone, lytPhone);
        setTextViewText(staffBean.getWxNumber(), txtWechat, lytWechat);
        setTextViewText(staffBean.getEmpStatus(), txtEmpStatus, lytEmpStatus);
        initDept();
        initExtra();
        initContact();
    }

    /**
     * 设置View的Text
     *
     * @param content  text的内容
     * @param txtView  设置Text的TextView
     * @param hideView text为空时隐藏的View，一般为txtView的父布局
     */
    private void setTextViewText(String content, TextView txtView, View hideView) {
        if (StringUtils.isEmpty(content)) {
            hideView.setVisibility(View.GONE);
        } else {
            hideView.setVisibility(View.VISIBLE);
            txtView.setText(content);
        }
    }

    /**
     * The visibility chosen in the if/else is overwritten by the last two lines, so both
     * lytContact and txtChatBottom end up GONE.
     */
    private void initContact() {
        if (StringUtils.isEmpty(staffBean.getMobile())) {
            lytContact.setVisibility(View.GONE);
            txtChatBottom.setVisibility(View.VISIBLE);
        } else {
            lytContact.setVisibility(View.VISIBLE);
            txtChatBottom.setVisibility(View.GONE);
        }
        lytContact.setVisibility(View.GONE);
        txtChatBottom.setVisibility(View.GONE);
    }

    private void initDept() {
        // One row is inflated for each department, in place of the rows of an earlier load. A null
        // or empty list hides the department section.
        lytDept.removeAllViews();
        if (staffBean.getDeptNames() != null && staffBean.getDeptNames().size() > 0) {
            lytDept.setVisibility(View.VISIBLE);
            for (int i = 0; i < staffBean.getDeptNames().size(); i++) {
                View view = Utils.inflate(R.layout.item_contact_detail_dept);
                TextView txtName = (TextView) view.findViewById(R.id.txt_dept_name);
                txtName.setText(staffBean.getDeptNames().get(i).getDeptName());
                // The index is copied into a final local so the anonymous listener can use it. The
                // department is looked up in staffBean when the row is clicked.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = staffBean.getDeptNames().get(finalI).getDeptNumber();
                        Intent intent = new Intent(ColleagueDetailActivity.this, ContactActivity.class);
                        // The department number must be a decimal integer string, because
                        // ContactActivity receives it as an int extra named "id".
                        intent = intent.putExtra("id", Integer.parseInt(id));
                        startActivity(intent);
                    }
                });
                lytDept.addView(view);
            }
        } else {
            lytDept.setVisibility(View.GONE);
        }
    }

    /**
     * Clears rows left from an earlier load, then adds one row per extra property with a non-empty
     * value. Empty values are skipped, and a null or empty list leaves the section with no rows.
     */
    private void initExtra() {
        lytExtra.removeAllViews();
        if (staffBean.getExtra() != null) {
            if (staffBean.getExtra().size() > 0) {
                for (int i = 0; i < staffBean.getExtra().size(); i++) {
                    if (!StringUtils.isEmpty(staffBean.getExtra().get(i).getPropertyValue())) {

                        View view = Utils.inflate(R.layout.item_contact_detail_extra);
                        TextView txtName = (TextView) view.findViewById(R.id.txt_property_name);
                        TextView txtValue = (TextView) view.findViewById(R.id.txt_property_value);
                        txtName.setText(staffBean.getExtra().get(i).getPropertyName());
                        txtValue.setText(staffBean.getExtra().get(i).getPropertyValue());
                        final int finalI = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Values that Utils.isNumeric accepts get the dial, copy and
                                // save-contact menu. Any other value gets the copy-only menu.
                                if (Utils.isNumeric(staffBean.getExtra().get(finalI).getPropertyValue())) {
                                    showActionSheetNumber(staffBean.getExtra().get(finalI).getPropertyValue());
                                } else {
                                    showActionSheetCommon(staffBean.getExtra().get(finalI).getPropertyValue());
                                }
                            }
                        });
                        lytExtra.addView(view);
                    }
                }
            }
        }

    }

    /**
     * 打电话
     */
    public void call(String number) {
        // An empty number does nothing. Otherwise the colleague is recorded as a frequent contact
        // before the dialer opens. ACTION_DIAL only pre-fills the number, so no call-phone
        // permission is needed.
        if (!StringUtils.isEmpty(number)) {
            saveOftenContact();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }
    }

    /**
     * 查看头像大图
     */
    public void goDetail() {
        // Opens ZoomImageActivity with the avatar URL as the intent data. Nothing happens when the
        // bean has no avatar.
        if (!StringUtils.isEmpty(staffBean.getAvatar())) {
            Intent intent = new Intent(this, ZoomImageActivity.class);
            intent.setData(Uri.parse(staffBean.getAvatar()));
            startActivity(intent);
        }
    }

    /**
     * Routes every click registered in initEvent by view id. The department and extra rows use
     * their own listeners instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_contact_detail_ivback:
                finish();
                break;
            case R.id.img_avatar:
                goDetail();
                break;
            case R.id.img_info_share:
                shareUserInfo();
                break;
            case R.id.lyt_call:
                call(staffBean.getMobile());
                break;
            case R.id.lyt_chat:
            case R.id.txt_chat_bottom:
                //传用户Id和用户的姓名
                String targetId = staffBean.getUserId() + "";
                Log.e(ColleagueDetailActivity.class.getName(), targetId + "--");
                // Opens a private RongIM conversation with that id. The title passed is the
                // employee name with the "[formcontact]" prefix.
                RongIM.getInstance().startConversation(ColleagueDetailActivity.this, Conversation.ConversationType.PRIVATE, "" + targetId, "[formcontact]" + staffBean.getEmpName());
                // As with call, starting a chat also records the colleague as a frequent contact.
                saveOftenContact();
                break;
            case R.id.lyt_email:
                showActionSheetCommon(staffBean.getEmail());
                break;
            case R.id.lyt_emp_status:
                showActionSheetCommon(staffBean.getEmpStatus());
                break;
            case R.id.lyt_phone:
                showActionSheetNumber(staffBean.getMobile());
                break;
            case R.id.lyt_wechat:
                showActionSheetCommon(staffBean.getWxNumber());
                break;
            default:
                break;
        }
    }

    /**
     * Shares the contact as plain text through a chooser titled with the share_card string. Name
     * "A", mobile "123" and email "a@x" give "A\nTel:123\nE-mail:a@x". Without a mobile number the
     * Tel line is left out, and nothing happens before data has loaded.
     */
    private void shareUserInfo() {
        if (staffBean != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            String shareContent;
            if (!StringUtils.isEmpty(staffBean.getMobile())) {
                shareContent = String.format("%s\nTel:%s\nE-mail:%s", staffBean.getEmpName(), staffBean.getMobile(), staffBean.getEmail());
            } else {
                shareContent = String.format("%s\nE-mail:%s", staffBean.getEmpName(), staffBean.getEmail());
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            shareIntent.setType("text/plain");
            shareIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.share_card));
            startActivity(shareIntent);
        }
    }


    /**
     * 保存常用联系人
     */
    private void saveOftenContact() {
        // Copies the colleague's id, account number, mobile, name, avatar and gender into a
        // TopContactBean tagged with menu id "inner", then hands it to
        // ContactDataBaseUtils.replace. It runs from call and from the chat click.
        TopContactBean topContactBean = new TopContactBean();
        topContactBean.setTargetId(staffBean.getUserId());
        topContactBean.setAccountNumber(staffBean.getAccountNumber());
        topContactBean.setTargetTel(staffBean.getMobile());
        topContactBean.setTargetName(staffBean.getEmpName());
        topContactBean.setTargetUrl(staffBean.getAvatar());
        topContactBean.setGender(staffBean.getGender());
        topContactBean.setMenuId("inner");
        ContactDataBaseUtils.replace(topContactBean);
    }

    /**
     * The activity theme is switched to ActionSheetStyleIOS7 before the ActionSheet is built with
     * this activity as its context. There is a single item, so any item click copies the content.
     */
    public void showActionSheetCommon(final String content) {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");// before add items
        menuView.addItems("复制");
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                copy(content);
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    /**
     * The positions in the switch below follow the order given to addItems: 0 dials, 1 copies and
     * 2 saves to the phone contacts.
     */
    public void showActionSheetNumber(final String number) {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setCancelButtonTitle("取消");// before add items
        menuView.addItems("拨打电话", "复制", "保存到手机通讯录");
        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        call(number);
                        break;
                    case 1:
                        copy(number);
                        break;
                    case 2:
                        preAddContact(number);
                        break;
                    default:
                        break;
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    /**
     * 复制
     *
     * @param content
     */
    private void copy(String content) {
        // Places the content on the system clipboard as plain text, then confirms with a short
        // toast.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
        Toast.makeText(ColleagueDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 添加联系人前检查权限
     *
     * @param number
     */
    private void preAddContact(final String number) {
        // From Android M on, both READ_CONTACTS and WRITE_CONTACTS must be granted at run time;
        // before M, install-time permissions apply and the contact is added at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
            int hasWritePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS);
            // Collects only the missing permissions. For example, if read is granted and write is
            // not, only WRITE_CONTACTS is requested.
            String[] perssions = new String[]{};
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED || hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                if (hasReadPermission != PackageManager.PERMISSION_GRANTED && hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                    perssions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
                } else if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                    perssions = new String[]{Manifest.permission.READ_CONTACTS};
                } else if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                    perssions = new String[]{Manifest.permission.WRITE_CONTACTS};
                }
            }
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED || hasWritePermission != PackageManager.PERMISSION_GRANTED)
                //某项权限没有获得
                if (!(hasReadPermission == PackageManager.PERMISSION_GRANTED && hasWritePermission == PackageManager.PERMISSION_GRANTED)) {
                    // The number is stored before the request, because the result arrives later in
                    // onRequestPermissionsResult.
                    phoneForPermission = number;
                    //某项权限没有获得
                    ActivityCompat.requestPermissions(ColleagueDetailActivity.this, perssions, REQUEST_MULTI_PERSSIONS_CODE);
                }
            // Runs only when nothing was requested; after a request, adding waits for the
            // permission result.
            if (hasReadPermission == PackageManager.PERMISSION_GRANTED && hasWritePermission == PackageManager.PERMISSION_GRANTED) {
                //权限都已获得
                addContact(staffBean.getEmpName(), number);
            }
        } else {
            addContact(staffBean.getEmpName(), number);
        }
    }

    /**
     * Adds the contact with the employee name and the stored number only if every requested
     * permission was granted; otherwise it shows the settings hint. Other request codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MULTI_PERSSIONS_CODE:
                if (isAllPerssionsGranted(grantResults)) {
                    addContact(staffBean.getEmpName(), phoneForPermission);
                } else {
                    Toast.makeText(this, "请在设置->应用管理中，授予本应用通讯录权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns false at the first grant result that is not PERMISSION_GRANTED, and true for an
     * empty array.
     */
    private boolean isAllPerssionsGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 通讯录添加电话
     */
    public void addContact(String name, String phoneNumber) {
        try {
            ContentValues values = new ContentValues();
            //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
            Uri rawContactUri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            // ContentUris.parseId reads the trailing number of the returned URI; every later row
            // is tied to the raw contact through this id.
            long rawContactId = ContentUris.parseId(rawContactUri);
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            //设置内容类型
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            //设置联系人名字
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
            //向联系人URI添加联系人名字
            Uri uri = getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            Log.e("URI", uri.toString());
            // A returned Data URI ending in "/0" is taken as a refused insert, so the phone and
            // email rows are skipped and the permission hint is shown.
            if (uri.toString().endsWith("/0")) {
                Toast.makeText(this, "请在设置->应用管理中，授予本应用通讯录权限", Toast.LENGTH_SHORT).show();
            } else {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                //设置联系人的电话号码
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
                //设置电话类型（手机）
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                //向联系人电话号码URI添加电话号码
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
                // The email row is written only when the email is not null, with the work-email
                // type; an empty string is still inserted.
                if (staffBean.getEmail() != null) {
                    //设置Email内容的标识
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                    //设置联系人Email地址
                    values.put(ContactsContract.CommonDataKinds.Email.DATA, staffBean.getEmail());
                    //设置联系人Email地址类型（工作邮箱地址）
                    values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                    //向联系人Email URI添加Email数据
                    getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                }
                // Success is shown only after the name, phone and optional email rows have been
                // inserted without an exception.
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "请在设置->应用管理中，授予本应用通讯录权限", Toast.LENGTH_SHORT).show();
        }
    }
}
