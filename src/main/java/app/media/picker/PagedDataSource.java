package app.media.picker;

import io.reactivex.Single;

/**
 * Each load returns an RxJava Single that emits one result or fails.
 */
public interface PagedDataSource {
    Single loadFirstPage();

    Single refresh();

    Single loadPageAt(int page);

    Single loadNextPage(int offset);

    Single loadUserInfo(int userId);

    Single loadRange(int offset, int count);

    Single loadDetail(int dataId);

    Single loadCount();
}
