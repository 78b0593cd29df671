/*
 * Shows application entries mixed with category title rows and a "view all" row, and picks the row
 * kind for each item from its bean. Application rows reflect edit mode (showCheck) with a check
 * box and border, and they show download state from the FileInfo records cached in fileInfos. A
 * map from menu id to the most recently bound application holder lets callers update a row's
 * progress bar, reach its continue button or simulate a click without rebinding it. Taps go to
 * OnRecyclerViewItemClickListener, with position -1 for the "all applications" actions. Check taps
 * go to CheckListener.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.download.DownloadInfoDAO;
import com.zennomex.hrms.download.FileInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplicationManageAdapter extends RecyclerView.Adapter {

    /**
     * 分类标题项
     */
    public static final int ITEMVIEW_TYPE_ONE = 1;

    /**
     * 应用项
     */
    public static final int ITEMVIEW_TYPE_TWO = 2;

    /**
     * 查看所有项
     */
    public static final int ITEMVIEW_TYPE_ALL = 3;

    private Context context;
    private ArrayList<ApplicationBean> mDataList;
    //是否显示勾选框
    private boolean showCheck;
    private List<FileInfo> fileInfos;
    private OnRecyclerViewItemClickListener onItemClickListener;
    /**
     * Holds only application-row holders. Entries are added and replaced in onBindViewHolder.
     */
    private HashMap<String, RecyclerView.ViewHolder> mvMap = new HashMap<>();
    /**
     * Layout resources for title rows and application rows come from the caller. The "view all"
     * row always uses a fixed layout.
     */
    private int mLayoutOne;
    private int mLayoutTwo;
    private View firstAppView;
    private DownloadInfoDAO downloadInfoDAO;
    private static final String TAG = "ApplicationManageAdapt";

    public ApplicationManageAdapter(Context context, ArrayList<ApplicationBean> dataList, int layoutOne, int layoutTwo) {

        this.context = context;
        mDataList = dataList;
        mLayoutOne = layoutOne;
        mLayoutTwo = layoutTwo;
        // All download records are loaded once here. Later changes in storage are not seen until
        // downInfoChanged reloads them.
        downloadInfoDAO = new DownloadInfoDAO(context);
        fileInfos = downloadInfoDAO.getAll();
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
        // Rebinds every row so that check boxes and borders follow the new mode.
        super.notifyDataSetChanged();

    }

    /**
     * 更新下载数据
     */
    public void downInfoChanged() {
        // Only replaces the cached records and does not notify. Rows show the new state the next
        // time they are bound.
        fileInfos = downloadInfoDAO.getAll();
    }

    /**
     * 判断是否是下载暂停
     */
    private boolean isDownloadPause(String appResource) {
        // Only the first record whose URL equals the resource decides the result: true when its
        // status is -1, otherwise false. A null resource or no match also gives false.
        for (int i = 0; i < fileInfos.size(); i++) {
            if (appResource != null && appResource.equals(fileInfos.get(i).getUrl())) {
                if (fileInfos.get(i).getStatus() == -1) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 判断是否正在下载，返回下载进度，不在下载时返回-1
     */
    private int getDownloadProgress(String appResource) {
        // Only the first record with a matching URL decides the result. Status 1 with a positive
        // length gives a percentage. Any other status, or a length of 0, gives -1, as does a null
        // resource or no match.
        for (int i = 0; i < fileInfos.size(); i++) {
            if (appResource != null && appResource.equals(fileInfos.get(i).getUrl())) {
                if (fileInfos.get(i).getStatus() == 1) {
                    if (fileInfos.get(i).getLength() > 0) {
                        // The product is computed as a long, so large byte counts cannot overflow
                        // an int before the division. For example, now 512 and length 2048 give
                        // 51200 / 2048 = 25.
                        int progress = (int) (fileInfos.get(i).getNow() * 100L / fileInfos.get(i).getLength());
                        return progress;
                    }
                }
                return -1;

            }
        }
        return -1;
    }

    public interface CheckListener {

        /**
         * Receives the bean of an unchecked application row that was tapped in edit mode.
         */
        void check(ApplicationBean bean);

    }

    private CheckListener mListener;

    public void setmListener(CheckListener mListener) {
        this.mListener = mListener;
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType returns only these three values, so each branch creates the holder that
        // the binding switch later casts to.
        if (viewType == ITEMVIEW_TYPE_ONE) {
            viewHolder = new ViewHolderOne(Utils.inflate(mLayoutOne));
        } else if (viewType == ITEMVIEW_TYPE_TWO) {
            viewHolder = new ViewHolderTwo(Utils.inflate(mLayoutTwo));
        } else if (viewType == ITEMVIEW_TYPE_ALL) {
            viewHolder = new ViewHolderAll(Utils.inflate(R.layout.layout_fragment_application_item_three));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {
            case ITEMVIEW_TYPE_ONE:
                final ViewHolderOne holderOne = (ViewHolderOne) holder;
                holderOne.mTitle.setText(mDataList.get(position).getTitle());
                // this function is same with "check all"
                if (null != holderOne.tvRightAction) {
                    // Only the "常用应用" title shows the "全部应用" action. Like the "view all" row, that
                    // action reports position -1.
                    if ("常用应用".equals(mDataList.get(position).getTitle())) {
                        holderOne.tvRightAction.setVisibility(View.VISIBLE);
                        holderOne.tvRightAction.setText("全部应用");
                        holderOne.tvRightAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickListener.onItemClick(holderOne, -1);
                                // 点击事件
                            }
                        });
                    } else {
                        holderOne.tvRightAction.setVisibility(View.GONE);
                    }
                }
                break;
            case ITEMVIEW_TYPE_TWO:
                final ViewHolderTwo viewHolderTwo = (ViewHolderTwo) holder;
                if(!StringUtils.isEmpty(mDataList.get(position).getMenuName())) {
                    viewHolderTwo.mName.setText(mDataList.get(position).getMenuName());
                }
                if (!StringUtils.isEmpty(mDataList.get(position).getMenuIcon()))
                    ImageLoadUtils.loadImage(mDataList.get(position).getMenuIcon(), viewHolderTwo.mIcon, R.drawable.default_application_icon);
                // There are three states. In edit mode an unchecked app shows a tappable box with
                // the remember icon that calls CheckListener. In edit mode a checked app shows the
                // default icon and is not clickable. Outside edit mode the box is hidden.
                if (!mDataList.get(position).isChecked() && showCheck) {
                    viewHolderTwo.mCheck.setVisibility(View.VISIBLE);
                    viewHolderTwo.imgCheck.setImageResource(R.drawable.application_remember);
                    viewHolderTwo.mCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mListener) {
                                mListener.check(mDataList.get(position));
                            }
                        }
                    });

                } else if (showCheck) {
                    viewHolderTwo.mCheck.setVisibility(View.VISIBLE);
                    viewHolderTwo.imgCheck.setImageResource(R.drawable.application_default);
                    viewHolderTwo.mCheck.setClickable(false);
                } else {

                    viewHolderTwo.mCheck.setVisibility(View.GONE);
                    viewHolderTwo.mCheck.setClickable(false);
                }
                // The border view may be missing from a caller-supplied layout. When present, it
                // is visible only in edit mode.
                if (showCheck && null != viewHolderTwo.border) {
                    viewHolderTwo.border.setVisibility(View.VISIBLE);
                } else if (null != viewHolderTwo.border) {
                    viewHolderTwo.border.setVisibility(View.GONE);
                }

                viewHolderTwo.rltContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(viewHolderTwo, position); // 点击事件
                    }
                });
                // Maps the menu id to the holder bound most recently for it, overwriting any
                // earlier entry; a recycled holder leaves the id it showed before. The progress
                // bar, continue button and click lookups below use this map to reach a row
                // without rebinding it.
                mvMap.values().remove(viewHolderTwo);
                mvMap.put(mDataList.get(position).getMenuId(), viewHolderTwo);
                // A paused download shows the continue button and hides the bar. Progress above 0
                // shows the bar with that percentage. Anything else, including progress of exactly
                // 0, hides both.
                if (isDownloadPause(mDataList.get(position).getMenuResource())) {
                    viewHolderTwo.progressbar.setVisibility(View.GONE);
                    viewHolderTwo.rltContinue.setVisibility(View.VISIBLE);
                } else {
                    if (getDownloadProgress(mDataList.get(position).getMenuResource()) > 0) {
                        viewHolderTwo.rltContinue.setVisibility(View.GONE);
                        viewHolderTwo.progressbar.setVisibility(View.VISIBLE);
                        viewHolderTwo.progressbar.setProgress(getDownloadProgress(mDataList.get(position).getMenuResource()));
                    } else {
                        viewHolderTwo.rltContinue.setVisibility(View.GONE);
                        viewHolderTwo.progressbar.setVisibility(View.GONE);
                    }
                }
                break;
            case ITEMVIEW_TYPE_ALL:
                final ViewHolderAll viewHolder = (ViewHolderAll) holder;
                viewHolder.imgAll.setImageResource(R.drawable.all);
                // If the string resource is empty, the name view is hidden instead of left blank.
                if (!StringUtils.isEmpty(context.getResources().getString(R.string.application_all))) {
                    viewHolder.txtName.setText(context.getResources().getString(R.string.application_all));
                } else {
                    viewHolder.txtName.setVisibility(View.GONE);
                }

                viewHolder.rltContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(viewHolder, -1); // 点击事件
                    }
                });


                break;
        }
    }

    /**
     * Returns null when no holder is currently mapped to the menu id.
     */
    public UpdateProgressbar getProgressBarById(String menuId) {
        ViewHolderTwo viewHolder = (ViewHolderTwo) mvMap.get(menuId);
        if (viewHolder != null) {
            return viewHolder.progressbar;
        }
        return null;
    }

    public RelativeLayout getContinueBtnById(String menuId) {
        ViewHolderTwo viewHolder = (ViewHolderTwo) mvMap.get(menuId);
        if (viewHolder != null) {
            return viewHolder.rltContinue;
        }
        return null;
    }

    /**
     * Uses the holder's current adapter position rather than the position captured at bind time.
     * An id that was never bound is only logged.
     */
    public void performClickApp(String menuId) {
        ViewHolderTwo viewHolder = (ViewHolderTwo) mvMap.get(menuId);
        if (viewHolder != null) {
            if (onItemClickListener != null) {
                int adapterPosition = viewHolder.getAdapterPosition();
                // A holder that is no longer part of the adapter is not clicked.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(viewHolder, adapterPosition);
                }
            }
        } else {
            Log.e(TAG, "performClickApp: ViewHolderTwo is null when the menuId = " + menuId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The title check comes first, so an item titled "to_all_application_list" becomes the
        // "view all" row even if it is a catalogue. Other catalogue items are titles, and
        // everything else is an application.
        return mDataList.get(position).getTitle() != null
                && mDataList.get(position).getTitle().equals("to_all_application_list") ? ITEMVIEW_TYPE_ALL
                : mDataList.get(position).isCatalogue() ? ITEMVIEW_TYPE_ONE : ITEMVIEW_TYPE_TWO;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * The right-hand action view is looked up here but may be null, as the binding checks for.
     */
    public class ViewHolderOne extends RecyclerView.ViewHolder {

        TextView mTitle;

        LinearLayout mContainer;
        TextView tvRightAction;

        public ViewHolderOne(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.id_application_item_title);
            tvRightAction = (TextView) itemView.findViewById(R.id.tvRightAction);
            mContainer = (LinearLayout) itemView.findViewById(R.id.id_application_item_container);
        }

    }

    /**
     * Fields are public so that callers holding a mapped holder can reach its progress bar and
     * continue button directly.
     */
    public class ViewHolderTwo extends RecyclerView.ViewHolder {

        public ImageView mIcon;

        public TextView mName;

        public RelativeLayout mCheck;
        public ImageView imgCheck;
        public UpdateProgressbar progressbar;
        public RelativeLayout rltContainer;

        public View border;

        public RelativeLayout rltContinue;


        public ViewHolderTwo(View itemView) {
            super(itemView);

            mIcon = (ImageView) itemView.findViewById(R.id.id_application_item_icon);
            mName = (TextView) itemView.findViewById(R.id.id_application_item_text);
            mCheck = (RelativeLayout) itemView.findViewById(R.id.id_application_item_check);
            imgCheck = (ImageView) itemView.findViewById(R.id.img_app_check);
            progressbar = (UpdateProgressbar) itemView.findViewById(R.id.progress);
            rltContainer = (RelativeLayout) itemView.findViewById(R.id.id_application_item_container);
            border = itemView.findViewById(R.id.border);

            rltContinue = (RelativeLayout) itemView.findViewById(R.id.rlt_continue);

        }

    }


    /**
     * The container here is a LinearLayout, unlike the RelativeLayout in application rows.
     */
    public class ViewHolderAll extends RecyclerView.ViewHolder {

        public LinearLayout rltContainer;

        public ImageView imgAll;

        public TextView txtName;


        public ViewHolderAll(View itemView) {
            super(itemView);

            imgAll = (ImageView) itemView.findViewById(R.id.img_to_all);
            rltContainer = (LinearLayout) itemView.findViewById(R.id.id_application_item_container);
            txtName = (TextView) itemView.findViewById(R.id.txtName);

        }

    }


}
