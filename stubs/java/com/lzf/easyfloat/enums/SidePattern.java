// Stand-in for EasyFloat (com.lzf.easyfloat, github princekin-f/EasyFloat 2.x), not served by any registry.
package com.lzf.easyfloat.enums;

/** How the float sticks to the screen sides: not at all, or to the nearer left/right side after a drag. */
public enum SidePattern {
    DEFAULT, RESULT_HORIZONTAL
}
