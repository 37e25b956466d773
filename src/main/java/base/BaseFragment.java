package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * the base fragment: inflates the layout given by getLayoutId and fits the status bar view, if
 * one is given, under the system status bar.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * get layout id
     *
     * @return layout id; zero or less creates no view
     */
    public int getLayoutId() {
        return getLayoutResId();
    }

    /**
     * The layout id under the name some screens override.
     */
    public int getLayoutResId() {
        return 0;
    }

    /**
     * The view that stands in for the status bar at the top of the layout, or null.
     */
    public View getStatusView() {
        return null;
    }

    public View getStatusBarView() {
        return getStatusView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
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
     * Finds a view of this fragment's layout; null before the view is created.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }
}
