/*
 * Callbacks that a pull-to-refresh header or footer view implements. It is handed a RefreshKernel
 * at initialization, then told about vertical and horizontal drags, release, animation start and
 * finish, and it inherits state-change notifications from OnStateChangedListener. onFinish returns
 * an int to its caller.
 */
package app.refresh;

import android.view.View;

import app.enums.LoadMode;
import com.scwang.smart.refresh.layout.listener.OnStateChangedListener;

public interface RefreshComponent extends OnStateChangedListener {
    LoadMode getSpinnerStyle();
    View getView();
    void onHorizontalDrag(boolean canDragHorizontally, float percentX, int offsetX, int headerWidth, int footerWidth);
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);
    void onMoving(float percentY, int offsetY, int height);
    void onReleased(RefreshContent drawerLayout, int height, int extendHeight);
    void onStartAnimator(RefreshContent drawerLayout, int height, int extendHeight);
    int onFinish(RefreshContent drawerLayout, boolean success);
    void setPrimaryColors(int... colors);
    boolean isSupportHorizontalDrag();
}
