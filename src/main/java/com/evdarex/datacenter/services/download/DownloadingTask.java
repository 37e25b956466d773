/*
 * Tracks the callback pairs registered against one download, which is identified by an RxJava
 * Disposable, a URL and a content type. Each addBlock call stores a progress callback and a
 * completion callback under a new id taken from a counter. The caller keeps that id so it can
 * later remove its block with removeBlockById. The getValid methods gather the non-null callbacks
 * of every block still present, so one download event can be sent to all listeners.
 */
package com.evdarex.datacenter.services.download;

import app.error2.Downloader;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadingTask {
    private final Disposable id;
    private final String url;
    private final int contentType;
    /**
     * Keyed by block id in a HashMap, so the order of the lists built by the getValid methods does
     * not follow insertion order.
     */
    private final Map<Long, DownloadingTaskBlock> blocks = new HashMap<>();
    /**
     * Starts at 1 and only ever increases, so a removed id is not handed out again: add, add,
     * remove 1, add gives ids 1, 2 and then 3.
     */
    private long nextBlockId = 1L;

    public DownloadingTask(Disposable disposable, String url, int contentType) {
        this.id = disposable;
        this.url = url;
        this.contentType = contentType;
    }

    /**
     * Either callback may be null; the block is still stored and counted, but the getValid methods
     * skip its null entries.
     */
    public long addBlock(Downloader.ProgressCallback progress, Downloader.DownloadCallback completion) {
        long id = nextBlockId++;
        blocks.put(id, new DownloadingTaskBlock(id, progress, completion));
        return id;
    }

    /**
     * Counts blocks even when both of their callbacks are null; it returns 0 once every block has
     * been removed.
     */
    public int getBlockCount() {
        return blocks.size();
    }

    public int getContentType() {
        return contentType;
    }

    public Disposable getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Builds a new list on each call, so callers may change it without affecting the stored
     * blocks; it is empty when no block has a completion callback.
     */
    public List<Downloader.DownloadCallback> getValidCompletionBlocks() {
        List<Downloader.DownloadCallback> completions = new LinkedList<>();
        for (DownloadingTaskBlock block : blocks.values()) {
            if (block.getCompletion() != null)
                completions.add(block.getCompletion());
        }
        return completions;
    }

    public List<Downloader.ProgressCallback> getValidProgressBlocks() {
        List<Downloader.ProgressCallback> progresses = new LinkedList<>();
        for (DownloadingTaskBlock block : blocks.values()) {
            if (block.getProgress() != null)
                progresses.add(block.getProgress());
        }
        return progresses;
    }

    /**
     * Returns the removed block, or null if the id was never issued or was already removed.
     */
    public DownloadingTaskBlock removeBlockById(long blockId) {
        return blocks.remove(blockId);
    }

    public static class DownloadingTaskBlock {
        private final long id;
        private final Downloader.ProgressCallback progress;
        private final Downloader.DownloadCallback completion;

        public DownloadingTaskBlock(long id, Downloader.ProgressCallback progress, Downloader.DownloadCallback completion) {
            this.id = id;
            this.progress = progress;
            this.completion = completion;
        }

        public Downloader.DownloadCallback getCompletion() {
            return completion;
        }

        public long getId() {
            return id;
        }

        public Downloader.ProgressCallback getProgress() {
            return progress;
        }
    }
}
