/*
 * Copies the array into a new list, throwing NullPointerException at the first null element, and
 * wraps the copy so it cannot be modified; later changes to the array do not show.
 */
package com.evdarex.sliao.ui.call.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ImmutableLists {
    public static List toUnmodifiableList(Object[] elements) {
        List list = new ArrayList(elements.length);
        for (Object element : elements) {
            list.add(Objects.requireNonNull(element));
        }
        return Collections.unmodifiableList(list);
    }
}
