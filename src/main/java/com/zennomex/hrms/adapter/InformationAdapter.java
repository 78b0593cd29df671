/*
 * Renders a list of MessageBean rows, each showing a round icon, title, HTML subtitle, time text,
 * unread badge, do-not-disturb mark and a pinned background. The default icon is chosen from the
 * message type and, for IM messages, the Rong conversation type. It is passed to ImageLoadUtils
 * with the row's image URL. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class InformationAdapter extends BaseAdapter {

    private ArrayList<MessageBean> data;
    private Context context;

    public InformationAdapter(Context context, ArrayList<MessageBean> data) {
        this.context = context;
        this.data = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_infor_list_item, parent, false);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.id_infor_item_icon);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.id_infor_item_title);
            holder.txtContent = (TextView) convertView.findViewById(R.id.id_infor_item_content);
            holder.txtTime = (TextView) convertView.findViewById(R.id.id_infor_item_data);
            holder.txtUnreadCount = (TextView) convertView.findViewById(R.id.id_infor_item_count);
            holder.imgNoDisturb = (ImageView) convertView.findViewById(R.id.img_no_disturb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Channel is the fallback icon; IMFORMATION messages use workflow, and IM messages choose
        // by conversation type value, private, group or discussion, with any other IM type keeping
        // channel.
        int defalutImg = R.drawable.channel;
        if (data.get(position).getType() == MessageBean.TYPE.IMFORMATION) {
            defalutImg = R.drawable.workflow;
        }else  if (data.get(position).getType() == MessageBean.TYPE.IM) {
            if (data.get(position).getConversationType().getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
                defalutImg = R.drawable.man_portrait;
            } else if (data.get(position).getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
                defalutImg = R.drawable.rc_default_group_portrait;
            } else if (data.get(position).getConversationType().getValue() == Conversation.ConversationType.DISCUSSION.getValue()) {
                defalutImg = R.drawable.rc_default_discussion_portrait;
            }
        }
        ImageLoadUtils.loadCircleImage(data.get(position).getImgUrl(), holder.imgIcon, defalutImg);

        holder.txtTitle.setText(data.get(position).getTitle());
        // A null subtitle becomes an empty string before Html.fromHtml, and markup in the subtitle
        // shows as styled text.
        holder.txtContent.setText(Html.fromHtml(data.get(position).getSubTitle() == null ? "" : data.get(position).getSubTitle()));
        holder.txtTime.setText(Utils.getTimeDescribe(data.get(position).getTime()));
        String unReadNum = data.get(position).getUnReadNum();
        // The badge shows only for a non-empty count that parses to non-zero: "3" shows 3, while
        // "0", null or "" hide it; a non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        if (!StringUtils.isEmpty(unReadNum) && Integer.parseInt(unReadNum) != 0) {
            holder.txtUnreadCount.setVisibility(View.VISIBLE);
            holder.txtUnreadCount.setText(data.get(position).getUnReadNum());
        } else {
            holder.txtUnreadCount.setVisibility(View.GONE);
        }
        // Visibility and background are set in both branches because a recycled view may still
        // carry another row's state.
        if (data.get(position).isNoDisturb()) {
            holder.imgNoDisturb.setVisibility(View.VISIBLE);
        } else {
            holder.imgNoDisturb.setVisibility(View.GONE);
        }
        if (data.get(position).isTop()) {
            // Pinned rows get the floralwhite background, all others white.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.floralwhite));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }


    /**
     * Holds the six child views found once when a row is inflated, so reused rows skip
     * findViewById.
     */
    public final class ViewHolder {
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtContent;
        TextView txtTime;
        TextView txtUnreadCount;
        ImageView imgNoDisturb;
    }

}
