/*
 * Backs a ListView of channels grouped under letter headings. Items flagged as titles show a
 * letter, and the others show an icon, a name, a delete button and an optional bottom line. Two
 * view types with holders stored in each view's tag let a recycled view be rebound without new
 * lookups. Content and delete taps go to ISwipeClickListener with the list position, and
 * getFirstLetterPosition finds where a given letter first appears.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.presenter.ISwipeClickListener;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.view.CircleImageView;

import java.util.List;

public class ChannelSwipeAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    /**
     * ListView keeps a separate recycling pool for each type, so this count must cover every value
     * getItemViewType returns.
     */
    private static final int TYPE_COUNT = 2;

    private LayoutInflater layoutInflater;
    private List<ChannelBean> channelBeenList;
    private ISwipeClickListener swipeClickListener;

    public ChannelSwipeAdapter(Context context, List<ChannelBean> channelBeans, ISwipeClickListener listener) {
        this.layoutInflater = LayoutInflater.from(context);
        this.channelBeenList = channelBeans;
        this.swipeClickListener = listener;
    }

    @Override
    public int getCount() {
        return channelBeenList.size();
    }

    @Override
    public Object getItem(int position) {
        return channelBeenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not tied to a particular channel when the list
        // changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (channelBeenList.get(position).isTitle()) {
            viewType = TYPE_TITLE;
        } else {
            viewType = TYPE_CONTENT;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TitleHolder titleHolder = null;
        ContentHolder contentHolder = null;

        final int type = getItemViewType(position);

        // ListView hands back only a view of the same type as the requested position, so the tag
        // cast in the else branch matches the holder created here.
        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = layoutInflater.inflate(R.layout.item_subscription_title, parent, false);

                    titleHolder = new TitleHolder();
                    titleHolder.txtChannelTitleHolder = (TextView) convertView.findViewById(R.id.txt_channel_title_holder);

                    convertView.setTag(titleHolder);
                    break;
                case TYPE_CONTENT:
                    convertView = layoutInflater.inflate(R.layout.item_subscription_content, parent, false);

                    contentHolder = new ContentHolder();
                    contentHolder.imgSubscriptionHolder = (CircleImageView) convertView.findViewById(R.id.img_subscription_holder);
                    contentHolder.txtSubscriptionNameHolder = (TextView) convertView.findViewById(R.id.txt_subscription_name_holder);
                    contentHolder.channelBottomLineHolder = convertView.findViewById(R.id.channel_bottom_line_holder);
                    contentHolder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
                    contentHolder.rlChannelContent = (RelativeLayout) convertView.findViewById(R.id.rl_channel_content);

                    convertView.setTag(contentHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TITLE:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
                case TYPE_CONTENT:
                    contentHolder = (ContentHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_TITLE:
                titleHolder.txtChannelTitleHolder.setText(channelBeenList.get(position).getLetter());
                break;
            case TYPE_CONTENT:
                // group_chat is shown as the placeholder or fallback image for the channel icon.
                ImageLoadUtils.loadImage(channelBeenList.get(position).getChannelIconUrl(),contentHolder.imgSubscriptionHolder,R.drawable.group_chat);
                contentHolder.txtSubscriptionNameHolder.setText(channelBeenList.get(position).getChannelName());
                setSwipeButton(convertView.getContext(), contentHolder.btnDelete, position);
                contentHolder.rlChannelContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeClickListener.clickItem(position);
                    }
                });
                // Items flagged as head hide their bottom line, and all other content rows show
                // it.
                if (channelBeenList.get(position).isHead()) {
                    contentHolder.channelBottomLineHolder.setVisibility(View.GONE);
                } else {
                    contentHolder.channelBottomLineHolder.setVisibility(View.VISIBLE);
                }
                break;
        }
        return convertView;
    }

    class ContentHolder {
        CircleImageView imgSubscriptionHolder;
        TextView txtSubscriptionNameHolder;
        View channelBottomLineHolder;
        Button btnDelete;
        RelativeLayout rlChannelContent;
    }

    class TitleHolder {
        TextView txtChannelTitleHolder;
    }

    private void setSwipeButton(Context context, Button button, final int position) {
        String isForceAttach = channelBeenList.get(position).getIsForceAttach();
        // A channel whose force-attach flag is "Y" cannot be deleted, so its button is hidden. Any
        // other value, including null, shows the button and wires it to deleteItem.
        if ("Y".equals(isForceAttach)) {
            button.setVisibility(View.GONE);
        }else{
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeClickListener.deleteItem(position);
                }
            });
        }


    }

    //返回首字母对应的第一个位置，没有则返回-1
    public int getFirstLetterPosition(String providedLetter) {
        // Compares only the first character of the given letter with the first character of each
        // item's letter, title and content rows alike. For example, with items [title "A", channel
        // "A", title "B"], the letter "B" returns 2. The given letter must have at least one
        // character.
        int size = channelBeenList.size();
        for (int i = 0; i < size; i++) {
            if (providedLetter.charAt(0) == channelBeenList.get(i).getLetter().charAt(0)) {
                return i;
            }
        }
        return -1;
    }
}
