package com.zennomex.hrms.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.fragment.ContactFragment;

/**
 * The contacts page (ContactFragment) on a screen of its own, opened from the me tab.
 */
public class ContactFragmentActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_contact_fragment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_contact_container, new ContactFragment()).commit();
        }
    }
}
