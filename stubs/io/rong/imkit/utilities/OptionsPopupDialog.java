/* Stand-in for the RongCloud IM SDK: a plain dialog listing options (a ListView, id android.R.id.list); a tap closes it and reports the option's index. */
package io.rong.imkit.utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionsPopupDialog extends Dialog {
    /** The shown options: the list given (not a copy), so adding to the adapter adds to it. */
    protected final ArrayAdapter<String> adapter;
    private OnOptionsItemClickedListener listener;

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }

    protected OptionsPopupDialog(Context context, List<String> items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onOptionsItemClicked(position);
            }
        });
        setContentView(list);
    }

    public static OptionsPopupDialog newInstance(Context context, String[] items) {
        return new OptionsPopupDialog(context, new ArrayList<>(Arrays.asList(items)));
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }
}
