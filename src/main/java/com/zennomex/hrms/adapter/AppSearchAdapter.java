/*
 * Binds application search hits into item_sub_app rows. Download state comes from a snapshot of
 * all DownloadInfoDAO records, taken at construction and refreshed on each notifyDataSetChanged. A
 * call to update(key) therefore changes both the highlight and the progress shown. A row shows a
 * bar only for a running download above 0%, a continue button for a paused one, and colours the
 * first occurrence of the key in the name.
 */
package com.zennomex.hrms.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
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
import java.util.List;

/**
 * Search results: each app's icon and name with the search key marked, and its download state
 * from the DownloadInfoDAO records, looked up by menuId.
 */
public class AppSearchAdapter extends CommonAdapter<ApplicationBean> {

    private String key;
    private DownloadInfoDAO downloadInfoDAO = new DownloadInfoDAO(Utils.getContext());
    /**
     * Field initialisers run before the constructor body, so the snapshot exists before the first
     * getView.
     */
    private List<FileInfo> fileInfos = downloadInfoDAO.getAll();

    public AppSearchAdapter(ArrayList<ApplicationBean> data, String key) {
        super(Utils.getContext(), data, R.layout.item_sub_app);
        this.key = key;
    }

    public void update(String key) {
        this.key = key;
        notifyDataSetChanged();
    }

    /**
     * The download record of this menu, or null.
     */
    private FileInfo getFileInfo(String menuId) {
        // This is a linear scan where the first match wins. A null menuId never matches.
        for (FileInfo fileInfo : fileInfos) {
            if (menuId != null && menuId.equals(fileInfo.getId())) {
                return fileInfo;
            }
        }
        return null;
    }

    /**
     * Percent done of a running download of this menu, or -1.
     */
    public int getDownloadProgress(String menuId) {
        FileInfo fileInfo = getFileInfo(menuId);
        // A zero length is excluded so there is no division by zero. 100L makes the product a
        // long. For example, now 512 and length 2048 give 25.
        if (fileInfo != null && fileInfo.getStatus() == 1 && fileInfo.getLength() > 0) {
            return (int) (fileInfo.getNow() * 100L / fileInfo.getLength());
        }
        return -1;
    }

    public boolean isDownloadPause(String menuId) {
        FileInfo fileInfo = getFileInfo(menuId);
        return fileInfo != null && fileInfo.getStatus() == -1;
    }

    @Override
    public void convert(ViewHolder holder, ApplicationBean bean, int position) {
        UpdateProgressbar progressbar = (UpdateProgressbar) holder.getViewById(R.id.view_layer);
        int progress = getDownloadProgress(bean.getMenuId());
        // A result of -1 or 0 hides the bar. Math.max turns -1 into 0 before setProgress.
        progressbar.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
        progressbar.setProgress(Math.max(progress, 0));
        holder.setViewVisibility(R.id.rlt_continue, isDownloadPause(bean.getMenuId()) ? View.VISIBLE : View.GONE);
        ImageLoadUtils.loadImage(bean.getMenuIcon(), (ImageView) holder.getViewById(R.id.img_app_icon), R.drawable.default_application_icon);
        String name = bean.getMenuName() == null ? "" : bean.getMenuName();
        SpannableString title = new SpannableString(name);
        // An empty key or no match leaves index at -1 and the name uncoloured. Only the first
        // occurrence is marked. For example, name "HR Forms" with key "Form" gives index 3 and a
        // span from 3 to 7.
        int index = StringUtils.isEmpty(key) ? -1 : name.indexOf(key);
        if (index >= 0) {
            title.setSpan(new ForegroundColorSpan(Utils.getColor(R.color.main_color)), index,
                    index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) holder.getViewById(R.id.txt_app_title)).setText(title);
    }

    /**
     * Reloads the download records so the redraw shows their current state.
     */
    @Override
    public void notifyDataSetChanged() {
        // The records are reloaded before super, so the redraw that follows reads fresh state.
        fileInfos = downloadInfoDAO.getAll();
        super.notifyDataSetChanged();
    }
}
