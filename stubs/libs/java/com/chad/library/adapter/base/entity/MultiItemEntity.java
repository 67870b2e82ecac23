package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry here): a list item
 * that names its row type.
 */
public interface MultiItemEntity {
    int getItemType();
}
