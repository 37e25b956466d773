/*
 * Records a WebRTC call into a series of MP4 files. It takes frames from two video tracks, places
 * them side by side on one canvas and encodes the canvas as H.264. Each sink calls recordFrame on
 * the WebRTC thread, which throttles by wall clock and uses collectFrame to copy (and if needed
 * rotate) the planes into a per-side latest-frame slot. encodeFrame then, under codecLock,
 * composes both slots into one encoder input buffer and drains encoder output into the current
 * MediaMuxer. start() must run before attachTrack has any effect or frames are accepted; stop()
 * followed by sealAsync() ends the recording, and the seal work runs on the shared seal thread.
 * drainEncoder, rotateSegment and closeSegment share the segment state (muxer, PTS bounds, split
 * flag), and finished segments are reported to the listener on the main looper.
 */
package app.im;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * WebRTC 通话视频录制器。
 * <p>
 * 通过 {@link VideoSink} 旁路取远端、本地两路 {@link VideoFrame}，按 ~15fps 节流后
 * 各自居中裁剪缩放到 360×640，左右并排合成为一帧 720×640（远端在左、本地在右），
 * 经 {@link MediaCodec} H.264 编码、{@link MediaMuxer} 写入 mp4。
 * <p>
 * 每个分片满 60s 后请求关键帧，并在下一个关键帧处切出新分片；分片封存结果通过
 * {@link SegmentListener} 在主线程回调。
 * Watchdog：编码器启动 3s 内没有 output format → 重建 codec。
 */
public class WebRtcCallRecorder {

    /**
     * Path of segment 0; segmentFilePath derives the names of later segments from it.
     */
    public final String outputPath;
    /** 后台封存执行器；独立单线程 */
    public static final ExecutorService sealExecutor = Executors.newSingleThreadExecutor(
            r -> newSealThread(r));
    /** 分段封存回调；最终回调的 path 为 null 表示没有可用的最终分片 */
    public interface SegmentListener {
        /**
         * Posted to the main looper by notifySegmentSealed. durationMs is the gap between the
         * first and last sample PTS of the segment, so a segment holding a single sample never
         * arrives here with a path.
         */
        void onSegmentSealed(String path, long durationMs, boolean isFinal);
    }
    /* ---------- YUV 合成与编码管线 ---------- */

    /** 挂到远端 / 本地 VideoTrack 上的旁路 Sink，在 WebRTC 回调线程取帧 */
    public final VideoSink remoteSink;
    /**
     * Both sinks call recordFrame and differ only in the isRemote flag, which selects the left or
     * right half of the canvas.
     */
    public final VideoSink localSink;
    /**
     * The track that currently holds remoteSink; attachTrack removes the sink from it before
     * switching, and detachTracks clears it.
     */
    public VideoTrack remoteTrack;
    public VideoTrack localTrack;

    /** 保护 remoteFrame / localFrame */
    public final Object frameLock = new Object();
    /** 远端流 / 本地流最新一帧的 I420 平面快照（仅保留 1 帧） */
    public PlanarFrame remoteFrame;
    /**
     * Replaced only when the incoming frame size changes; otherwise its byte array is overwritten
     * in place, so readers use its contents only while holding frameLock.
     */
    public PlanarFrame localFrame;
    /**
     * Gates attachTrack, recordFrame and encodeFrame. It is set first in start(), so a second
     * start() returns true without creating another muxer.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    /** 已请求封存（只执行一次） */
    public final AtomicBoolean sealRequested = new AtomicBoolean(false);
    /* ---------- H.264 + Muxer 共用资源 ---------- */

    public MediaCodec encoder;
    /**
     * Muxer of the current segment; it is null after closeSegment or releaseMuxer until start() or
     * rotateSegment creates the next one.
     */
    public MediaMuxer muxer;
    public MediaFormat videoFormat; // 编码器输出格式（含 csd-0/csd-1，用于切段复用）

    /** 编码器与 Muxer 的操作锁 */
    public final Object codecLock = new Object();
    /**
     * True from muxer.start() until closeSegment or a failed rotation; drainEncoder uses it to
     * decide whether a sample is written now or buffered in pendingSamples.
     */
    public volatile boolean muxerStarted = false;
    public int videoWidth;
    public int videoHeight;
    /**
     * Track index inside the current muxer; it stays -1 until the first output format arrives, and
     * the encodeFrame watchdog tests for that -1.
     */
    public int videoTrackIndex = -1;
    /** 编码帧率（画面合成率）。 */
    private static final int ENCODE_FRAME_RATE = 15;
    /** 每帧合成间隔（微秒，用于墙钟节流）。 */
    public final long frameIntervalUs = 1_000_000L / ENCODE_FRAME_RATE;
    /**
     * 编码器输入缓冲所用颜色格式：支持 I420 则用之，否则退回 NV12 ——
     * 平面到半平面交错的写法放在合成阶段。
     */
    public int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    /** 复用的 BufferInfo（避免每帧 new） */
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /** 任一关键步骤失败后置 true，后续收到的帧直接丢弃 */
    public boolean failed = false;
    /** 首个送入编码器的帧 PTS（用于统计总时长） */
    public long firstPtsUs = -1;
    /** 到目前最大已输出 PTS（用于判定时长） */
    public long lastPtsUs = -1;
    /** start 后累计合成到编码器的画面数（诊断用） */
    public long composedFrames = 0;
    public long pendingUntilMs = 0;
    /** 当前分片文件路径（切段后即指向分片而非原始 outputPath） */
    public String segmentPath;
    /**
     * notifySegmentSealed reads this into a local, so a callback already posted keeps the listener
     * that was set when it was posted.
     */
    public SegmentListener listener;
    /** 每 60s 切一个 mp4 段 */
    private static final long SEGMENT_DURATION_US = 60L * 1000L * 1000L;
    /** 当前分片序号（第一段为 outputPath 原始文件，序号 0，之后单调递增） */
    public int segmentIndex = 0;
    /** 当前段首 sample PTS */
    public long segmentStartPtsUs = -1;
    /** 当前段末 sample PTS */
    public long segmentEndPtsUs = -1;
    /**
     * 待切段标志：当前段时长达 {@link #SEGMENT_DURATION_US} 并请求关键帧后置 true，
     * 在 drainEncoder 看到下一个 keyframe 时真正轮换分片。
     */
    public boolean splitRequested = false;
    /** Muxer 还未启动期间到达的 sample 暂存到这里，等 format 就绪后补写 */
    public final List<PendingSample> pendingSamples = new ArrayList<>();
    /**
     * Only builds the two sinks; the muxer is created in start() and the encoder on the first
     * composed frame.
     */
    public WebRtcCallRecorder(String outputPath) {
        this.outputPath = outputPath;
        this.remoteSink = new VideoSink() {
            @Override
            public void onFrame(VideoFrame frame) {
                recordFrame(frame, true);
            }
        };
        this.localSink = new VideoSink() {
            @Override
            public void onFrame(VideoFrame frame) {
                recordFrame(frame, false);
            }
        };
    }

    public void setListener(SegmentListener l) { this.listener = l; }

    /** 挂接本地视频轨。 */
    public void attachLocalTrack(VideoTrack track) {
        attachTrack(track, false);
    }

    /** 把旁路 Sink 挂到远端 / 本地视频轨上；录制未开始或同一轨道时忽略。 */
    public final void attachTrack(VideoTrack track, boolean isRemote) {
        // Does nothing before start() or after stop(), so a track passed in earlier has to be
        // attached again after start(); a null track is ignored.
        if (started.get() && track != null) {
            VideoSink sink = isRemote ? remoteSink : localSink;
            VideoTrack current = isRemote ? remoteTrack : localTrack;
            // An equal track already carries the sink, so returning here avoids adding it twice.
            if (track.equals(current)) {
                return;
            }
            if (current != null) {
                // A failure to detach from the old track is swallowed so that the new track is
                // still attached.
                try {
                    current.removeSink(sink);
                } catch (Exception ignored) {
                }
            }
            if (isRemote) {
                remoteTrack = track;
            } else {
                localTrack = track;
            }
            track.addSink(sink);
            Log.d("WebRtcCallRecorder", (isRemote ? "remote" : "local") + " video track attached");
        }
    }

    /** 挂接远端视频轨。 */
    public void attachRemoteTrack(VideoTrack track) {
        attachTrack(track, true);
    }

    /** 创建首个分片的 MediaMuxer，返回是否成功；已启动时直接返回 true。 */
    public boolean start() {
        // getAndSet makes start idempotent. A call after a failed start retries, because the
        // failure path clears the flag again.
        if (started.getAndSet(true)) {
            return true;
        }
        try {
            // Resets the segment numbering so segment 0 is written to outputPath.
            segmentIndex = 0;
            segmentPath = outputPath;
            // Only the muxer is created here; drainEncoder adds the track and starts the muxer
            // once the encoder reports its output format.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            pendingUntilMs = System.currentTimeMillis() + 3000;
            Log.i("WebRtcCallRecorder", "recorder started: " + outputPath);
            return true;
        } catch (IOException e) {
            Log.e("WebRtcCallRecorder", "创建 MediaMuxer 失败", e);
            // Clearing started lets a later start() try again.
            started.set(false);
            releaseMuxer();
            return false;
        }
    }

    /**
     * 停止接收新帧（不 finalize mp4），并打印统计信息。
     */
    public void stop() {
        // Only blocks new frames. The encoder and muxer stay open, and only sealAsync writes out
        // the current segment.
        started.set(false);
        Log.i("WebRtcCallRecorder", "collecting stopped: composed=" + composedFrames
                + ", remoteFrames=" + remoteFrameCount + ", localFrames=" + localFrameCount
                + ", segments=" + (segmentIndex + 1));
    }

    /** 在后台线程排空编码器、封存最后一个分片（只执行一次）。 */
    public void sealAsync() {
        // compareAndSet lets exactly one caller schedule seal. encodeFrame checks this flag under
        // codecLock, the same lock stopCodec holds while queuing EOS, so no frame is queued after
        // the end-of-stream buffer.
        if (!sealRequested.compareAndSet(false, true)) {
            return;
        }
        // Runs on the single static seal thread, so the seals of several recorders run one after
        // another.
        sealExecutor.execute(() -> seal());
    }

    // ---------- 取帧：节流 → 拷贝平面 → 合成编码 ----------

    /**
     * Sink 回调：按墙钟节流取帧，拷贝平面后立即合成并送入编码器；出错则放弃视频录制。
     */
    public final void recordFrame(VideoFrame videoFrame, boolean isRemote) {
        // failed is set by abort or by a failed rotation and is never cleared, so a recorder that
        // failed drops every later frame.
        if (!started.get() || failed) {
            return;
        }
        // 墙钟节流：距上次处理不足一个帧间隔则直接跳过
        long nowUs = System.nanoTime() / 1000L;
        // frameIntervalUs is 1_000_000 / 15 = 66_666 µs, so a frame arriving 40 ms after the last
        // processed one is skipped. Both sinks share lastFrameTimeUs, so remote and local frames
        // together, not each, are limited to about 15 per second.
        if (lastFrameTimeUs > 0 && (nowUs - lastFrameTimeUs) < frameIntervalUs) {
            return;
        }
        lastFrameTimeUs = nowUs;
        // The I420 view obtained here is released in the finally block on every path, including
        // when collecting or encoding throws.
        VideoFrame.I420Buffer i420 = videoFrame.getBuffer().toI420();
        try {
            collectFrame(isRemote, i420, videoFrame.getRotation());
            // The wall-clock microseconds become the encoder PTS, so the MP4 timeline follows
            // arrival time and a pause in frames shows up as a gap in PTS.
            encodeFrame(nowUs);
        } catch (Exception e) {
            Log.e("WebRtcCallRecorder", "record frame failed，放弃视频录制", e);
            // Any exception in copying, composing or encoding ends video recording for good: abort
            // stops the encoder and closes the current segment.
            abort();
        } finally {
            i420.release();
        }
    }

    /** 上次处理的帧时间（微秒），用于墙钟节流 */
    public long lastFrameTimeUs = -1;

    /** I420 整帧拷贝缓冲与旋转缓冲（按需扩容复用） */
    public byte[] composeBuffer;
    public byte[] rotateBuffer;

    /**
     * 把 I420 平面按行拷进 composeBuffer，非 0 rotation 时旋转后，存为该路最新一帧。
     * <p>布局：{@code [Y (w*h)][U (cw*ch)][V (cw*ch)]}。
     */
    public final synchronized void collectFrame(boolean isRemote, VideoFrame.I420Buffer i420, int rotation) {
        // Synchronized on the recorder because both sinks share composeBuffer and rotateBuffer;
        // frameLock guards only the two slots.
        final int width = i420.getWidth();
        final int height = i420.getHeight();
        // Rounds up for odd sizes: a 641×481 frame has 321×241 chroma planes.
        final int chromaWidth = (width + 1) / 2;
        final int chromaHeight = (height + 1) / 2;
        final int ySize = width * height;
        final int uvSize = chromaWidth * chromaHeight;
        // For 640×480 this is 307200 + 2 × 76800 = 460800 bytes.
        final int totalSize = ySize + uvSize * 2;
        // The buffer only grows, so one array serves every frame size seen so far.
        if (composeBuffer == null || composeBuffer.length < totalSize) {
            composeBuffer = new byte[totalSize];
        }
        // The destination stride equals the plane width, which packs rows tightly and drops any
        // stride padding from the source.
        copyPlane(i420.getDataY(), i420.getStrideY(), composeBuffer, 0, width, height, width);
        copyPlane(i420.getDataU(), i420.getStrideU(), composeBuffer, ySize, chromaWidth, chromaHeight,
                chromaWidth);
        copyPlane(i420.getDataV(), i420.getStrideV(), composeBuffer, ySize + uvSize, chromaWidth,
                chromaHeight, chromaWidth);
        // Counts frames that passed the throttle and were copied; stop() logs these counts.
        if (isRemote) remoteFrameCount++;
        else localFrameCount++;

        // Normalizes negative and large angles: -90 becomes 270 and 450 becomes 90.
        final int rot = ((rotation % 360) + 360) % 360;
        if (rot == 0) {
            // Storing under frameLock keeps encodeFrame from composing a slot while it is half
            // written.
            synchronized (frameLock) {
                storeFrame(isRemote, composeBuffer, width, height);
            }
            return;
        }
        // A quarter turn swaps the dimensions: 640×480 at 90 becomes 480×640.
        final int outWidth = (rot == 90 || rot == 270) ? height : width;
        final int outHeight = (rot == 90 || rot == 270) ? width : height;
        final int outTotal = outWidth * outHeight + ((outWidth + 1) / 2) * ((outHeight + 1) / 2) * 2;
        if (rotateBuffer == null || rotateBuffer.length < outTotal) {
            rotateBuffer = new byte[outTotal];
        }
        // The rotation is not in place, so source and destination must be different arrays;
        // composeBuffer is read and rotateBuffer written.
        rotateI420(composeBuffer, width, height, rot, rotateBuffer);
        synchronized (frameLock) {
            storeFrame(isRemote, rotateBuffer, outWidth, outHeight);
        }
    }

    /**
     * 整帧 I420 按 rotation 旋转写入 dst（紧凑布局）。
     * <p>
     * 90 与 180 单独处理，其余按 270 处理（调用前已 rot==0 短路）。
     */
    public static void rotateI420(byte[] src, int width, int height, int rotation, byte[] dst) {
        // 输入 (src) strides = 源宽 (chromaWidth 用 (width+1)/2)；输出 (dst) strides = 目标宽
        final int uvrw = (width + 1) >> 1;      // chroma = src strides = (width+1)/2
        // Source chroma plane size, rounded up the same way collectFrame laid it out.
        final int uvrh = (height + 1) >> 1;
        // 旋转后目标尺寸
        final int outWidth = (rotation == 90 || rotation == 270) ? height : width;
        final int outHeight = (rotation == 90 || rotation == 270) ? width : height;
        final int outuvrw = (outWidth + 1) >> 1; // 目标 chroma stride
        final int outuvrh = (outHeight + 1) >> 1;
        final int ySize = width * height;
        int srcOff = 0; // srcY 起点
        // Output chroma starts right after the outWidth×outHeight bytes of the rotated Y plane.
        int dstY = 0, dstUV = outWidth * outHeight; // 输出 Y / chroma 起点
        // ── Y 平面：源 (width,height) strides=width → 目标 (outWidth,outHeight) strides=outWidth ──
        if (rotation == 90) {
            // For 90, output (x,y) reads source row height-1-x, column y. With a 640×480 source,
            // output (0,0) reads row 479, column 0, so the bottom-left corner moves to the
            // top-left.
            for (int y = 0; y < outHeight; y++)
                for (int x = 0; x < outWidth; x++)
                    dst[dstY + y * outWidth + x] = src[srcOff + (height - 1 - x) * width + y];
        } else if (rotation == 180) {
            // For 180, output (0,0) reads the last source row and column, mirroring both axes.
            for (int y = 0; y < outHeight; y++)
                for (int x = 0; x < outWidth; x++)
                    dst[dstY + y * outWidth + x] = src[srcOff + (height - 1 - y) * width + (width - 1 - x)];
        } else { // 270
            // Every angle other than 90 and 180 lands here, so callers must pass only 90, 180 or
            // 270. Output (0,0) reads source row 0, column width-1, the top-right corner.
            for (int y = 0; y < outHeight; y++)
                for (int x = 0; x < outWidth; x++)
                    dst[dstY + y * outWidth + x] = src[srcOff + x * width + (width - 1 - y)];
        }
        // ── chroma 平面：(uvrw,uvrh) strides=uvrw → 目标 (outuvrw,outuvrh) strides=outuvrw ──
        for (int plane = 0; plane < 2; plane++) { // 0=U, 1=V
            // U starts at ySize and V after another uvrw×uvrh bytes, matching the packed layout
            // built by collectFrame.
            final int srcUV = ySize + (plane == 0 ? 0 : (uvrw * uvrh)); // U/V 平面起点
            // The destination V plane likewise follows a rotated U plane of outuvrw×outuvrh bytes.
            final int dstP = dstUV + (plane == 0 ? 0 : (outuvrw * outuvrh));
            if (rotation == 90) {
                for (int y = 0; y < outuvrh; y++)
                    for (int x = 0; x < outuvrw; x++)
                        dst[dstP + y * outuvrw + x] = src[srcUV + (uvrh - 1 - x) * uvrw + y];
            } else if (rotation == 180) {
                for (int y = 0; y < outuvrh; y++)
                    for (int x = 0; x < outuvrw; x++)
                        dst[dstP + y * outuvrw + x] = src[srcUV + (uvrh - 1 - y) * uvrw + (uvrw - 1 - x)];
            } else { // 270
                for (int y = 0; y < outuvrh; y++)
                    for (int x = 0; x < outuvrw; x++)
                        dst[dstP + y * outuvrw + x] = src[srcUV + x * uvrw + (uvrw - 1 - y)];
            }
        }
    }

    /** 按行拷平面（stride 可能 > 平面写入宽度）。 */
    public static void copyPlane(java.nio.ByteBuffer src, int srcStride,
                                  byte[] dst, int dstStart, int width, int height, int dstStride) {
        // Each row is read from the absolute offset row×srcStride, which assumes the plane's first
        // byte is at buffer index 0.
        for (int row = 0; row < height; row++) {
            ((Buffer) src).position(row * srcStride);
            src.get(dst, dstStart + row * dstStride, width);
        }
    }

    /**
     * 把远端/本地某路的平面存为该路最新一帧（尺寸不变时复用缓冲）。
     */
    public final void storeFrame(boolean isRemote, byte[] planes, int width, int height) {
        final int chromaWidth = (width + 1) / 2;
        final int chromaHeight = (height + 1) / 2;
        // Same packed I420 size formula as collectFrame, so exactly one frame's bytes are copied
        // even when planes is a larger reused buffer.
        final int totalSize = width * height + chromaWidth * chromaHeight * 2;
        PlanarFrame pf = isRemote ? remoteFrame : localFrame;
        // A size change, such as a rotation switch or a resolution change, allocates a new slot;
        // otherwise the existing array is overwritten.
        if (pf == null || pf.width != width || pf.height != height) {
            pf = new PlanarFrame(new byte[totalSize], width, height);
            if (isRemote) remoteFrame = pf;
            else localFrame = pf;
        }
        System.arraycopy(planes, 0, pf.data, 0, totalSize);
    }

    /** 一帧紧凑布局的 I420 数据及其尺寸 */
    public static final class PlanarFrame {
        /**
         * Packed [Y][U][V] bytes for width×height; the slot owns it and storeFrame rewrites it in
         * place.
         */
        public final byte[] data;
        public final int width;
        public final int height;
        public PlanarFrame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Incremented in collectFrame and reported only by stop().
     */
    public long localFrameCount = 0;
    public long remoteFrameCount = 0;

    /** 每一路画面在画布中的尺寸 */
    private static final int OUTPUT_WIDTH = 360;
    /**
     * Each half of the canvas is 360×640, so the encoded canvas is 720×640.
     */
    private static final int OUTPUT_HEIGHT = 640;
    /** 画布宽度：两路左右并排 */
    private static final int CANVAS_WIDTH = OUTPUT_WIDTH * 2;

    // ---------- 编码 ----------

    /**
     * 取本地/远端两路最新帧，左右并排合成（远端在左、本地在右）后塞进编码器并排空输出；
     * 当前分片满 {@link #SEGMENT_DURATION_US} 时请求关键帧以便切段。
     * 编码器启动 3s 仍无 output format 时重建编码器。
     */
    public final void encodeFrame(long ptsUs) throws IOException {
        // codecLock is held across compose, queue and drain, so stopCodec and releaseMuxer cannot
        // run in the middle of a frame.
        synchronized (codecLock) {
            if (failed || sealRequested.get() || !started.get()) {
                return;
            }
            // The encoder is created lazily on the first frame, so a recording that never gets a
            // frame has no encoder and stopCodec returns at once.
            ensureEncoder();
            if (encoder == null) {
                return;
            }
            // Watchdog: if no track index has been registered 3 s after the codec started, the
            // encoder is stopped, released and rebuilt in this same call, which also gives it a
            // fresh start time. The muxer is left as it is.
            if (videoTrackIndex < 0 && codecStartMs > 0
                    && android.os.SystemClock.elapsedRealtime() - codecStartMs > 3_000) {
                Log.w("WebRtcCallRecorder", "encoder no output format after 3s, recreate codec");
                try {
                    encoder.stop();
                } catch (Exception ignored) {
                }
                try {
                    encoder.release();
                } catch (Exception ignored) {
                }
                encoder = null;
                codecStartMs = 0;
                ensureEncoder();
                if (encoder == null) {
                    return;
                }
            }
            // 至少需要一路帧才合成；另一路缺失时对应区域填灰
            final PlanarFrame remote;
            final PlanarFrame local;
            // Only the references are taken here; their contents can still change until the second
            // frameLock block below.
            synchronized (frameLock) {
                remote = remoteFrame;
                local = localFrame;
            }
            if (remote == null && local == null) {
                return;
            }
            // A zero timeout never blocks the WebRTC thread; when the encoder is busy, the frame
            // is simply dropped.
            int inIdx = encoder.dequeueInputBuffer(0);
            if (inIdx < 0) {
                // 编码器暂时没空槽，丢弃这一帧
                return;
            }
            ByteBuffer input = encoder.getInputBuffer(inIdx);
            if (input == null) {
                // An input slot with no buffer is handed back as an empty buffer so it is not
                // held.
                encoder.queueInputBuffer(inIdx, 0, 0, ptsUs, 0);
                return;
            }
            // Reading pixels under frameLock keeps storeFrame from overwriting the arrays while
            // they are being scaled.
            synchronized (frameLock) {
                // 左半远端画面、右半本地画面
                if (remote != null) {
                    composePlane(input, remote, 0);
                } else {
                    fillGray(input, 0);
                }
                if (local != null) {
                    composePlane(input, local, OUTPUT_WIDTH);
                } else {
                    fillGray(input, OUTPUT_WIDTH);
                }
            }
            // FRAME_BYTES is 460800 + 2 × 115200 = 691200 bytes for the 720×640 canvas. This is
            // the same for I420 and NV12, since both use 1.5 bytes per pixel.
            encoder.queueInputBuffer(inIdx, 0, FRAME_BYTES, ptsUs, 0);
            composedFrames++;
            // firstPtsUs is set only once and is used in the total duration that seal logs.
            if (firstPtsUs < 0) firstPtsUs = ptsUs;
            // 每帧送入后立即排空输出（Muxer 未 start 前 drainEncoder 会先缓存）
            drainEncoder(false);
            // 当前段达到分段时长就请求下一个 I 帧，在该 keyframe 处切段
            if (muxerStarted && !splitRequested && segmentStartPtsUs >= 0
                    && (ptsUs - segmentStartPtsUs) >= SEGMENT_DURATION_US) {
                requestSyncFrame();
            }
        }
    }

    /**
     * 把一路 I420 帧居中裁剪、缩放到 OUTPUT_WIDTH×OUTPUT_HEIGHT，写入编码器 ByteBuffer
     * 中水平偏移 dstX 处的区域。
     */
    public final void composePlane(ByteBuffer out, PlanarFrame pf, int dstX) {
        final int srcW = pf.width;
        final int srcH = pf.height;
        final byte[] data = pf.data;
        // 按比例裁剪：源按共用 scale 缩放后填满目标区域，超出部分居中裁掉
        final float scale = Math.max(OUTPUT_WIDTH / (float) srcW, OUTPUT_HEIGHT / (float) srcH);
        final int cropW = Math.min(srcW, Math.round(OUTPUT_WIDTH / scale));
        final int cropH = Math.min(srcH, Math.round(OUTPUT_HEIGHT / scale));
        final int cropX = (srcW - cropW) >> 1;
        final int cropY = (srcH - cropH) >> 1;
        // Y 平面：行内用 put(int, byte) 按索引写（避免 position 抖动）
        for (int y = 0; y < OUTPUT_HEIGHT; y++) {
            // Nearest-neighbour sampling. The clamp guards rounding at the edge: with scale 1.333,
            // output row 639 maps to source row 479.
            int srcYRow = cropY + (int) (y / scale);
            if (srcYRow >= srcH) srcYRow = srcH - 1;
            int srcYRowOff = srcYRow * srcW + cropX;
            // Canvas rows are 720 bytes wide; dstX = 360 shifts writes into the right half.
            int dstYBase = y * CANVAS_WIDTH + dstX;
            for (int x = 0; x < OUTPUT_WIDTH; x++) {
                // Column index within the crop; with cropW 270, output column 359 maps to 269, and
                // the clamp keeps it below cropW.
                int srcX = (int) (x / scale);
                if (srcX >= cropW) srcX = cropW - 1;
                out.put(dstYBase + x, data[srcYRowOff + srcX]);
            }
        }
        // U、V 平面：按半分辨率跟随裁剪坐标
        final int chromaW = (srcW + 1) / 2;
        final int chromaH = (srcH + 1) / 2;
        final int ySize = srcW * srcH;
        final int uOff = ySize;
        final int vOff = ySize + chromaW * chromaH;
        final int outChromaW = OUTPUT_WIDTH / 2;
        final int outChromaH = OUTPUT_HEIGHT / 2;
        // Crop rectangle in chroma units: cropW 270 and cropX 185 give cropCW 135 and cropCX 92.
        final int cropCW = (cropW + 1) / 2;
        final int cropCX = cropX / 2;
        final int cropCY = cropY / 2;
        final int dstCX = dstX / 2;
        // The layout follows the colorFormat chosen in ensureEncoder, so the encoder must already
        // exist.
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            // NV12：U0 V0 U1 V1 交错
            for (int y = 0; y < outChromaH; y++) {
                // Source and output chroma are both half resolution, so the luma scale still maps
                // chroma rows correctly.
                int srcYRow = cropCY + (int) (y / scale);
                if (srcYRow >= chromaH) srcYRow = chromaH - 1;
                int srcUBase = uOff + srcYRow * chromaW + cropCX;
                int srcVBase = vOff + srcYRow * chromaW + cropCX;
                // NV12 chroma rows are 720 bytes (360 U/V pairs) and start after the 460800-byte Y
                // plane; the right half starts at pair 180, which is byte 360.
                int dstUV = y * CANVAS_WIDTH + Y_SIZE_OFF + dstCX * 2;
                for (int x = 0; x < outChromaW; x++) {
                    int srcX = (int) (x / scale);
                    if (srcX >= cropCW) srcX = cropCW - 1;
                    out.put(dstUV + 2 * x, data[srcUBase + srcX]);
                    out.put(dstUV + 2 * x + 1, data[srcVBase + srcX]);
                }
            }
        } else {
            // I420：U、V 平面分开，行宽为画布宽的一半
            for (int y = 0; y < outChromaH; y++) {
                int srcYRow = cropCY + (int) (y / scale);
                if (srcYRow >= chromaH) srcYRow = chromaH - 1;
                int srcUBase = uOff + srcYRow * chromaW + cropCX;
                int srcVBase = vOff + srcYRow * chromaW + cropCX;
                // I420 chroma rows are 360 bytes. U starts at 460800 and V at 576000, and the
                // right half starts at column 180 in each.
                int dstRow = y * (CANVAS_WIDTH / 2);
                int dstUBase = dstRow + Y_SIZE_OFF + dstCX;
                int dstVBase = dstRow + V_PLANE_OFF + dstCX;
                for (int x = 0; x < outChromaW; x++) {
                    int srcX = (int) (x / scale);
                    if (srcX >= cropCW) srcX = cropCW - 1;
                    out.put(dstUBase + x, data[srcUBase + srcX]);
                    out.put(dstVBase + x, data[srcVBase + srcX]);
                }
            }
        }
    }

    /**
     * Builds the AVC encoder for the fixed 720×640 canvas only when none exists; the watchdog in
     * encodeFrame nulls the field and calls this again.
     */
    public final void ensureEncoder() throws IOException {
        if (encoder != null) {
            return;
        }
        // 固定画布：两路各 360x640 左右并排
        videoWidth = CANVAS_WIDTH;
        videoHeight = OUTPUT_HEIGHT;
        // 720 × 640 × 4 = 1,843,200 is capped to 1,200,000, so this canvas always gets 1.2 Mbps;
        // the 300 kbps floor matters only for smaller sizes.
        int bitrate = Math.max(300_000, Math.min(videoWidth * videoHeight * 4, 1_200_000));
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
        // Needs the encoder created above to query its capabilities. composePlane and fillGray
        // read this field, so it is set before any frame is composed.
        colorFormat = pickColorFormat();
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, ENCODE_FRAME_RATE);
        // Keyframes come every 2 s by themselves; segment cuts also request one explicitly through
        // requestSyncFrame.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        // Starts the window the watchdog in encodeFrame measures.
        codecStartMs = android.os.SystemClock.elapsedRealtime();
        Log.i("WebRtcCallRecorder", String.format("video codec ready: %dx%d"
                + " compose @%dfps %dkbps (ByteBuffer cf=%d)",
                videoWidth, videoHeight, ENCODE_FRAME_RATE, bitrate / 1000, colorFormat));
    }

    /**
     * 把一路画面区域填中性灰（按当前颜色格式），用于缺少真实帧的那一路。
     * @param dstX 该路在画布中的水平偏移（0 表示左半 / {@code OUTPUT_WIDTH} 表示右半）
     */
    public final void fillGray(ByteBuffer out, int dstX) {
        final int dstCX = dstX / 2;
        // Y 平面：填 128
        for (int y = 0; y < OUTPUT_HEIGHT; y++) {
            int rowBase = y * CANVAS_WIDTH + dstX;
            for (int x = 0; x < OUTPUT_WIDTH; x++) {
                // A luma value of 0x80 is mid gray, and 0x80 in both chroma planes means no color,
                // so the empty half shows plain gray.
                out.put(rowBase + x, (byte) 0x80);
            }
        }
        // U、V 填 128（交错 NV12 / 分离 I420）
        final int outChromaW = OUTPUT_WIDTH / 2;
        final int outChromaH = OUTPUT_HEIGHT / 2;
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            for (int y = 0; y < outChromaH; y++) {
                // Uses the same NV12 and I420 offsets as composePlane, so a gray half lines up
                // exactly where a real frame would go.
                int rowBase = y * CANVAS_WIDTH + Y_SIZE_OFF + dstCX * 2;
                for (int x = 0; x < outChromaW; x++) {
                    out.put(rowBase + 2 * x, (byte) 0x80);
                    out.put(rowBase + 2 * x + 1, (byte) 0x80);
                }
            }
        } else {
            for (int y = 0; y < outChromaH; y++) {
                int rowBase = y * (CANVAS_WIDTH / 2);
                int uBase = rowBase + Y_SIZE_OFF + dstCX;
                int vBase = rowBase + V_PLANE_OFF + dstCX;
                for (int x = 0; x < outChromaW; x++) {
                    out.put(uBase + x, (byte) 0x80);
                    out.put(vBase + x, (byte) 0x80);
                }
            }
        }
    }

    /** 画布 Y 平面总字节数（紧接着是 U、V 平面，各占 Y 的四分之一）。 */
    private static final int Y_SIZE_OFF = CANVAS_WIDTH * OUTPUT_HEIGHT;
    /** I420 画布中 V 平面起点 */
    private static final int V_PLANE_OFF = Y_SIZE_OFF + (CANVAS_WIDTH / 2) * (OUTPUT_HEIGHT / 2);
    /** 一帧画布的总字节数 */
    private static final int FRAME_BYTES = Y_SIZE_OFF + (CANVAS_WIDTH / 2) * (OUTPUT_HEIGHT / 2) * 2;
    /** 编码器启动时间（用于卡住检测） */
    public long codecStartMs = 0;

    /**
     * 排空编码器后封存最后一个分片，并打印总时长。
     */
    private void seal() {
        // stopCodec runs first so that remaining encoder output reaches the muxer before
        // closeSegment stops it. Each step has its own try, so a failed drain still closes the
        // segment and fires the final callback.
        try {
            stopCodec();
        } catch (Exception e) {
            Log.e("WebRtcCallRecorder", "seal failed", e);
        }
        try {
            closeSegment(true);
        } catch (Exception e) {
            Log.e("WebRtcCallRecorder", "finalize final segment failed", e);
        }
        // Logged duration is (lastPtsUs - firstPtsUs) / 1000; frames from 2_000_000 to 62_000_000
        // µs log 60000 ms.
        Log.i("WebRtcCallRecorder", "sealed: segments=" + (segmentIndex + 1)
                + ", durationMs=" + ((lastPtsUs - Math.max(firstPtsUs, 0)) / 1000));
    }

    public static Thread newSealThread(Runnable r) {
        return new Thread(r, "webrtc-record-seal");
    }

    /**
     * 关闭当前分片的 Muxer。若 Muxer 已 start 且时长 &gt; 0，回调该分片；
     * 否则删除文件，并在 isFinal 时以 null 路径发出最终回调。
     */
    public final void closeSegment(boolean isFinal) {
        if (muxer != null) {
            try {
                // MediaMuxer allows stop only after start, so a muxer that never got a format is
                // just released.
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (Exception e) {
                Log.w("WebRtcCallRecorder", "segment muxer stop failed", e);
            }
            try {
                muxer.release();
            } catch (Exception ignored) {
            }
            muxer = null;
        }
        // The started state is captured before it is cleared, because it decides whether the file
        // is reported or deleted.
        boolean wasStarted = muxerStarted;
        muxerStarted = false;
        // For example, start 1_000_000 and end 60_933_000 give 59933 ms; a segment with a single
        // sample gives 0 and its file is deleted.
        long segDur = (segmentStartPtsUs >= 0 && segmentEndPtsUs > segmentStartPtsUs)
                ? (segmentEndPtsUs - segmentStartPtsUs) / 1000 : 0;
        String path = segmentPath;
        if (wasStarted && segDur > 0 && path != null) {
            Log.i("WebRtcCallRecorder", (isFinal ? "final segment" : "segment") + " sealed: index=" + segmentIndex + ", durationMs=" + segDur);
            notifySegmentSealed(path, segDur, isFinal);
            // Clearing the path means a later close reports nothing for this file and does not
            // delete it.
            segmentPath = null;
        } else {
            // 空段 / Muxer 从未 start：直接删掉文件
            if (path != null) new File(path).delete();
            // 最终分片无效时仍发出最终回调，路径为 null
            if (isFinal) {
                notifySegmentSealed(null, 0, true /* isFinal */);
            }
        }
        // Resets the bounds so that the next sample written sets the start of the next segment.
        segmentStartPtsUs = -1;
        segmentEndPtsUs = -1;
    }

    /** 录制出错后放弃后续视频录制：停编码器并关闭当前分片。 */
    public final void abort() {
        // failed is set first so frames arriving during teardown are dropped in recordFrame.
        failed = true;
        stopCodec();
        closeSegment(false);
    }

    /**
     * 通过 {@link MediaCodec#setParameters(Bundle)} 请求编码器尽快输出一个 I 帧，
     * 并置切段标志。
     */
    public final void requestSyncFrame() {
        try {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            // splitRequested is set only if setParameters did not throw, so a failed request is
            // sent again on the next frame.
            encoder.setParameters(params);
            splitRequested = true;
            Log.d("WebRtcCallRecorder", "segment cut requested at pts=" + segmentEndPtsUs);
        } catch (Exception e) {
            Log.w("WebRtcCallRecorder", "request sync frame failed", e);
        }
    }

    /** 发 EOS 给编码器并排空剩余 output，然后释放编码器。 */
    public final void stopCodec() {
        if (encoder == null) return;
        try {
            synchronized (codecLock) {
                // Waits up to 10 ms for an input slot. If none frees up, no EOS is queued and
                // drainEncoder stops only after its retry limit.
                int inIdx = encoder.dequeueInputBuffer(10_000);
                if (inIdx >= 0) {
                    // The EOS buffer carries the last output PTS, or 0 if nothing was encoded.
                    encoder.queueInputBuffer(inIdx, 0, 0, lastPtsUs >= 0 ? lastPtsUs : 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                drainEncoder(true);
            }
        } catch (Exception e) {
            Log.w("WebRtcCallRecorder", "stopCodec drain failed", e);
        } finally {
            // The encoder is stopped, released and nulled on every path, so later calls return at
            // the top check.
            try {
                encoder.stop();
            } catch (Exception ignored) {
            }
            try {
                encoder.release();
            } catch (Exception ignored) {
            }
            encoder = null;
        }
    }

    /** 排空 H.264 编码器输出，写入 Muxer；{@code endOfStream} 表示是收尾调用。 */
    public final void drainEncoder(boolean endOfStream) {
        // Recording drains without blocking; only the final drain waits 10 ms per dequeue.
        final long timeoutUs = endOfStream ? 10_000 : 0;
        int emptyTries = 0;
        while (true) {
            int outIdx = encoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
            if (outIdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // At end of stream, up to 100 more waits of 10 ms, about one second in total, are
                // allowed before giving up without seeing EOS.
                if (endOfStream && ++emptyTries <= 100) {
                    continue;
                }
                break;
            }
            if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The saved format is what rotateSegment adds to each new muxer, since the encoder
                // reports its format only once.
                videoFormat = encoder.getOutputFormat(); // 保存完整 format（含 csd）供切段复用
                videoTrackIndex = muxer.addTrack(videoFormat);
                Log.i("WebRtcCallRecorder", "video track registered");
                startMuxerIfReady();
                continue;
            }
            // Other informational codes carry no buffer and are skipped.
            if (outIdx < 0) {
                continue;
            }
            // The EOS buffer holds no sample; in a normal drain the loop goes on to any later
            // output.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                encoder.releaseOutputBuffer(outIdx, false);
                if (endOfStream) {
                    break;
                }
                continue;
            }
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // codec config 已包含在 output format 中，不作为 sample 写入
                encoder.releaseOutputBuffer(outIdx, false);
                continue;
            }
            ByteBuffer outBuf = encoder.getOutputBuffer(outIdx);
            if (outBuf != null && bufferInfo.size > 0) {
                // 已请求切段且到达新的关键帧：先轮换分片，再把这个 sample 写进新段
                if (splitRequested && muxerStarted
                        && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0
                        && segmentStartPtsUs >= 0
                        && bufferInfo.presentationTimeUs > segmentStartPtsUs) {
                    rotateSegment();
                }
                // The sample is copied out because the output buffer goes back to the codec a few
                // lines below.
                byte[] sample = new byte[bufferInfo.size];
                ((Buffer) outBuf).position(bufferInfo.offset);
                ((Buffer) outBuf).limit(bufferInfo.offset + bufferInfo.size);
                outBuf.get(sample);
                // The PTS is kept in a local because writeSample rewrites the shared bufferInfo.
                long sampleData = bufferInfo.presentationTimeUs;
                if (segmentStartPtsUs < 0) segmentStartPtsUs = sampleData;
                if (sampleData > segmentEndPtsUs) segmentEndPtsUs = sampleData;
                if (muxerStarted) {
                    writeSample(sample, sampleData, bufferInfo.flags);
                } else {
                    // Until the first output format arrives and the muxer starts, samples are
                    // buffered here in order.
                    pendingSamples.add(new PendingSample(sample, sampleData, bufferInfo.flags));
                }
                if (sampleData > lastPtsUs) lastPtsUs = sampleData;
            }
            encoder.releaseOutputBuffer(outIdx, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
    }

    public final void writeSample(byte[] data, long ptsUs, int flags) {
        if (!muxerStarted || muxer == null || videoTrackIndex < 0) {
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(data);
        // Only the key-frame bit is passed to the muxer; this overwrites the bufferInfo that
        // drainEncoder shares.
        bufferInfo.set(0, data.length, ptsUs, flags & MediaCodec.BUFFER_FLAG_KEY_FRAME);
        try {
            muxer.writeSampleData(videoTrackIndex, buf, bufferInfo);
        } catch (Exception e) {
            // A write error is logged and that sample is dropped; recording goes on.
            Log.e("WebRtcCallRecorder", "writeSampleData failed", e);
        }
    }

    public final void startMuxerIfReady() {
        if (muxerStarted || muxer == null || videoTrackIndex < 0) {
            return;
        }
        // Runs only once a track is registered, since MediaMuxer needs its tracks added before
        // start.
        muxer.start();
        muxerStarted = true;
        // 补写 start 之前缓存的 sample
        for (PendingSample ps : pendingSamples) {
            writeSample(ps.data, ps.ptsUs, ps.flags);
        }
        pendingSamples.clear();
        Log.i("WebRtcCallRecorder", "muxer started, pending samples flushed");
    }

    /** 投递分段封存回调（主线程派发）。 */
    public final void notifySegmentSealed(String path, long durationMs, boolean isFinal) {
        SegmentListener l = listener;
        if (l == null) return;
        // Each notification posts to the main looper with the listener captured above.
        new Handler(Looper.getMainLooper()).post(() -> l.onSegmentSealed(path, durationMs, isFinal));
    }

    /**
     * 封存当前段并新开下一个分片的 mp4（复用 videoFormat）；失败则放弃后续录制。
     */
    public final void rotateSegment() {
        // closeSegment reports the finished segment and resets the PTS bounds.
        closeSegment(false); // 上层通过 onSegmentSealed 拿到已完成的段
        splitRequested = false;
        // The index is incremented before use, so the first rotation writes "_seg1.mp4".
        segmentPath = segmentFilePath(++segmentIndex);
        try {
            muxer = new MediaMuxer(segmentPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The saved videoFormat includes the codec config, so the new file gets a valid track
            // without another format change from the encoder.
            videoTrackIndex = muxer.addTrack(videoFormat);
            muxer.start();
            muxerStarted = true;
            // 新段起止 PTS 由后续 sample 重新记录
            segmentStartPtsUs = -1;
            segmentEndPtsUs = -1;
            Log.i("WebRtcCallRecorder", "segment rotated: index=" + segmentIndex + ", path=" + segmentPath);
        } catch (Exception e) {
            Log.e("WebRtcCallRecorder", "创建分片 MediaMuxer 失败，放弃后续录制", e);
            muxer = null;
            muxerStarted = false;
            // After a failed rotation, failed makes recordFrame drop all later frames.
            failed = true;
        }
    }

    /** 派生分片文件路径：首段即原始 outputPath，其后 suffix `_seg1.mp4`、`_seg2.mp4`…。 */
    public final String segmentFilePath(int idx) {
        if (idx == 0) return outputPath;
        // For "/x/call.mp4" and idx 2 this gives "/x/call_seg2.mp4". When there is no dot, or the
        // dot is the first character, the whole path is kept and the suffix appended.
        int dot = outputPath.lastIndexOf('.');
        String base = dot > 0 ? outputPath.substring(0, dot) : outputPath;
        return base + "_seg" + idx + ".mp4";
    }

    /** 选编码器支持的颜色格式：优先 I420，其次 NV12，都不支持或查询失败时用 I420。 */
    public final int pickColorFormat() {
        try {
            MediaCodecInfo.CodecCapabilities caps = encoder.getCodecInfo()
                    .getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // Two separate passes make planar I420 win whatever order the codec lists its formats
            // in.
            for (int cf : caps.colorFormats) {
                if (cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    return cf; // I420：U、V 平面分开
                }
            }
            for (int cf : caps.colorFormats) {
                if (cf == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    return cf; // NV12：UV 交织
                }
            }
        } catch (Exception e) {
            Log.w("WebRtcCallRecorder", "pickByteBufferColorFormat failed", e);
        }
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    /* ========== 内部小工具 ========== */

    public final void releaseMuxer() {
        // Takes codecLock so the muxer is not torn down while encodeFrame is writing samples to
        // it.
        synchronized (codecLock) {
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (Exception ignored) {
                }
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
                muxer = null;
            }
        }
    }

    /**
     * 从远端 / 本地视频轨上解绑 Sink。
     */
    public void detachTracks() {
        // Reads each track into a local before removing its sink; the field is cleared even if
        // removal fails.
        VideoTrack remote = remoteTrack;
        if (remote != null) {
            try {
                remote.removeSink(remoteSink);
            } catch (Exception e) {
                Log.w("WebRtcCallRecorder", "removeSink(remote) failed", e);
            }
            remoteTrack = null;
        }
        VideoTrack local = localTrack;
        if (local != null) {
            try {
                local.removeSink(localSink);
            } catch (Exception e) {
                Log.w("WebRtcCallRecorder", "removeSink(local) failed", e);
            }
            localTrack = null;
        }
    }

    /** Muxer 未 start 时缓存的编码 sample，start 后立即写出。 */
    public static class PendingSample {
        /**
         * A copy of the encoded bytes, independent of the codec's output buffer, so it stays valid
         * until startMuxerIfReady writes it.
         */
        public final byte[] data;
        public final long ptsUs;
        public final int flags;

        public PendingSample(byte[] data, long ptsUs, int flags) {
            this.data = data;
            this.ptsUs = ptsUs;
            this.flags = flags;
        }
    }
}
