/*
 * ThrottleClickListener that stores a MessageHelpFragment, a MoLiaoMessageTaskInfo and a View,
 * then forwards them with the clicked view to MessageHelpFragment.clickRealPersonTask.
 */
package app.message;

import android.view.View;

import app.util.ClickThrottle;
import app.util.ThrottleClickListener;

import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.sliao.ui.message.MessageHelpFragment;

public final class MessageFragmentRealPersonTaskClick implements ThrottleClickListener {
    public final MessageHelpFragment fragment;
    public final MoLiaoMessageTaskInfo taskInfo;
    public final View view;

    public MessageFragmentRealPersonTaskClick(MessageHelpFragment fragment, MoLiaoMessageTaskInfo taskInfo, View view) {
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
        // The stored view is passed before the clicked one; inside this method the bare name view
        // means the parameter, so the field needs this.
        MessageHelpFragment.clickRealPersonTask(this.fragment, this.taskInfo, this.view, view);
    }
}
