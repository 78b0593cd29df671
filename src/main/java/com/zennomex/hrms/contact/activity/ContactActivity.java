/*
 * Shows one level of the organisation tree as a list, with a title and a tappable breadcrumb trail
 * above it. All loading goes through ContactActivityPresenter, which reports back through the
 * IContactActivity methods here: updateDateSet, setTitle, clearNavBar/addNavBar, setError and
 * showDialog. The row list is shared with OrgAdapter, so updates refill it in place and then
 * notify the adapter. Department rows and crumbs both call presenter.updateData with a department
 * id, and a "-1" crumb leaves the screen.
 */
package com.zennomex.hrms.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ColleagueDetailActivity;
import com.zennomex.hrms.adapter.CommonAdapter;
import com.zennomex.hrms.adapter.ViewHolder;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.contact.presenter.ContactActivityPresenter;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.DialogLoad;

import java.util.ArrayList;

/**
 * Read-only department browser: extra "id" (int) is the department to show, "isContact" adds the
 * root crumb that leaves the screen. A department row opens its level here, a person row opens
 * the colleague card, a crumb reloads its level.
 */
public class ContactActivity extends BaseSwipeActivity implements IContactActivity, AdapterView.OnItemClickListener {
    private ContactActivityPresenter presenter;
    /**
     * OrgAdapter is built over this same list instance. It must be cleared and refilled, never
     * reassigned, or the list view would keep showing the old rows.
     */
    private final ArrayList<OrgStruct> data = new ArrayList<>();
    private OrgAdapter adapter;
    private TextView tvTitle;
    private LinearLayout lytNav;
    private HorizontalScrollView hsvNav;
    private RelativeLayout rltError;
    /**
     * Created on the first showDialog call and reused after that.
     */
    private DialogLoad dialogLoad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_contact);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lytNav = (LinearLayout) findViewById(R.id.lyt_nav_container);
        hsvNav = (HorizontalScrollView) findViewById(R.id.hsv_nav);
        rltError = (RelativeLayout) findViewById(R.id.rlt_error);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lsv_org);
        // The views, the adapter and the click listener are all set up before the presenter
        // exists, so any callback it makes from updateData already finds them in place.
        adapter = new OrgAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        presenter = new ContactActivityPresenter(this, getIntent().getBooleanExtra("isContact", false));
        // A missing "id" extra gives -1, which is sent as the string "-1". That is the same value
        // a crumb treats as "leave the screen".
        presenter.updateData(String.valueOf(getIntent().getIntExtra("id", -1)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes data directly, which holds because the list has no header views
        // added.
        OrgStruct item = data.get(position);
        // A row that has department info is opened as a department even if it also has staff info.
        // A row with neither does nothing.
        if (item.getDeptInfo() != null) {
            presenter.updateData(item.getDeptInfo().getId());
        } else if (item.getStaffInfo() != null) {
            Intent intent = new Intent(this, ColleagueDetailActivity.class);
            intent.putExtra("user_id", item.getStaffInfo().getUserIdOrAccount());
            startActivity(intent);
        }
    }

    @Override
    public void showDialog(boolean isShow) {
        if (dialogLoad == null) {
            dialogLoad = new DialogLoad(this, R.style.LoadDialog);
        }
        if (isShow) {
            dialogLoad.show();
        } else {
            dialogLoad.dismiss();
        }
    }

    @Override
    public void setError(NetErrorType type) {
        // The panel stays visible until the next updateDateSet hides it. The no-data image is set
        // only for NOPERMISSION; other error types keep the image from the layout.
        rltError.setVisibility(View.VISIBLE);
        TextView txtError = (TextView) findViewById(R.id.txt_error);
        if (type == NetErrorType.NOPERMISSION) {
            ((ImageView) findViewById(R.id.img_error)).setImageResource(R.drawable.no_data);
            txtError.setText("您没有权限查看联系人");
        } else {
            txtError.setText(R.string.get_contact_error);
        }
    }

    @Override
    public void updateDateSet(ArrayList<OrgStruct> list) {
        rltError.setVisibility(View.GONE);
        data.clear();
        data.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void clearNavBar() {
        // The presenter is expected to clear the trail before adding crumbs, so the trail shows
        // only the current path.
        lytNav.removeAllViews();
    }

    @Override
    public void addNavBar(String text, final String deptId, int colorRes) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Utils.getColor(colorRes));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "-1" marks the root crumb added when "isContact" is set. Tapping it closes the
                // browser instead of loading a level.
                if ("-1".equals(deptId)) {
                    finish();
                } else {
                    presenter.updateData(deptId);
                }
            }
        });
        lytNav.addView(textView);
        // Posting the scroll lets the new crumb be laid out first, so fullScroll reaches the new
        // right edge and the last crumb stays in view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hsvNav.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /** A department row (name and head count) or a person row (avatar and name). */
    private class OrgAdapter extends CommonAdapter<OrgStruct> {
        OrgAdapter() {
            super(ContactActivity.this, data, R.layout.item_contact_org);
        }

        @Override
        public void convert(ViewHolder holder, OrgStruct row, int position) {
            ImageView ivAvatar = (ImageView) holder.getViewById(R.id.iv_avatar);
            TextView tvName = (TextView) holder.getViewById(R.id.tv_name);
            TextView tvCount = (TextView) holder.getViewById(R.id.tv_count);
            DeptInfo dept = row.getDeptInfo();
            StaffInfo staff = row.getStaffInfo();
            // Both branches set the visibility of the avatar and the count because rows are
            // recycled. A reused row of the other kind would otherwise keep the wrong views shown.
            if (dept != null) {
                ivAvatar.setVisibility(View.GONE);
                tvName.setText(dept.getName());
                tvCount.setText(dept.getAccountNumber());
                tvCount.setVisibility(View.VISIBLE);
            } else {
                ivAvatar.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.GONE);
                tvName.setText(staff.getUserName());
                // Loads the avatar as a circle, with the default portrait as the placeholder.
                ImageLoadUtils.loadCircleImage(staff.getAvatar(), ivAvatar, R.drawable.man_portrait);
            }
        }
    }
}
