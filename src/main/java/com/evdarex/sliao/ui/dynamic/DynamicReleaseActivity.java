/*
 * Lets the user compose and publish a moment made of text plus at most one kind of media: up to
 * six images, one video, or one recorded voice clip. Views are bound in onViewCreated, and picker
 * results from pickMedia or the recorder result in onActivityResult fill the shared state (adapter
 * data, videoInfo, voiceInfo, selectionType). Attaching images or a video disables the voice
 * button, and attaching voice disables the album button. release checks which media view is
 * visible to choose one of four publish chains, each showing a loading indicator, hiding it in
 * doFinally and finishing the screen on success. One lazily created MediaPlayer plays the recorded
 * clip and is released when the view is destroyed.
 */
package com.evdarex.sliao.ui.dynamic;

import com.uber.autodispose.AutoDispose;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.previewlibrary.GPreviewBuilder;
import com.tencent.qcloud.tim.uikit.config.CameraImageSelector;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.sliao.ui.home.bean.VideoInfoBean;
import com.evdarex.sliao.ui.home.bean.VoiceInfoBean;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import upload.MediaPathUtils;
import app.util.VideoFrameExtractor;

import app.manager.LoadingManager;
import app.error2.TransferCallback;

import app.preview.config.GlideImageDisplayer;

import app.media.picker.LifecycleBinder;
import app.media.result.Optional;
import app.navigation.ActivityNavigator;
import app.device.PermissionChecks;
import app.util2.NumberFormatter;

import service.ServiceLocator;

import com.luck.picture.lib.config.PictureMimeType;
import decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.view.BasePhotoFragment;
import adapter.DynamicImageAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import player.VideoPlayer;

import util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import utils.ResourceUtil;

public class DynamicReleaseActivity extends BaseActivity {

    public Button releaseButton;

    public EditText inputEditText;

    public RecyclerView recyclerView;

    public DynamicImageAdapter adapter;

    public ImageView videoCover;

    public ImageView videoClear;

    public ImageView voiceClear;

    public Group videoGroup;

    public TextView voiceInfoText;

    public ImageButton albumButton, voiceButton;

    /**
     * Set only by setVideo, from the picked file and its extracted frame; null means no video is
     * attached, and release then skips the video branch.
     */
    public VideoInfoBean videoInfo;

    /**
     * Filled from the recorder's result in onActivityResult and cleared by clearVoice; release and
     * onVoicePlayClick read its local path.
     */
    public VoiceInfoBean voiceInfo;

    /**
     * Created lazily by playVoice and reused; playingPath is the source currently loaded into it,
     * null when nothing is loaded, and releasePlayer resets both.
     */
    public MediaPlayer mediaPlayer;
    public String playingPath;

    /**
     * 0: 未选择 , 1: 视频, 2: 图片,3:拍照
     */
    public int selectionType = 0;

    /**
     * Upper bound for the image grid; the adapter receives it in setupRecycler, and
     * onAddMoreImages asks the picker only for the remaining slots.
     */
    public final int maxSelectCount = 6;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_dynamic_release;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // Binds the picker helper to this activity before views exist; pickMedia later fetches it
        // with getForActivity(this), so this binding has to come first.
        ServiceLocator.get(LifecycleBinder.class).bindActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving any existing voice clip untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 101 and key return_data match what onVoiceRecordClick passes to the
        // recorder screen. The duration is divided by 1000 before formatting, so a 15,400 ms clip
        // shows as 15. Attaching a voice clip disables the album button, so images and video
        // cannot be added alongside it.
        if (requestCode == 101 && data != null) {
            voiceInfo = data.getParcelableExtra("return_data");
            voiceInfoText.setText(NumberFormatter.format(getString(R.string.app_activity_dynamic_list_voice_time), voiceInfo.getmDuration() / 1000L));
            voiceInfoText.setVisibility(View.VISIBLE);
            voiceClear.setVisibility(View.VISIBLE);

            albumButton.setImageResource(R.mipmap.app_dynamic_release_selection_album_gray);
            albumButton.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Frees the voice player so it does not outlive the view.
        releasePlayer();
    }

    //预览图片
    private void previewImage(View view, int position) {
        // Builds one preview entry per picked image, in grid order, and opens the preview screen
        // at the tapped position; nothing happens when the grid is empty or no local self user is
        // stored.
        List<LocalMedia> dataList = adapter.getData();
        if (dataList.isEmpty()) {
            return;
        }
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (null == selfInfo) {
            return;
        }

        List<HeartImageAndVideoBean> previewList = new ArrayList<>(dataList.size());
        for (int i = 0; i < dataList.size(); i++) {
            LocalMedia mediaItem = dataList.get(i);
            HeartImageAndVideoBean heartImageAndVideoBean = new HeartImageAndVideoBean();
            String path;
            // Path choice: a cropped but uncompressed item uses its crop path, an uncompressed
            // item that was not cropped uses its original path, and any compressed item uses its
            // compressed path. For example, isCut true and isCompressed true fails this test and
            // the next one, so getCompressPath is used.
            if (mediaItem.isCut() && !mediaItem.isCompressed()) {
                path = mediaItem.getCutPath();
            } else {
                if (!mediaItem.isCompressed() && !(mediaItem.isCut() && mediaItem.isCompressed())) {
                    path = mediaItem.getPath();
                } else {
                    path = mediaItem.getCompressPath();
                }
            }
            heartImageAndVideoBean.setiUrl(path);
            heartImageAndVideoBean.setLocalUrl(true);
            heartImageAndVideoBean.setType(1);

            // The on-screen bounds of each thumbnail go with the entry for the preview screen;
            // items whose view holder is not laid out, such as ones scrolled away, keep an empty
            // Rect.
            Rect bound = new Rect();
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null) {
                View itemView = viewHolder.itemView;
                View iv = itemView.findViewById(R.id.fiv);
                if (iv != null) {
                    iv.getGlobalVisibleRect(bound);
                }
            }
            heartImageAndVideoBean.setItemBonds(bound);

            previewList.add(heartImageAndVideoBean);
        }

        GPreviewBuilder.from(this)
                .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(selfInfo.getUserId(), false, false))
                .setData(previewList)
                .setUserFragment(BasePhotoFragment.class)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setDrag(true)
                .setFullscreen(false)
                .start(GlideImageDisplayer.getInstance());

    }

    //移除图片
    private void removeImage(DynamicImageAdapter.ViewHolder holder, View view, int position) {
        // The position is read when the click happens, because earlier removals shift items; -1
        // means the holder is no longer bound, and the click is dropped.
        int currentPosition = holder.getBindingAdapterPosition();
        if (currentPosition != -1) {
            List<LocalMedia> dataList = adapter.getData();
            dataList.remove(currentPosition);
            adapter.notifyItemRemoved(currentPosition);
            // Removing from a full list brings the add cell back at the end.
            if (dataList.size() == maxSelectCount - 1) {
                // For example, six images leave five after the removal, so index 5 becomes the add
                // cell again.
                adapter.notifyItemInserted(dataList.size());
            }
            // Removing the last image hides the grid and re-enables the voice button through
            // clearImages.
            if (dataList.size() == 0) {
                clearImages();
            }
        }

    }

    //点击播放
    private void onVoicePlayClick(View view) {
        // Tapping the voice text toggles playback of the recorded clip; see playVoice.
        playVoice(voiceInfo.getLocalPath(), voiceInfoText);
    }

    //清除选中多媒体
    private void onClearMediaClick(View view) { // 清理媒体
        // Wired to the video clear button; clearImages hides both the grid and the video group and
        // resets selectionType.
        clearImages();
    }

    //发布动态
    private void release(View view) {
        // The branch is chosen by which media view is visible, in the order grid, video, voice,
        // then plain text, so only one kind of media is published.
        String content = inputEditText.getText().toString().trim();
        if (recyclerView.getVisibility() == View.VISIBLE) { // 有发图片
            List<UploadInfoImageBean> infos = new ArrayList<>();
            for (LocalMedia bean : adapter.getData()) {
                String path = MediaPathUtils.getMediaPath(bean);

                // ImageUtils.getSize returns the width and then the height of the file on disk;
                // both are sent with each image.
                int[] d = ImageUtils.getSize(path);
                infos.add(new UploadInfoImageBean(path, d[0], d[1]));
            }
            publishImageMoment(content, infos);
        } else if (videoGroup.getVisibility() == View.VISIBLE && videoInfo != null) { // 有发视频
            publishVideoMoment(content, new UploadInfoVideoBean(
                    videoInfo.getLocalPath(), videoInfo.getmWidth(), videoInfo.getmHeight(), videoInfo.getmDuration()));
        } else if (voiceInfoText.getVisibility() == View.VISIBLE && voiceInfo != null) {
            publishAudioMoment(content, new UploadInfoAudioBean(
                    voiceInfo.getLocalPath(), voiceInfo.getFileName(), voiceInfo.getmDuration()));
        } else { // 只发文本
            // With no media and blank text, a message is shown instead of publishing; because of
            // the trim above, whitespace-only text counts as blank.
            if (!TextUtils.isEmpty(content)) {
                publishTextMoment(content);
            } else {
                ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_null_release));
            }
        }
    }

    //返回
    private void onBackClick(View view) {
        confirmExit();
    }

    //选择图片或视频
    private void onAlbumClick(View view) {
        // Opens the camera/album chooser with the full limit of six, not the remaining count that
        // onAddMoreImages uses.
        showImageSelector(6);
    }

    //语音录制
    private void onVoiceRecordClick(View view) {
        // Starts the recorder for a result; its answer arrives in onActivityResult under the same
        // request code and extra key.
        ActivityNavigator.getInstance().openDynamicRecordVoice(this, 101, "return_data");
    }

    //预览视频
    private void onVideoCoverClick(View view) {
        if (videoInfo != null) {
            // Only a video that setVideo accepted can be played.
            VideoPlayer.with(this).play(videoInfo.getLocalPath());
        }
    }

    //清除语音录制
    private void onClearVoiceClick(View view) {
        clearVoice();
    }

    /**
     * Each static hide*Loading method is the doFinally action of one picker or publish chain; all
     * of them hide the same shared loading indicator whether the chain succeeded, failed or was
     * disposed.
     */
    public static void hideImageMomentLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onImageMomentCreated(CreateBean bean) {
        // A created moment ends the screen; the CreateBean is not read.
        ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_ok));
        finish();
    }

    public static void hideTextMomentLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onTextMomentCreated(CreateBean bean) {
        ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_ok));
        finish();
    }

    public static void hideAudioMomentLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onAudioMomentCreated(CreateBean bean) {
        ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_ok));
        finish();
    }

    public static void hideVideoMomentLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onVideoMomentCreated(CreateBean bean) {
        ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_ok));
        finish();
    }

    // 添加更多
    private void onAddMoreImages() {
        selectionType = 2;
        // Asks only for free slots: with four images already picked, the picker allows two more.
        // selectionType 2 sends pickMedia to the counted image picker.
        showImageSelector(maxSelectCount - adapter.getData().size());
    }

    public static void hideImagePickLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onImagesPicked(List<LocalMedia> localMedias) {
        // An empty result leaves the grid as it was.
        if (localMedias.isEmpty()) {
            return;
        }

        addImages(localMedias);
    }

    public static void hideMediaPickLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onVideoPicked(Optional<LocalMedia> optional) {
        // Handles the camera pick: a video goes to setVideo and anything else is added as a single
        // image; a null optional or an empty value is ignored.
        if (optional == null) return;
        LocalMedia localMedia = optional.get();
        if (localMedia == null) return;
        Log.d("TAG", "得到的2: " + localMedia.getMimeType());
        if (PictureMimeType.isHasVideo(localMedia.getMimeType())) {
            setVideo(localMedia);
        } else {
            // singletonList is immutable, so it is wrapped in an ArrayList before reaching
            // addImages, which may pass it to setNewData.
            addImages(new ArrayList<>(Collections.singletonList(localMedia)));
        }
    }

    public static void hideGalleryPickLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onGalleryPicked(List<LocalMedia> localMedias) {
        if (localMedias.isEmpty()) {
            return;
        }

        // Only the first item's MIME type decides the mode. A video with more than one selection
        // shows a count message and attaches nothing, a single video goes to setVideo, and
        // otherwise the whole list is added as images.
        LocalMedia localMedia = localMedias.get(0);
        Log.d("TAG", "得到的: " + localMedia.getMimeType());
        if (PictureMimeType.isHasVideo(localMedia.getMimeType())) {
            if (localMedias.size() > 1)
                ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_selection_num));
            else
                setVideo(localMedia);
        } else {
            addImages(localMedias);
        }
    }

    public static void hideVideoPickLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }

    private void onSingleVideoPicked(Optional<LocalMedia> optional) {
        // An empty result, such as a cancelled pick, leaves the current video untouched.
        if (!optional.isPresent()) {
            return;
        }

        LocalMedia localMedia = optional.get();
        setVideo(localMedia);
    }

    public static boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer also call the completion listener after an error,
        // which stops the voice animation.
        return false;
    }

    private void onVoicePrepared(AnimationDrawable animationDrawable, MediaPlayer mediaPlayer) {
        // Playback starts only here, after prepareAsync from playVoice completes; this.mediaPlayer
        // is the same player passed in.
        this.mediaPlayer.start();
        animationDrawable.start();
    }

    public static void onVoiceCompleted(AnimationDrawable animationDrawable, MediaPlayer mediaPlayer) {
        // Only the animation needs stopping. playingPath is kept, so the next tap replays the same
        // clip through start() in playVoice.
        animationDrawable.stop();
    }

    public final void addImages(List<LocalMedia> list) {
        // New items are appended when the grid already has data; otherwise the given list becomes
        // the data. Either way the grid is shown, selectionType becomes 2 and voice recording is
        // disabled.
        List<LocalMedia> dataList = adapter.getData();
        if (dataList.size() > 0) {
            dataList.addAll(list);
            adapter.setNewData(dataList);
        } else {
            adapter.setNewData(list);
        }
        selectionType = 2;
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        voiceButton.setImageResource(R.mipmap.app_dynamic_release_selection_voice_gray);
        voiceButton.setEnabled(false);
    }

    public final void setVideo(LocalMedia localMedia) {
        String path = MediaPathUtils.getMediaPath(localMedia);
        // The video's width and height come from this extracted frame, not from the LocalMedia. If
        // no frame can be read, an error state is shown and no video is attached.
        Bitmap thumb = VideoFrameExtractor.extractVideoFrame(path);
        if (thumb == null) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_resolve_video_thumb_failed);
            return;
        }
        videoInfo = new VideoInfoBean();
        videoInfo.setFileName(localMedia.getFileName());
        videoInfo.setLocalPath(path);
        videoInfo.setmDuration(localMedia.getDuration());
        videoInfo.setmWidth(thumb.getWidth());
        videoInfo.setmHeight(thumb.getHeight());
        videoCover.setImageBitmap(thumb);
        videoGroup.setVisibility(View.VISIBLE);
        selectionType = 1;
        voiceButton.setImageResource(R.mipmap.app_dynamic_release_selection_voice_gray);
        voiceButton.setEnabled(false);
    }

    public void showImageSelector(int count) {
        // onCamera resets selectionType to 0 and requests storage with both flags true before a
        // camera pick. onImages keeps the current selectionType, so once images or a video are
        // attached the album pick stays in that mode.
        new CameraImageSelector(this, new CameraImageSelector.CameraImageSelectorClickListener() {

            @Override
            public void onCamera() {
                selectionType = 0;
                PermissionChecks.requestStorageFlow(DynamicReleaseActivity.this,
                        true,
                        true,
                        () -> pickFromCamera(count));
            }

            @Override
            public void onImages() {
                PermissionChecks.requestStorageFlow(DynamicReleaseActivity.this,
                        false,
                        false,
                        () -> pickFromAlbum(count));
            }

            @Override
            public void onCancel() {
                CameraImageSelector.CameraImageSelectorClickListener.super.onCancel();
            }

            private void pickFromCamera(int count) {
                pickMedia(count, true);
            }

            private void pickFromAlbum(int count) {
                pickMedia(count, false);
            }
        }).show();
    }

    //清空多媒体选中
    public final void clearImages() {
        // Resets all image and video state and re-enables the voice button; the adapter check
        // covers calls made before setupRecycler has run.
        recyclerView.setVisibility(View.GONE);
        videoGroup.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        videoInfo = null;
        selectionType = 0;
        voiceButton.setImageResource(R.mipmap.app_dynamic_release_selection_voice_bright);
        voiceButton.setEnabled(true);
    }

    //清空语音录制
    public final void clearVoice() {
        // Undoes onActivityResult: hides the voice row and re-enables the album button. The player
        // is left as it is.
        voiceInfoText.setVisibility(View.GONE);
        voiceClear.setVisibility(View.GONE);
        voiceInfo = null;

        albumButton.setImageResource(R.mipmap.app_dynamic_release_selection_album_bright);
        albumButton.setEnabled(true);
    }

    public void pickMedia(int count, boolean isCamera) {
        // The local copy shadows the field, so a camera pick forces mode 3 without changing
        // selectionType; the result callbacks set the field later. Mode 0, nothing chosen yet,
        // falls to default, which accepts images or a video and decides in onGalleryPicked.
        int selectionType = this.selectionType;
        if (isCamera) {
            selectionType = 3;
        }
        switch (selectionType) {
            case 3: //拍照，拍视频的选择模式
                ServiceLocator.get(LoadingManager.class).showLoading();
                // Each case shows the loading indicator, observes on the main thread, hides
                // loading in doFinally, is disposed at ON_DESTROY, and sends errors to
                // TransferCallback.
                ServiceLocator.get(LifecycleBinder.class).getForActivity(this)
                        .pickImages(30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(DynamicReleaseActivity::hideMediaPickLoading)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onVideoPicked, ServiceLocator.get(TransferCallback.class)::onError);
                break;
            case 1: //视频
                ServiceLocator.get(LoadingManager.class).showLoading();
                // Video mode: the result is one optional video, which is passed to setVideo.
                ServiceLocator.get(LifecycleBinder.class)
                        .getForActivity(this)
                        .pickVideoCounted(30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(DynamicReleaseActivity::hideVideoPickLoading)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onSingleVideoPicked, ServiceLocator.get(TransferCallback.class)::onError);
                break;
            case 2: //多图
                ServiceLocator.get(LoadingManager.class).showLoading();
                // Image mode: count caps how many images can be chosen.
                ServiceLocator.get(LifecycleBinder.class)
                        .getForActivity(this)
                        .pickImagesCounted(count)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(DynamicReleaseActivity::hideImagePickLoading)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onImagesPicked, ServiceLocator.get(TransferCallback.class)::onError);
                break;
            default:
                ServiceLocator.get(LoadingManager.class).showLoading();
                // count is the image limit passed through from showImageSelector.
                ServiceLocator.get(LifecycleBinder.class).getForActivity(this)
                        .pickImageRange(count, 30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(DynamicReleaseActivity::hideGalleryPickLoading)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onGalleryPicked, ServiceLocator.get(TransferCallback.class)::onError);
                break;
        }
    }

    //播放/暂停 语音
    public final void playVoice(String path, TextView textView) {
        // Reads the left compound drawable set in onViewCreated; it must be an AnimationDrawable
        // or the cast fails.
        Drawable[] drawables = textView.getCompoundDrawables();
        Drawable drawable = drawables[0];
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        // The listeners are attached once, when the player is created, so they keep the
        // AnimationDrawable from that first call.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(DynamicReleaseActivity::onPlayerError);
            mediaPlayer.setOnPreparedListener(mp -> onVoicePrepared(animationDrawable, mp));
            mediaPlayer.setOnCompletionListener(mp -> onVoiceCompleted(animationDrawable, mp));
        }

        try {
            // Three cases. The same path toggles pause and resume; a different path resets the
            // player and prepares the new file asynchronously; with nothing loaded yet, the file
            // is prepared. In both prepare cases, playback and animation begin in onVoicePrepared.
            if (playingPath != null) {
                if (playingPath.equals(path)) {// 播放相同声音
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        animationDrawable.stop();
                    } else {
                        mediaPlayer.start();
                        animationDrawable.start();
                    }
                } else { // 播放新声音
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                    playingPath = path;
                    animationDrawable.stop();
                }
            } else { // 没有播放器状态
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                playingPath = path;
            }
        } catch (IOException e) {
            // A source that cannot be opened resets the player and clears playingPath, so the next
            // tap takes the nothing-loaded branch again.
            e.printStackTrace();
            mediaPlayer.reset();
            playingPath = null;
            animationDrawable.stop();
            ServiceLocator.get(TransferCallback.class).onError(e);
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Applies the utility's workaround so the layout resizes when the soft keyboard opens.
        KeyboardUtils.fixAndroidBug5497(this);

        findViewById(R.id.header_back).setOnClickListener(this::onBackClick);
        releaseButton = findViewById(R.id.btn_release);
        inputEditText = findViewById(R.id.et_user_input);
        recyclerView = findViewById(R.id.rv_dynamic_img);
        videoCover = findViewById(R.id.iv_video_cover);
        videoClear = findViewById(R.id.iv_video_clear);
        videoGroup = findViewById(R.id.gp_video);
        voiceInfoText = findViewById(R.id.tv_voice_info);
        voiceClear = findViewById(R.id.iv_voice_clear);
        albumButton = findViewById(R.id.ibtn_album);
        voiceButton = findViewById(R.id.ibtn_voice);

        // playVoice later reads this animated drawable back as the left compound drawable and
        // casts it to AnimationDrawable.
        Drawable drawable = ResourceUtil.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        //设置图片的大小
        drawable.setBounds(0, 0, DensityUtils.dp2px(28.7f), DensityUtils.dp2px(12f));
        //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        voiceInfoText.setCompoundDrawables(drawable, null, null, null);

        albumButton.setOnClickListener(this::onAlbumClick);
        voiceButton.setOnClickListener(this::onVoiceRecordClick);
        videoCover.setOnClickListener(this::onVideoCoverClick);
        voiceInfoText.setOnClickListener(this::onVoicePlayClick);
        videoClear.setOnClickListener(this::onClearMediaClick);
        voiceClear.setOnClickListener(this::onClearVoiceClick);
        releaseButton.setOnClickListener(this::release);

        // setupRecycler creates the adapter and uses recyclerView, so it has to run after the
        // views are bound above.
        setupRecycler();
    }

    public final void releasePlayer() {
        if (mediaPlayer != null) {
            // Stops the player only while it is playing, then releases it. Nulling both fields
            // makes the next playVoice create a fresh player and treat the clip as not loaded.
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        playingPath = null;
    }

    //发布图片动态
    public final void publishImageMoment(String content, List<UploadInfoImageBean> imagePathList) {
        // The loading indicator is hidden in doFinally on success, error or disposal. The
        // subscription is disposed at ON_DESTROY, and a success finishes the screen through
        // onImageMomentCreated.
        ServiceLocator.get(LoadingManager.class).showLoading();
        MomentsRepository.getInstance().createImageMoment(content, imagePathList)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicReleaseActivity::hideImageMomentLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::onImageMomentCreated,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    //文本动态
    public final void publishTextMoment(String content) {
        ServiceLocator.get(LoadingManager.class).showLoading();
        // Same chain as the image publish, with text only.
        MomentsRepository.getInstance().createTextMoment(content)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicReleaseActivity::hideTextMomentLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::onTextMomentCreated,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    //发布语音动态
    public final void publishAudioMoment(String content, UploadInfoAudioBean audioBean) {
        ServiceLocator.get(LoadingManager.class).showLoading();
        MomentsRepository.getInstance().createAudioMoment(content, audioBean)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicReleaseActivity::hideAudioMomentLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::onAudioMomentCreated,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    //发布视频
    public final void publishVideoMoment(String content, UploadInfoVideoBean videoBean) {
        // Both checks run before any upload. A duration over 60 * 1000 ms is rejected (a 75,000 ms
        // clip fails), and so is a file over 100,000,000 bytes; each shows a message and returns.
        if (videoBean.getDuration() > 60 * 1000L) {
            ServiceLocator.get(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_video_sound));
            return;
        }
        if (FileUtils.getFileByPath(videoBean.getLocalPath()).length() > 100 * 1000 * 1000L) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_dynamic_release_video_size);
            return;
        }
        ServiceLocator.get(LoadingManager.class).showLoading();
        MomentsRepository.getInstance().createVideoMoment(content, videoBean)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicReleaseActivity::hideVideoMomentLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::onVideoMomentCreated,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void confirmExit() {
        // Leaves at once with RESULT_CANCELED only when the text is empty and the voice, image and
        // video views are all GONE; otherwise it asks first, and Cancel just closes the dialog.
        if (TextUtils.isEmpty(inputEditText.getText())
                && voiceInfoText.getVisibility() == View.GONE
                && recyclerView.getVisibility() == View.GONE
                && videoGroup.getVisibility() == View.GONE) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_activity_dynamic_release_exit_title));
        dialog.setContent(getString(R.string.app_activity_dynamic_release_exit_context));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                DynamicReleaseActivity.this.setResult(RESULT_CANCELED);
                DynamicReleaseActivity.this.finish();
            }
        });
        dialog.show();
    }

    public final void setupRecycler() {
        // A three-column grid with 10dp gaps.
        int spacing = DensityUtils.dp2px(10f);
        int spanCount = 3;

        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
        recyclerView.setItemAnimator(null);
        // Item size is computed once, on the first layout pass while the grid is shown, and then
        // the listener removes itself. Each cell gets (width - spacing * 2) / 3; for a 1080 px
        // grid with 30 px spacing, that is (1080 - 60) / 3 = 340 px.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView.isShown()) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adapter.setItemSize((recyclerView.getWidth() - spacing * (spanCount - 1)) / spanCount);
                }
            }
        });

        // The adapter calls onAddMoreImages from its add cell and is capped at maxSelectCount;
        // tapping an item opens previewImage, and the remove control calls removeImage.
        adapter = new DynamicImageAdapter(this, this::onAddMoreImages);
        adapter.setMaxCount(maxSelectCount);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::previewImage);
        adapter.setOnItemRemoveListener(this::removeImage);
    }

}
