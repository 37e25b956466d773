/*
 * ThrottleClickListener holding a MessageHelpFragment, a task info and a stored View, forwarded
 * with the clicked view to MessageHelpFragment.clickTaskReady.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.sliao.ui.message.MessageHelpFragment;

public final class MessageFragmentTaskClick implements ThrottleClickListener {
    public final MessageHelpFragment fragment;
    public final MoLiaoMessageTaskInfo taskInfo;
    /**
     * Set in the constructor; the clicked-view parameters of the click methods shadow this name.
     */
    public final View view;

    public MessageFragmentTaskClick(MessageHelpFragment fragment, MoLiaoMessageTaskInfo taskInfo, View view) {
        this.fragment = fragment;
        this.taskInfo = taskInfo;
        this.view = view;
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
        // this.view is the stored view; the bare view is the clicked one.
        MessageHelpFragment.clickTaskReady(this.fragment, this.taskInfo, this.view, view);
    }
}
