/*
 * Builds PictureSelector galleries for images, videos or both, launches them from an Activity or
 * Fragment, and turns the picked media into an RxJava Single. createPickerHolder registers an
 * AndroidX activity-result launcher whose callback reads the holder's current consumer. Each start
 * method first stores a consumer that feeds its emitter, then applies a config preset and launches
 * through that launcher. extractPickedItems turns the result into a list, which the consumer emits
 * either whole or as an Optional of its first item. The pick methods wrap this in Single.create
 * subscribed on the main thread, so nothing launches until subscription.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import callback.ResultConsumer;
import com.luck.picture.lib.listener.OnCallbackListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectionModel;
import app.media.result.Optional;
import task.TaskRunner;

/**
 * Static helpers that configure PictureSelector, launch it through the launcher kept in a
 * ResultHolder, and expose the result as an RxJava Single. Every start and pick method needs a
 * holder built by createPickerHolder.
 */
public abstract class ImagePicker {
    // ===== 配置方法 =====

    /**
     * 应用图片选择配置（压缩任务：ImageScanBackupTask） */
    public static PictureSelectionModel applyImageConfig(PictureSelectionModel config, int maxSelectable) {
        // Shared image preset: caps the selection at maxSelectable, turns on compression with
        // scanImagesInBackground as the engine, and enables GIFs, the original-image toggle and
        // the shared ImageLoaderImpl instance. It returns the same builder chain so callers can
        // keep adding settings.
        return config
                .maxSelectNum(maxSelectable)
                .isCompress(true)
                .compressEngine((context, folders, callback) -> scanImagesInBackground(context, folders, callback))
                .isGif(true)
                .isOriginalImageControl(true)
                .imageEngine(ImageLoaderImpl.getInstance());
    }

    /**
     * 应用带数量限制的图片配置（压缩任务：ImageScanTask） */
    public static PictureSelectionModel applyImageConfigWithCount(PictureSelectionModel config, int maxSelectable) {
        // Stricter preset for counted and cropped picks: at least one item, selectionMode(2),
        // camera and preview off, a 5 second video limit, and compression through
        // scanImagesInBackgroundAlt. Single-image callers override selectionMode with 1
        // afterwards.
        return config
                .maxSelectNum(maxSelectable)
                .minSelectNum(1)
                .selectionMode(2)
                .isCompress(true)
                .compressEngine((context, folders, callback) -> scanImagesInBackgroundAlt(context, folders, callback))
                .isCamera(false)
                .isPreviewImage(false)
                .isZoomAnim(true)
                .videoMaxSecond(5)
                .isGif(true)
                .isOriginalImageControl(true)
                .imageEngine(ImageLoaderImpl.getInstance());
    }

    /**
     * 应用视频配置 */
    public static PictureSelectionModel applyVideoConfig(PictureSelectionModel config, int maxSelectable) {
        // Video preset with selectionMode(1), preview on and a 5 second video limit; maxSelectable
        // feeds maxVideoSelectNum.
        return config
                .maxSelectNum(maxSelectable)
                .maxVideoSelectNum(maxSelectable)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(1)
                .isPreviewImage(true)
                .videoMaxSecond(5)
                .isGif(true)
                .isOriginalImageControl(true)
                .imageEngine(ImageLoaderImpl.getInstance());
    }

    // ===== 压缩引擎回调 =====

    /**
     * 在后台压缩所选图片（ImageScanBackupTask） */
    public static void scanImagesInBackground(Context context, List folders,
            OnCallbackListener callback) {
        // Each call queues a new ImageScanBackupTask on TaskRunner; the picker's callback is
        // completed from that task, not here.
        TaskRunner.execute(new ImageScanBackupTask(context, folders, callback));
    }

    /**
     * 在后台压缩所选图片（ImageScanTask） */
    public static void scanImagesInBackgroundAlt(Context context, List folders,
            OnCallbackListener callback) {
        // Same hand-off as scanImagesInBackground, but with ImageScanTask.
        TaskRunner.execute(new ImageScanTask(context, folders, callback));
    }

    /**
     * 注册 Activity 结果回调，返回持有启动器的 ResultHolder */
    public static ResultHolder createPickerHolder(ActivityResultCaller activity) {
        // registerForActivityResult must run before the caller is started, so build the holder
        // early, for example during field initialisation or in onCreate, and keep one holder per
        // caller. The result lambda captures the holder and reads its callback only when a result
        // arrives, so whichever start method ran last receives it.
        ResultHolder holder = new ResultHolder();
        ResultHolder.setLauncher(holder, activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> deliverPickResult(holder, result)));
        return holder;
    }

    /** 将选择结果交给已设置的回调 */
    public static void deliverPickResult(ResultHolder holder, ActivityResult result) {
        // With no callback stored yet, the result is dropped.
        if (ResultHolder.getCallback(holder) != null) {
            ResultHolder.getCallback(holder).accept(extractPickedItems(result));
        }
    }

    public static List extractPickedItems(ActivityResult result) {
        // -1 is Activity.RESULT_OK. A cancelled or failed pick, or one with no Intent, yields an
        // empty list, so consumers emit Optional.empty or an empty list rather than an error.
        if (result.getResultCode() != -1) {
            return Collections.emptyList();
        }
        Intent data = result.getData();
        if (data == null) {
            return Collections.emptyList();
        }
        // obtainMultipleResult reads the selected LocalMedia entries out of the returned Intent.
        return PictureSelector.obtainMultipleResult(data);
    }

    // ===== 结果回调持有者 =====
    public static class ResultHolder {
        /**
         * Set once by createPickerHolder; every start method launches through it.
         */
        public ActivityResultLauncher launcher;
        /**
         * Consumer for the next result; each start method overwrites it.
         */
        public ResultConsumer callback;

        public static ResultConsumer getCallback(ResultHolder holder) {
            return holder.callback;
        }

        public static ActivityResultLauncher getLauncher(ResultHolder holder) {
            return holder.launcher;
        }

        public static void setCallback(ResultHolder holder, ResultConsumer callback) {
            holder.callback = callback;
        }

        public static void setLauncher(ResultHolder holder, ActivityResultLauncher launcher) {
            holder.launcher = launcher;
        }
    }

    // Activity 选图（最多 10 张，requestCode 257），回调首项
    public static void startImagePickFromActivity(ResultHolder holder, Activity activity,
            SingleEmitter emitter) {
        // The consumer must be stored before forResult launches the picker so the result reaches
        // this emitter; the result is cast to List here.
        ResultHolder.setCallback(holder, result -> emitFirstPickedImage(emitter, (List) result));
        applyImageConfig(PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage()), 10)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * An empty list, as on cancel, emits Optional.empty; otherwise only the first item is emitted,
     * cast to LocalMedia, and any further picks are dropped.
     */
    public static void emitFirstPickedImage(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Fragment 选图（最多 10 张，requestCode 257），回调首项
    public static void startImagePickFromFragment(ResultHolder holder, Fragment fragment,
            SingleEmitter emitter) {
        // Fragment twin of startImagePickFromActivity, using the same 10-item image preset.
        ResultHolder.setCallback(holder, result -> emitFirstImageFromFragment(emitter, (List) result));
        applyImageConfig(PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage()), 10)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * Same first-item rule: an empty list gives Optional.empty.
     */
    public static void emitFirstImageFromFragment(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Activity 选择全部类型（requestCode 259），回调首项
    public static void startImagesFromActivity(ResultHolder holder, Activity activity,
            int maxSelectable, SingleEmitter emitter) {
        // Opens the gallery on all media types with the image preset capped at maxSelectable, yet
        // only the first picked item is emitted.
        ResultHolder.setCallback(holder, result -> emitFirstImages(emitter, (List) result));
        applyImageConfig(PictureSelector.create(activity).openGallery(PictureMimeType.ofAll()), maxSelectable)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * Emits Optional.empty for no picks, else the first item.
     */
    public static void emitFirstImages(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Fragment 选择全部类型（requestCode 259），回调首项
    public static void startImagesFromFragment(ResultHolder holder, Fragment fragment,
            int maxSelectable, SingleEmitter emitter) {
        // Fragment twin of startImagesFromActivity: all media types and the image preset, with the
        // first item emitted through emitFirstVideo.
        ResultHolder.setCallback(holder, result -> emitFirstVideo(emitter, (List) result));
        applyImageConfig(PictureSelector.create(fragment).openGallery(PictureMimeType.ofAll()), maxSelectable)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * First item or Optional.empty, like the other single emitters.
     */
    public static void emitFirstVideo(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Activity 选视频（requestCode 258），回调首项
    public static void startVideosFromActivity(ResultHolder holder, Activity activity,
            int maxSelectable, SingleEmitter emitter) {
        // Video-only gallery configured with applyImageConfig, so the cap is maxSelectable and
        // only the first item is emitted.
        ResultHolder.setCallback(holder, result -> emitFirstImageFromActivity(emitter, (List) result));
        applyImageConfig(PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo()), maxSelectable)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * Empty list gives Optional.empty; otherwise the first item as LocalMedia.
     */
    public static void emitFirstImageFromActivity(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Fragment 选视频（requestCode 258），回调首项
    public static void startVideosFromFragment(ResultHolder holder, Fragment fragment,
            int maxSelectable, SingleEmitter emitter) {
        // Fragment twin of startVideosFromActivity.
        ResultHolder.setCallback(holder, result -> emitFirstVideoFromFragment(emitter, (List) result));
        applyImageConfig(PictureSelector.create(fragment).openGallery(PictureMimeType.ofVideo()), maxSelectable)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * Same first-item rule as emitFirstPickedImage.
     */
    public static void emitFirstVideoFromFragment(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Activity 单图裁剪 1:1（requestCode 257），回调首项
    public static void startSingleImageFromActivity(ResultHolder holder, Activity activity,
            SingleEmitter emitter) {
        // Single square crop: the counted preset capped at one item, then crop on at 1:1,
        // cutOutQuality(80), preview off, and selectionMode(1) replacing the preset's 2.
        ResultHolder.setCallback(holder, result -> emitFirstAlbumItem(emitter, (List) result));
        applyImageConfigWithCount(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()), 1)
                .isEnableCrop(true)
                .isPreviewImage(false)
                .withAspectRatio(1, 1)
                .cutOutQuality(80)
                .selectionMode(1)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * Only the first item survives; an empty list gives Optional.empty.
     */
    public static void emitFirstAlbumItem(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Fragment 单图裁剪 1:1（requestCode 257），回调首项
    public static void startSingleImageFromFragment(ResultHolder holder, Fragment fragment,
            SingleEmitter emitter) {
        ResultHolder.setCallback(holder, result -> emitFirstMedia(emitter, (List) result));
        // Same square crop from a Fragment, but with no cutOutQuality call, so whatever quality
        // the picker otherwise uses applies.
        applyImageConfigWithCount(PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage()), 1)
                .isEnableCrop(true)
                .isPreviewImage(false)
                .withAspectRatio(1, 1)
                .selectionMode(1)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * First item or Optional.empty.
     */
    public static void emitFirstMedia(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Activity 多选图片+视频（requestCode 258），回调完整列表
    public static void startImageRangeFromActivity(ResultHolder holder, Activity activity,
            int imageCount, int videoCount, SingleEmitter emitter) {
        // The whole list is emitted, and it is empty when the user cancels.
        ResultHolder.setCallback(holder, emitter::onSuccess);
        // applyVideoConfig runs first and applyImageConfigWithCount second, so settings both
        // presets touch, such as minSelectNum, selectionMode and isPreviewImage, end with the
        // image preset's values.
        applyImageConfigWithCount(
                applyVideoConfig(PictureSelector.create(activity).openGallery(PictureMimeType.ofAll()), imageCount),
                videoCount)
                .isPreviewImage(false)
                .forResult(ResultHolder.getLauncher(holder));
    }

    // Fragment 多选图片+视频（requestCode 258），回调完整列表
    public static void startImageRangeFromFragment(ResultHolder holder, Fragment fragment,
            int imageCount, int videoCount, SingleEmitter emitter) {
        // Same list emission; unlike the Activity variant, no extra isPreviewImage call follows,
        // which leaves the preset's false.
        ResultHolder.setCallback(holder, emitter::onSuccess);
        applyImageConfigWithCount(
                applyVideoConfig(PictureSelector.create(fragment).openGallery(PictureMimeType.ofAll()), imageCount),
                videoCount)
                .forResult(ResultHolder.getLauncher(holder));
    }

    // Activity 多选图片（requestCode 257），回调完整列表
    public static void startImagesFromActivityCounted(ResultHolder holder, Activity activity,
            int count, SingleEmitter emitter) {
        // Counted multi-image pick: count becomes maxSelectNum with a minimum of one, and the full
        // list goes to the subscriber.
        ResultHolder.setCallback(holder, emitter::onSuccess);
        applyImageConfigWithCount(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()), count)
                .forResult(ResultHolder.getLauncher(holder));
    }

    // Fragment 多选图片（requestCode 257），回调完整列表
    public static void startImagesFromFragmentCounted(ResultHolder holder, Fragment fragment,
            int count, SingleEmitter emitter) {
        // Fragment twin of startImagesFromActivityCounted.
        ResultHolder.setCallback(holder, emitter::onSuccess);
        applyImageConfigWithCount(PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage()), count)
                .forResult(ResultHolder.getLauncher(holder));
    }

    // Activity 单图裁剪 1:1，保留预览设置（requestCode 257），回调首项
    public static void startLimitedImageFromActivity(ResultHolder holder, Activity activity,
            SingleEmitter emitter) {
        // Square crop of one image that, unlike startSingleImageFromActivity, adds no
        // isPreviewImage call; the preset already sets it to false.
        ResultHolder.setCallback(holder, result -> emitFirstMediaCount(emitter, (List) result));
        applyImageConfigWithCount(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()), 1)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .cutOutQuality(80)
                .selectionMode(1)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * Emits Optional.empty for no picks, else the first item.
     */
    public static void emitFirstMediaCount(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Fragment 单图裁剪 1:1，保留预览设置（requestCode 257），回调首项
    public static void startLimitedImageFromFragment(ResultHolder holder, Fragment fragment,
            SingleEmitter emitter) {
        // Fragment square crop with neither cutOutQuality nor an extra preview setting.
        ResultHolder.setCallback(holder, result -> emitFirstCapture(emitter, (List) result));
        applyImageConfigWithCount(PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage()), 1)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .selectionMode(1)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * First item or Optional.empty.
     */
    public static void emitFirstCapture(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Activity 选视频，视频配置（requestCode 258），回调首项
    public static void startVideoFromActivity(ResultHolder holder, Activity activity,
            int limit, SingleEmitter emitter) {
        // Uses only the video preset, so no compression engine is set and limit reaches
        // maxVideoSelectNum; the first item is emitted.
        ResultHolder.setCallback(holder, result -> emitFirstCapturedItem(emitter, (List) result));
        applyVideoConfig(PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo()), limit)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * Same first-item rule: extra picks are dropped.
     */
    public static void emitFirstCapturedItem(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // Fragment 选视频，视频配置（requestCode 258），回调首项
    public static void startVideoFromFragment(ResultHolder holder, Fragment fragment,
            int limit, SingleEmitter emitter) {
        // Fragment twin of startVideoFromActivity.
        ResultHolder.setCallback(holder, result -> emitFirstPreview(emitter, (List) result));
        applyVideoConfig(PictureSelector.create(fragment).openGallery(PictureMimeType.ofVideo()), limit)
                .forResult(ResultHolder.getLauncher(holder));
    }

    /**
     * Empty list gives Optional.empty; otherwise the first item.
     */
    public static void emitFirstPreview(SingleEmitter emitter,
            List selected) {
        emitter.onSuccess(selected.isEmpty()
                ? Optional.empty()
                : Optional.ofNullable((LocalMedia) selected.get(0)));
    }

    // ===== 对外入口：在主线程启动选择器，以 Single 返回结果 =====

    public static Single pickSingleImageFromActivity(Activity a, ResultHolder holder) {
        // Single.create defers the launch until subscription, and subscribeOn(mainThread) runs it
        // on the main thread. Every subscription opens a new picker and replaces the holder's
        // consumer.
        return Single.create(emitter -> startSingleImageFromActivity(holder, a, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Square crop from a Fragment via startSingleImageFromFragment; emits an Optional of the first
     * item.
     */
    public static Single pickSingleImageFromFragment2(Fragment f, ResultHolder holder) {
        return Single.create(emitter -> startSingleImageFromFragment(holder, f, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Square crop from a Fragment via startLimitedImageFromFragment.
     */
    public static Single pickSingleImageFromFragment(Fragment f, ResultHolder holder) {
        return Single.create(emitter -> startLimitedImageFromFragment(holder, f, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the full picked list, capped at count.
     */
    public static Single pickImagesFromActivityCounted(Activity a, ResultHolder holder,
            int count) {
        return Single.create(emitter -> startImagesFromActivityCounted(holder, a, count, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment form; emits the full list.
     */
    public static Single pickImagesFromFragmentCounted(Fragment f, ResultHolder holder,
            int count) {
        return Single.create(emitter -> startImagesFromFragmentCounted(holder, f, count, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits an Optional holding at most one square-cropped image.
     */
    public static Single pickImagesFromActivityLimited(Activity a, ResultHolder holder) {
        return Single.create(emitter -> startLimitedImageFromActivity(holder, a, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits an Optional of the first video picked under the video preset.
     */
    public static Single pickVideoFromActivityCounted(Activity a, ResultHolder holder,
            int limit) {
        return Single.create(emitter -> startVideoFromActivity(holder, a, limit, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment form of the video preset pick.
     */
    public static Single pickVideoFromFragmentCounted(Fragment f, ResultHolder holder,
            int limit) {
        return Single.create(emitter -> startVideoFromFragment(holder, f, limit, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the full list of picked images and videos.
     */
    public static Single pickImageRangeFromActivity(Activity a, ResultHolder holder,
            int imageCount, int videoCount) {
        return Single.create(
                emitter -> startImageRangeFromActivity(holder, a, videoCount, imageCount, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment form; emits the full list.
     */
    public static Single pickImageRangeFromFragment(Fragment f, ResultHolder holder,
            int imageCount, int videoCount) {
        return Single.create(
                emitter -> startImageRangeFromFragment(holder, f, videoCount, imageCount, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Image gallery capped at 10; emits an Optional of the first pick.
     */
    public static Single pickImageFromActivity(Activity a, ResultHolder holder) {
        return Single.create(emitter -> startImagePickFromActivity(holder, a, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment form of the 10-image pick.
     */
    public static Single pickImageFromFragment(Fragment f, ResultHolder holder) {
        return Single.create(emitter -> startImagePickFromFragment(holder, f, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All media types capped at max; emits an Optional of the first pick.
     */
    public static Single pickImagesFromActivity(Activity a, ResultHolder holder, int max) {
        return Single.create(emitter -> startImagesFromActivity(holder, a, max, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment form of the all-media pick.
     */
    public static Single pickImagesFromFragment(Fragment f, ResultHolder holder, int max) {
        return Single.create(emitter -> startImagesFromFragment(holder, f, max, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Video gallery with the image preset capped at max; emits an Optional of the first pick.
     */
    public static Single pickVideosFromActivity(Activity a, ResultHolder holder, int max) {
        return Single.create(emitter -> startVideosFromActivity(holder, a, max, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment form of the video pick.
     */
    public static Single pickVideosFromFragment(Fragment f, ResultHolder holder, int max) {
        return Single.create(emitter -> startVideosFromFragment(holder, f, max, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
