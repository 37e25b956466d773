/*
 * Lets the user preview, delete or replace their profile video and upload a newly picked one.
 * Depending on a launch flag kept across recreation, the screen either opens the video picker at
 * once or loads the current video from the repository. A picked file is checked for size, a frame
 * is read for its width and height, and the result is stored in uploadInfo, which confirm checks
 * again for duration and size before startUpload sends it with progress shown. Every request
 * observes on the main thread, is disposed on ON_DESTROY and routes errors to TransferCallback.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import app.config.PathResolver;
import util.FileUtils;
import app.util2.NumberFormatter;
import com.luck.picture.lib.entity.LocalMedia;
import app.navigation.ActivityNavigator;
import app.device.PermissionChecks;
import app.media.picker.LifecycleBinder;
import app.media.result.Optional;
import service.ServiceLocator;
import app.error2.Playable;
import app.error2.TransferCallback;
import app.upload.Uploader;
import upload.MediaPathUtils;
import app.util.VideoFrameExtractor;

import com.aliyun.player.bean.ErrorInfo;
import com.blankj.utilcode.util.ToastUtils;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.view.CircleBarView;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.view.AlivcVideoPlayView;
import com.evdarex.uikit.view.ProgressWheel;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class UserUploadVideoActivity extends BaseActivity {

    /**
     * Used both as the intent extra key and as the saved-state key, so one name carries the flag
     * on first launch and after recreation.
     */
    public static final String EXTRA_IS_OPEN_PICTURE = UserUploadVideoActivity.class.getName() + ".is_open_picture";

    public AlivcVideoPlayView videoView;
    public Button confirmButton;
    public Button resetButton;
    public ImageView iconView;
    public TextView tipText;
    public ProgressWheel loadingWheel;
    public CircleBarView progressBar;
    public TextView uploadProgressText;

    /**
     * Holds the video chosen in this session; it stays null until a pick passes the size and frame
     * checks, and onConfirmClick uses null to mean nothing was chosen.
     */
    public UploadInfoVideoBean uploadInfo;

    /**
     * True when the screen was opened to pick a video straight away; it also decides whether
     * cancelling the very first pick closes the screen.
     */
    public boolean isOpenFromPicture = false;

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first creation the flag comes from the launch intent, which must carry extras such as
        // those built by createBundle; after recreation the saved copy is used.
        if (savedInstanceState == null) {
            isOpenFromPicture = getIntent().getExtras().getBoolean(EXTRA_IS_OPEN_PICTURE);
        } else {
            isOpenFromPicture = savedInstanceState.getBoolean(EXTRA_IS_OPEN_PICTURE);
        }

        // Registers this activity with LifecycleBinder, which requestVideoPermission later needs
        // for getForActivity(this).
        ServiceLocator.get(LifecycleBinder.class).bindActivity(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_IS_OPEN_PICTURE, isOpenFromPicture);
    }

    public static Bundle createBundle(boolean isOpenPicture) {
        final Bundle arguments = new Bundle();
        arguments.putBoolean(EXTRA_IS_OPEN_PICTURE, isOpenPicture);
        return arguments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_user_uploud_video;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        videoView = findViewById(R.id.video_view);
        confirmButton = findViewById(R.id.btn_confirm);
        resetButton = findViewById(R.id.btn_reset);
        iconView = findViewById(R.id.iv_icon);
        tipText = findViewById(R.id.tv_tip);
        loadingWheel = findViewById(R.id.pw_loading);
        progressBar = findViewById(R.id.clv_bar);
        uploadProgressText = findViewById(R.id.tv_upload_progress);

        // Playback starts only on a tap or right after a pick, and stops at the end instead of
        // looping.
        videoView.setAutoPlay(false);
        videoView.setLoop(false);
        videoView.setListener(new AlivcVideoPlayView.PlayerListener() {
            @Override
            public void onPrepared() {
                // Hides the loading wheel that showVideoPreview shows for each new source.
                loadingWheel.setVisibility(View.GONE);
            }

            @Override
            public void onPlayCompletion() {
                // Rewinding and showing the play icon lets the next tap replay from the start.
                videoView.seekTo(0L);
                iconView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayError(ErrorInfo info) {
                ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_upload_user_video_err);
            }
        });

        resetButton.setOnClickListener(v -> pickVideo());
        confirmButton.setOnClickListener(this::onConfirmClick);

        // 点击播放
        videoView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                iconView.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                iconView.setVisibility(View.GONE);
            }
        });

        // One of two startup paths runs: open the picker now, or show the video already on the
        // server.
        if (isOpenFromPicture) { // 如果从视频选择跳进来就直接选择视频
            pickVideo();
        } else {                 // 否则展示用户视频
            loadMyVideo();
        }
    }

    /**
     * Checks run in order, so a missing selection is reported before the duration and size are
     * read. The duration limit is 60000 in LocalMedia's duration units, so 60000 passes and 60001
     * is rejected; the size limit is 100,000,000 bytes, the same as at pick time.
     */
    private void onConfirmClick(View v) {
        UploadInfoVideoBean info = this.uploadInfo;
        if (info == null) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_upload_user_video_toasty_empty);
        } else if (info.getDuration() > 60000L) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_upload_user_video_tip_toasty);
        } else if (FileUtils.getFileByPath(this.uploadInfo.getLocalPath()).length() > 100000000L) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_upload_user_video_size_tip_toasty);
        } else {
            startUpload();
        }
    }

    /**
     * 加载用户之前上传的视频
     */
    public final void loadMyVideo() {
        // The action bar is looked up here and handed to showVideoInfo, which adds the delete
        // action only when a video exists.
        CustomActionBar actionBar = findViewById(R.id.actionbar);
        MoLiaoRepository
                .getInstance()
                .getMyVideoInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(myBean -> showVideoInfo(actionBar, myBean), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void showVideoInfo(CustomActionBar actionBar, MyBean myBean) {
        MyBean.VideoBean videoInfo = myBean.getVideo();
        // With a server video, the URL is resolved to a remote path and a thumbnail name is used
        // as the cover; playback does not start, and confirm is hidden because nothing new is
        // chosen yet.
        if (videoInfo != null) {
            PathResolver pathResolver = ServiceLocator.get(PathResolver.class);
            String previewUrl = pathResolver.getRemotePath(videoInfo.getUrl());
            String placeHolder = pathResolver.getThumbnailName(videoInfo.getUrl());
            showVideoPreview(previewUrl, placeHolder, false);
            resetButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            resetButton.setBackgroundResource(R.drawable.app_new_btn_bg);
            resetButton.setTextColor(Color.WHITE);
            resetButton.setText(getString(R.string.app_user_upload_video_reupload));
            tipText.setVisibility(View.VISIBLE);
            if (actionBar != null) {
                actionBar.setRightIcon(getString(R.string.app_edit_info_video_idt), R.mipmap.app_clear_notice_message_black, v -> deleteVideo(videoInfo, v));
            }
        } else {
            // Without a server video an empty source and no cover are set, so only the loading
            // wheel and play icon appear.
            showVideoPreview("", null, false);
        }
    }

    /**
     * 删除视频
     */
    private void deleteVideo(MyBean.VideoBean videoInfo, View v) {
        // The video is deleted by its stored URL; a false result does nothing, and failures go to
        // TransferCallback.
        MoLiaoRepository.
                getInstance()
                .deleteMyVideo(videoInfo.getUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(isSuccess -> onDeleteResult(isSuccess), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onDeleteResult(Boolean isSuccess) {
        if (isSuccess) {
            ToastUtils.showShort("视频删除成功~~");
            // After a delete, the screen reopens in pick mode and this instance finishes, so the
            // user lands straight in the picker with no stale preview.
            ActivityNavigator.getInstance().openUserUploadVideo(this, true);
            finish();
        }
    }

    public  void pickVideo() {
        // Storage permission is requested first, and requestVideoPermission runs only once it is
        // granted.
        PermissionChecks.requestStorageNotifying(this, true, this::requestVideoPermission);
    }

    public void requestVideoPermission() {
        // Stops the shared Playable before the picker opens; doFinally calls hideLoading, which
        // starts it again whether the pick succeeds, is cancelled or fails.
        ServiceLocator.get(Playable.class).stop();
        ServiceLocator.get(LifecycleBinder.class)
                .getForActivity(this)
                .pickVideoCounted(60)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(UserUploadVideoActivity::hideLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onVideoPicked, (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void hideLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Shows the loading wheel until onPrepared hides it; when isStart is true, playback begins at
     * once and the play icon is hidden.
     */
    public final void showVideoPreview(String url, String coverUrl, boolean isStart) {
        videoView.setSourceWithCover(Uri.parse(url), coverUrl);
        loadingWheel.setVisibility(View.VISIBLE);
        if (isStart) {
            videoView.start();
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
        }
    }

    private void onVideoPicked(Optional<LocalMedia> selected) {
        // An empty result means the picker was closed without a choice.
        if (!selected.isPresent()) //未选择视频
        {
            // Only a pick-mode launch with nothing chosen yet closes the screen; otherwise the
            // earlier video stays on show.
            if (isOpenFromPicture && uploadInfo == null) // 第一次进来未选择视频
            {
                finish();
            }
            return;
        }
        //获取视频路径
        LocalMedia media = selected.get();
        String path = MediaPathUtils.getMediaPath(media);
        // 100 * 1000 * 1000 is 100,000,000 bytes, the limit onConfirmClick checks again; an
        // oversized first pick in pick mode also closes the screen.
        if (FileUtils.getFileLength(path) > (100 * 1000 * 1000)) //文件大小大于100兆
        {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_dialog_upload_user_video_size_tip_toasty);
            if (isOpenFromPicture && uploadInfo == null) // 第一次进来未选择视频
            {
                finish();
            }
            return;
        }
        //获取视频缩略图
        Bitmap bitmap = VideoFrameExtractor.extractVideoFrame(path);
        if (bitmap == null) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_resolve_video_thumb_failed);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Replaces any earlier selection, so confirm always uploads the newest pick, and the new
        // video is previewed with autoplay.
        uploadInfo = new UploadInfoVideoBean(path, width, height, media.getDuration());
        showVideoPreview(path, null, true);
        resetButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        // With a local pick, reset becomes a plain-text re-choose button next to confirm, and the
        // upload tip is hidden.
        resetButton.setBackground(null);
        resetButton.setTextColor(Color.parseColor("#A274FB"));
        resetButton.setText(getString(R.string.app_user_upload_video_rechoose));
        tipText.setVisibility(View.GONE);
    }

    public final void startUpload() {
        // The progress ring and percentage appear before the upload starts; doFinally later hides
        // the ring, while the percentage text stays visible.
        progressBar.setVisibility(View.VISIBLE);
        uploadProgressText.setVisibility(View.VISIBLE);
        MoLiaoRepository
                .getInstance()
                .uploadVideo(uploadInfo, (uploader, progress, max) -> onUploadProgress(uploader, progress, max))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideProgress)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(uploadResult -> onUploadResult(uploadResult), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The percentage is progress / max * 100 in double arithmetic, cut to an int. Example: 512 of
     * 2048 gives 25.0, shown as 25%.
     */
    private void onUploadProgress(Uploader uploader, long progress, long max) {
        progressBar.setMaxNum(max);
        progressBar.setProgressNum(progress);
        uploadProgressText.setText(NumberFormatter.format("%d%%", (int) (progress * 1.0 / max * 100)));
    }

    /**
     * The upload result's content is not read; any success shows the success message and closes
     * the screen.
     */
    private void onUploadResult(Optional<?> uploadResult) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_edit_info_load_success);
        finish();
    }
}
