/*
 * Click listener bound to one message task. It captures the handler fragment, the task info and an
 * anchor view when it is built, and onThrottleClick passes all three plus the clicked view to the
 * static dispatchTaskClickC.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.sliao.ui.message.MessageFragment;

/**
 * A throttled click on a message task. It forwards the task and its anchor to
 * com.evdarex.sliao.ui.message.MessageFragment, not app.message.MessageFragment.
 */
public final class MessageTaskEditListener implements ThrottleClickListener {
    public final MessageFragment handler;
    public final MoLiaoMessageTaskInfo taskInfo;
    public final View anchorView;

    public MessageTaskEditListener(MessageFragment handler, MoLiaoMessageTaskInfo taskInfo, View anchorView) {
        this.handler = handler;
        this.taskInfo = taskInfo;
        this.anchorView = anchorView;
    }

    @Override
    public int getThrottleTime() {
        return ClickThrottle.defaultThrottleTime(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottle.throttleClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        // anchorView is the view fixed at construction, while view is whatever was actually
        // clicked; the two may differ.
        MessageFragment.dispatchTaskClickC(this.handler, this.taskInfo, this.anchorView, view);
    }
}
