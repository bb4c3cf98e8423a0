/*
 * Sorts CatmeMessage values by messageTime, descending. A missing time counts as Long.MIN_VALUE.
 */
package com.obvezo.core.util;

import com.obvezo.core.bean.CatmeMessage;

import java.util.Comparator;

/**
 * Orders "@me" messages newest first; messages without a time go last.
 */
public class CatmeMessageComparator implements Comparator<CatmeMessage> {

    @Override
    public int compare(CatmeMessage lhs, CatmeMessage rhs) {
        long l = lhs.messageTime == null ? Long.MIN_VALUE : lhs.messageTime;
        long r = rhs.messageTime == null ? Long.MIN_VALUE : rhs.messageTime;
        // Compares instead of subtracting, since l - r would overflow with MIN_VALUE. Example:
        // times 5 and 9 give compare = 1, so the message at 9 comes first.
        return l < r ? 1 : (l == r ? 0 : -1);
    }
}
