/*
 * Runs the contacts tab, which shows a company header, a department list, the frequent contacts
 * stored in the local database, and a list of web contact apps. A ContactFragmentPresenter is
 * created once in loadData and reports back through the IContactFragment callbacks, which refill
 * the shared lists mDeptList and webContact that the adapters display. Taps and the add-contact
 * flow build a JSON extra with an action type (add, detail or main) and open either a local
 * packaged page or an online page, depending on the app's menu type. A phone-book import keeps the
 * chosen app in currentAddSystemContactApplicationBean while the permission check, the contact
 * picker and getContactPhone run, then opens the add page with the fields that were read.
 */
package com.zennomex.hrms.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.CardActivity;
import com.zennomex.hrms.activity.ColleagueDetailActivity;
import com.zennomex.hrms.activity.EnterpriseSubscriptionActivity;
import com.zennomex.hrms.activity.SearchActivity;
import com.zennomex.hrms.adapter.ContactDeptAdapter;
import com.zennomex.hrms.adapter.OftenContactAdapter;
import com.zennomex.hrms.adapter.WebContactAdapter;
import com.zennomex.hrms.base.BaseAppFragment;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.bean.GroupBean;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.contact.activity.ContactActivity;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.activity.GroupListActivity;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.ListDialog;
import com.zennomex.hrms.view.PopupMenu;
import com.zennomex.hrms.view.UpdateProgressbar;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/******联系人******/

/**
 * 导航的联系人模块fragment
 */
public class ContactFragment extends BaseAppFragment implements AdapterView.OnItemClickListener, IContactFragment,
        AdapterView.OnItemLongClickListener {

    /**
     * Log tag used by goDetailPage and onActivityResult.
     */
    private static final String TAG = "ContactFragment";

    /**
     * Key in the JSON extra that names the action for the opened page: CONTACT_ACTION_ADD,
     * CONTACT_ACTION_DETAIL or CONTACT_ACTION_MAIN. The page openers read it with
     * CONTACT_ACTION_MAIN as the default.
     */
    public static final String CONTACT_ACTION_TYPE = "contact_action_type";
    /**
     * Key for the nested contact data (contactId for detail, the field object for add); it is also
     * the intent extra key under which the whole serialized extra is sent.
     */
    public static final String CONTACT_EXTRA = "contact_extra";
    /**
     * Key for the route name the page receives: "contactList", "contactDetail" or "contactAdd".
     */
    public static final String CONTACT_SKIP_URL = "skipUrl";
    public static final int CONTACT_ACTION_ADD = 1;
    public static final int CONTACT_ACTION_DETAIL = 2;
    public static final int CONTACT_ACTION_MAIN = 3;


    /**
     * Request codes for CardActivity and the system contact picker; onActivityResult acts only on
     * REQUEST_PICK_SYSTEM_CONTACT.
     */
    private static final int REQUEST_SCAN_CARD = 113;
    private static final int REQUEST_PICK_SYSTEM_CONTACT = 273;


    /**
     * Company header row; a tap is handled by goCompanyAty.
     */
    @BindView(R.id.id_contact_company)
    RelativeLayout rltCompany;
    @BindView(R.id.id_contact_companyGroupName)
    TextView mCompany;

    /**
     * Department list; updateDeptSet sets its height from the row count.
     */
    @BindView(R.id.lsv_contact_dept)
    ListView lsvContactDept;

    @BindView(R.id.id_contacts_recentTv)
    TextView txtOftenContact;
    /**
     * Container for the frequent contacts; it is hidden together with its header and list when
     * there are none.
     */
    @BindView(R.id.lyt_offten_contact)
    LinearLayout lytOfftenContact;

    @BindView(R.id.id_contacts_recentContacts)
    ListView mRecentContactLv;
    private OftenContactAdapter oftenContactAdapter;

    /**
     * Web contact apps filled by onWebContact; each row's ViewHolder carries a progress bar and a
     * continue button, which getProgressBar and getRltContinueBtn look up.
     */
    @BindView(R.id.id_contacts_web_list)
    ListView lvWebContact;

    @BindView(R.id.group_divider)
    View groupDivider;
    /**
     * Error panel; only setError makes it visible, and setCompanyName and updateDeptSet hide it
     * again.
     */
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.img_error)
    ImageView imgError;
    @BindView(R.id.rlt_error)
    RelativeLayout rltError;
    /**
     * Loading overlay, hidden once department data arrives in updateDeptSet.
     */
    @BindView(R.id.rlt_load)
    RelativeLayout rltLoad;
    @BindView(R.id.id_contact_iv_scan)
    ImageView ivScan;
    /**
     * Scrolled back to the top after each data update and whenever the visibility hint changes.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.rlt_my_group)
    RelativeLayout rltGroup;

    @BindView(R.id.rlt_enterprise_chanel)
    RelativeLayout rltEnterpriseChanel;
    /**
     * Add-contact button; onWebContact shows it only when at least one web contact app exists.
     */
    @BindView(R.id.tv_add_contact)
    TextView tvAddContact;
    /**
     * Created lazily by showDialog and reused for every show and dismiss.
     */
    private DialogLoad dialogLoad;

    /**
     * mDeptList and webContact are the same list objects handed to their adapters, so they are
     * cleared and refilled in place rather than replaced, followed by notifyDataSetChanged.
     */
    private ArrayList<DeptInfoBean> mDeptList = new ArrayList<>();
    /**
     * Created lazily in initOftenContact and rebuilt from the database on every call.
     */
    private ArrayList<TopContactBean> mOftenContact;
    private ArrayList<ApplicationBean> webContact = new ArrayList<>();
    private ArrayList<GroupBean> mGroupList;

    private ContactDeptAdapter contactDeptAdapter;
    private WebContactAdapter webContactAdapter;
    /**
     * Stays null until loadData first runs; loadData uses that null check to make sure adapters
     * and listeners are set up only once.
     */
    private ContactFragmentPresenter contactFragmentPresenter = null;
    /**
     * App chosen for a phone-book import. It is held across the permission request and the contact
     * picker, read in onActivityResult and then reset to null.
     */
    private ApplicationBean currentAddSystemContactApplicationBean;

    @Override
    public int setContentView() {
        return R.layout.layout_fragment_contacts;
    }

    @Override
    public void onBindView(Bundle savedInstanceState) {
        // Builds the adapters and the presenter first, then hides the group and enterprise-channel
        // entries and the divider between them.
        loadData();
        rltGroup.setVisibility(View.GONE);  //隐藏群组入口
        groupDivider.setVisibility(View.GONE);
        rltEnterpriseChanel.setVisibility(View.GONE);  //隐藏企业频道入口
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads frequent contacts on every resume, so additions or deletions made on other
        // screens appear when the user returns.
        initOftenContact();
    }


    @Override
    protected void loadData() {
        super.loadData();
        // Adapters are set before the presenter is created, because its callbacks call
        // notifyDataSetChanged on them.
        if (contactFragmentPresenter == null) {
            setDeptAdapter();
            setWebContact();
            lsvContactDept.setOnItemClickListener(this);
            lvWebContact.setOnItemClickListener(this);

            contactFragmentPresenter = new ContactFragmentPresenter(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // scrollView is null before the views are bound; posting the scroll lets it run after
        // pending layout.
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }
        if (isVisibleToUser) {
            // Asks for menu data only once loadData has created the presenter; earlier visibility
            // changes request nothing.
            if (contactFragmentPresenter != null) {
                contactFragmentPresenter.getMenuData();
            }
        }
    }

    @Override
    public int setStatusBarColor() {
        return Utils.getColor(R.color.contact_fragment_bar_color);
    }

    private void setDeptAdapter() {
        // The adapter wraps mDeptList itself, so updateDeptSet only needs to refill that list and
        // notify.
        contactDeptAdapter = new ContactDeptAdapter(getActivity(), mDeptList);
        lsvContactDept.setAdapter(contactDeptAdapter);
    }

    private void setWebContact() {
        webContactAdapter = new WebContactAdapter(getActivity(), webContact);
        lvWebContact.setAdapter(webContactAdapter);
    }

    @OnClick(R.id.id_contacts_search)
    public void goSearch() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        // Hands the current web contact apps to the search screen as its initial menu data.
        intent.putExtra("EXTRA_MENU_INIT_DATA", webContact);
        startActivity(intent);
    }

    @OnClick(R.id.id_contact_company)
    public void goCompanyAty() {
        if (contactFragmentPresenter != null) {
            // Opens ContactActivity at the company id taken from the presenter, with the same
            // isContact flag that department taps use.
            int id = contactFragmentPresenter.getCompayId();
            Intent intent = new Intent(getContext(), ContactActivity.class)
                    .putExtra("id", id);
            intent.putExtra("isContact", true);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_add_contact)
    public void addContact() {
        // With several apps, the dropdown gives each one an item id equal to its index in
        // webContact, so the click maps back with get(index); for example, three apps get ids 0, 1
        // and 2. With one app the dropdown is skipped.
        if (webContact.size() > 1) {
            PopupMenu popupMenu = new PopupMenu(getContext(), 200);
            PopupMenu.Menu items = popupMenu.getMenu();
            for (int i = 0; i < webContact.size(); i++) {
                items.add(0, i, webContact.get(i).getMenuName(), webContact.get(i).getMenuIcon());
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(PopupMenu.MenuItem item) {
                    int index = item.getItemId();
                    onAddContact(webContact.get(index));
                }
            });
            popupMenu.showAsDropDown(tvAddContact);
        } else {
            onAddContact(webContact.get(0));
        }

    }

    public void onAddContact(final ApplicationBean applicationBean) {

        // Only when canOpenPage allows it, the user is offered three ways to add: manual entry,
        // card scan, or import from the phone book.
        if (canOpenPage(applicationBean)) {
            OptionsPopupDialog.newInstance(getActivity(), new String[]{"手工录入", "名片扫描",
                    "手机通讯录导入"}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int pos) {
                    if (pos == 0) {
                        JSONObject blankContact;
                        try {
                            // Blank template using the same field names that getContactPhone
                            // fills, plus department and addressZipCode, so the add page receives
                            // one shape of data from every path.
                            blankContact = new JSONObject("{\"name\":\"\",\"phone\":\"\",\"email\":\"\",\"fullName\":\"\",\"department\":\"\",\"position\":\"\",\"addressDetails\":\"\",\"addressZipCode\":\"\",\"remark\":\"\"}");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Falls back to an empty object if the literal fails to parse.
                            blankContact = new JSONObject();
                        }
                        goAddPage(applicationBean, blankContact);
                        // Manual entry skips the picker, so any app left over from an earlier
                        // import is cleared.
                        currentAddSystemContactApplicationBean = null;
                    } else if (pos == 1) {
                        OptionsPopupDialog.newInstance(getActivity(), new String[]{"拍照", "从相册中选择"}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int which) {
                                // which is the chosen option (0 take photo, 1 pick from album),
                                // and the selected app goes along so the scan result can target
                                // it.
                                CardActivity.startActivity(ContactFragment.this, REQUEST_SCAN_CARD, which, applicationBean);
                            }
                        }).show();
                    } else if (pos == 2) {
                        // Stored because the picker result arrives later in onActivityResult,
                        // which has no other way to know the target app.
                        currentAddSystemContactApplicationBean = applicationBean;
                        readSystemContact();
                    }
                }
            }).show();

        }
    }

    private void readSystemContact() {
        // When permission is already granted the picker opens at once; otherwise a request with
        // code 1 is made, and onRequestPermissionsResult calls back here on grant so the picker
        // opens afterwards.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_SYSTEM_CONTACT);
        } else {
            // The fragment's own requestPermissions is used so the result is delivered to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults array is treated as a denial, and a toast asks the user to
            // allow contact access in system settings.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readSystemContact();
            } else {
                Toast.makeText(getActivity(), "请手动去 系统设置-权限设置，设置 读写联系人 为允许", Toast.LENGTH_SHORT).show();
            }
        }

    }


    private void initOftenContact() {
        // Rebuilds the list from the database on each call, including web-app contacts. An empty
        // result hides the whole section. Otherwise the adapter and both listeners are created
        // once, and later calls only notify, because the adapter holds this same list.
        if (mOftenContact == null) {
            mOftenContact = new ArrayList<>();
        }
        mOftenContact.clear();
        ArrayList<TopContactBean> oftenContactList = ContactDataBaseUtils.getOftenContactIncludeWeb();
        if (oftenContactList != null) {
            mOftenContact.addAll(oftenContactList);
        }
        if (mOftenContact == null || mOftenContact.size() == 0) {
            txtOftenContact.setVisibility(View.GONE);
            mRecentContactLv.setVisibility(View.GONE);
            lytOfftenContact.setVisibility(View.GONE);
        } else {
            lytOfftenContact.setVisibility(View.VISIBLE);
            txtOftenContact.setVisibility(View.VISIBLE);
            mRecentContactLv.setVisibility(View.VISIBLE);
            if (oftenContactAdapter == null) {
                oftenContactAdapter = new OftenContactAdapter(getActivity(), mOftenContact);
                mRecentContactLv.setAdapter(oftenContactAdapter);
                mRecentContactLv.setOnItemClickListener(this);
                mRecentContactLv.setOnItemLongClickListener(this);
            } else {
                oftenContactAdapter.notifyDataSetChanged();
            }
            ViewGroup.LayoutParams layoutParams = mRecentContactLv.getLayoutParams();
            // Each row is given 47dp, so three contacts make the list dp2px(141) tall; the layout
            // params object is changed in place.
            layoutParams.height = Utils.dp2px(mOftenContact.size() * 47);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long id) {
        // One handler serves three lists, and the source is told apart by the adapter's type.
        if (adapterView.getAdapter() instanceof OftenContactAdapter) {
            goDetailPage(mOftenContact.get(position));
        } else if (adapterView.getAdapter() instanceof ContactDeptAdapter) {
            // A department tap opens ContactActivity at that department's id.
            int deptId = mDeptList.get(position).getId();
            Intent intent = new Intent(getContext(), ContactActivity.class);
            intent.putExtra("id", deptId);
            intent.putExtra("isContact", true);
            startActivity(intent);
        } else if (adapterView.getAdapter() instanceof WebContactAdapter) {
            // The tapped row's ViewHolder supplies the progress bar and continue button that
            // openOrDownloadPage receives, together with a main-action extra routed to
            // "contactList".
            WebContactAdapter.ViewHolder holder = (WebContactAdapter.ViewHolder) view.getTag();
            JSONObject object = new JSONObject();
            try {
                object.put(CONTACT_ACTION_TYPE, CONTACT_ACTION_MAIN);
                object.put(CONTACT_SKIP_URL, "contactList");
                openOrDownloadPage(webContact.get(position), holder.progressbar, holder.rltContinue, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    private void goDetailPage(TopContactBean topContactBean) {
        // A menu id of "inner" marks a colleague, who opens in ColleagueDetailActivity by target
        // id. Any other contact belongs to a web app that is looked up by menu id, and that app's
        // detail page receives the account number as contactId.
        if (topContactBean != null && "inner".equals(topContactBean.getMenuId())) {
            Intent intent = new Intent(getActivity(), ColleagueDetailActivity.class);
            intent.putExtra("user_id", topContactBean.getTargetId());
            startActivity(intent);
        } else {
            String menuId = topContactBean.getMenuId();
            ApplicationBean applicationBean = getAppicationBeanByMenuId(menuId);
            try {
                JSONObject object = new JSONObject();
                object.put(CONTACT_ACTION_TYPE, CONTACT_ACTION_DETAIL);
                object.put(CONTACT_SKIP_URL, "contactDetail");


                JSONObject idObject = new JSONObject();
                idObject.put("contactId", topContactBean.getAccountNumber());
                Log.d(TAG, "goDetailPage: " + topContactBean.getAccountNumber());
                object.put(CONTACT_EXTRA, idObject);
                // Menu type "LOCAL" opens the packaged page on the device; every other type opens
                // the online page.
                if ("LOCAL".equals(applicationBean.getMenuType())) {
                    doOpenNativePage(applicationBean, object);
                } else {
                    doOpenOnlinePage(applicationBean, object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加联系人
     *
     * @param applicationBean
     * @param contactExtra
     */
    private void goAddPage(ApplicationBean applicationBean, JSONObject contactExtra) {
        // Wraps the contact fields under CONTACT_EXTRA together with the add action, the
        // "contactAdd" route and the app's menu id, then applies the same LOCAL-or-online choice
        // as goDetailPage.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CONTACT_ACTION_TYPE, CONTACT_ACTION_ADD);
            jsonObject.put(CONTACT_SKIP_URL, "contactAdd");
            jsonObject.put("menuId", applicationBean.getMenuId());
            jsonObject.put(CONTACT_EXTRA, contactExtra);
            if ("LOCAL".equals(applicationBean.getMenuType())) {
                doOpenNativePage(applicationBean, jsonObject);
            } else {
                doOpenOnlinePage(applicationBean, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @OnClick(R.id.id_contact_iv_scan)
    public void scan() {
        // Toolbar scan: the user chooses camera or gallery, and CardActivity is started with no
        // app, unlike the card-scan option in onAddContact, which passes the chosen app.
        OptionsPopupDialog.newInstance(getActivity(), new String[]{"相机",
                "图库"}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                CardActivity.startActivity(ContactFragment.this, REQUEST_SCAN_CARD, which, null);
            }
        }).show();

    }

    @OnClick(R.id.rlt_my_group)
    public void groupList() {
        Intent intent = new Intent(getActivity(), GroupListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rlt_enterprise_chanel)
    public void enterpriseChanel() {
        EnterpriseSubscriptionActivity.actionStart(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Flags the presenter before super.onDestroyView releases the views. The presenter object
        // itself is kept, so loadData will not create a new one.
        if (contactFragmentPresenter != null) {
            contactFragmentPresenter.setDestoryView(true);
        }
        super.onDestroyView();
    }

    @Override
    public void setCompanyName(String company) {
        // Data has arrived, so any earlier error panel is hidden.
        rltError.setVisibility(View.GONE);
        mCompany.setText(company);
    }

    @Override
    public void updateDeptSet(ArrayList<DeptInfoBean> list) {
        rltError.setVisibility(View.GONE);
        rltLoad.setVisibility(View.GONE);

        mDeptList.clear();
        mDeptList.addAll(list);
        ViewGroup.LayoutParams layoutParams = lsvContactDept.getLayoutParams();
        layoutParams.height = Utils.dp2px(mDeptList.size() * 47);
        lsvContactDept.setLayoutParams(layoutParams);
        contactDeptAdapter.notifyDataSetChanged();
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void setError(NetErrorType type) {
        // Only NOPERMISSION shows the panel, with the no_data image and a no-permission message;
        // other types just clear the text and leave visibility unchanged.
        if (type == NetErrorType.NOPERMISSION) {
            rltError.setVisibility(View.VISIBLE);
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText("您没有权限查看联系人");
        } else {
            txtError.setText("");
        }
    }

    @Override
    public void showDialog(boolean isShow) {
        // The dialog is created on first use, and the same instance is shown or dismissed after
        // that.
        if (dialogLoad == null) {
            dialogLoad = new DialogLoad(getActivity(), R.style.LoadDialog);
        }
        if (isShow) {
            dialogLoad.show();
        } else {
            dialogLoad.dismiss();
        }
    }

    @Override
    public void onWebContact(final ArrayList<ApplicationBean> been, final ApplicationBeanBiz applicationBeanBiz) {
        // The work is posted through runOnUiThread, so callers may invoke this from any thread; it
        // touches views only on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (been != null && been.size() > 0) {
                    tvAddContact.setVisibility(View.VISIBLE);
                } else {
                    tvAddContact.setVisibility(View.GONE);
                }
                // Passes the biz object to the inherited setResultAppList before the list is
                // refilled.
                setResultAppList(applicationBeanBiz);
                webContact.clear();
                webContact.addAll(been);
                ViewGroup.LayoutParams layoutParams = lvWebContact.getLayoutParams();
                // Each row is given 57dp, so two apps make the list dp2px(114) tall.
                layoutParams.height = Utils.dp2px(webContact.size() * 57);
                lvWebContact.setLayoutParams(layoutParams);
                webContactAdapter.notifyDataSetChanged();
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
        });

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int itemPosition, long id) {
        // Only frequent contacts offer a one-item delete dialog. The method returns true for any
        // list, which consumes the long press so no item click follows it.
        if (adapterView.getAdapter() instanceof OftenContactAdapter) {
            ListDialog.newInstance(getActivity(), new String[]{"删除"}, true,
                    new ListDialog.OnDialogListItemClickListener() {
                        @Override
                        public void onClick(String text, int position, Dialog dialog) {
                            if (position == 0) {
                                // Deletes by account number unless it is empty, then
                                // initOftenContact reloads the list from the database.
                                String number = mOftenContact.get(itemPosition).getAccountNumber();
                                if (!"".equals(number)) {
                                    ContactDataBaseUtils.deleteOftenContact(number);
                                    initOftenContact();
                                }
                            }
                            dialog.cancel();
                        }
                    }).show();
        }
        return true;
    }


    @Override
    protected UpdateProgressbar getProgressBar(String menuId) {
        UpdateProgressbar progressbar = null;

        // A ListView has child views only for visible rows, so the adapter position is turned into
        // a child index by subtracting the first visible position; for example, position 5 with
        // row 3 first visible gives child 2. The result is null when the menu id is unknown or the
        // row is off screen.
        int position = webContactAdapter.getPosition(menuId);
        if (position >= 0) {
            View view = lvWebContact.getChildAt(position - lvWebContact.getFirstVisiblePosition());
            if (view != null) {
                WebContactAdapter.ViewHolder viewHolder = (WebContactAdapter.ViewHolder) view.getTag();
                progressbar = viewHolder.progressbar;
            }
        }
        return progressbar;
    }

    @Override
    protected RelativeLayout getRltContinueBtn(String menuId) {
        RelativeLayout rltContinue = null;
        // Same position-to-child mapping as getProgressBar, returning the row's continue button
        // instead.
        int position = webContactAdapter.getPosition(menuId);
        if (position >= 0) {
            View view = lvWebContact.getChildAt(position - lvWebContact.getFirstVisiblePosition());
            if (view != null) {
                WebContactAdapter.ViewHolder viewHolder = (WebContactAdapter.ViewHolder) view.getTag();
                rltContinue = viewHolder.rltContinue;
            }
        }
        return rltContinue;
    }

    @Override
    protected ArrayList<UpdateProgressbar> getProgressBars() {
        // Returns null, not an empty list, so no collection of progress bars is supplied here.
        return null;
    }

    @Override
    protected ArrayList<RelativeLayout> getRltContinueBtn() {
        // Returns null, not an empty list, so no collection of continue buttons is supplied here.
        return null;
    }

    @Override
    protected void doOpenNativePage(ApplicationBean applicationBean, JSONObject extra) {
        try {
            // Adds the app's menu id to the extra, so the opened page knows its owning app.
            extra.put("menuId", applicationBean.getMenuId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path is chosen by action, and a missing action key means the main page; for example,
        // menu id "m1" with add path "add.html" gives the relative target "www/m1/add.html".
        int action = extra.optInt(CONTACT_ACTION_TYPE, CONTACT_ACTION_MAIN);

        String menuLocalPath = null;
        if (action == CONTACT_ACTION_MAIN) {
            menuLocalPath = applicationBean.getContactMainPath();
        } else if (action == CONTACT_ACTION_DETAIL) {
            menuLocalPath = applicationBean.getContactDetailPath();
        } else if (action == CONTACT_ACTION_ADD) {
            menuLocalPath = applicationBean.getContactAddPath();
        }
        String postPath = applicationBean.getMenuId() + "/" + menuLocalPath;
        String path = getActivity().getFilesDir().getPath() + "/www/" + postPath;
        boolean isExist = Utils.isFileExist(path);
        // If the file is missing on disk, the app is dropped from mLocalMenuInfor and from the
        // hotpatch database, and no page opens.
        if (!isExist) {                     // 如果不存在需要删除对应的业务应用
            mLocalMenuInfor.remove(applicationBean.getMenuId());
            HotpatchDataBaseUtils.delete(applicationBean);
        } else {
            // The page opens only when the hotpatch database still lists the app; the click is
            // counted first.
            if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
                menuClickStatistics(applicationBean.getMenuId());
                Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
                intent.putExtra("target_url", "www/" + postPath);
                intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
                intent.putExtra(CONTACT_EXTRA, extra.toString());
                intent.putExtra("title", applicationBean.getMenuName());
                // target_path is the app's absolute folder under files/www, while target_url stays
                // relative.
                intent.putExtra("target_path", getActivity().getFilesDir().getAbsolutePath().concat("/www/")
                        .concat(applicationBean.getMenuId()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void doOpenOnlinePage(ApplicationBean applicationBean, @Nullable JSONObject extra) {
        String targetUrl = null;
        // The URL is chosen by action, with the main page as the default, in the same way as
        // doOpenNativePage.
        int action = extra.optInt(CONTACT_ACTION_TYPE, CONTACT_ACTION_MAIN);
        if (action == CONTACT_ACTION_MAIN) {
            targetUrl = applicationBean.getContactMainPath();
        } else if (action == CONTACT_ACTION_DETAIL) {
            targetUrl = applicationBean.getContactDetailPath();
        } else if (action == CONTACT_ACTION_ADD) {
            targetUrl = applicationBean.getContactAddPath();
        }
        // An empty URL means nothing opens and no click is counted; the menu id is added only when
        // a page will open.
        if (!StringUtils.isEmpty(targetUrl)) {
            try {
                extra.put("menuId", applicationBean.getMenuId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(getActivity(), BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", targetUrl);
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("menu_type", applicationBean.getMenuType());
            intent.putExtra(CONTACT_EXTRA, extra.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the contact-picker result is handled. A cancel leaves the stored app set until the
        // next add choice replaces or clears it.
        if (requestCode == REQUEST_PICK_SYSTEM_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                try {

                    Uri uri = data.getData();
                    // Reads the picked contact into JSON, then opens the add page for the app
                    // stored before the picker started.
                    JSONObject resultJson = getContactPhone(uri);
                    Log.d(TAG, "onActivityResult: " + data.toString() + " " + uri + "  " + resultJson);
                    goAddPage(currentAddSystemContactApplicationBean, resultJson);
                    currentAddSystemContactApplicationBean = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    private JSONObject getContactPhone(Uri contactData) throws JSONException {

        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = contentResolver.query(contactData, null, null, null, null);
        JSONObject contactJson = new JSONObject();
        if (cursor != null && cursor.moveToFirst()) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contactJson.put("name", displayName);
            // The has-phone flag is read before the cursor is closed, because values must be taken
            // out of a cursor before it closes.
            int phoneNum = cursor.getInt(phoneColumn);
            cursor.close();
            if (phoneNum > 0) {
                Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

                if (phone != null && phone.moveToFirst()) {
                    if (phone.moveToFirst()) {
                        while (!phone.isAfterLast()) {
                            // 遍历所有的电话号码
                            String phoneStr = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                            // The first number wins, and later phone rows are walked over without
                            // being stored.
                            if (!contactJson.has("phone")) {
                                contactJson.put("phone", phoneStr);
                            }
                            phone.moveToNext();
                        }
                    }
                    phone.close();
                }
            }


            // Only the first postal row is used, and its formatted address becomes addressDetails.
            Cursor address = contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
            if (address != null) {
                if (address.moveToFirst()) {
                    String workAddress = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
                    contactJson.put("addressDetails", workAddress);
                }
                address.close();
            }


            // The Data table holds rows of every kind, so the MIME type filter picks the
            // organization row; its company name becomes fullName and its title becomes position.
            String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] orgWhereParams = new String[]{contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
            Cursor orgCur = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    null, orgWhere, orgWhereParams, null);
            if (orgCur != null) {
                if (orgCur.moveToFirst()) {
                    String fullName = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                    String position = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                    contactJson.put("fullName", fullName);
                    contactJson.put("position", position);
                }
                orgCur.close();
            }


            // Only the first email row is stored.
            Cursor emails = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
            if (emails != null) {
                if (emails.moveToFirst()) {
                    String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    contactJson.put("email", emailAddress);
                }
                emails.close();
            }


            // The same MIME type filter selects the note row, whose text becomes remark.
            String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] noteWhereParams = new String[]{contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
            Cursor noteCur = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                    null, noteWhere, noteWhereParams, null);
            if (noteCur != null) {
                if (noteCur.moveToFirst()) {
                    String noteStr = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));

                    contactJson.put("remark", noteStr);
                }
                noteCur.close();
            }


        }
        return contactJson;
    }

}
