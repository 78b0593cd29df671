package com.zennomex.hrms.presenter;

/**
 * A list row's tap and long press, by position.
 */
public interface ILayoutClickListener {
    void clickItem(int position);

    void longClickItem(int position);
}
