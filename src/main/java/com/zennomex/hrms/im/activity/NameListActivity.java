package com.zennomex.hrms.im.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;

import java.util.ArrayList;

/**
 * A titled list of names with a back button (activity_im_list); a tap on a row goes to the
 * subclass's onItemClick.
 */
public abstract class NameListActivity extends BaseSwipeActivity implements AdapterView.OnItemClickListener {
    protected final ArrayList<String> names = new ArrayList<>();
    protected ArrayAdapter<String> adapter;

    /** Shows the list under this title; call it in onCreate before filling names. */
    protected void showList(String title) {
        setContentView(R.layout.activity_im_list);
        ((TextView) findViewById(R.id.txt_title)).setText(title);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ListView list = (ListView) findViewById(R.id.lsv_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }
}
