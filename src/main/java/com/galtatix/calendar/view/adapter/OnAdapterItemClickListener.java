package com.galtatix.calendar.view.adapter;

/**
 * Item click listener a BaseAdapter keeps for its subclasses.
 */
public interface OnAdapterItemClickListener {
}
