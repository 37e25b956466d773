/*
 * Child-click callback for a BaseQuickAdapter list in UserTaskActivity: onItemChildClick forwards
 * adapter, view and position to ThrottledTouchDispatch.dispatchThrottledTouch, and
 * onThrottledTouch is the step that calls UserTaskActivity.onTaskItemClicked with those same three
 * values and the held activity.
 */
package app.usertask;

import android.view.View;

import com.evdarex.sliao.ui.home.userTask.UserTaskActivity;

import app.util.ThrottledTouchDispatch;
import app.util.ThrottledTouchCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class UserTaskItemClickHandler implements ThrottledTouchCallback {

    public final UserTaskActivity activity;

    public UserTaskItemClickHandler(UserTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleTime() {
        return ThrottledTouchDispatch.getDefaultThrottle(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ThrottledTouchDispatch.dispatchThrottledTouch(this, adapter, view, position);
    }

    @Override
    public final void onThrottledTouch(BaseQuickAdapter adapter, View view, int position) {
        UserTaskActivity.onTaskItemClicked(activity, adapter, view, position);
    }
}
