/*
 * Callbacks for clicking or deleting the item at a list position.
 */
package com.zennomex.hrms.presenter;

public interface ISwipeClickListener {
    void clickItem(int position);
    void deleteItem(int position);
}
