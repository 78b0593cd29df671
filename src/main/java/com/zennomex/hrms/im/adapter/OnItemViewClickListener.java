package com.zennomex.hrms.im.adapter;

/**
 * Told when a department row's "下级" (next level) is tapped.
 */
public interface OnItemViewClickListener {
    void onNexLevelClick(String deptId);
}
