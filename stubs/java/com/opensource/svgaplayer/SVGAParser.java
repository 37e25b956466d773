// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, github yyued/SVGAPlayer-Android 2.x), not served by any registry.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads SVGA files from assets, streams or URLs off the main thread and hands back the entity. */
public class SVGAParser {
    public static final Companion Companion = new Companion();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final SVGAParser SHARED = new SVGAParser(null);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(java.util.List<java.io.File> files);
    }

    public static final class Companion {
        private Companion() {
        }

        public SVGAParser shareParser() {
            return SHARED;
        }
    }

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback, PlayCallback playCallback) {
        if (context == null) {
            deliver(null, callback);
            return;
        }
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                deliver(SVGAVideoEntity.parse(SVGAVideoEntity.readAll(in)), callback);
            } catch (IOException e) {
                deliver(null, callback);
            }
        });
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        decodeFromAssets(name, callback, null);
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = url.openStream()) {
                deliver(SVGAVideoEntity.parse(SVGAVideoEntity.readAll(in)), callback);
            } catch (IOException e) {
                deliver(null, callback);
            }
        });
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback, null);
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
            boolean closeInputStream, PlayCallback playCallback, String alias) {
        EXECUTOR.execute(() -> {
            try {
                deliver(SVGAVideoEntity.parse(SVGAVideoEntity.readAll(inputStream)), callback);
            } catch (IOException e) {
                deliver(null, callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                        // already read
                    }
                }
            }
        });
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
            boolean closeInputStream) {
        decodeFromInputStream(inputStream, cacheKey, callback, closeInputStream, null, null);
    }

    private void deliver(SVGAVideoEntity entity, ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }
}
