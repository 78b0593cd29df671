/*
 * Runs an IM search through IMSearchActivityPresenter on every edit of the search box; the
 * presenter answers through the three update methods, and an answer is kept only if its keyword
 * still matches the box, so answers for older text are dropped. dataSet holds the presenter's
 * ordered rows, while contacts and groups hold the sections that fill its placeholders. After any
 * accepted answer, show() merges them into shown and the adapter rows, and a tap maps back through
 * shown to open a chat or a narrower search.
 */
package com.zennomex.hrms.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.presenter.IMSearchActivityPresenter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches chats, chat records, colleagues and groups (extra type, 0 all; "more" rows open the
 * search of one kind with extra keyword). Colleague and group results fill the places the
 * presenter marks with type 8; a tap opens the chat of the row.
 */
public class IMSearchActivity extends BaseSwipeActivity implements IIMSearchActivity, AdapterView.OnItemClickListener {
    private IMSearchActivityPresenter presenter;
    private EditText edtSearch;
    private ArrayList<ConversationInfo> dataSet = new ArrayList<>();
    private ArrayList<ConversationInfo> contacts = new ArrayList<>();
    private ArrayList<ConversationInfo> groups = new ArrayList<>();
    /**
     * shown and rows are rebuilt together in show(), so list position i is shown[i] in
     * onItemClick.
     */
    private final ArrayList<ConversationInfo> shown = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_list);
        ((TextView) findViewById(R.id.txt_title)).setText("搜索");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"title", "sub"},
                new int[]{android.R.id.text1, android.R.id.text2});
        ListView list = (ListView) findViewById(R.id.lsv_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // With no "type" extra the search covers all kinds (TYPE_ALL).
        presenter = new IMSearchActivityPresenter(this, getIntent().getIntExtra("type", IMSearchActivityPresenter.TYPE_ALL));
        edtSearch = (EditText) findViewById(R.id.edt_search);
        edtSearch.setVisibility(View.VISIBLE);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sections are reset on every edit so colleagues or groups found for earlier text
                // never fill the placeholders of the new result; dataSet is only replaced when
                // updateDataSet arrives.
                contacts = new ArrayList<>();
                groups = new ArrayList<>();
                presenter.search(s.toString().trim());
            }
        });
        String keyword = getIntent().getStringExtra("keyword");
        if (keyword != null) {
            // setText fires the watcher, so a search for the passed keyword starts at once, as in
            // the "more" rows opened from onItemClick.
            edtSearch.setText(keyword);
        }
    }

    private boolean current(String keyword) {
        // Trims the box text the same way afterTextChanged does, so an answer for "abc" still
        // counts while the box holds "abc "; a null keyword never matches.
        return keyword != null && keyword.equals(edtSearch.getText().toString().trim());
    }

    @Override
    public void updateDataSet(String keyword, ArrayList<ConversationInfo> list) {
        if (current(keyword)) {
            // A copy is stored, so later changes to the presenter's list do not alter the rows.
            dataSet = new ArrayList<>(list);
            show();
        }
    }

    @Override
    public void updateContactSet(String keyword, ArrayList<ConversationInfo> list) {
        if (current(keyword)) {
            contacts = new ArrayList<>(list);
            show();
        }
    }

    @Override
    public void updateGroupSet(String keyword, ArrayList<ConversationInfo> list) {
        if (current(keyword)) {
            groups = new ArrayList<>(list);
            show();
        }
    }

    /** The result rows, with each type-8 place replaced by its colleagues or groups; an empty section is left out. */
    private void show() {
        shown.clear();
        for (int i = 0; i < dataSet.size(); i++) {
            ConversationInfo info = dataSet.get(i);
            ConversationInfo next = i + 1 < dataSet.size() ? dataSet.get(i + 1) : null;
            // A type-5 row followed by a placeholder whose section is empty is dropped together
            // with the placeholder (i++ skips it): for rows [5, 8] with no colleagues nothing is
            // shown, with colleagues A and B the result is 5, A, B.
            if (info.getType() == 5 && next != null && next.getType() == 8 && part(next).isEmpty()) {
                i++;
            } else if (info.getType() == 8) {
                shown.addAll(part(info));
            } else {
                shown.add(info);
            }
        }
        rows.clear();
        for (ConversationInfo info : shown) {
            Map<String, String> row = new HashMap<>();
            row.put("title", info.getTargetName());
            String sub = info.getDescribe();
            // For types 1, 2 and 9 the describe text is followed by the phrase for related chat
            // records.
            if (info.getType() == 1 || info.getType() == 2 || info.getType() == 9) {
                sub = sub + "条相关的聊天记录";
            }
            // SimpleAdapter gets an empty string instead of null for a row with no describe text.
            row.put("sub", sub == null ? "" : sub);
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    private ArrayList<ConversationInfo> part(ConversationInfo placeholder) {
        // Only a placeholder named "群组" takes the groups; any other placeholder takes the
        // colleagues.
        return "群组".equals(placeholder.getTargetName()) ? groups : contacts;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationInfo info = shown.get(position);
        Conversation.ConversationType type;
        // Types 1 and 3 open a private chat, 2 and 4 a discussion, 9 and 10 a group. Type 7 opens
        // another search of the row's more type with the current keyword, and any other type does
        // nothing.
        switch (info.getType()) {
            case 1:
            case 3:
                type = Conversation.ConversationType.PRIVATE;
                break;
            case 2:
            case 4:
                type = Conversation.ConversationType.DISCUSSION;
                break;
            case 9:
            case 10:
                type = Conversation.ConversationType.GROUP;
                break;
            case 7:
                startActivity(new Intent(this, IMSearchActivity.class).putExtra("type", info.getMoreType())
                        .putExtra("keyword", edtSearch.getText().toString().trim()));
                return;
            default:
                return;
        }
        RongIM.getInstance().startConversation(this, type, info.getTargetId(), info.getTargetName());
    }
}
