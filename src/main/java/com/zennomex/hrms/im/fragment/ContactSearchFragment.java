/*
 * Live search over contacts. Every edit of the search box is sent to ConSearchFragPresenter, and
 * results are shown in a list backed by an ArrayList owned here. Each result arrives with the
 * keyword it was computed for, and it is applied only if the box still holds that keyword. Cancel
 * leaves the screen by a back press.
 */
package com.zennomex.hrms.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.adapter.OrgStructAdapter;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.presenter.ConSearchFragPresenter;

import java.util.ArrayList;

public class ContactSearchFragment extends Fragment implements View.OnClickListener, IContactSearchFragment {
    private ListView lsvSearch;
    private EditText edtSearch;

    private OrgStructAdapter adapter;
    private ArrayList<OrgStruct> data;
    private IContactActivity iContactActivity;
    private View view;
    private ConSearchFragPresenter conSearchFragPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are not applied
        // against the container.
        view = inflater.inflate(R.layout.fragment_im_contact_search, null);
        initView();
        setAdater();
        initEvent();

        // The presenter is created after initEvent, but the text watcher reads it only when the
        // text changes, after onCreateView has returned.
        conSearchFragPresenter = new ConSearchFragPresenter(this);
        return view;
    }

    public void setContactActivityCallBack(IContactActivity iContactActivity) {
        this.iContactActivity = iContactActivity;

    }

    private void initView() {
        lsvSearch = (ListView) view.findViewById(R.id.lsv_search);

        edtSearch = ((EditText) view.findViewById(R.id.edt_search));
        edtSearch.setFocusable(true);
        edtSearch.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput opens the keyboard for the focused box. Being a toggle, it would close
        // the keyboard if it were already showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


    }

    private void setAdater() {
        data = new ArrayList<>();

        adapter = new OrgStructAdapter(getActivity(), data, null, iContactActivity);
        lsvSearch.setAdapter(adapter);
    }

    private void initEvent() {
        view.findViewById(R.id.txt_cancel).setOnClickListener(this);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a search, including one that empties the box.
                conSearchFragPresenter.search(edtSearch.getText().toString());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.txt_cancel:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateDateSet(ArrayList<OrgStruct> orgStructs, String keyword) {
        // Out-of-order results are dropped. For example, if results for "a" arrive after the box
        // already reads "ab", the keyword does not match and the list stays as it is. A null
        // result for the current keyword empties the list.
        if (keyword != null && keyword.equals(edtSearch.getText().toString())) {
            if (orgStructs != null) {
                data.clear();
                data.addAll(orgStructs);
                adapter.notifyDataSetChanged();
            } else {
                data.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setError(NetErrorType errorType) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is flagged after the views are released, so it can stop delivering results
        // to them.
        conSearchFragPresenter.setDestory(true);
    }

}
