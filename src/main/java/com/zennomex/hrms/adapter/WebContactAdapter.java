/*
 * Fills a list of ApplicationBean entries with the layout_web_contact row: a title, an icon and a
 * download overlay. Download records are loaded from DownloadInfoDAO once in the constructor and
 * again in each notifyDataSetChanged call. getView compares each entry's menu resource against
 * those records by URL. A record with status -1 shows the continue layout, a record with status 1
 * and progress above 0 percent shows the progress bar, and any other case hides both.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.download.DownloadInfoDAO;
import com.zennomex.hrms.download.FileInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.List;

public class WebContactAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    /**
     * The caller's list, held by reference without a copy.
     */
    private ArrayList<ApplicationBean> data;

    /**
     * Snapshot that getView reads for every row; it changes only when notifyDataSetChanged reloads
     * it.
     */
    private List<FileInfo> fileInfos;

    private DownloadInfoDAO downloadInfoDAO;

    public WebContactAdapter(Context context, ArrayList<ApplicationBean> data){
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
        downloadInfoDAO = new DownloadInfoDAO(context);
        fileInfos = downloadInfoDAO.getAll();
    }

    /**
     * Stops at the first record with the same URL and reports true only when its status is -1; a
     * null URL matches nothing.
     */
    private boolean isDownloadPause(String resourceUrl) {
        boolean isDownloadPause = false;
        for (int i = 0; i < fileInfos.size(); i++) {
            if (resourceUrl != null && resourceUrl.equals(fileInfos.get(i).getUrl())) {
                if (fileInfos.get(i).getStatus() == -1) {
                    isDownloadPause = true;
                }
                break;
            }
        }
        return isDownloadPause;
    }

    /**
     * Gives the percent complete of the first record with this URL, computed in long arithmetic as
     * now * 100 / length and truncated; for example, 300 of 1200 gives 25. Returns -1 when there
     * is no such record, its status is not 1 or its length is not positive.
     */
    private int getDownloadProgress(String resourceUrl) {
        int percent = -1;
        for (int i = 0; i < fileInfos.size(); i++) {
            if (resourceUrl != null && resourceUrl.equals(fileInfos.get(i).getUrl())) {
                if (fileInfos.get(i).getStatus() == 1 && fileInfos.get(i).getLength() > 0) {
                    percent = (int) (fileInfos.get(i).getNow() * 100L / fileInfos.get(i).getLength());
                }
                break;
            }
        }
        return percent;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against parent without attaching gives the row its layout parameters, and
            // the holder stored as the tag lets a reused view skip the lookups.
            convertView = layoutInflater.inflate(R.layout.layout_web_contact, parent, false);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.progressbar = (UpdateProgressbar) convertView.findViewById(R.id.progress);
            viewHolder.rltContinue = (RelativeLayout) convertView.findViewById(R.id.rlt_continue);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every branch sets both overlays because convertView may come from another row. A result
        // of exactly 0 percent hides the bar.
        if (isDownloadPause(data.get(position).getMenuResource())) {
            viewHolder.progressbar.setVisibility(View.GONE);
            viewHolder.rltContinue.setVisibility(View.VISIBLE);
        } else if (getDownloadProgress(data.get(position).getMenuResource()) > 0) {
            viewHolder.rltContinue.setVisibility(View.GONE);
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            viewHolder.progressbar.setProgress(getDownloadProgress(data.get(position).getMenuResource()));
        }else {
            viewHolder.rltContinue.setVisibility(View.GONE);
            viewHolder.progressbar.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(data.get(position).getMenuName());
        ImageLoadUtils.loadImage(data.get(position).getMenuIcon(), viewHolder.ivIcon, R.drawable.default_application_icon);
        return convertView;
    }

    public final class ViewHolder {
        public UpdateProgressbar progressbar;
        public RelativeLayout rltContinue;
        private TextView tvTitle;
        private ImageView ivIcon;
    }

    /**
     * Linear search that returns the first index with a matching non-null menuId, or -1 when none
     * matches.
     */
    public int getPosition(String menuId) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getMenuId() != null && data.get(i).getMenuId().equals(menuId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshing the records first lets the redraw show the current pause and progress states.
        fileInfos = downloadInfoDAO.getAll();
        super.notifyDataSetChanged();
    }

}
