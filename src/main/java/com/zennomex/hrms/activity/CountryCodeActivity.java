/*
 * Starts with an empty list, fills it from one GET request, and returns the tapped row as its
 * result. names and codes are parallel to the adapter's rows, so a tap's position indexes all
 * three alike. The caller's title comes in through the "title" extra that startActivity sets.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the countries' dial codes. The chosen code (e.g. "+86") goes back with RESULT_OK in
 * "param2", its country name in "param1".
 */
public class CountryCodeActivity extends BaseSwipeActivity {
    /**
     * Kept apart from the display strings so the result can return the name and the code
     * separately.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The result comes back to the given activity's onActivityResult under requestCode.
     */
    public static void startActivity(Activity activity, String title, int requestCode) {
        Intent intent = new Intent(activity, CountryCodeActivity.class);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image goes through onBackPressed, the same way the back key does.
                onBackPressed();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_country_code);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Each row was added together with its name and code, so a tapped position indexes
                // both lists.
                data.putExtra("param1", names.get(position));
                data.putExtra("param2", codes.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // String.format fills the URL's placeholder with an empty string.
        OkHttpClientManager.getAsyn(new HttpInfoBean(String.format(Constants.URL_GET_COUNTRY_CODE, ""), "GET", ""), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(CountryCodeActivity.this, Constants.IOEXCEPTION_TIP, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray rows = new JSONObject(response).getJSONArray("rows");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        names.add(row.optString("countryName"));
                        codes.add(row.optString("countryCode"));
                        // The display text puts two spaces between name and code, as in "China
                        // +86". Each add updates the list on screen.
                        adapter.add(row.optString("countryName") + "  " + row.optString("countryCode"));
                    }
                } catch (JSONException e) {
                    // A bad response keeps the rows read so far and shows the same tip as a
                    // network error.
                    Toast.makeText(CountryCodeActivity.this, Constants.IOEXCEPTION_TIP, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
