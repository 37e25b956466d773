// Stand-in for EasyFloat (com.lzf.easyfloat, github princekin-f/EasyFloat 2.x), not served by any registry.
package com.lzf.easyfloat.interfaces;

/** Told whether the overlay permission is granted. */
public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
