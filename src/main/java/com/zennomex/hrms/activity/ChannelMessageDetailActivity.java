/*
 * Shows one channel's messages in a list, first from the local database and then as older pages
 * fetched from the server on pull-to-refresh, with a bottom menu built from the server's menu
 * buttons. onCreate binds views, reads the ChannelBean from the intent, fills the list from the
 * database, marks the channel read on the server, registers a receiver for the "updateMessage"
 * broadcast and requests the menu. The list allMessages is the same object the adapter displays,
 * so every load, prepend or delete changes it in place and then notifies the adapter. Long-press
 * options forward, share, collect or delete a message, and the settings icon checks a permission
 * on the server before opening the subscription settings screen, whose result replaces
 * channelBean.
 */
package com.zennomex.hrms.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.ChannelMessageRecyclerAdapter;
import com.zennomex.hrms.adapter.DividerItemDecoration;
import com.zennomex.hrms.base.BaseOpenChannelOnlinelActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.bean.ChannelMenuResultBean;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.contact.activity.BaseContactAppActivity;
import com.zennomex.hrms.database.ChannelDateBaseHelper;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.presenter.ILayoutClickListener;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;
import com.zennomex.hrms.view.DialogCollected;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.DynamicOptionPopupDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, refresh and list-item listener, so one instance handles the toolbar
 * clicks, pull-to-refresh and the adapter's item callbacks.
 */
public class ChannelMessageDetailActivity extends BaseContactAppActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ILayoutClickListener{
	private static final String TAG = "ChannelMessageDetail";
	/**
	 * Starts at -1 and is set to 45 dp converted to pixels in initData.
	 */
	private int transitionY = -1;
	@BindView(R.id.img_back_channel_message)
	ImageView imgBackChannelMessage;
	@BindView(R.id.txt_title)
	TextView txtTitle;
	@BindView(R.id.img_setup)
	ImageView imgSetup;
	@BindView(R.id.lv_channel_message_detail)
	RecyclerView recyclerView;
	@BindView(R.id.rl_no_data)
	RelativeLayout rlNoData;
	@BindView(R.id.sl_channel_message_detail)
	SwipeRefreshLayout slChannelMessageDetail;
	@BindView(R.id.ll_input_container)
	LinearLayout llInput;
	@BindView(R.id.et_input)
	EditText etInput;
	@BindView(R.id.btn_send)
	Button btnSend;
	@BindView(R.id.iv_toggle)
	ImageView ivToggle;
	@BindView(R.id.ll_menu)
	LinearLayout llMenu;
	@BindView(R.id.ll_bottom_field)
	LinearLayout llBottomField;
	@BindView(R.id.ll_bottom_field_line)
	View llBottomFieldLine;
	/**
	 * Shared with the adapter through its constructor; it must be changed in place rather than
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private List<ChannelMessageDetailBean> allMessages;
	private ChannelMessageRecyclerAdapter adapter;
	private ChannelBean channelBean;
	public static final String CHANNEL_BEAN = "CHANNEL_BEAN";
	/**
	 * Number of rows asked for per history page; a reply with fewer rows than this ends paging in
	 * onRefresh.
	 */
	private static final int MESSAGE_PAGE_SIZE = 5;
	private ChannelMessageReceiver receiver;
	/**
	 * Line id of the oldest loaded message, used as the paging cursor; while it stays empty the
	 * first history request carries no cursor.
	 */
	private String historyMessageLineId = "";
	/**
	 * Static flag, set true when the broadcast receiver is registered and false when clearListener
	 * unregisters it.
	 */
	public static boolean hasEnterDetailActivity = false;
	private Dialog dialog;
	private YouTuiUtil youTuiUtil;
	/**
	 * Handed to YouTuiUtil when sharing; both outcomes are ignored.
	 */
	private YouTuiUtil.Callback resultCallback = new YouTuiUtil.Callback() {
		@Override
		public void success(JSONObject paramObj) {

		}

		@Override
		public void error(JSONObject paramObj) {

		}
	};
	boolean toggle = false;


	/**
	 * A null adapter counts as empty, so the no-data view shows until the adapter exists and has
	 * at least one item.
	 */
	private void checkNoDataView() {
		if (adapter == null || adapter.getItemCount() == 0) {
			rlNoData.setVisibility(View.VISIBLE);
		} else {
			rlNoData.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the channel into the intent under CHANNEL_BEAN, which initData reads back with
	 * getSerializableExtra, so ChannelBean must stay serializable.
	 */
	public static void actionStart(Context context, ChannelBean channelBean) {
		Intent intent = new Intent(context, ChannelMessageDetailActivity.class);
		intent.putExtra(CHANNEL_BEAN, channelBean);
		context.startActivity(intent);
	}

	/**
	 * The order matters: views must be bound before initData sets up the RecyclerView, and
	 * channelBean must be read before initView, the local load and getMenu use its name and id.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
		setContentView(R.layout.activity_channel_message_detail);
		setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
		ButterKnife.bind(this);
		initData();
		initView();
		initListener();
		getChannelMessageDetialForShow();
		registerListener();
		getMenu();
	}

	/**
	 * Listens only for the "updateMessage" action; the receiver is unregistered in clearListener
	 * from onDestroy.
	 */
	private void registerListener() {
		receiver = new ChannelMessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("updateMessage");
		registerReceiver(receiver, intentFilter);
		hasEnterDetailActivity = true;
	}

	private void initData() {
		channelBean = (ChannelBean) getIntent().getSerializableExtra(CHANNEL_BEAN);
		allMessages = new ArrayList<>();
		adapter = new ChannelMessageRecyclerAdapter(this, allMessages, this);

		// Vertical layout that is not reversed, so index 0 is at the top; onRefresh relies on this
		// when it inserts older messages at position 0.
		recyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL,
				false));
		recyclerView.addItemDecoration(new DividerItemDecoration(5));
		recyclerView.setAdapter(adapter);
		// Converts 45 dp into pixels for the current screen density.
		transitionY = Utils.dp2px(45);
	}

	private void initView() {
		txtTitle.setText(channelBean.getChannelName());
		slChannelMessageDetail.setProgressBackgroundColorSchemeResource(R.color.white);
		slChannelMessageDetail.setColorSchemeResources(R.color.login_btn_normal);
	}

	private void initListener() {
		imgBackChannelMessage.setOnClickListener(this);
		imgSetup.setOnClickListener(this);
		slChannelMessageDetail.setOnRefreshListener(this);
	}

	/**
	 * Unregisters only when a receiver was created, and resets the static flag at the same time.
	 */
	private void clearListener() {
		imgBackChannelMessage.setOnClickListener(null);
		imgSetup.setOnClickListener(null);
		slChannelMessageDetail.setOnRefreshListener(null);
		if (receiver != null) {
			unregisterReceiver(receiver);
			hasEnterDetailActivity = false;
		}
	}


	/**
	 * Reloads every stored message of this channel, replacing the list contents, then tells the
	 * server the channel has been read; it runs at start and again whenever the receiver sees new
	 * data.
	 */
	private void getChannelMessageDetialForShow() {
		ArrayList<ChannelMessageDetailBean> messageDetailList = ChannelDateBaseUtils.queryChannelDetial(channelBean.getChannelId());
		allMessages.clear();
		allMessages.addAll(messageDetailList);
		adapter.updateSort();
		checkNoDataView();
		// Jumps to the last item so the newest message shows; with zero or one item no scroll is
		// made.
		int itemCount = adapter.getItemCount();
		if (itemCount > 1) {
			recyclerView.scrollToPosition(itemCount - 1);
		}
		JSONObject object = new JSONObject();
		try {
			object.put("channelId", channelBean.getChannelId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Closes any waiting dialog still open before the read-mark request goes out.
		showWaitingMessageDialog(false);
		HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/corpMessage/setChannelMessageRead",
				"POST", SharedPreferenceUtils.getToken(), object.toString());
		OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: " + response);
				if (response != null && response.contains("true")) {
				}
			}
		});
	}

	/**
	 * Steps through the iterator, dropping every message flagged "Y" for deletion from the list
	 * and deleting all of them but the first from the database inside one transaction.
	 */
	private void removeLocal(Iterator<ChannelMessageDetailBean> iterator) {
		SQLiteDatabase database = null;
		// The first element is handled outside the transaction: its line id is stored as the
		// paging cursor and, if flagged, it is only removed from the list.
		if (iterator.hasNext()) {
			ChannelMessageDetailBean messageDetailBean = iterator.next();
			historyMessageLineId = messageDetailBean.getMessageLineId();
			if ("Y".equals(messageDetailBean.getIsDelete())) {
				iterator.remove();
			}
		}
		try {
			database = ChannelDateBaseHelper.getInstance().getWritableDatabase();
			database.beginTransaction();
			while (iterator.hasNext()) {
				ChannelMessageDetailBean messageDetailBean = iterator.next();
				if ("Y".equals(messageDetailBean.getIsDelete())) {
					iterator.remove();
					messageDetailBean.setIsDelete("N");
					database.execSQL("delete from CHANNEL_MESSAGE_DETAIL where CHANNEL_DETAIL_MESSAGE_LINE_ID = ?", new Object[]{messageDetailBean.getMessageLineId()});
				}
			}
			// Commits every queued delete together; if any execSQL throws,
			// setTransactionSuccessful is skipped and the catch only logs.
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back_channel_message:
				finish();
				break;
			// The settings screen opens only after the server permission check in
			// checkSettingPermission succeeds.
			case R.id.img_setup:
				checkSettingPermission();
				break;
			default:
				break;
		}
	}

	private DialogLoad dialogLoad;

	/**
	 * Shows a loading dialog, asks the server whether the user may open this channel's settings,
	 * and on success copies the first returned row into channelBean, saves it locally and starts
	 * the settings screen with request code 10.
	 */
	private void checkSettingPermission() {
		dialogLoad = new DialogLoad(this, R.style.Dialog_No_Border);
		dialogLoad.show();
		String url = String.format(Locale.getDefault(),
				"i/api/mobileChannel/checkChannelIdPermission?channelId=%s",
				channelBean.getChannelId());
		HttpInfoBean info = new HttpInfoBean(url, "GET",SharedPreferenceUtils.getToken(),"");
		OkHttpClientManager.getAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				// Both callbacks dismiss the loading dialog and drop the reference before doing
				// anything else, so it never stays on screen.
				dialogLoad.dismiss();
				dialogLoad = null;
				Toast.makeText(ChannelMessageDetailActivity.this,"网络请求失败，请检查网络",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				dialogLoad.dismiss();
				dialogLoad = null;
				try {
					Log.d(TAG, "onResponse: " + response);
					JSONObject res = new JSONObject(response);
					if (res.getBoolean("success")) {

						JSONArray rows = res.getJSONArray("rows");
						// When rows is empty the stored channel is left as it was, but the
						// settings screen still opens.
						if (rows.length() > 0) {
							JSONObject rowObj = rows.getJSONObject(0);
							String channelName = rowObj.optString("channelName");
							String channelMeaning = rowObj.optString("channelMeaning");
							String channelIconUrl = rowObj.optString("channelIconUrl");
							String isForceAttach = rowObj.optString("isForceAttach");

							channelBean.setChannelName(channelName);
							channelBean.setChannelMeaning(channelMeaning);
							channelBean.setChannelIconUrl(channelIconUrl);
							channelBean.setIsForceAttach(isForceAttach);

							ChannelDateBaseUtils.updateChannelWhileEnterSettingPage(channelBean);
						}

						Intent intent = new Intent(ChannelMessageDetailActivity.this,
								SubscriptionInfoActivity.class);
						intent.putExtra("REDIRECT", false);
						intent.putExtra(CHANNEL_BEAN, channelBean);
						// Request code 10 is the one onActivityResult matches to take back the
						// edited channel.
						ChannelMessageDetailActivity.this.startActivityForResult(intent, 10);
					} else {
						// On a false success flag the server's message text is shown to the user.
						Toast.makeText(ChannelMessageDetailActivity.this, res.getString(
								"message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ChannelMessageDetailActivity.this, "数据解析失败，您暂时无法查看频道设置", Toast
							.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Only RESULT_OK replaces channelBean with the edited copy the settings screen
			// returns; any other result keeps the current one.
			case 10:
				if (resultCode == RESULT_OK) {
					channelBean = (ChannelBean) data.getSerializableExtra(CHANNEL_BEAN);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the waiting dialog and unregisters the broadcast receiver before the activity
		// goes away.
		showWaitingMessageDialog(false);
		// Dropping the reference means a later showWaitingMessageDialog(true) would build a new
		// dialog.
		dialog = null;
		clearListener();
		super.onDestroy();
	}

	/**
	 * Fetches one page of older messages, stores each in the database, and puts them at the top of
	 * the list.
	 */
	@Override
	public void onRefresh() {
		slChannelMessageDetail.setRefreshing(true);
		// For example, with page size 5 and channel id 12 this gives "...pagesize=5&channelId=12",
		// and a messageLineId parameter is appended once a cursor exists.
		String url = String.format("i/api/corpMessage/queryChannelMessageDetailByMessageLineId?pagesize=%s&channelId=%s",
				MESSAGE_PAGE_SIZE, channelBean.getChannelId());
		// The first list item is the oldest loaded message, so its line id becomes the cursor for
		// the next older page.
		if (allMessages != null && allMessages.size() > 0) {
			historyMessageLineId = allMessages.get(0).getMessageLineId();
		}
		if (!StringUtils.isEmpty(historyMessageLineId)) {
			url = url + "&messageLineId=" + historyMessageLineId;
		}
		Log.e(TAG, "url = " + url);
		JSONObject filterObj = new JSONObject();
		HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(),
				filterObj.toString());
		OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				// The spinner is stopped on failure too; the list is left as it was.
				slChannelMessageDetail.setRefreshing(false);
			}

			@Override
			public void onResponse(String response) {
				Log.e(TAG, "response - " + response);
				slChannelMessageDetail.setRefreshing(false);
				// Newest stored channel date, with "2000-01-01 00:00:00" when none exists; each
				// inserted row is compared with it as a string, as the log below shows.
				String mDate = ChannelDateBaseUtils.getChannelDetailNewestChannelDate("2000-01-01 00:00:00");
				try {
					JSONObject responseJsonObj = new JSONObject(response);
					boolean success = responseJsonObj.optBoolean("success", false);
					if (success) {
						JSONArray jarr = responseJsonObj.getJSONArray("rows");
						if (jarr == null) return;
						ChannelMessageDetailBean cmdb;
						List<ChannelMessageDetailBean> list = new ArrayList<>();
						for (int i = 0; i < jarr.length(); i++) {
							cmdb = new ChannelMessageDetailBean();
							JSONObject rowObj = jarr.getJSONObject(i);
							// getJSONObject throws when a row has no "extrasParams", which ends
							// the whole page in the catch below; the rows already inserted into
							// the database stay there.
							JSONObject extrasParams = rowObj.getJSONObject("extrasParams");
							cmdb.setCanForward(extrasParams.optString("canForward"));
							cmdb.setMenuType(extrasParams.optString("menuType"));
							cmdb.setChannelId(extrasParams.optString("channelId"));
							cmdb.setBatchNumber(extrasParams.optString("batchNumber"));
							cmdb.setIsSecretMsg(extrasParams.optString("isSecretMsg"));

							cmdb.setPushListTitle(rowObj.optString("pushListTitle"));
							cmdb.setRedirectUrl(rowObj.optString("redirectUrl"));
							cmdb.setMessageLineId(rowObj.optString("messageLineId"));
							cmdb.setIsRead(rowObj.optString("isRead"));

							cmdb.setPushListContent(rowObj.optString("pushListContent"));
							cmdb.setMessageId(rowObj.optString("messageId"));
							cmdb.setCreationDate(rowObj.optString("creationDate"));
							cmdb.setPushImg(rowObj.optString("pushImg"));

							ChannelDateBaseUtils.insertChannelDetial(cmdb, mDate);
							Log.d(TAG, "analysisChannelMessageDetial: insertChannelDetial: " +
									"cmdb=" + cmdb + " mDate=" + mDate +
									" channelMessageDetailBean.getCreationDate().compareTo(date) > 0 = "
									+ (cmdb.getCreationDate().compareTo(mDate) > 0));
							list.add(cmdb);
						}
						// For example, a reply of 3 rows is below the page size of 5, so swiping
						// is disabled, and those 3 rows are still shown.
						int size = list.size();
						// A page shorter than MESSAGE_PAGE_SIZE is taken as
						// the end of history, so pull-to-refresh is switched off for the rest of
						// this screen's life.
						if (size < MESSAGE_PAGE_SIZE) { slChannelMessageDetail.setEnabled(false); }
						if (size > 0) {
							// The page is sorted before being put in front of the loaded messages,
							// so the order comes from the adapter's sort rather than the server's.
							adapter.sortData(list);
							allMessages.addAll(0, list);
							adapter.notifyItemRangeInserted(0, list.size());
							// Scrolls to the last of the inserted rows, which sits just above the
							// messages seen before the refresh, so the view stays near where the
							// user was.
							recyclerView.scrollToPosition(size - 1);
							recyclerView.smoothScrollToPosition(size - 1);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Runs on every reply, including a failed or unparsable one.
				checkNoDataView();
			}
		});
	}

	/**
	 * Builds the dialog lazily and reuses it; once shown it is not cancelable and closes itself
	 * after 3 seconds.
	 */
	private void showWaitingMessageDialog(boolean isShow) {
		if (isShow) {
			if (dialog == null) {
				dialog = new Dialog(this, R.style.Dialog_No_Border);
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dialog_bottom_gray_progress);
			}
			dialog.show();
			// The auto-dismiss is posted on llMenu only so it runs on the UI thread; each show
			// posts its own timer.
			llMenu.postDelayed(new Runnable() {
				@Override
				public void run() {
					showWaitingMessageDialog(false);
				}
			}, 3 * 1000);
		} else {
			// Hiding is a no-op when the dialog was never built or is already closed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}


	/**
	 * On each "updateMessage" broadcast it asks Utils.getChannelData to refresh channel data and,
	 * when that reports true, updates this channel's unread count and reloads the list from the
	 * database.
	 */
	class ChannelMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Utils.getChannelData(new OkHttpClientManager.ResultCallback<Boolean>() {
				@Override
				public void onError(Call call, Exception e) {
				}

				@Override
				public void onResponse(Boolean response) {
					// The Boolean is unboxed here, so a null result would throw.
					if (response) {
						ChannelDateBaseUtils.updateChannelUnReadCountByChannelId(channelBean.getChannelId());
						getChannelMessageDetialForShow();
					}
				}
			});
		}
	}

	@OnClick(R.id.iv_toggle)
	public
	void ivToggleClicked(View view) {

	}

	/**
	 * item 点击事件
	 *
	 * @param position
	 */
	@Override
	public void clickItem(int position) {
		// position indexes allMessages directly, so it must match the adapter's order.
		ChannelMessageDetailBean channelMessageDetailBean = allMessages.get(position);
		Log.d(TAG, "clickItem: " + channelMessageDetailBean.toString());

		Intent intent = new Intent(this, BaseOpenChannelOnlinelActivity.class);
		intent.putExtra("target_url", channelMessageDetailBean.getRedirectUrl());
		intent.putExtra("title", channelBean.getChannelName());
		// The channel name is copied into the message bean before it is serialized into the
		// intent, so the opened screen receives it with the message.
		channelMessageDetailBean.setChannelName(channelBean.getChannelName());
		intent.putExtra("EXTRA_CHANNEL_BEAN",channelMessageDetailBean);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * item 长按事件
	 *
	 * @param position
	 */
	@Override
	public void longClickItem(final int position) {
		final List<String> item = new ArrayList<>();
		final ChannelMessageDetailBean bean = allMessages.get(position);
		// Only a value of exactly "Y" adds forward and share; any other value, including null,
		// leaves just collect and delete.
		if ("Y".equals(bean.getCanForward())) {
			item.add("转发");
			item.add("分享");
		}
		item.add("收藏");
		item.add("删除");
		final DynamicOptionPopupDialog dialog = DynamicOptionPopupDialog.newInstance(this, item);
		dialog.setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
			@Override
			public void onOptionsItemClicked(int which) {
				String s = item.get(which);
				if ("转发".equals(s)) {
					bean.setChannelName(channelBean.getChannelName());
					Utils.startChannelShareChannelMessageDetailBean(ChannelMessageDetailActivity.this, bean);
				} else if ("分享".equals(s)) {
					if (youTuiUtil == null) {
						youTuiUtil = new YouTuiUtil(ChannelMessageDetailActivity.this, resultCallback);
					}
					youTuiUtil.shareChannelMessageDetailBean(bean);
				} else if ("删除".equals(s)) {
					// The row is removed from the list only after the database delete succeeds, so
					// list and storage stay matched; position is the one captured when the
					// long-press happened.
					boolean deleted = ChannelDateBaseUtils.deleteMessage(bean.getMessageLineId());
					if (!deleted) {
						Toast.makeText(ChannelMessageDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					} else {
						allMessages.remove(position);
						// A full refresh is used, so every visible row is rebound.
						adapter.notifyDataSetChanged();
					}
				} else if ("收藏".equals(s)) {
					collect(bean, true);
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 收藏
	 *
	 * @param messageBean
	 * @param isCollect
	 */
	private void collect(ChannelMessageDetailBean messageBean, boolean isCollect) {
		JSONObject object = new JSONObject();
		try {
			object.put("messageId", messageBean.getMessageId());
			object.put("isCollect", isCollect ? "Y" : "N");
			object.put("collectType", "channel");
		} catch (JSONException e) {
			e.printStackTrace();
			// Without a complete body the request is not sent.
			return;
		}
		HttpInfoBean infoBean = new HttpInfoBean("i/api/collectMsg",
				"POST", SharedPreferenceUtils.getToken(), object.toString());
		OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(ChannelMessageDetailActivity.this, "处理失败，请稍后再试", Toast
						.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "onResponse: " + response);
				try {
					boolean success = new JSONObject(response).getBoolean("success");
					if (success) {
						new DialogCollected(ChannelMessageDetailActivity.this).show();
						// Returning here skips the failure toast below, which covers a false flag
						// and an unparsable reply alike.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(ChannelMessageDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Loads this channel's menu buttons; the input and menu area is hidden on a network error, a
	 * false success flag, an empty or missing list, or a parse failure.
	 */
	private void getMenu() {
		String url = String.format(Locale.getDefault(),
				"i/api/channelMenu/selectMenuButtonByChannelId?channelId=%s",
				channelBean.getChannelId());
		HttpInfoBean b = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(),"");
		OkHttpClientManager.getAsyn(b, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				setBottomFieldVisible(View.GONE);

			}

			@Override
			public void onResponse(String response) {
				Log.e(TAG, "onResponse: " + response);
				try {
					JSONObject object = new JSONObject(response);
					boolean success = object.getBoolean("success");
					if (success) {
						JSONArray rows = object.getJSONArray("rows");
						//解析
						Gson g = new Gson();
						ArrayList<ChannelMenuResultBean> data = g.fromJson(rows.toString(),
								new TypeToken<ArrayList<ChannelMenuResultBean>>() {
								}.getType());
						if (data == null || data.size() <= 0) {
							setBottomFieldVisible(View.GONE);
							return;
						}
						setBottomFieldVisible(View.VISIBLE);
						// Each returned menu adds its buttons to the same llMenu, one menu after
						// another; entries without a channelMenu are skipped.
						for (ChannelMenuResultBean channelMenuResultBean : data) {
							ChannelMenuResultBean.ChannelMenuBean channelMenu = channelMenuResultBean.getChannelMenu();
							if (channelMenu == null) continue;
							addButtons(channelMenu.getButton());

						}
					} else {
						setBottomFieldVisible(View.GONE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					setBottomFieldVisible(View.GONE);
				}
			}
		});
	}

	/**
	 * Inflates one tab per button, wires its click by content type and puts a thin divider between
	 * neighbouring tabs.
	 */
	private void addButtons(List<ChannelMenuResultBean.ChannelMenuBean.ButtonBean> button) {
		if (button == null) return;
		int idx = 0;
		for (final ChannelMenuResultBean.ChannelMenuBean.ButtonBean b : button) {
			LinearLayout llRoot = (LinearLayout) getLayoutInflater().inflate(R.layout
					.custom_menu_tab, llMenu, false);
			TextView tvTitle = (TextView) llRoot.findViewById(R.id.tv_title);
			tvTitle.setText(b.getButtonName());
			final List<ChannelMenuResultBean.ChannelMenuBean.ButtonBean.SubButtonBean> subButtons = b.getSub_button();
			if (subButtons != null && subButtons.size() > 0) {
				// The first sub-button is taken out of the list before use, so the folder icon
				// shows, and the popup lists entries, only when at least two were sent.
				subButtons.remove(0);
				if (subButtons.size() > 0) {
					ImageView ivFolder = (ImageView) llRoot.findViewById(R.id.iv_folder);
					ivFolder.setVisibility(View.VISIBLE);
				}
			}
			llRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A "menu" tab opens a popup of its sub-buttons; every other tab acts on its
					// own content type directly.
					if ("menu".equals(b.getContentType())) {

						// With no sub-buttons left, a click on a "menu" tab does nothing.
						if (subButtons == null || subButtons.size() == 0) return;
						final ListPopupWindow window = new ListPopupWindow(
								ChannelMessageDetailActivity.this);
						window.setAnchorView(v);

						ArrayList<String> items = new ArrayList<String>();
						for (int i = 0, len = subButtons.size(); i < len; i++) {
							String buttonName = subButtons.get(i).getButtonName();
							items.add(buttonName);
						}
						// 创建ArrayAdapter
						final ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>
								(ChannelMessageDetailActivity.this, R.layout.simple_list_item, items);
						window.setAdapter(stringArrayAdapter);
						window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
													long id) {
								window.dismiss();
								// position indexes the same subButtons list the labels were built
								// from, so label and action stay matched.
								ChannelMenuResultBean.ChannelMenuBean.ButtonBean.SubButtonBean sub = subButtons.get(position);
								String contentType = sub.getContentType();
								// "view" opens the redirect URL in a web view, "application" opens
								// the linked application, and "click" asks the server to send a
								// standard message; an empty redirect URL or any other type does
								// nothing.
								if ("view".equals(contentType)) {
									String redirectUrl = sub.getRedirectUrl();
									if (!StringUtils.isEmpty(redirectUrl)) {
										Intent intent = new Intent(ChannelMessageDetailActivity
												.this, BaseOpenNetViewActivity.class);
										intent.putExtra("target_url", redirectUrl);
										ChannelMessageDetailActivity.this.startActivity(intent);
									}
								} else if ("application".equals(contentType)) {
									ChannelMenuResultBean.ChannelMenuBean.ButtonBean.ApplicationDataBean applicationData = sub.getApplicationData();
									if (applicationData != null) {
										openSubApplication(applicationData, ChannelMessageDetailActivity.this);
									} else {
										Toast.makeText(ChannelMessageDetailActivity.this,
												"子应用信息不存在", Toast
														.LENGTH_SHORT).show();
									}
								} else if ("click".equals(contentType)) {
									getStandardMsg(sub.getMenuMaterialId());
								}

							}
						});
						window.setModal(true);
						// The popup is sized to its widest label, measured in measureContentWidth.
						int contentWidth = measureContentWidth(stringArrayAdapter);
						window.setContentWidth(contentWidth);
						// Centers the popup under the tab; for example, a tab 300 px wide and
						// content 200 px wide give an offset of 50 px.
						float hOffset = (float) v.getWidth() / 2 - (float) contentWidth / 2;
						window.setHorizontalOffset((int) hOffset);
						window.show();
					} else {
						String contentType = b.getContentType();
						if ("view".equals(contentType)) {
							String redirectUrl = b.getRedirectUrl();
							if (!StringUtils.isEmpty(redirectUrl)) {
								Intent intent = new Intent(ChannelMessageDetailActivity
										.this, BaseOpenNetViewActivity.class);
								intent.putExtra("target_url", redirectUrl);
								intent.putExtra("title","");
								ChannelMessageDetailActivity.this.startActivity(intent);
							}
						} else if ("application".equals(contentType)) {
							ChannelMenuResultBean.ChannelMenuBean.ButtonBean.ApplicationDataBean applicationData = b.getApplicationData();
							if (applicationData != null) {
								openSubApplication(applicationData, ChannelMessageDetailActivity.this);
							} else {
								Toast.makeText(ChannelMessageDetailActivity.this, "子应用信息不存在",
										Toast
										.LENGTH_SHORT).show();
							}
						} else if ("click".equals(contentType)) {
							getStandardMsg(b.getMenuMaterialId());
						}
					}
				}

			});
			llMenu.addView(llRoot);
			// Adds a divider after every button but the last; for example, 3 buttons get 2
			// dividers.
			if (idx != button.size() - 1) {
				View v = new View(this);
				// The divider is 2 px wide and fills the height, less 18 px top and bottom
				// margins.
				LinearLayout.LayoutParams klp = new LinearLayout.LayoutParams(2, ViewGroup
						.LayoutParams.MATCH_PARENT);
				klp.setMargins(0, 18, 0, 18);
				v.setLayoutParams(klp);
				v.setBackgroundColor(Color.parseColor("#FFD2D2D2"));
				llMenu.addView(v);
			}
			idx++;
		}
	}

	/**
	 * Returns the widest natural width of the adapter's item views, measuring each with
	 * UNSPECIFIED specs; an empty adapter gives 0.
	 */
	private int measureContentWidth(ListAdapter listAdapter) {
		ViewGroup mMeasureParent = null;
		int maxWidth = 0;
		View itemView = null;
		int itemType = 0;
		final ListAdapter adapter = listAdapter;
		final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int positionType = adapter.getItemViewType(i);
			// A view is reused only between items of the same view type; when the type changes,
			// the cached view is dropped so getView inflates a fitting one.
			if (positionType != itemType) {
				itemType = positionType;
				itemView = null;
			}

			// A throwaway FrameLayout acts as the parent so getView can create layout params while
			// measuring.
			if (mMeasureParent == null) {
				mMeasureParent = new FrameLayout(this);
			}

			itemView = adapter.getView(i, itemView, mMeasureParent);
			itemView.measure(widthMeasureSpec, heightMeasureSpec);

			final int itemWidth = itemView.getMeasuredWidth();

			if (itemWidth > maxWidth) {
				maxWidth = itemWidth;
			}
		}

		return maxWidth;
	}

	/**
	 * Asks the server to send the standard message stored under this menu key for this channel; an
	 * empty key is refused with a toast and no request.
	 */
	private void getStandardMsg(String key) {
		if (StringUtils.isEmpty(key)) {
			Toast.makeText(this, "数据为空,无法查看此消息", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("key", key);
			params.put("channelId", channelBean.getChannelId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Nothing here closes the waiting dialog when the reply arrives, so it closes through its
		// own 3-second timer.
		showWaitingMessageDialog(true);
		HttpInfoBean bean = new HttpInfoBean("i/api/channelMenu/sendStandardMsg", "POST",
				SharedPreferenceUtils.getToken(), params.toString());
		Log.d(TAG, "getStandardMsg: " + bean.getUrl() + " " + params.toString());
		OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(ChannelMessageDetailActivity.this, "网络错误，请检查网络连接", Toast
						.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				Log.d(TAG, "Constants.URL_POST_STANDARD_MSG  onResponse: " + response);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
	int[] grantResults) {
		// Permission results are forwarded only once sharing has created youTuiUtil; before that
		// they are ignored.
		if (youTuiUtil != null) {
			youTuiUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The bottom input field and its separator line are always shown or hidden together.
	 */
	private void setBottomFieldVisible(int status) {
		llBottomField.setVisibility(status);
		llBottomFieldLine.setVisibility(status);
	}
}
