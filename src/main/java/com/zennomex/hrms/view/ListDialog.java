package com.zennomex.hrms.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zennomex.hrms.R;

/**
 * A plain list of choices. A tap reports the item's text and position with the dialog, which the
 * listener closes.
 */
public class ListDialog extends Dialog {

    private ListDialog(Context context) {
        super(context, R.style.LoadDialog);
    }

    /**
     * @param cancelable whether a tap outside the list or the back key closes the dialog
     */
    public static ListDialog newInstance(Context context, final String[] items, boolean cancelable,
                                         final OnDialogListItemClickListener listener) {
        final ListDialog dialog = new ListDialog(context);
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.bg_dialog);
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_dialog_option, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(items[position], position, dialog);
                }
            }
        });
        dialog.setContentView(listView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public interface OnDialogListItemClickListener {
        void onClick(String text, int position, Dialog dialog);
    }
}
