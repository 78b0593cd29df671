/*
 * Binds a list of TaskBean records into RecyclerView rows that show a due date, a label built from
 * two coded fields and a related-object text. Every row uses one layout and one holder type. A tap
 * on a row's content frame reports the bound position through the listener passed to the
 * constructor.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.TaskBean;
import com.zennomex.hrms.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 应用中心活动列表Adapter
 */

public class ApplicationActivityAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TaskBean> data;
    private SimpleDateFormat format;
    private taskItemClickListener clickListener;

    /**
     * The list reference is stored as given. getItemCount and onBindViewHolder read it directly,
     * so the caller's later edits show up once the caller notifies the adapter.
     */
    public ApplicationActivityAdapter(Context context, List<TaskBean> data, taskItemClickListener clickListener) {
        this.data = data;
        this.context = context;
        this.clickListener = clickListener;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_activity_item, parent, false);
        return new ActivityHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TaskBean taskBean = data.get(position);
        ActivityHolder holder = (ActivityHolder) viewHolder;
        if (taskBean.getNewScheduledend() != null) {
            // Keeps the first ten characters, so a value laid out as yyyy-MM-dd HH:mm:ss is shown
            // as yyyy-MM-dd.
            holder.tvDate.setText(taskBean.getNewScheduledend().substring(0, 10));
        } else {
            holder.tvDate.setText("无日期");
        }
        // The label joins the classification and the task type. For example, classification "20"
        // with type "40" gives "市场活动 | 电话". An unmatched classification adds nothing, not even the
        // separator, so type "10" alone gives "短信/微信". An unmatched type adds "未知类型".
        String content = "";
        if (("10").equals(taskBean.getNewTaskclassification())) {
            content = content + "商机跟进" + " | ";
        } else if (("20").equals(taskBean.getNewTaskclassification())) {
            content = content + "市场活动" + " | ";
        } else if (("30").equals(taskBean.getNewTaskclassification())) {
            content = content + "客户服务" + " | ";
        } else if (("40").equals(taskBean.getNewTaskclassification())) {
            content = content + "线索跟进" + " | ";
        }
        if (("10").equals(taskBean.getNewTasktype())) {
            content = content + "短信/微信";
        } else if (("20").equals(taskBean.getNewTasktype())) {
            content = content + "到店/拜访";
        } else if (("30").equals(taskBean.getNewTasktype())) {
            content = content + "活动邀请";
        } else if (("40").equals(taskBean.getNewTasktype())) {
            content = content + "电话";
        } else if (("50").equals(taskBean.getNewTasktype())) {
            content = content + "二次营销";
        } else if (("60").equals(taskBean.getNewTasktype())) {
            content = content + "协同跟进";
        } else if (("70").equals(taskBean.getNewTasktype())) {
            content = content + "售后回访";
        } else {
            content = content + "未知类型";
        }
        holder.tvContent.setText(content);
        // The empty case sets "" explicitly so that a recycled holder does not keep the previous
        // row's text.
        if (!StringUtils.isEmpty(taskBean.getRegardingobjectText())) {
            holder.tvRegardingo.setText(taskBean.getRegardingobjectText());
        } else {
            holder.tvRegardingo.setText("");
        }

        // A new listener is attached on every bind, so each recycled holder reports the position
        // it was last bound to.
        holder.frameContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onTaskItemClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views once per inflated layout, so binding does no view lookups.
     */
    class ActivityHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        TextView tvContent;
        TextView tvRegardingo;
        FrameLayout frameContent;


        public ActivityHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            frameContent = (FrameLayout) itemView.findViewById(R.id.frame_content);
            tvRegardingo = (TextView) itemView.findViewById(R.id.tv_regarding);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface taskItemClickListener {
        void onTaskItemClick(int position);
    }

}
