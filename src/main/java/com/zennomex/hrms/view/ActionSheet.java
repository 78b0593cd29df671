/*
 * Builds a dimmed full-screen overlay whose bottom panel stacks an optional title, the added items
 * and a separate cancel button, all styled from theme attributes read once in the constructor.
 * showMenu attaches the overlay to the activity's content view and dismissMenu detaches it. Both
 * are no-ops when already in that state. Every item and the cancel button share one click handler,
 * which tells them apart by view id: items carry their position, cancel carries a reserved
 * negative id.
 */
package com.zennomex.hrms.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;

/**
 * An iOS-style sheet of choices over the bottom of the activity, with a cancel button below. Its
 * look comes from the activity theme (the ActionSheet attributes, which R.style.ActionSheetStyleIOS7
 * sets), so callers set that theme before building the sheet. The context must be an Activity.
 */
public class ActionSheet extends FrameLayout implements View.OnClickListener {
    /**
     * Item ids count up from 0, so -1 can never collide with an item id.
     */
    private static final int CANCEL_ID = -1;

    private final LinearLayout panel;
    private final LinearLayout itemsLayout;
    private final TextView titleView;
    private final TextView cancelView;
    private final Drawable itemBackground;
    private final int itemTextColor;
    private final float textSize;
    private MenuItemClickListener itemClickListener;
    private boolean cancelableOnTouchOutside;
    /**
     * The id the next added item receives; it only ever increases, so positions keep counting
     * across several addItems calls.
     */
    private int itemCount;

    public ActionSheet(Context context) {
        super(context);
        TypedArray a = context.getTheme().obtainStyledAttributes(R.styleable.ActionSheet);
        Drawable background = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
        itemBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetItemBackground);
        Drawable cancelBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetCancelBackground);
        itemTextColor = a.getColor(R.styleable.ActionSheet_actionSheetItemTextColor, Color.BLUE);
        int cancelTextColor = a.getColor(R.styleable.ActionSheet_actionSheetCancelTextColor, Color.RED);
        // dp calls getResources, which works once super(context) has run; at density 2.0 the
        // default is 32 px.
        textSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize, dp(16));
        a.recycle();

        // 0x66 alpha over black dims the activity behind the sheet, and the overlay's own click
        // listener is what lets a tap on that dimmed area close the sheet.
        setBackgroundColor(0x66000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside) {
                    dismissMenu();
                }
            }
        });
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(10), dp(10), dp(10), dp(10));
        // A clickable panel consumes taps on its padding and gaps, so they never reach the overlay
        // listener that may dismiss the sheet.
        panel.setClickable(true);
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackground(background);
        panel.addView(itemsLayout);
        // The title is the first child of itemsLayout, so items added later appear below it; it
        // stays hidden until setTitle makes it visible.
        titleView = newButton(Color.GRAY, null);
        // The title uses 80% of the item text size, e.g. 32 px items give a 25.6 px title.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.8f);
        titleView.setVisibility(GONE);
        itemsLayout.addView(titleView);

        // Cancel lives in the panel rather than itemsLayout, so it sits 8 dp below the item block
        // with its own background.
        cancelView = newButton(cancelTextColor, cancelBackground);
        cancelView.setId(CANCEL_ID);
        cancelView.setOnClickListener(this);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(8);
        panel.addView(cancelView, cancelParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    public void setCancelButtonTitle(String title) {
        cancelView.setText(title);
    }

    /**
     * Items are numbered from 0 in the order they are added.
     */
    public void addItems(String... titles) {
        for (String title : titles) {
            // Each item gets its own Drawable built from the shared constant state, since one
            // Drawable instance cannot back several views without sharing bounds and pressed
            // state.
            TextView item = newButton(itemTextColor,
                    itemBackground == null ? null : itemBackground.getConstantState().newDrawable());
            item.setText(title);
            // For example, addItems("A", "B") then addItems("C") gives ids 0, 1 and 2.
            item.setId(itemCount++);
            item.setOnClickListener(this);
            itemsLayout.addView(item);
        }
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
    }

    public void showMenu() {
        if (getParent() == null) {
            // The cast requires the constructor's context to be an Activity; any other context
            // makes showMenu throw.
            ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismissMenu() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * The sheet closes before the listener runs; cancel only closes it.
     */
    @Override
    public void onClick(View v) {
        dismissMenu();
        if (v.getId() != CANCEL_ID && itemClickListener != null) {
            itemClickListener.onItemClick(v.getId());
        }
    }

    /**
     * A centred row at least 48 dp tall; a null background leaves the row without one.
     */
    private TextView newButton(int textColor, Drawable background) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setMinHeight(dp(48));
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setBackground(background);
        return button;
    }

    /**
     * The cast truncates, e.g. 10 dp at density 1.75 is 17.5 and becomes 17 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }
}
