package app.media.picker;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.media.result.Optional;
import io.reactivex.Single;

/**
 * Each load returns an RxJava Single that emits one result or fails.
 */
public interface PagedDataSource {
    Single<Optional<LocalMedia>> loadFirstPage();

    Single<Optional<LocalMedia>> refresh();

    Single<List<LocalMedia>> loadPageAt(int page);

    Single<Optional<LocalMedia>> loadNextPage(int offset);

    Single<Optional<LocalMedia>> loadUserInfo(int userId);

    Single<List<LocalMedia>> loadRange(int offset, int count);

    Single<Optional<LocalMedia>> loadDetail(int dataId);

    Single<Optional<LocalMedia>> loadCount();

    default Single<Optional<LocalMedia>> pickMedia() {
        return loadCount();
    }

    default Single<List<LocalMedia>> limit(int count) {
        return loadPageAt(count);
    }

    default Single<List<LocalMedia>> pick(int count) {
        return loadPageAt(count);
    }

    default Single<List<LocalMedia>> select(int count) {
        return loadPageAt(count);
    }

    default Single<List<LocalMedia>> selectImages(int count) {
        return loadPageAt(count);
    }

    default Single<List<LocalMedia>> maxSelect(int count) {
        return loadPageAt(count);
    }

    default Single<Optional<LocalMedia>> setMaxCount(int limit) {
        return loadUserInfo(limit);
    }

    default Single<Optional<LocalMedia>> captureImage() {
        return loadFirstPage();
    }

    default Single<Optional<LocalMedia>> takePhoto() {
        return loadFirstPage();
    }

    default Single<Optional<LocalMedia>> chooseImage() {
        return loadCount();
    }

    default Single<Optional<LocalMedia>> pickImage() {
        return loadCount();
    }

    default Single<Optional<LocalMedia>> create() {
        return loadCount();
    }

    default Single<Optional<LocalMedia>> request() {
        return loadCount();
    }

    default Single<Optional<LocalMedia>> pickVideo(int limit) {
        return loadUserInfo(limit);
    }

    default Single<Optional<LocalMedia>> capture(int max) {
        return loadDetail(max);
    }

    default Single<List<LocalMedia>> pickImages(int count) {
        return loadPageAt(count);
    }

    default Single<List<LocalMedia>> pickImagesOrVideo(int imageCount, int videoCount) {
        return loadRange(imageCount, videoCount);
    }
}
