/*
 * Popup that lists menu items in a ListView below or above an anchor and reports the tapped item
 * to a listener. The constructor inflates menu_popup, sets up a transparent, focusable window 160
 * wide, and binds a MenuAdapter to the Menu. Menu.add appends to the same list the adapter reads
 * and notifies it, so items can be added at any time after construction. When darkWindow is set,
 * showing the popup dims the host window and dismiss undoes it, so the context must then be an
 * Activity.
 */
package com.zennomex.hrms.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

public class PopupMenu extends PopupWindow {
    private Context context;
    private View view;
    /**
     * When true, showing and dismissing change the host window's alpha and dim flag, and the
     * context is cast to Activity.
     */
    private boolean darkWindow = true;
    private PopupMenu.Menu menu;
    private ListView lsvItems;
    private MenuAdapter menuAdapter;
    private PopupMenu.OnMenuItemClickListener listener;
    /**
     * Set by setBackground. While true, showAsDropDown keeps the current height instead of
     * computing one from the item count.
     */
    private boolean isCustomView = false;

    public PopupMenu(Context context) {
        super(context);
        this.context = context;
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.menu_popup, null);
        // Created before setAdapter so the adapter can share its item list. Menu.add uses
        // menuAdapter, which exists once the constructor returns.
        menu = new PopupMenu.Menu();
        setContentView(view);
        // A transparent drawable gives the window a background; together with setOutsideTouchable,
        // this lets a tap outside close the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setWidth(Utils.dp2px(160));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
        setAdapter();
        // setElevation is only available on PopupWindow from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(10);
        }
    }

    public PopupMenu(Context context, int widthpix) {
        this(context);
        // Replaces the default width set by the other constructor; the value goes through
        // Utils.dp2px just as the default 160 does.
        this.setWidth(Utils.dp2px(widthpix));
    }

    public void setBackground(Drawable drawable) {
        this.view.setBackground(drawable);
        // Padding is cleared so the new drawable fills the popup edge to edge.
        this.view.setPadding(0, 0, 0, 0);
        isCustomView = true;
    }

    public void setDarkWindow(boolean darkWindow) {
        this.darkWindow = darkWindow;
    }

    public PopupMenu.Menu getMenu() {
        return menu;
    }

    public void setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        lsvItems = (ListView) view.findViewById(R.id.lsv_items);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (!isCustomView) {
            // The height is 40 per item plus 30, passed through Utils.dp2px; for example, 3 items
            // give dp2px(150).
            this.setHeight(Utils.dp2px(menu.getItems().size() * 40 + 30));
        }
        super.showAsDropDown(anchor);
        // The 0.6 alpha applies to the Activity window, not to the popup; dismiss sets it back to
        // 1.
        darkenBackground(0.6f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The alpha goes back to 1, but darkenBackground adds FLAG_DIM_BEHIND again, so the flag
        // is cleared right after.
        darkenBackground(1f);
        if (darkWindow)
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Does nothing when darkWindow is false. Otherwise it sets the Activity window's alpha and
     * FLAG_DIM_BEHIND and applies both with one setAttributes call.
     */
    private void darkenBackground(Float alpha) {
        if (darkWindow) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                    .getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    private void setAdapter() {
        menuAdapter = new MenuAdapter(context, menu);
        lsvItems.setAdapter(menuAdapter);
        lsvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up in the shared list by row position. The popup closes after
                // every tap, with or without a listener.
                if (listener != null)
                    listener.onMenuItemClick(menu.getItems().get(position));
                PopupMenu.this.dismiss();
            }
        });
    }

    public void showAbove(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // This height, 40 per item through dp2px, is only an estimate used for placement; the
        // window's own height is not changed here.
        int height = menu.getItems().size() * 40;
        height = Utils.dp2px(height);
        // Centers the popup on the anchor horizontally and places it the estimated height plus 10
        // pixels above the anchor's top. For example, an anchor at x 100 with width 200 and a
        // popup 300 wide give x = 100 + 100 - 150 = 50.
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2
                - this.getWidth() / 2, location[1] - height - 10);
        darkenBackground(0.6f);
    }

    public final class Menu {

        /**
         * This is the same list instance the adapter reads, so each add only has to notify the
         * adapter.
         */
        private ArrayList<PopupMenu.MenuItem> items = new ArrayList<>();

        public void add(int groupId, int itemId, String title, @DrawableRes int resId) {
            PopupMenu.MenuItem item = new PopupMenu.MenuItem(groupId, itemId, title, resId);
            items.add(item);
            menuAdapter.notifyDataSetChanged();
        }

        public void add(int groupId, int itemId, String title, String url) {
            PopupMenu.MenuItem item = new PopupMenu.MenuItem(groupId, itemId, title, url);
            items.add(item);
            menuAdapter.notifyDataSetChanged();
        }

        public void add(int groupId, int itemId, String title) {
            PopupMenu.MenuItem item = new PopupMenu.MenuItem(groupId, itemId, title);
            items.add(item);
            menuAdapter.notifyDataSetChanged();
        }

        public ArrayList<PopupMenu.MenuItem> getItems() {
            return items;
        }
    }

    public final class MenuItem {
        private int groupId;
        private int itemId;
        private String itemName;
        private String iconUrl;
        private int iconId;

        public MenuItem(int groupId, int id, String name, int resId) {
            this.groupId = groupId;
            itemId = id;
            itemName = name;
            iconId = resId;
        }

        public MenuItem(int groupId, int id, String name, String url) {
            this.groupId = groupId;
            itemId = id;
            itemName = name;
            iconUrl = url;
        }

        public MenuItem(int groupId, int id, String name) {
            this.groupId = groupId;
            itemId = id;
            itemName = name;
            // -1 marks "no icon", since getView hides the icon for any id not above 0. The URL
            // constructor leaves the id at 0, but getView checks the URL first.
            iconId = -1;
        }

        public int getGroupId() {
            return groupId;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public int getIconId() {
            return iconId;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    private final class MenuAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PopupMenu.MenuItem> menuItems;

        public MenuAdapter(Context context, Menu menu) {
            this.context = context;
            this.menuItems = menu.getItems();
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int i) {
            return menuItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_menu, viewGroup, false);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            // The icon is chosen in order: a non-null URL is loaded through ImageLoadUtils;
            // failing that, a resource id above 0 is set; failing both, the icon view is removed
            // from the layout.
            if (menuItems.get(i).getIconUrl() != null) {
                ImageLoadUtils.loadImage(menuItems.get(i).getIconUrl(), imgIcon, R.drawable.icon);
            } else if (menuItems.get(i).getIconId() > 0) {
                imgIcon.setImageResource(menuItems.get(i).getIconId());
            } else {
                imgIcon.setVisibility(View.GONE);
            }
            txtName.setText(menuItems.get(i).getItemName());
            return view;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(PopupMenu.MenuItem item);
    }
}
