package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.gyf.immersionbar.ImmersionBar;

/**
 * the base fragment: shows a custom view or the layout given by getLayoutResId (with an optional
 * header above it) and fits the status bar view, if one is given, under the system status bar.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The layout to inflate, or 0 for none.
     */
    public int getLayoutResId() {
        return 0;
    }

    /**
     * The view that stands in for the status bar at the top of the layout, or null.
     */
    public View getStatusBarView() {
        return null;
    }

    /**
     * A view put above the layout, or null.
     */
    public View getHeaderView() {
        return null;
    }

    /**
     * A view built in code that replaces the layout while isCustomViewEnabled, or null.
     */
    public View getCustomView() {
        return null;
    }

    public boolean isCustomViewEnabled() {
        return true;
    }

    /**
     * The view shown when the fragment has neither a layout nor a custom view, or null.
     */
    public View getEmptyView() {
        return null;
    }

    /**
     * Whether the root view takes only the height of its content inside container.
     */
    public boolean useWrapContent(ViewGroup container) {
        return false;
    }

    /**
     * Whether the root view takes every touch, so none reach the views behind it.
     */
    public boolean interceptsTouch(ViewGroup root) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = isCustomViewEnabled() ? getCustomView() : null;
        if (content == null) {
            int layoutId = getLayoutResId();
            content = layoutId > 0 ? inflater.inflate(layoutId, container, false) : getEmptyView();
        }
        View header = getHeaderView();
        View root = content;
        if (header != null) {
            LinearLayout column = new LinearLayout(inflater.getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (content != null) {
                column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            root = column;
        }
        if (root == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        if (container != null && useWrapContent(container)) {
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            root.setLayoutParams(params);
        }
        if (root instanceof ViewGroup && interceptsTouch((ViewGroup) root)) {
            root.setOnTouchListener((v, event) -> true);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View statusView = getStatusBarView();
        if (statusView != null) {
            ImmersionBar.with(this).statusBarView(statusView).init();
        }
    }

    /**
     * The status bar font this fragment asks for: TRUE dark, FALSE light, null when the activity
     * decides.
     */
    private Boolean statusBarDark;

    public Boolean getStatusBarDark() {
        return statusBarDark;
    }

    /**
     * Asks for a light status bar (dark font) or a dark one. Before RESUMED only the choice is
     * stored; onResume applies it.
     */
    public void setLightStatusBar(boolean light) {
        statusBarDark = light;
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            updateStatusBarDark();
        }
    }

    public void updateStatusBarDark() {
        if (statusBarDark != null) {
            ImmersionBar.with(this).statusBarDarkFont(statusBarDark).init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBarDark();
    }

    /**
     * Finds a view of this fragment's layout; null before the view is created.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }
}
