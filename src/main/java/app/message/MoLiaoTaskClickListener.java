/*
 * Click listener for a task message. It keeps the fragment, the MoLiaoMessageTaskInfo and an
 * anchor view from construction, and onThrottleClick passes all three, plus the clicked view, to
 * MessageFragment.handleTaskMessageClick.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.sliao.ui.message.MessageFragment;

public final class MoLiaoTaskClickListener implements ThrottleClickListener {
    public final MessageFragment fragment;
    public final MoLiaoMessageTaskInfo taskInfo;
    public final View anchorView;

    public MoLiaoTaskClickListener(MessageFragment fragment, MoLiaoMessageTaskInfo taskInfo, View anchorView) {
        this.fragment = fragment;
        this.taskInfo = taskInfo;
        this.anchorView = anchorView;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottle.throttleClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        // anchorView is fixed when the listener is built and can differ from v, the view actually
        // clicked.
        MessageFragment.handleTaskMessageClick(fragment, taskInfo, anchorView, v);
    }
}
