/*
 * Abstracts local media picking behind RxJava Singles, some emitting an Optional-wrapped
 * LocalMedia and others a List; LifecycleBinder hands out instances bound to a fragment or
 * activity.
 */
package app.media.picker;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.media.result.Optional;
import io.reactivex.Single;

/**
 * Each pick returns an RxJava Single that emits one result or fails.
 */
public interface PagedDataSource {
    Single<Optional<LocalMedia>> pickImagesLimited();

    Single<Optional<LocalMedia>> pickImage();

    Single<List<LocalMedia>> pickImagesCounted(int count);

    Single<Optional<LocalMedia>> pickVideos(int max);

    Single<Optional<LocalMedia>> pickVideoCounted(int limit);

    Single<List<LocalMedia>> pickImageRange(int imageCount, int videoCount);

    Single<Optional<LocalMedia>> pickImages(int max);

    Single<Optional<LocalMedia>> pickSingleImage();
}
