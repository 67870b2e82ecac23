/*
 * Decides whether an ad row belongs at a list position and appends one: positions 3, 7, 14, 21 and
 * so on qualify, position 0 does not.
 */
package com.galtatix.calendar.utils;

import com.galtatix.calendar.bean.support.AppEntity;

import java.util.ArrayList;

public class AdzUtils {
    private static int position;

    //第3项及每第7项插入广告
    public static boolean isAddAdz(int position) {
        AdzUtils.position = position;
        return position == 3 || (position > 0 && position % 7 == 0);
    }

    public static ArrayList<AppEntity> addAdz1(ArrayList<AppEntity> list, int position) {
        if (isAddAdz(position)) {
            // Appends at the end of the caller's list and returns that same list.
            list.add(new AppEntity(AppEntity.ADZ_ITEM1));
        }
        return list;
    }
}
