/*
 * Process-wide singleton flag. tryLock returns true only to the first caller while unlocked, and
 * unlock releases it; both methods are synchronized, so two concurrent callers cannot both win.
 */
package com.evdarex.sliao.ui.widget;

import androidx.annotation.Keep;

/**
 * Dialog显示锁
 */
@Keep
public class DialogLockManager
{
    private static DialogLockManager instance = new DialogLockManager();
    private boolean isShowing = false;


    public static DialogLockManager get()
    {
        return instance;
    }

    public synchronized boolean tryLock()
    {
        if (isShowing)
        {
            return false;
        }
        isShowing = true;
        return true;
    }

    public synchronized void unlock()
    {
        isShowing = false;
    }
}
