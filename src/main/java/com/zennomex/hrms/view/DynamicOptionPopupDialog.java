/*
 * Both the list view's adapter and this dialog hold the caller's list, so addItem changes what the
 * caller sees and what the list shows. The tap handler closes the dialog before calling the
 * listener with the tapped position.
 */
package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zennomex.hrms.R;

import java.util.List;

/**
 * A pop-up list of options over the caller's own list, which it keeps by reference: addItem
 * appends to that list, so the caller can read items.get(which). A tap reports the position and
 * closes the dialog.
 */
public class DynamicOptionPopupDialog extends Dialog {
    private final List<String> items;
    private final ArrayAdapter<String> adapter;
    private OnOptionsItemClickedListener listener;

    /**
     * Only reachable through newInstance.
     */
    private DynamicOptionPopupDialog(Context context, List<String> items) {
        super(context, R.style.LoadDialog);
        this.items = items;
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.bg_dialog);
        // The adapter wraps the same list object, so rows come straight from the caller's list.
        adapter = new ArrayAdapter<>(context, R.layout.item_dialog_option, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onOptionsItemClicked(position);
                }
            }
        });
        setContentView(listView);
        setCanceledOnTouchOutside(true);
    }

    public static DynamicOptionPopupDialog newInstance(Context context, List<String> items) {
        return new DynamicOptionPopupDialog(context, items);
    }

    /**
     * Returns this, so it can be chained onto newInstance.
     */
    public DynamicOptionPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public void addItem(String item) {
        items.add(item);
        // The adapter only redraws after this notification.
        adapter.notifyDataSetChanged();
    }

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }
}
