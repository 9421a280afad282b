package collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Small helpers over collections.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    /** The first element that matches, or null (also for a null collection). */
    public static <T> T find(Iterable<T> items, Predicate<? super T> predicate) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    /** A new, changeable list of fn applied to each item; null for a null list. */
    public static <T, R> List<R> map(List<T> items, Function<? super T, ? extends R> fn) {
        if (items == null) {
            return null;
        }
        List<R> out = new ArrayList<>(items.size());
        for (T item : items) {
            out.add(fn.apply(item));
        }
        return out;
    }

    /** The items grouped by key, groups in the order their first item comes, items in order. */
    public static <T, K> Map<K, List<T>> groupBy(List<T> items, Function<? super T, ? extends K> key) {
        Map<K, List<T>> groups = new LinkedHashMap<>();
        if (items != null) {
            for (T item : items) {
                groups.computeIfAbsent(key.apply(item), k -> new ArrayList<>()).add(item);
            }
        }
        return groups;
    }

    /** The first element, or null for a null or empty list. */
    public static <T> T firstOrNull(List<T> items) {
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    /** The element at index, or null when the list is null or too short. */
    public static <T> T getOrNull(List<T> items, int index) {
        return items == null || index < 0 || index >= items.size() ? null : items.get(index);
    }

    /** A new list of the items from index from up to (not including) to; null for a null list or a bad range. */
    public static <T> List<T> subList(List<T> items, int from, int to) {
        if (items == null || from < 0 || to > items.size() || from > to) {
            return null;
        }
        return new ArrayList<>(items.subList(from, to));
    }

    /** A new list of the items that match, in order; empty for a null list. */
    public static <T> List<T> filter(List<T> items, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (predicate.test(item)) {
                    out.add(item);
                }
            }
        }
        return out;
    }
}
