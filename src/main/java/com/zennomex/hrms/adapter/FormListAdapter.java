/*
 * Binds FormBean titles into RecyclerView rows and reports row clicks to the listener by position.
 * As rows bind, it keeps a map from form code to the holder currently showing that code. Callers
 * read that map through getUpdateProgressbars and getRelativeLayouts to reach each bound row's
 * progress bar and continue layout. The order of those lists follows HashMap iteration, not
 * adapter position.
 */
package com.zennomex.hrms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.FormBean;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FormListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<FormBean> forms;
    private formItemClickListener clickListener;
    private ArrayList<UpdateProgressbar> updateProgressbars;
    private ArrayList<RelativeLayout> relativeLayouts;
    /**
     * Form code to the holder that last bound it; the removal in onBindViewHolder keeps each
     * holder under at most one code.
     */
    private HashMap<String,FormHolder> formHolderHashMap;

    public FormListAdapter(Context context, ArrayList<FormBean> forms, formItemClickListener clickListener) {
        this.context = context;
        this.forms = forms;
        this.clickListener = clickListener;
        formHolderHashMap = new HashMap<String,FormHolder>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_form, parent, false);
        FormHolder formHolder = new FormHolder(itemView);
        return formHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FormHolder formHolder = (FormHolder) holder;
        // An empty title skips setText, so the text view keeps whatever it showed before.
        if (!StringUtils.isEmpty(forms.get(position).getTitle())) {
            formHolder.formTitleTxt.setText(forms.get(position).getTitle());
        }
        // The listener receives the position captured at bind time, not the holder's current
        // adapter position.
        formHolder.formItemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onFormItemClick(position);
            }
        });
        // A later bind of the same code replaces the earlier holder, and a recycled holder leaves
        // the code it showed before.
        formHolderHashMap.values().remove(formHolder);
        formHolderHashMap.put(forms.get(position).getCode(),formHolder);
    }

    @Override
    public int getItemCount() {
        return forms.size();
    }
    /**
     * Rebuilds the same list object on every call, so a list returned earlier changes with it; it
     * gets one progress bar per mapped code.
     */
    public ArrayList<UpdateProgressbar> getUpdateProgressbars() {
        if (updateProgressbars == null) {
            updateProgressbars = new ArrayList<UpdateProgressbar>();
        }
        updateProgressbars.clear();
        Iterator<Map.Entry<String, FormHolder>> iterator = formHolderHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, FormHolder> entry = iterator.next();
            UpdateProgressbar progressbar = entry.getValue().progressbar;
            updateProgressbars.add(progressbar);
        }
        return updateProgressbars;
    }
    /**
     * Same rebuild as getUpdateProgressbars, collecting each mapped holder's continue layout
     * instead.
     */
    public ArrayList<RelativeLayout> getRelativeLayouts() {
        if (relativeLayouts == null) {
            relativeLayouts = new ArrayList<RelativeLayout>();
        }
        relativeLayouts.clear();
        Iterator<Map.Entry<String, FormHolder>> iterator = formHolderHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, FormHolder> entry = iterator.next();
            RelativeLayout rltContinue = entry.getValue().rltContinue;
            relativeLayouts.add(rltContinue);
        }
        return relativeLayouts;
    }
    public interface formItemClickListener {
        void onFormItemClick(int position);
    }
    class FormHolder extends RecyclerView.ViewHolder {

        TextView formTitleTxt;
        RelativeLayout formItemRL;
        UpdateProgressbar progressbar;
        RelativeLayout rltContinue;

        public FormHolder(View itemView) {
            super(itemView);
            formTitleTxt = (TextView) itemView.findViewById(R.id.txt_form_title);
            formItemRL = (RelativeLayout) itemView.findViewById(R.id.rl_form_item);
            progressbar = (UpdateProgressbar) itemView.findViewById(R.id.progress);
            rltContinue = (RelativeLayout) itemView.findViewById(R.id.rlt_continue);
        }
    }
}
