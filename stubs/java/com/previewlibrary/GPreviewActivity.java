// Stand-in for ZoomPreviewPicture (com.previewlibrary, github yangchaojiang/ZoomPreviewPicture, as forked by the app), not served by any registry.
package com.previewlibrary;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the pictures that GPreviewBuilder passed, one BasePhotoFragment page each.
 * Uses the first ViewPager of the layout from getLayoutId(), or adds one under it.
 */
public class GPreviewActivity extends AppCompatActivity {
    static final String KEY_IMAGE_PATHS = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_FRAGMENT_CLASS = "className";
    static final String KEY_TYPE = "type";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_DRAG = "isDrag";
    static final String KEY_FULLSCREEN = "isFullscreen";

    protected int currentIndex;
    protected boolean isTransformOut;
    private List<IThumbViewInfo> imgUrls = new ArrayList<>();
    private final List<BasePhotoFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private TextView indexView;
    private boolean isStatusBarDark = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getFullScreenTheme();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        initBeforeView(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            setContentView(new FrameLayout(this));
        }
        initStatusBar();
        onViewCreated(savedInstanceState);
    }

    public int getLayoutId() {
        return 0;
    }

    /** Id of a view that stands in the status bar's place; it gets the status bar's height. */
    public int getStatusBarId() {
        return 0;
    }

    public int getFullScreenTheme() {
        return 0;
    }

    public void initBeforeView(Bundle savedInstanceState) {
        ArrayList<IThumbViewInfo> list = getIntent().getParcelableArrayListExtra(KEY_IMAGE_PATHS);
        imgUrls = list != null ? list : new ArrayList<>();
        currentIndex = getIntent().getIntExtra(KEY_POSITION, 0);
    }

    @SuppressWarnings("unchecked")
    public void onViewCreated(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra(KEY_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Class<? extends BasePhotoFragment> fragmentClass =
                (Class<? extends BasePhotoFragment>) getIntent().getSerializableExtra(KEY_FRAGMENT_CLASS);
        if (fragmentClass == null) {
            fragmentClass = BasePhotoFragment.class;
        }
        boolean singleFling = getIntent().getBooleanExtra(KEY_SINGLE_FLING, false);
        boolean drag = getIntent().getBooleanExtra(KEY_DRAG, false);
        fragments.clear();
        for (IThumbViewInfo info : imgUrls) {
            fragments.add(BasePhotoFragment.getInstance(fragmentClass, info, singleFling, drag));
        }
        ViewGroup content = findViewById(android.R.id.content);
        viewPager = findPager(content);
        if (viewPager == null) {
            viewPager = new ViewPager(this);
            viewPager.setId(View.generateViewId());
            ViewGroup root = content.getChildCount() > 0 && content.getChildAt(0) instanceof FrameLayout
                    ? (ViewGroup) content.getChildAt(0) : content;
            root.addView(viewPager, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indexView = findViewById(R.id.ltAddDot);
        if (indexView == null) {
            indexView = new TextView(this);
            indexView.setId(R.id.ltAddDot);
            indexView.setTextColor(0xffffffff);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = statusBarHeight() + (int) (16 * getResources().getDisplayMetrics().density);
            content.addView(indexView, lp);
        }
        indexView.setVisibility(imgUrls.size() > 1 ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                showIndex();
            }
        });
        if (currentIndex >= 0 && currentIndex < fragments.size()) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        showIndex();
    }

    private void showIndex() {
        if (indexView != null) {
            indexView.setText((currentIndex + 1) + "/" + imgUrls.size());
        }
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private int statusBarHeight() {
        Resources res = getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private void initStatusBar() {
        int id = getStatusBarId();
        View statusView = id != 0 ? findViewById(id) : null;
        if (statusView != null) {
            ViewGroup.LayoutParams lp = statusView.getLayoutParams();
            lp.height = statusBarHeight();
            statusView.setLayoutParams(lp);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(0);
    }

    /** Dark status bar icons (for a light page) or light ones. */
    public void setStatusBarDark(boolean statusBarDark) {
        isStatusBarDark = statusBarDark;
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(statusBarDark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public boolean isStatusBarDark() {
        return isStatusBarDark;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public List<BasePhotoFragment> getFragments() {
        return fragments;
    }

    /** Leaves the preview: the current page fades out, then the activity finishes. */
    public void transformOut() {
        if (isTransformOut) {
            return;
        }
        isTransformOut = true;
        if (indexView != null) {
            indexView.setVisibility(View.GONE);
        }
        View page = currentIndex >= 0 && currentIndex < fragments.size() ? fragments.get(currentIndex).getView() : null;
        if (page == null) {
            exit();
            return;
        }
        page.animate().alpha(0f).setDuration(200).withEndAction(this::exit).start();
    }

    public void exit() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        transformOut();
    }
}
