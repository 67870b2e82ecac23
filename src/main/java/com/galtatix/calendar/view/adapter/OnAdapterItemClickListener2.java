package com.galtatix.calendar.view.adapter;

/**
 * Second item click listener a BaseAdapter keeps for its subclasses.
 */
public interface OnAdapterItemClickListener2 {
}
