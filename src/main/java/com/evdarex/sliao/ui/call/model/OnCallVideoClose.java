package com.evdarex.sliao.ui.call.model;

/**
 * Told when the floating video window of a call is closed.
 */
public interface OnCallVideoClose {
    void onClose();
}
