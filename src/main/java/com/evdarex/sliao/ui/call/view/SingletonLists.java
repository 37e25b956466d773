package com.evdarex.sliao.ui.call.view;

import java.util.List;

public abstract class SingletonLists {
    /**
     * Wraps one element in an unmodifiable list; a null element throws NullPointerException.
     */
    public static List singletonList(Object element) {
        return ImmutableLists.toUnmodifiableList(new Object[]{element});
    }
}
