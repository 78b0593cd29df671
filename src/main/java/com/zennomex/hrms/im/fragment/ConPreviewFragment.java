/*
 * Shows the picker's current selection as a white ListView of OrgStructAdapter rows built from the
 * "checkList" argument, with no next-level listener, so "下级" taps do nothing.
 * setContactActivityCallBack has to be called before the view is created, because onCreateView
 * hands the callback to the adapter at that moment and does not pass it on later.
 */
package com.zennomex.hrms.im.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.adapter.OrgStructAdapter;
import com.zennomex.hrms.im.model.OrgStruct;

import java.util.ArrayList;

/**
 * The picker's selection (argument checkList); unchecking a row takes it out of the selection.
 */
public class ConPreviewFragment extends Fragment {
    private IContactActivity iContactActivity;

    public void setContactActivityCallBack(IContactActivity iContactActivity) {
        this.iContactActivity = iContactActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry a parcelable list under "checkList"; the adapter shows this
        // list directly.
        ArrayList<OrgStruct> checkList = getArguments().getParcelableArrayList("checkList");
        ListView list = new ListView(getActivity());
        list.setBackgroundResource(R.color.white);
        list.setAdapter(new OrgStructAdapter(getActivity(), checkList, null, iContactActivity));
        return list;
    }
}
