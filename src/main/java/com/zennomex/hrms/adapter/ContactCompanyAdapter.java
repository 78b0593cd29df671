/*
 * Shows departments and people of an organization in one list, using two row layouts picked by
 * ContactBean.isPerson(). Tapping a department row drills down in place: the shared data list is
 * replaced by that department's children, taken from the ACache disk cache when an in-memory title
 * is also known, otherwise fetched through ContactUtils.getData while the progress callback is
 * shown. Each completed drill-down hands the department's ContactTitleBean to the
 * DataChangeCompletelistener. Tapping a person row opens ColleagueDetailActivity with that
 * person's account number. The mHasClick flag lets only one department load run at a time.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ColleagueDetailActivity;
import com.zennomex.hrms.bean.ContactBean;
import com.zennomex.hrms.bean.ContactTitleBean;
import com.zennomex.hrms.utils.ContactUtils;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;

import java.util.ArrayList;

public class ContactCompanyAdapter extends BaseAdapter{
	/**
	 * This is the caller's own list object, not a copy; every drill-down clears and refills it in
	 * place, so the caller sees the new contents too.
	 */
	private ArrayList<ContactBean> mDataList;
	private int layoutTypeOne;//第一种item的布局
	private int layoutTypeTwo;//第二种item的布局
	/**
	 * Title beans keyed by int department id, filled only by a successful fetch; a cached child
	 * list is used only when its title is here too, so with a new adapter the first click on each
	 * department always fetches.
	 */
	private SparseArray<ContactTitleBean> mContactTitleList = new SparseArray<>();
	private DataChangeCompletelistener listener;
	private Context mContext;
	private ProgressBarCallback progressBarCallback;
	/**
	 * Set by the first department click and cleared only when that load succeeds or fails; further
	 * department clicks are ignored until then.
	 */
	private boolean mHasClick;
	private ACache mAcache;
	/**
	 *  this adapter is used to compose organization/department/people visible
	 * @param context
	 * @param dataList
	 * @param layoutTypeOne
	 * @param layoutTypeTwo
	 */
	public ContactCompanyAdapter(Context context,ArrayList<ContactBean> dataList,int layoutTypeOne,int layoutTypeTwo){
		mDataList =  dataList;
		this.layoutTypeOne = layoutTypeOne;
		this.layoutTypeTwo = layoutTypeTwo;
		this.mContext = context;
		mAcache = ACache.get(mContext);
	}
	/**
	 * Replaces the rows with the title bean's own list without calling the data-change listener.
	 */
	public void setContactTileBean(ContactTitleBean contactTitleBean) {
		mDataList.clear();
		mDataList.addAll(contactTitleBean.getmDataList());
		this.notifyDataSetChanged();
       }
	
	public interface DataChangeCompletelistener{
		public void onComplete(ContactTitleBean contactTitleBean);
	}
	public void setOnDataChangeListener(DataChangeCompletelistener listener){
		this.listener = listener;
	}
	
	public interface ProgressBarCallback{
		public void show();
		public void hide();
	}
	public void setProgressBarCallback(ProgressBarCallback progressBarCallback){
		this.progressBarCallback = progressBarCallback;
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public ContactBean getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		 //类型取值为1和2，数量需大于最大的类型值
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		 // Type 2 for people and 1 for departments; getView uses these values to pick both the
		 // layout and the holder class.
		 if(getItem(position).isPerson()){
			return 2;
		 }else{
			return 1;
		 }
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderOne holderOne = null;
		ViewHolderTwo holderTwo = null;
		int type = getItemViewType(position);
		// The list recycles a view only into a row of the same reported type, so the tag of a
		// reused view always holds the matching holder.
		if (convertView == null) {
			switch (type) {
			case 1:
				convertView = Utils.inflate(layoutTypeOne, parent,false);
				holderOne = new ViewHolderOne();
				holderOne.name = (TextView) convertView.findViewById(R.id.id_contact_listitem_title);
				holderOne.count = (TextView) convertView.findViewById(R.id.id_contact_listitem_count);
				convertView.setTag(holderOne);
				break;
			case 2:
			    convertView = Utils.inflate(layoutTypeTwo, parent,false);
			    holderTwo = new ViewHolderTwo();
			    holderTwo.icon = (ImageView) convertView.findViewById(R.id.id_contact_listitem_icon);
			    holderTwo.name = (TextView) convertView.findViewById(R.id.id_contact_listitem_name);
			    convertView.setTag(holderTwo);
			    break;
			}
			LogUtils.error(parent.getMeasuredWidth()+"height"+parent.getMeasuredHeight());
		}else {
			switch (type) {
			case 1:
				holderOne = (ViewHolderOne) convertView.getTag();
				break;
			case 2:
				holderTwo = (ViewHolderTwo) convertView.getTag();	
				break;
			}
		}
		
		switch (type) {
		case 1:
			holderOne.count.setText(mDataList.get(position).getTotalStaffNumber()+"");
			holderOne.name.setText(mDataList.get(position).getDepartmentName());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!mHasClick){
						mHasClick = true;
						// The cache key is the department id as a string, while mContactTitleList
						// uses the same id as an int.
						if(mAcache.getAsObject(mDataList.get(position).getDepartmentId()+"")!=null){
							final ArrayList<ContactBean> datalist = (ArrayList<ContactBean>) mAcache.getAsObject(mDataList.get(position).getDepartmentId()+"");
							// Both the non-empty cached list and the in-memory title are needed;
							// if either is missing the code falls through to the network fetch
							// below.
							if(datalist.size()>0&&mContactTitleList.get(mDataList.get(position).getDepartmentId())!=null){
								LogUtils.error("数据不为空："+datalist.size()+mContactTitleList.get(mDataList.get(position).getDepartmentId()));
								// Here the listener is called before the list is swapped, unlike
								// the fetch path, which swaps first and then calls the listener.
								Utils.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										listener.onComplete(mContactTitleList.get(mDataList.get(position).getDepartmentId()));
										mDataList.clear();
										mDataList.addAll(datalist);
										notifyDataSetChanged();
										mHasClick = false;
									}
								});
								// Returning here skips the fetch, so a cached department never
								// shows the progress bar.
								return;
							} 
						}
						if (progressBarCallback != null) {
							progressBarCallback.show();
						}
						// List changes and the error toast are posted through Utils.runOnUiThread
						// before the adapter or UI is touched.
						ContactUtils.getData(mDataList.get(position).getDepartmentId(),new ContactUtils.CallBack() {
						
						@Override
						public void success(final ArrayList<ContactBean> datalist, final ContactTitleBean contactTitleBean) {
							if (progressBarCallback != null) {
								progressBarCallback.hide();
							}
							// Saving the list and the title here lets the next click on this
							// department take the cache path above.
							mAcache.put(mDataList.get(position).getDepartmentId()+"", datalist);
							LogUtils.error(contactTitleBean.getTilte());
							mContactTitleList.put(mDataList.get(position).getDepartmentId(), contactTitleBean);
							Utils.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									mDataList.clear();
									mDataList.addAll(datalist);
									notifyDataSetChanged();
									mHasClick = false;
									listener.onComplete(contactTitleBean);
								}
							});
						}
						
						@Override
						public void showProgressbar() {
							LogUtils.error("showProgressbar");
							if (progressBarCallback != null){ 
								progressBarCallback.show();
							}
						}

						@Override
						public void fail(final int code) {
							if (progressBarCallback != null) {
								progressBarCallback.hide();
							}
							mHasClick = false;
							Utils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Only failure code 2 shows the error toast; any other code
									// just hides the progress bar and re-enables clicks.
									if(code == 2){
										Utils.showToast(Utils.getString(R.string.get_contact_error));
									}									
								}
							});
						}
					}
					);
				}
				}
			});
			break;
		case 2:
			holderTwo.name.setText(mDataList.get(position).getUserName());
			// A gender id equal to "女" picks the woman placeholder as the default image; a null or
			// any other value picks the man placeholder.
			if(mDataList.get(position).getGenderId()!=null&&mDataList.get(position).getGenderId().equals("女")){
				ImageLoadUtils.loadImage(mDataList.get(position).getAvatar(), holderTwo.icon,R.drawable.woman_portrait);
			}else{
				ImageLoadUtils.loadImage(mDataList.get(position).getAvatar(), holderTwo.icon,R.drawable.man_portrait);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ColleagueDetailActivity.class);
					intent.putExtra("user_id", mDataList.get(position).getAccountNumber());
					// Starting an activity from a context that is not an Activity requires
					// FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			break;
		}
		return convertView;
	}
	private class ViewHolderOne{
		TextView name; 
		TextView count; 
	}
	private class ViewHolderTwo{
		ImageView icon;
		TextView name;
		}
}
