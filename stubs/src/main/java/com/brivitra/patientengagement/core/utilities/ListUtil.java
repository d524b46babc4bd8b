/*
 * Stand-in for the patient-portal SDK's ListUtil (the SDK is not in the tree and no registry serves it):
 * filtering a list and dropping its duplicates.
 */
package com.brivitra.patientengagement.core.utilities;

import java.util.ArrayList;
import java.util.List;

public final class ListUtil {

    public interface IDuplicateDetector<T> {
        boolean isDuplicate(T item1, T item2);
    }

    public interface IConditionalPredicate<T> {
        boolean apply(T item);
    }

    private ListUtil() {
    }

    /** The items in order, each kept only if no earlier kept item is its duplicate. */
    public static <T> List<T> removeDuplicates(List<T> items, IDuplicateDetector<T> detector) {
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            boolean duplicate = false;
            for (T other : kept) {
                if (detector.isDuplicate(other, item)) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                kept.add(item);
            }
        }
        return kept;
    }

    /** The items the predicate accepts, in order. */
    public static <T> List<T> filter(List<T> items, IConditionalPredicate<T> predicate) {
        List<T> accepted = new ArrayList<>();
        for (T item : items) {
            if (predicate.apply(item)) {
                accepted.add(item);
            }
        }
        return accepted;
    }
}
