/*
 * Shows search results in a RecyclerView as one flat list of SearchData rows, where each category
 * title row is followed by that category's content rows and may carry a check-more row. Pages of
 * results arrive per category through addAll. addAll inserts each page after its category's title
 * and records in mapIndex where the next page of that category goes, while shiftIndices keeps the
 * recorded positions of other categories in step. setFinished then hides a title's spinner or
 * drops a title whose category returned nothing, and reports onEmpty once no rows remain. Binding
 * highlights the current search key in content rows and passes clicks to the Callback.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "SearchRecyclerAdapter";
    /**
     * Row kinds returned by getItemViewType; each SearchData.type must be one of these three,
     * since onCreateViewHolder returns null for any other value.
     */
    public static final int TYPE_CATEGORY_TITLE = 0;
    public static final int TYPE_MORE = 1;
    public static final int TYPE_CONTENT = 2;


    /**
     * The caller's list, kept by reference; addAll, setFinished, add and clearAll change it in
     * place.
     */
    private ArrayList<SearchData> data;
    private Context context;
    private Callback callback;
    /**
     * Keyword wrapped in a colored font tag wherever it occurs in content titles and subtitles;
     * replaced by every addAll call whose page is not empty.
     */
    private String key = "";

    public SearchRecyclerAdapter(Context context, ArrayList<SearchData> data, Callback callback) {
        this.data = data;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * One row of the list; type picks the layout, and menuType ties content rows to the title row
     * with the same menuType.
     */
    public static class SearchData {

        public int type;

        public String menuType;

        public String title;

        public String titleRight;

        public String icon;

        public String subtitle;

        public Object data;

        public String phone;

        public int idx;

        public String gender;

        /**
         * A title row shows its spinner until setFinished turns it off for its category.
         */
        public boolean showProgress = true;

        public boolean end = false;

        public ApplicationBean applicationBean;

        public SearchData(int type, String menuType) {
            this.type = type;
            this.menuType = menuType;
        }

        @Override
        public String toString() {
            return "SearchData{" +
                    "type=" + type +
                    ", menuType='" + menuType + '\'' +
                    ", title='" + title + '\'' +
                    ", titleRight='" + titleRight + '\'' +
                    ", icon='" + icon + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", data=" + data +
                    ", phone='" + phone + '\'' +
                    ", idx=" + idx +
                    ", gender='" + gender + '\'' +
                    ", showProgress=" + showProgress +
                    ", end=" + end +
                    ", applicationBean=" + applicationBean +
                    '}';
        }
    }

    /**
     * Called when a category's loading ends. It finds the first title row whose menuType equals
     * menuTypeCurrent, which must not be null. With page and rows both 0 the category had no
     * results, so its title row is removed; otherwise only its progress bar is hidden.
     */
    public void setFinished(int page, int rows, String menuTypeCurrent) {
        int i = 0, size = data.size();
        for (; i < size; i++) {
            SearchData dat = data.get(i);
            Log.d(TAG, "setFinished: " + dat.type + " " + menuTypeCurrent + " " + dat.menuType);
            if (dat.type == TYPE_CATEGORY_TITLE && menuTypeCurrent.equals(dat.menuType)) {
                if (page == 0 && rows == 0) {
                    data.remove(dat);
                } else {
                    dat.showProgress = false;
                }

                notifyDataSetChanged();
                break;
            }
        }
        // Runs even when no title matched, so a list that is already empty reports onEmpty again.
        if (data.size() == 0 && callback != null) {
            callback.onEmpty();
        }
    }

    /**
     * Receives user actions and the empty state; every call site checks callback for null first.
     */
    public interface Callback {
        void onEmpty();
        void onPhoneClicked(String phone);

        void onItemClicked(int position, SearchData data);

        void onCheckMore(int position, SearchData data);
    }

    private void onPhoneClicked(String phone) {
        if (callback != null) {
            callback.onPhoneClicked(phone);
        }
    }

    private void onItemClicked(int position, SearchData data) {
        if (callback != null) {
            callback.onItemClicked(position, data);
        }
    }

    private void onCheckMore(int position, SearchData data) {
        if (callback != null) {
            callback.onCheckMore(position, data);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside the three constants.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_CATEGORY_TITLE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_list_item_category_title, parent, false);
            holder = new CategoryTitleViewHolder(itemView);
        } else if (viewType == TYPE_MORE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_list_item_checkmore, parent, false);
            holder = new CheckMoreViewHolder(itemView);
        } else if (viewType == TYPE_CONTENT) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_list_item_content, parent, false);
            holder = new ContentViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SearchData sData = data.get(position);
        final int type = holder.getItemViewType();
        if (type == TYPE_CATEGORY_TITLE) {
            CategoryTitleViewHolder titleHolder = (CategoryTitleViewHolder) holder;
            setText(titleHolder.tvTitle, sData.title);
            // The spinner stays visible until setFinished sets showProgress to false for this
            // category.
            titleHolder.progressBar.setVisibility(sData.showProgress ? View.VISIBLE : View.GONE);

        } else if (type == TYPE_MORE) {
            CheckMoreViewHolder moreHolder = (CheckMoreViewHolder) holder;
            // The position passed on is the one from this bind; addAll and setFinished call
            // notifyDataSetChanged, which rebinds visible rows and refreshes it.
            moreHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckMore(position, sData);
                }
            });
        } else if (type == TYPE_CONTENT) {

            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // String concatenation turns a null title or titleRight into the text null.
            String source = sData.title + " " + sData.titleRight;

            // Every exact, case-sensitive occurrence of key is replaced by the tagged copy before
            // Html.fromHtml turns the string into styled text. For example, with key Ann and title
            // Ann Lee, only Ann is drawn in the highlight color.
            String highlightedKey = "<font color=\"#F96F68\">" + key + "</font>";
            final Spanned highlighted = Html.fromHtml(source.replace(key, highlightedKey));

            contentHolder.tvTitle.setText(highlighted);

            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(position, sData);
                }
            });

            // Visibility is set in both branches, so a recycled holder never shows a stale call
            // icon; an empty or null phone hides it.
            if (sData.phone == null || "".equals(sData.phone)) {
                contentHolder.ivCall.setVisibility(View.GONE);
            } else {
                contentHolder.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPhoneClicked(sData.phone);
                    }
                });
                contentHolder.ivCall.setVisibility(View.VISIBLE);
            }

            int avatarRes;
            // Gender "0" picks the woman portrait, and null or any other value picks the man
            // portrait; the choice goes to loadImage as its third argument, next to the icon.
            if (sData.gender != null && sData.gender.equals("0")) {
                avatarRes = R.drawable.woman_portrait;
            } else {
                avatarRes = R.drawable.man_portrait;
            }
            ImageLoadUtils.loadImage(sData.icon, contentHolder.civAvatar, avatarRes);

            // highlight the text of keyword
            if (sData.subtitle == null || ("").equals(sData.subtitle)) {
                // A null or empty subtitle hides its view; otherwise the subtitle gets the same
                // keyword highlighting as the title.
                contentHolder.tvSubtitle.setVisibility(View.GONE);
            } else {
                contentHolder.tvSubtitle.setVisibility(View.VISIBLE);
                contentHolder.tvSubtitle.setText(Html.fromHtml(sData.subtitle.replace(key, highlightedKey)));
            }

        }
    }

    /**
     * Holds, per menuType, the list position of the row in front of which that category's next
     * page is inserted. It is set when the category's first page arrives and kept current by
     * shiftIndices.
     */
    private Map<String, Integer> mapIndex = new HashMap<>();// menuType, index

    /**
     * Every row in pageData must share the first row's menuType. An empty pageData changes
     * nothing, not even key.
     */
    public void addAll(final String key, ArrayList<SearchData> pageData, final int pageRows) {
        if (pageData.size() == 0) {
            return;
        }
        // The whole page is filed under the category of its first row.
        final String menuTypeCurrent = pageData.get(0).menuType;

        this.key = key;
        int pageDataSize = pageData.size();
        if (pageDataSize > 0) {
            Integer indexInsert = mapIndex.get(menuTypeCurrent);
            // First page of this category: it goes right after the title row, and the stored
            // position i + pageDataSize is that of the page's last row, so later pages go in front
            // of that row. Example: a title at 3 and a 5-row page fill 4 to 8, and 8 is stored. If
            // no title row has this menuType, nothing is inserted.
            if (indexInsert == null) {
                final int size = data.size();
                for (int i = 0; i < size; i++) {
                    SearchData dat = data.get(i);
                    if (dat.type == TYPE_CATEGORY_TITLE && dat.menuType.equals(menuTypeCurrent)) {
                        data.addAll(i + 1, pageData);
                        // Other categories whose stored rows lie at or after the insert point move
                        // down by the page size.
                        shiftIndices(i + 1, pageDataSize);
                        mapIndex.put(menuTypeCurrent, i + pageDataSize);

                        notifyDataSetChanged();
                        break;

                    }
                }

            } else {
                // Later page: it is inserted in front of the stored row, which moves to
                // indexInsert + pageDataSize.
                data.addAll(indexInsert, pageData);
                // A page shorter than pageRows removes the row that sat at the stored position.
                // Example: with 8 stored and 4 rows against pageRows 10, the new rows fill 8 to
                // 11, the old row at 8 moves to 12 and is removed, and the net shift is 3.
                if (pageDataSize < pageRows) {
                    data.remove(indexInsert + pageDataSize);
                }
                shiftIndices(indexInsert, pageDataSize < pageRows ? pageDataSize - 1 : pageDataSize);
                // The next page goes where the moved row now sits, or, after a removal, where the
                // row that followed it now sits.
                mapIndex.put(menuTypeCurrent, indexInsert + pageDataSize);
                notifyDataSetChanged();
            }

        }

    }

    /**
     * Moves the stored indices at or after from by the rows inserted there, so later categories
     * keep pointing at their own rows.
     */
    private void shiftIndices(int from, int by) {
        for (Map.Entry<String, Integer> entry : mapIndex.entrySet()) {
            // An entry exactly at from also moves, since its row is pushed down by the insert.
            if (entry.getValue() >= from) {
                entry.setValue(entry.getValue() + by);
            }
        }
    }

    /**
     * Also forgets every stored position, so the next addAll for a category looks for its title
     * row again.
     */
    public void clearAll() {
        data.clear();
        mapIndex.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying the RecyclerView, so the row shows only after the caller calls a
     * notify method.
     */
    public void add(SearchData datum) {
        data.add(datum);
    }

    /**
     * Only an empty string hides the view; any other value, null included, makes it visible.
     */
    private void setText(TextView view, String str) {
        if (!"".equals(str)) {
            view.setVisibility(View.VISIBLE);
            view.setText(str);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type field drives the layout choice in onCreateViewHolder.
        return data.get(position).type;
    }

    private class CategoryTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        private ProgressBar progressBar;

        CategoryTitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
        }
    }

    /**
     * Has no views of its own; onBindViewHolder sets its click listener on the whole item view.
     */
    private class CheckMoreViewHolder extends RecyclerView.ViewHolder {

        public CheckMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views that the TYPE_CONTENT branch of onBindViewHolder fills.
     */
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;

        private CircleImageView civAvatar;

        private TextView tvSubtitle;

        private ImageView ivCall;

        ContentViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

            civAvatar = (CircleImageView) itemView.findViewById(R.id.iv_icon);

            tvSubtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);

            ivCall = (ImageView) itemView.findViewById(R.id.iv_call);
        }
    }
}
