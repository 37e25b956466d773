/*
 * Records call segments into an app-private directory, uploads each as an MP4 object through a
 * signed URL, then tells the signaling server the recording is complete so the local files can be
 * deleted. A RecordSession collects the segment paths of one call; in realtime mode it uploads
 * each one on an RxJava io thread as it arrives, and on finish it uploads any gaps and sends
 * complete. Files left on disk are recovered by retryAllPending, which groups them by the call ID
 * at the start of the file name and skips calls in sActiveCallIds, or by retryUpload for a single
 * call; both go through uploadAll. The active-call set is filled by startSession and emptied when
 * a session finishes, and a flag keeps two scans from overlapping. Network calls block the calling
 * thread, and Callback results are posted to the Android main thread.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.repository.SelfRepository;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class WebRtcRecordUploader {
    private static final String TAG = "WebRtcRecordUpload";

    /**
     * Call IDs whose session has not finished yet; the startup scan checks this set and leaves
     * those calls' files for the live session.
     */
    private static final Set<Long> sActiveCallIds = Collections.synchronizedSet(new HashSet<>());

    /**
     * Set by compareAndSet at the start of a scan and cleared in its finally block, so a second
     * scan started meanwhile returns at once instead of uploading the same files twice.
     */
    private static final AtomicBoolean sPendingScanRunning = new AtomicBoolean(false);

    /**
     * Invoked on the main thread: success is true with a null errMsg, or false with a message that
     * can be null when the exception carried none.
     */
    public interface Callback {
        void onResult(boolean success, String errMsg);
    }

    private static final String CONTENT_TYPE_MP4 = "video/mp4";
    public static final String RECORD_DIR = "webrtc_record";

    /**
     * How many 30-second re-checks schedulePendingRetry makes while no local user is stored before
     * it gives up.
     */
    private static final int PENDING_RETRY_MAX_ATTEMPTS = 20;

    /**
     * Returns null when no record directory can be used; otherwise a path such as
     * 42_0_<millis>.mp4, whose prefix before the first underscore parseCallId later reads back as
     * call 42.
     */
    public static String newRecordFile(long callId, int segmentIndex) {
        File dir = recordDir();
        if (dir == null) {
            return null;
        }
        return new File(dir, callId + "_" + segmentIndex + "_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * Prefers the app's external files directory and falls back to internal storage when external
     * storage is unavailable; returns null only if the directory is missing and mkdirs fails.
     */
    private static File recordDir() {
        File dir = Utils.getApp().getExternalFilesDir(RECORD_DIR);
        if (dir == null) {
            dir = new File(Utils.getApp().getFilesDir(), RECORD_DIR);
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(TAG, "创建录制目录失败：" + dir.getAbsolutePath());
                return null;
            }
        }
        return dir;
    }

    /**
     * Collects the recorded segments of one call; in realtime mode each segment is uploaded as soon as it is produced.
     */
    public static final class RecordSession {
        private final long mCallId;
        private final String mRecordToken;
        private final boolean mRealtime;
        /**
         * Segment path to uploaded object key in arrival order; a null value means that segment
         * has not been uploaded yet.
         */
        private final LinkedHashMap<String, String> mSegments = new LinkedHashMap<>();
        private long mDurationMs = 0;
        private long mUploadedSize = 0;
        /**
         * Realtime uploads still in flight; finishing waits until this drops to zero.
         */
        private final AtomicInteger mPending = new AtomicInteger(0);
        /**
         * Set once the caller reports the last segment; together with mFinished it makes the
         * finish step run at most once.
         */
        private boolean mFinalized = false;
        private boolean mFinished = false;
        /**
         * Guards mSegments, mDurationMs, mUploadedSize and the two flags; uploads and other
         * network calls run outside it.
         */
        private final Object mLock = new Object();

        /**
         * Runs on an io thread after the last realtime upload ends: it re-uploads every segment
         * whose key is still null, then sends complete only if every segment now has a key,
         * otherwise it leaves all files on disk for the startup scan.
         */
        private void finishOnIo() {
            List<File> pending = new ArrayList<>();
            synchronized (mLock) {
                for (Map.Entry<String, String> entry : mSegments.entrySet()) {
                    if (entry.getValue() == null) {
                        pending.add(new File(entry.getKey()));
                    }
                }
            }
            // Uploads happen outside the lock so onSegment and uploadOne are not blocked for the
            // length of a network transfer.
            for (File pendingFile : pending) {
                try {
                    String uploadedKey = WebRtcRecordUploader.uploadSegment(mCallId, pendingFile);
                    synchronized (mLock) {
                        mSegments.put(pendingFile.getAbsolutePath(), uploadedKey);
                        mUploadedSize += pendingFile.length();
                    }
                    // The file stays on disk until complete succeeds, so a failed upload or
                    // complete leaves it for a retry.
                } catch (Exception e) {
                    Log.e(TAG, "分片补齐失败：callId=" + mCallId + ", file=" + pendingFile.getName(), e);
                }
            }
            List<File> uploadedFiles = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            synchronized (mLock) {
                List<String> keyPaths = new ArrayList<>(mSegments.keySet());
                // Keys are ordered by the "_seg" index in each file name; names without one all
                // get index 0 and, because Collections.sort is stable, keep their arrival order.
                Collections.sort(keyPaths, (a, b) -> Integer.compare(
                        WebRtcRecordUploader.getSegmentIndex(new File(a).getName()),
                        WebRtcRecordUploader.getSegmentIndex(new File(b).getName())));
                boolean complete = true;
                for (String path : keyPaths) {
                    uploadedFiles.add(new File(path));
                    String key = mSegments.get(path);
                    if (key != null) {
                        keys.add(key);
                    } else {
                        complete = false;
                    }
                }
                // Reached when the session was finalized without any segment path, for example
                // onSegment(null, 0, true).
                if (mSegments.isEmpty()) {
                    Log.w(TAG, "录制无有效分片，跳过上传：callId=" + mCallId);
                    return;
                }
                if (!complete) {
                    Log.e(TAG, "存在未上传分片，本地保留等待启动补传：callId=" + mCallId);
                    return;
                }
            }
            try {
                long uploadedSize;
                synchronized (mLock) {
                    uploadedSize = mUploadedSize;
                }
                // Throws through completeRecord on failure, which skips the deletion below and
                // keeps the files.
                WebRtcRecordUploader.completeRecord(mCallId, mRecordToken, keys, uploadedSize, mDurationMs);
                // Segment files are deleted only here, after complete succeeds. deleteFiles only
                // deletes files that exist.
                WebRtcRecordUploader.removeFiles(uploadedFiles);
                Log.i(TAG, "通话录制上传完成并清理本地：callId=" + mCallId + ", segments=" + uploadedFiles.size() + ", durationMs=" + mDurationMs);
            } catch (Exception e) {
                Log.e(TAG, "complete 回调失败，本地保留等待启动补传：callId=" + mCallId, e);
            }
        }

        private RecordSession(long callId, String recordToken, boolean realtime) {
            mCallId = callId;
            mRecordToken = recordToken;
            mRealtime = realtime;
        }

        /**
         * Callers must hold mLock. Example: onSegment(p, 3000, true) in realtime mode raises
         * mPending to 1 first, so this check fails; when uploadOne decrements it to 0 and calls
         * here, the finish runs.
         */
        private void tryFinishLocked() {
            if (mFinalized && mPending.get() == 0 && !mFinished) {
                mFinished = true;
                if (mRealtime) {
                    // The call ID is removed in finally, so the startup scan may pick up the files
                    // even when finishOnIo failed or returned early.
                    Schedulers.io().scheduleDirect(() -> {
                        try {
                            finishOnIo();
                        } finally {
                            WebRtcRecordUploader.getActiveCallIds().remove(mCallId);
                        }
                    });
                } else {
                    // Without realtime mode the session uploads nothing itself; its files stay on
                    // disk until retryAllPending or retryUpload handles them.
                    WebRtcRecordUploader.getActiveCallIds().remove(mCallId);
                }
            }
        }

        /**
         * A failed upload only leaves the key null for finishOnIo to retry; the finally block
         * always decrements mPending and re-checks finishing, so a failure cannot stall the
         * session.
         */
        private void uploadOne(String segmentPath) {
            try {
                try {
                    String uploadedKey = WebRtcRecordUploader.uploadSegment(mCallId, new File(segmentPath));
                    synchronized (mLock) {
                        mSegments.put(segmentPath, uploadedKey);
                        File file = new File(segmentPath);
                        mUploadedSize += file.length();
                    }
                    // Report errors are swallowed inside reportSegmentQuietly and never reach the
                    // catch below.
                    WebRtcRecordUploader.reportSegment(mCallId, uploadedKey);
                } catch (Exception e) {
                    Log.e(TAG, "分片实时上传失败（保留待结束时补齐）：callId=" + mCallId + ", file=" + segmentPath, e);
                }
            } finally {
                mPending.decrementAndGet();
                synchronized (mLock) {
                    tryFinishLocked();
                }
            }
        }

        /**
         * Ignored once the session has finished. A null path with finalized true only closes the
         * session; a repeated path resets its key to null, adds its duration again and is uploaded
         * again.
         */
        public void onSegment(String segmentPath, long durationMs, boolean finalized) {
            synchronized (mLock) {
                if (mFinished) {
                    return;
                }

                if (segmentPath != null) {
                    mSegments.put(segmentPath, null);
                    mDurationMs += durationMs;
                }
                if (finalized) {
                    mFinalized = true;
                }
                if (mRealtime && segmentPath != null) {
                    // Incremented under the lock before scheduling, so the tryFinishLocked call
                    // below cannot finish while this upload is still queued.
                    mPending.incrementAndGet();
                    final String path = segmentPath;
                    Schedulers.io().scheduleDirect(() -> uploadOne(path));
                }
                tryFinishLocked();
            }
        }
    }

    /**
     * The call ID is registered before the session exists so a scan starting now already skips
     * this call's files.
     */
    public static RecordSession startSession(long callId, String recordToken, boolean realtime) {
        sActiveCallIds.add(callId);
        return new RecordSession(callId, recordToken, realtime);
    }

    public static Set<Long> getActiveCallIds() {
        return sActiveCallIds;
    }

    /**
     * Callers see the original exception unwrapped, including checked ones, though the signature
     * declares none.
     */
    public static String uploadSegment(long callId, File file) {
        try {
            return uploadSegmentBlocking(callId, file);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Requests a signed URL, PUTs the file to it, and returns the object key with any leading
     * slash removed; blocks the calling thread for both requests.
     */
    private static String uploadSegmentBlocking(long callId, File file) throws Exception {
        final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // With no stored user the key uses user ID 0.
        final int userId = selfUser == null ? 0 : (int) selfUser.getUserId();
        final String objectKey = callId + "_" + userId + "_" + System.currentTimeMillis() + ".mp4";
        // Retries the signed URL request after 2s, 4s and 8s
        UploadUrlBean uploadUrl = com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(objectKey, CONTENT_TYPE_MP4, "record")
                .retryWhen(flowable -> flowable.zipWith(Flowable.just(2, 4, 8), (Throwable e, Integer i) -> {
                            Log.w(TAG, "uploadUrl 请求失败（" + e.getMessage() + "），" + i + "s 后重试");
                            return i;
                        })
                        .flatMap(i -> Flowable.timer(i, TimeUnit.SECONDS)))
                .blockingGet();
        // Both the URL and path are required: the URL is the upload target and the path becomes
        // the returned key.
        if (TextUtils.isEmpty(uploadUrl.getUrl()) || TextUtils.isEmpty(uploadUrl.getPath())) {
            throw new IllegalStateException("获取上传签名 URL 失败");
        }
        com.evdarex.datacenter.http.modules.Api.upload(uploadUrl.getUrl(), CONTENT_TYPE_MP4, file, null).blockingGet();
        String key = uploadUrl.getPath();
        if (key.startsWith("/")) {
            key = key.substring(1);
        }
        Log.i(TAG, String.format(Locale.US, "分片 OSS 上传成功：callId=%d, key=%s, size=%d",
                callId, key, file.length()));
        return key;
    }

    public static void reportSegment(long callId, String key) {
        reportSegmentQuietly(callId, key);
    }

    /**
     * Runs the scan on the calling thread and blocks it until every call group finishes or times
     * out.
     */
    public static void retryAllPending() {
        retryAllPendingFiles();
    }

    /**
     * Groups leftover .mp4 files by call ID and uploads the groups one after another without a
     * record token or duration.
     */
    private static void retryAllPendingFiles() {
        if (!sPendingScanRunning.compareAndSet(false, true)) {
            return;
        }
        try {
            File dir = recordDir();
            if (dir == null) {
                return;
            }
            File[] files = dir.listFiles((d, name) -> name.endsWith(".mp4"));
            if (files == null || files.length == 0) {
                Log.i(TAG, "启动补传扫描：无遗留录制文件");
                return;
            }
            Map<Long, List<File>> groups = new LinkedHashMap<>();
            for (File file : files) {
                long callId = parseCallId(file.getName());
                // Files whose name has no numeric prefix before the first underscore, or that are
                // empty, are skipped and stay on disk.
                if (callId <= 0 || file.length() <= 0) {
                    Log.w(TAG, "启动补传：跳过非法文件 " + file.getName());
                    continue;
                }
                List<File> list = groups.get(callId);
                if (list == null) {
                    list = new ArrayList<>();
                    groups.put(callId, list);
                }
                list.add(file);
            }
            Log.i(TAG, "启动补传扫描：发现 " + groups.size() + " 个通话的遗留录制");
            for (Map.Entry<Long, List<File>> entry : groups.entrySet()) {
                long callId = entry.getKey();
                if (sActiveCallIds.contains(callId)) {
                    Log.w(TAG, "启动补传：跳过录制进行中的通话 callId=" + callId + "（segments=" + entry.getValue().size() + "）");
                    continue;
                }
                Log.i(TAG, "启动补传：callId=" + callId + ", segments=" + entry.getValue().size());
                // uploadAll runs on another io thread; the latch makes this loop wait for each
                // call's result before starting the next.
                CountDownLatch latch = new CountDownLatch(1);
                uploadAll(callId, null, entry.getValue(), 0, (success, errMsg) -> latch.countDown());
                try {
                    // After 5 minutes the scan moves on, while that call's upload may still be
                    // running.
                    if (!latch.await(5, TimeUnit.MINUTES)) {
                        Log.w(TAG, "启动补传超时：callId=" + callId);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and abandons the remaining groups; the finally
                    // block still clears the scan flag.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            Log.i(TAG, "启动补传扫描完成");
        } finally {
            sPendingScanRunning.set(false);
        }
    }

    /**
     * First check runs after 20 s; while no user is stored the same Runnable reschedules itself
     * every 30 s, so its attempts counter persists. Trace: the check at 20 + 30k seconds sets
     * attempts to k + 1, and at k = 20 (620 s) the count reaches 21 and it gives up.
     */
    public static void schedulePendingRetry() {
        Schedulers.io().scheduleDirect(new Runnable() {
            int attempts = 0;

            @Override
            public void run() {
                if (SelfRepository.getInstance().getSelfUserInfoFromLocal() == null) {
                    if (++attempts > PENDING_RETRY_MAX_ATTEMPTS) {
                        Log.w(TAG, "启动补传：等待登录态超时，放弃本次扫描");
                        return;
                    }
                    Schedulers.io().scheduleDirect(this, 30, TimeUnit.SECONDS);
                    return;
                }
                retryAllPending();
            }
        }, 20, TimeUnit.SECONDS);
    }

    public static void retryUpload(long callId, Callback callback) {
        File dir = recordDir();
        if (dir == null) {
            notifyFailure(callback, "本地录制目录不可用");
            return;
        }
        // The trailing underscore keeps call 12 from matching files of call 123.
        File[] files = dir.listFiles((d, name) -> name.startsWith(callId + "_") && name.endsWith(".mp4"));
        if (files == null || files.length == 0) {
            Log.w(TAG, "补传失败：callId=" + callId + " 本地无录制文件");
            notifyFailure(callback, "本地无录制文件");
            return;
        }
        uploadAll(callId, null, new ArrayList<>(Arrays.asList(files)), 0, callback);
    }

    /**
     * An empty list fails at once without any io work. Otherwise every non-empty file is uploaded
     * in segment order, complete is sent, and the whole list is deleted; any upload or complete
     * failure aborts the batch and leaves all files in place.
     */
    public static void uploadAll(long callId, String recordToken, List<File> files, long durationMs, Callback callback) {
        if (files.isEmpty()) {
            notifyFailure(callback, "本地无录制文件");
            return;
        }
        Schedulers.io().scheduleDirect(() -> {
            try {
                List<File> sorted = new ArrayList<>(files);
                sortBySegmentOrder(sorted);
                List<String> keys = new ArrayList<>();
                long size = 0;
                for (File file : sorted) {
                    // The size sent with complete counts only the files actually uploaded.
                    if (!file.exists() || file.length() <= 0) {
                        Log.w(TAG, "补传跳过缺失文件：" + file.getAbsolutePath());
                        continue;
                    }
                    size += file.length();
                    keys.add(uploadSegmentBlocking(callId, file));
                }
                if (keys.isEmpty()) {
                    throw new IllegalStateException("本地无有效录制文件");
                }
                completeWithRetryBlocking(callId, recordToken, keys, size, durationMs);
                // Deletes every listed file that still exists, including zero-length ones skipped
                // above.
                deleteFiles(sorted);
                Log.i(TAG, "补传上传成功，已删除本地录制文件 " + sorted.size() + " 个：callId=" + callId);
                if (callback != null) {
                    AndroidSchedulers.mainThread().createWorker().schedule(()
                            -> callback.onResult(true, null));
                }
            } catch (Exception e) {
                Log.e(TAG, "补传上传失败：callId=" + callId, e);
                notifyFailure(callback, e.getMessage());
            }
        });
    }

    /**
     * Returns how many files were actually deleted, which can be fewer than matched if a delete
     * fails.
     */
    public static int deleteLocalRecords(long callId) {
        File dir = recordDir();
        if (dir == null) {
            return 0;
        }
        File[] files = dir.listFiles((d, name) -> name.startsWith(callId + "_") && name.endsWith(".mp4"));
        if (files == null || files.length == 0) {
            return 0;
        }
        int deleted = 0;
        for (File file : files) {
            if (file.delete()) {
                deleted++;
            }
        }
        Log.i(TAG, "7104 清理本地录制：callId=" + callId + ", deleted=" + deleted + "/" + files.length);
        return deleted;
    }

    public static int getSegmentIndex(String name) {
        return segIndexOf(name);
    }

    // Reads the number between "_seg" and ".mp4"; 0 when absent or malformed
    private static int segIndexOf(String name) {
        int p = name.lastIndexOf("_seg");
        if (p < 0 || !name.endsWith(".mp4")) {
            return 0;
        }
        try {
            // Example: "7_x_seg3.mp4" takes the text between "_seg" and ".mp4", "3", and returns
            // 3; "7_seg.mp4" yields an empty string, the parse throws and 0 is returned.
            return Integer.parseInt(name.substring(p + 4, name.length() - 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void sortBySegmentOrder(List<File> files) {
        Collections.sort(files, (a, b) -> Integer.compare(segIndexOf(a.getName()), segIndexOf(b.getName())));
    }

    /**
     * Example: "123_0_99.mp4" gives 123; a name with no underscore, or one starting with it, gives
     * 0, which the scan treats as invalid.
     */
    private static long parseCallId(String name) {
        int sep = name.indexOf('_');
        if (sep <= 0) {
            return 0;
        }
        try {
            return Long.parseLong(name.substring(0, sep));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The report is best effort: failures are only logged and complete later sends all keys
     * together.
     */
    private static void reportSegmentQuietly(long callId, String key) {
        try {
            WebRtcSignalingApi.reportRecordSegment(callId, key).blockingGet();
            Log.i(TAG, "分片实时上报成功：callId=" + callId + ", key=" + key);
        } catch (Exception e) {
            Log.w(TAG, "分片实时上报失败（等待 complete 聚合兜底）：callId=" + callId + ", key=" + key + ", err=" + e.getMessage());
        }
    }

    /**
     * Blocks until complete succeeds or fails for good; only an ApiException whose message
     * contains the checked text is retried, every other error fails at once.
     */
    private static void completeWithRetryBlocking(long callId, String recordToken, List<String> keys, long size, long durationMs) throws Exception {
        final TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        final int userId = selfUser == null ? 0 : (int) selfUser.getUserId();
        // A one-element array gives the retry lambda a counter it can change.
        final int[] recAttempt = {0};
        // The call record may not exist yet on the server; retry up to 3 times with 2s, 4s, 8s delays
        WebRtcSignalingApi.notifyRecordComplete(callId, userId, recordToken, keys, size, durationMs)
                .retryWhen(flowable -> flowable.flatMap(e -> {
                    if (e instanceof ApiException && e.getMessage() != null && e.getMessage().contains("通话记录不存在")
                            && ++recAttempt[0] <= 3) {
                        // The shift doubles the delay: attempt 1 gives 2 << 0 = 2 s, attempt 2
                        // gives 4 s, attempt 3 gives 8 s; a fourth matching error is passed on.
                        long delay = 2L << (recAttempt[0] - 1);
                        Log.w(TAG, "通话记录尚未生成，" + delay + "s 后重试 complete 回调");
                        return Flowable.timer(delay, TimeUnit.SECONDS);
                    }
                    return Flowable.error(e);
                }))
                .blockingGet();
    }

    /**
     * Lets finishOnIo's catch receive the original checked exception from the blocking call.
     */
    public static void completeRecord(long callId, String recordToken, List<String> keys, long size, long durationMs) {
        try {
            completeWithRetryBlocking(callId, recordToken, keys, size, durationMs);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static void removeFiles(List<File> files) {
        deleteFiles(files);
    }

    /**
     * Files already gone are passed over; a failed delete is only logged, so the file remains for
     * a later scan.
     */
    private static void deleteFiles(List<File> files) {
        for (File file : files) {
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "删除本地录制文件失败：" + file.getAbsolutePath());
            }
        }
    }

    /**
     * A null callback is allowed and just drops the result.
     */
    private static void notifyFailure(
            Callback callback,
            String errMsg) {
        if (callback != null) {
            AndroidSchedulers.mainThread().createWorker().schedule(()
                    -> callback.onResult(false, errMsg));
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked at run time, so the original throwable is rethrown as is; the
        // declared return type only lets callers write throw.
        throw (T) thrown;
    }
}
