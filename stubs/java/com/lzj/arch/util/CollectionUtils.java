// Replaces com.lzj.arch (private app framework, not on Maven Central): null-safe list helpers.
package com.lzj.arch.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe list helpers that treat a null list as empty.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> T first(List<T> list) {
        return isEmpty(list) ? null : list.get(0);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
