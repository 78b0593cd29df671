/*
 * Shows the user's message list of chats, information groups and channels in a ListView fed by
 * InformationFragPresenter, and routes taps, long presses and the add menu to other screens. The
 * presenter answers through updateDataList, which refills the shared data list, switches the empty
 * view and sends the unread total to MainActivity. Reloads happen in onResume and whenever an
 * "updateMessage" broadcast arrives; the receiver is registered in onCreateView and unregistered
 * in onDestroyView. A QR scan, run after the camera permission is granted, gives group-join
 * parameters that are posted to the server before the group chat opens.
 */
package com.zennomex.hrms.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ChannelMessageDetailActivity;
import com.zennomex.hrms.activity.InformationCenterActivity;
import com.zennomex.hrms.adapter.InformationAdapter;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.ContactActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.zennomex.hrms.im.activity.IMSearchActivity;
import com.zennomex.hrms.presenter.InformationFragPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.NetUtil;
import com.zennomex.hrms.utils.QRCodeUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.EmptyView;
import com.zennomex.hrms.view.PopupMenu;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IIformationFragment so the presenter can push message lists back through
 * updateDataList.
 */
public class InformationFragment extends Fragment implements View.OnClickListener, IIformationFragment, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    private static final String TAG = "InformationFragment";
    /**
     * Request code for the scanner activity; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_SCAN_BARCODE = 0x61;
    ImageView imgAdd;
    private EditText edtSearch;
    private InformationFragPresenter informationFragPresenter;
    private InformationAdapter informationAdapter;
    /**
     * The one list the adapter holds; it is refilled in place, and click positions index straight
     * into it.
     */
    private ArrayList<MessageBean> data = new ArrayList<>();
    private EmptyView emptyView;

    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;
    private NotificationManager notificationManager;


    private MessageReceiver messageReceiver;


    /**
     * Reloads the list on every broadcast it receives; the filter built in onCreateView limits
     * those to the "updateMessage" action.
     */
    public class MessageReceiver extends BroadcastReceiver {
        private Context context;

        public MessageReceiver(Context context){
            this.context = context;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }

    }


    @BindView(R.id.lsv_messages)
    ListView lsvMessages;
    @BindView(R.id.lyt_net_error)
    LinearLayout lytNetError;

    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so inflation, status-bar styling and view binding run only
        // on the first call. The steps after this block run on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_fragment_information, container, false);
            mStatusBarView = view.findViewById(R.id.id_fragment_statusbar_view);
            // Below API 23, MIUI and Flyme devices get a solid colour and other devices get a
            // drawable; API 23 and up always get the solid colour.
            if (Build.VERSION.SDK_INT < 23) {
                if (DeviceUtil.isMiui()|| DeviceUtil.isFlyme()) {
                    mStatusBarView.setBackgroundColor(Utils.getColor(R.color.infomation_statusbar_color));
                }else{
                    mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
                }
            } else {
                mStatusBarView.setBackgroundColor(Utils.getColor(R.color.infomation_statusbar_color));
            }
            // The spacer's height is set to the device status-bar height so the content starts
            // below the status bar.
            mStatusBarViewLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DeviceUtil.gettatusBarHeight(Utils.getContext()));
            mStatusBarView.setLayoutParams(mStatusBarViewLp);
            // Binding must come before setAdapter, which uses the bound lsvMessages.
            ButterKnife.bind(this, view);
        }
        initView(view);
        notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        messageReceiver = new MessageReceiver(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateMessage");
        // Paired with unregisterReceiver in onDestroyView; both run once per view creation.
        getActivity().registerReceiver(messageReceiver, intentFilter);
        // Created before setAdapter because setAdapter asks this presenter for messages.
        informationFragPresenter = new InformationFragPresenter(this);
        setAdapter();
        return view;
    }

    private void setAdapter() {
        informationAdapter = new InformationAdapter(getContext(), data);
        lsvMessages.setAdapter(informationAdapter);
        // The first load is requested after the adapter is attached; the result comes back through
        // updateDataList.
        informationFragPresenter.getMessages();
        lsvMessages.setOnItemClickListener(this);
        lsvMessages.setOnItemLongClickListener(this);
        emptyView = (EmptyView)view.findViewById(R.id.ev_empty);
    }


    @Override
    public void updateDataList(ArrayList<MessageBean> messageBeens) {
        // Clearing and refilling keeps the same list object the adapter was given, so
        // notifyDataSetChanged shows the new rows.
        data.clear();
        data.addAll(messageBeens);
        informationAdapter.notifyDataSetChanged();
        if (data.size() > 0) {
            emptyView.hide();
        } else {
            emptyView.showNoData();
        }
        // The badge total is recomputed from the whole new list on each update.
        getAndSetUnReadCount();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageBean messageBean = data.get(position);
        // IM rows open a RongIM conversation with the message id as the target id; information
        // rows clear all notifications and open the information center with a bean carrying the
        // group code and name; channel rows reset the channel's unread count in the local database
        // before opening its detail screen.
        if(messageBean.getType()== MessageBean.TYPE.IM){
            RongIM.getInstance().startConversation(getContext(), messageBean.getConversationType(), messageBean.getMessageId(), messageBean.getTitle());
        }else if(messageBean.getType()== MessageBean.TYPE.IMFORMATION){
            notificationManager.cancelAll();
            InformationBean informationBean = new InformationBean();
            informationBean.setMessageGroupCode(messageBean.getMessageId());
            informationBean.setMessageGroupName(messageBean.getTitle());
            Intent intent = new Intent(getActivity(),InformationCenterActivity.class);
            intent.putExtra("informationClass",informationBean);
            startActivity(intent);
        } else if(messageBean.getType()==MessageBean.TYPE.CHANNEL){
            ChannelDateBaseUtils.updateChannelUnReadCountByChannelId(messageBean.getMessageId());
            ChannelMessageDetailActivity.actionStart(getActivity(),messageBean.getChannelBean());
        }
    }

    /**
     * Shared between onItemLongClick and its dialog listener: index 0 is the pin or unpin label,
     * index 1 is delete.
     */
    private String[] items=new String[2];

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)   {
        // The first option's label depends on whether the row is already pinned.
        if(data.get(position).isTop()){
           items[0]= Utils.getString(R.string.msg_cancel_to_top);
        }else{
           items[0]= Utils.getString(R.string.msg_to_top);
        }
        items[1] = Utils.getString(R.string.msg_delete);
        OptionsPopupDialog.newInstance(
              getContext(),items
        ).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 1) {
                    MessageBean messageBean = data.get(position);
                    informationFragPresenter.removeMsg(messageBean);
                }else if(which==0&&items[0].equals(Utils.getString(R.string.msg_cancel_to_top))){
                    informationFragPresenter.removeMsgTop(data.get(position));
                }else if(which==0&&items[0].equals(Utils.getString(R.string.msg_to_top))){
                    informationFragPresenter.setMsgToTop(data.get(position));
                }
            }
        }).show();
        return true;
    }

    private void initView(View view) {
        edtSearch = (EditText) view.findViewById(R.id.id_infor_fragment_edit);
        edtSearch.setOnClickListener(this);
        imgAdd = (ImageView) view.findViewById(R.id.img_add);
        imgAdd.setOnClickListener(this);
    }

    /**
     * Reloads messages from the presenter, then syncs channel data unless the channel detail
     * screen's static flag is set, reloading again when that sync reports true. Any group-join
     * data left by QRCodeUtil is then handled once.
     */
    private void loadData() {

        informationFragPresenter.getMessages();
        if(!ChannelMessageDetailActivity.hasEnterDetailActivity){
            Utils.getChannelData(new OkHttpClientManager.ResultCallback<Boolean>() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(Boolean response) {
                    if(response){
                        informationFragPresenter.getMessages();
                    }
                }
            });
        }

        if(QRCodeUtil.getAddGroupData()!=null){
            scanAddIntoGroup(QRCodeUtil.getAddGroupData());
            // Cleared after use so the same join request is not sent on the next reload.
            QRCodeUtil.setAddGroupData(null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible while attached, the network-error bar is refreshed
        // from the current network state.
        if (isVisibleToUser && getActivity() != null) {
            int type = NetUtil.getNetWorkState(getActivity().getApplicationContext());
            onNetChange(type);
        }
    }

    /**
     * 设置消息为已读状态
     *
     * @param informationBean
     */
    private void setReadState(InformationBean informationBean) {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("messageGroupCode", informationBean.getMessageGroupCode());
        HttpUtils.OkHttpPost("i/api/userMessage/setMessageRead", parmas, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                LogUtils.error("设置消息已读；" + response.body().string());
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The add icon opens the create menu; tapping the search field opens the search screen
            // instead of editing in place.
            case R.id.img_add:
                toCreateGroup(v);
                break;
            case R.id.id_infor_fragment_edit:
                Intent intent = new Intent(getActivity(), IMSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 创建讨论组
     */
    private void toCreateDiscussion() {
        Intent intent = new Intent(getActivity(), ContactActivity.class);
        intent.putExtra("mode", ContactActivity.MODE_CREATE);
        startActivity(intent);
    }

    private void toCreateGroup(View v) {
        PopupMenu popupMenu = new PopupMenu(getContext());
        PopupMenu.Menu menu = popupMenu.getMenu();
        // Item ids 0, 1 and 2 match the cases in the click listener below.
        menu.add(0, 0, "扫一扫", R.drawable.application_scan);
        menu.add(0, 1, "创建群", R.drawable.group_create);
        menu.add(0, 2, "发起讨论", R.drawable.group_chat);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(PopupMenu.MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        startZXingScanner();
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), ContactActivity.class);
                        intent.putExtra("mode", ContactActivity.MODE_GROUP_CREATE);
                        startActivity(intent);
                        break;
                    case 2:
                        toCreateDiscussion();
                        break;
                }
            }
        });
        popupMenu.showAsDropDown(v);
    }

    private void startZXingScanner() {
        // Without camera permission it asks for it with code 0x77, and onRequestPermissionsResult
        // calls this method again, which then opens the scanner.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0x77);
        } else {
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN_BARCODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0x77) {
            // An empty result array, as on a cancelled request, counts as a denial and shows the
            // settings hint.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startZXingScanner();
            } else {
                Toast.makeText(getContext(), "为保证扫码正常使用，请到设置->应用中授予此应用相机权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here data is the result Intent, which hides the field of the same name.
        if (requestCode == REQUEST_SCAN_BARCODE && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("SCAN_RESULT");
            String resultFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
            Log.e(TAG, "onActivityResult: "+result );
            // An empty scan shows a format error; otherwise the parsed parameters go to
            // scanAddIntoGroup, which handles a null parse result.
            if (!"".equals(result)) {
                JSONObject joinGroupParams = QRCodeUtil.parseHtml(result);
                scanAddIntoGroup(joinGroupParams);
            } else {
                Toast.makeText(getContext(),"二维码格式错误",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void scanAddIntoGroup(final JSONObject joinGroupParams) {
        Log.e(TAG, "scanAddIntoGroup: "+(joinGroupParams == null?"null":joinGroupParams.toString()) );
        if (joinGroupParams != null) {
            // The progress dialog is dismissed in both the error and response callbacks.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "请稍后...");
            // The parsed QR JSON is sent as the request body unchanged, with the saved token.
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/joinGroup", "POST", SharedPreferenceUtils.getToken(), joinGroupParams.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(getActivity(), "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "onResponse: "+response );
                    dialog.dismiss();
                    JSONObject responseJson = null;
                    String msg = "";
                    try {
                        responseJson = new JSONObject(response);
                        // On success the group chat opens with the groupId from the scanned
                        // parameters and returns before the failure toast. Otherwise the server's
                        // message is added to the toast; a JSON error leaves msg empty and the
                        // toast still shows.
                        if (responseJson.getBoolean("success")) {
                            String gid = joinGroupParams.getString("groupId");
                            RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.GROUP, gid, "[formcontact]");
                            return;
                        } else {
                            msg = responseJson.getString("message");
                        }

                    } catch (JSONException e) {
                    }

                    Toast.makeText(getActivity(), "加入群组失败 " + msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "二维码信息无效", Toast.LENGTH_SHORT).show();
        }

    }


    private void getAndSetUnReadCount() {
        int inforCount = 0;
        for (MessageBean messageBean : data) {
            // Each unread value must be a decimal integer string, since parseInt throws on
            // anything else; for example "2" and "3" give a badge of 5.
            inforCount += Integer.parseInt(messageBean.getUnReadNum());
        }
        setUnReadCount(inforCount);
    }

    private void setUnReadCount(int inforCount) {
        // The host must be MainActivity; when the fragment is detached getActivity is null and the
        // badge is skipped.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setUnReadBgView(inforCount);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registerReceiver call made in onCreateView.
        getActivity().unregisterReceiver(messageReceiver);
    }

    public void onNetChange(int netMobile) {
        if (lytNetError != null) {
            // A state of -1 shows the network-error bar; any other value hides it. Nothing happens
            // before the bar is bound.
            if (netMobile == -1) {
                lytNetError.setVisibility(View.VISIBLE);
            } else {
                lytNetError.setVisibility(View.GONE);
            }
        }
    }


}
