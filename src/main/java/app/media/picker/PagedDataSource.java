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
}
