/*
 * Lists ApplicationBean items in an AdapterView, each with an icon, a name and an overlay showing
 * the state of its resource download. The constructor reads every FileInfo record from
 * DownloadInfoDAO into fileInfos, and notifyDataSetChanged reads them again before redrawing, so
 * callers refresh download state through that call. getView matches each row's menu resource to a
 * record by URL. A paused record shows the continue layout, a running one at 1 percent or more
 * shows the progress bar, and anything else hides both.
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

public class SubApplicationAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    /**
     * Replaced by the caller's list in the constructor; that list is kept, not copied.
     */
    private ArrayList<ApplicationBean> data = new ArrayList<>();

    private Context context;

    private DownloadInfoDAO downloadInfoDAO;

    /**
     * Snapshot of download records, refreshed only by notifyDataSetChanged.
     */
    private List<FileInfo> fileInfos;

    public SubApplicationAdapter(Context context, ArrayList<ApplicationBean> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        downloadInfoDAO = new DownloadInfoDAO(context);
        fileInfos = downloadInfoDAO.getAll();
    }

    /**
     * The first record whose URL equals resourceUrl decides, and status -1 means paused. A null
     * resourceUrl or no matching record gives false.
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
     * Returns -1 unless the first matching record has status 1 and a positive length. Otherwise it
     * returns now * 100 / length, rounded down, with 100L making the product long. Example: now
     * 512 and length 2048 give 25.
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
        // Row ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_sub_app, null);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_app_icon);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_app_title);
            viewHolder.progressbar = (UpdateProgressbar) convertView.findViewById(R.id.view_layer);
            viewHolder.rltContinue = (RelativeLayout) convertView.findViewById(R.id.rlt_continue);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets both overlays, so a recycled row never keeps another row's state. A
        // progress of 0, such as now 10 of length 2048, falls to the last branch and hides both.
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

        ImageLoadUtils.loadImage(data.get(position).getMenuIcon(), viewHolder.imgIcon, R.drawable.default_application_icon);
        viewHolder.txtTitle.setText(data.get(position).getMenuName());
        return convertView;
    }

    public final class ViewHolder {

        public ImageView imgIcon;

        public RelativeLayout rltContinue;

        public UpdateProgressbar progressbar;

        public TextView txtTitle;
    }

    /**
     * Returns the first index whose non-null menuId equals menuId, or -1; a null argument never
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
        // Reloads the records before redrawing so getView sees the latest download state.
        fileInfos = downloadInfoDAO.getAll();
        super.notifyDataSetChanged();
    }

}
