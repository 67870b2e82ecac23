/*
 * Row model for a multi-type list adapter whose only data is its view type: the no-arg constructor
 * yields END_ITEM, the other takes any type such as ADZ_ITEM1.
 */
package com.galtatix.calendar.bean.support;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AppEntity implements MultiItemEntity {
    public static final int ADZ_ITEM1 = 1;
    public static final int EMPTY_ITEM = 9998 ;
    public static final int END_ITEM = 9999;
    private int mItemType;
    public AppEntity() {
        mItemType = END_ITEM;
    }
    public AppEntity(int mItemType) {
        this.mItemType = mItemType;
    }
    public int getmItemType() {
        return mItemType;
    }
    @Override
    public int getItemType() {
        return mItemType;
    }

}
