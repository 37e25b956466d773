package com.evdarex.sliao.ui.call.view;

import java.util.List;

public abstract class SingletonLists {
    /**
     * Wraps one element in an unmodifiable list; a null obj throws NullPointerException.
     */
    public static List singletonList(Object obj) {
        return ImmutableLists.toUnmodifiableList(new Object[]{obj});
    }
}
