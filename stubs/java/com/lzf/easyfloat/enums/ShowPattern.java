// Stand-in for EasyFloat (com.lzf.easyfloat, github princekin-f/EasyFloat 2.x), not served by any registry.
package com.lzf.easyfloat.enums;

/** Where the float shows: only over the activity that made it, or over everything (overlay window). */
public enum ShowPattern {
    CURRENT_ACTIVITY, ALL_TIME
}
