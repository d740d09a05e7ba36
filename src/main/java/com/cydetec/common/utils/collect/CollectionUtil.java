/*
 * Null-tolerant checks and defaults for collections.
 */
package com.cydetec.common.utils.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * The list itself, or a new empty one for null.
     */
    public static <T> List<T> checkListNull(List<T> list) {
        // The empty list is new on each call and stored nowhere, so adding to it leaves the
        // caller's null reference unchanged.
        return list == null ? new ArrayList<T>() : list;
    }
}
