// Stand-in for ZoomPreviewPicture (com.previewlibrary, github yangchaojiang/ZoomPreviewPicture, as forked by the app), not served by any registry.
package com.previewlibrary.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * One page of the preview: shows its picture through the app's image loader, with a loading
 * indicator and, for a video, a play button. A layout of a subclass marks its views with the tags
 * "photoView", "loading" and "btnVideo" (otherwise the first ImageView and ProgressBar are used).
 */
public class BasePhotoFragment extends Fragment {
    private static final String KEY_ITEM = "key_item";
    private static final String KEY_SINGLE_FLING = "isSingleFling";
    private static final String KEY_DRAG = "isDrag";

    protected IThumbViewInfo beanViewInfo;
    protected ImageView imageView;
    protected View loading;
    protected View btnVideo;
    protected MySimpleTarget mySimpleTarget;

    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> fragmentClass,
            IThumbViewInfo item, boolean isSingleFling, boolean isDrag) {
        BasePhotoFragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (ReflectiveOperationException e) {
            fragment = new BasePhotoFragment();
        }
        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, item);
        args.putBoolean(KEY_SINGLE_FLING, isSingleFling);
        args.putBoolean(KEY_DRAG, isDrag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(0xff000000);
        ImageView photo = new ImageView(inflater.getContext());
        photo.setTag("photoView");
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(photo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(inflater.getContext());
        progress.setTag("loading");
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView play = new ImageView(inflater.getContext());
        play.setTag("btnVideo");
        play.setImageResource(android.R.drawable.ic_media_play);
        root.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    public void initView(View view) {
        imageView = view.findViewWithTag("photoView");
        if (imageView == null) {
            imageView = findFirst(view, ImageView.class);
        }
        loading = view.findViewWithTag("loading");
        if (loading == null) {
            loading = findFirst(view, ProgressBar.class);
        }
        btnVideo = view.findViewWithTag("btnVideo");
        if (btnVideo == null) {
            btnVideo = new View(view.getContext());
        }
        btnVideo.setVisibility(View.GONE);
        btnVideo.setOnClickListener(v -> playVideo());
        mySimpleTarget = new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                loading.setVisibility(View.GONE);
                String videoUrl = beanViewInfo.getVideoUrl();
                btnVideo.setVisibility(videoUrl == null || videoUrl.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loading.setVisibility(View.GONE);
                btnVideo.setVisibility(View.GONE);
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        };
        Bundle args = getArguments();
        if (args != null && args.getBoolean(KEY_SINGLE_FLING)) {
            imageView.setOnClickListener(v -> exitPreview());
        }
        if (args != null && args.getBoolean(KEY_DRAG)) {
            enableDragToExit();
        }
    }

    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void initData() {
        Bundle args = getArguments();
        beanViewInfo = args == null ? null : args.getParcelable(KEY_ITEM);
        if (beanViewInfo == null) {
            loading.setVisibility(View.GONE);
            return;
        }
        loading.setVisibility(View.VISIBLE);
        String url = beanViewInfo.getUrl();
        if (url != null && url.toLowerCase().endsWith(".gif")) {
            ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, imageView, mySimpleTarget);
        } else {
            ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, imageView, mySimpleTarget);
        }
    }

    public IThumbViewInfo getBeanViewInfo() {
        return beanViewInfo;
    }

    /** Opens the page's video in a player app. */
    protected void playVideo() {
        String videoUrl = beanViewInfo == null ? null : beanViewInfo.getVideoUrl();
        if (videoUrl == null || videoUrl.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no player app: the button does nothing
        }
    }

    private void exitPreview() {
        if (getActivity() instanceof GPreviewActivity) {
            ((GPreviewActivity) getActivity()).transformOut();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Dragging the picture down by more than a sixth of its height closes the preview. */
    @SuppressLint("ClickableViewAccessibility")
    private void enableDragToExit() {
        final float[] startY = new float[1];
        imageView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startY[0] = event.getRawY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getRawY() - startY[0];
                    if (dy > 0) {
                        v.setTranslationY(dy);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean exit = v.getTranslationY() > v.getHeight() / 6f;
                    if (exit) {
                        exitPreview();
                    } else {
                        v.animate().translationY(0f).setDuration(150).start();
                    }
                    return exit;
                default:
                    return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        ZoomMediaLoader.getInstance().getLoader().onStop(this);
    }
}
