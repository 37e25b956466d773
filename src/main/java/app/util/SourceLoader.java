package app.util;

import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import app.config.DownloadableResources;
import service.ServiceLocator;

/**
 * Loads SVGA animations as a Single. loadById reads one of the animations the app downloads (from
 * the assets while it is not downloaded), loadAnimation a url or a local file path. A failed parse ends the Single with an error.
 */
public final class SourceLoader {

    private SourceLoader() {
    }

    public static Single<SVGAVideoEntity> loadById(String assetName) {
        return Single.defer(() -> {
            // The animations are among the files the app downloads at its start; read from the assets until then.
            String downloaded = ServiceLocator.get(DownloadableResources.class).resolveFileName(assetName);
            return downloaded != null ? loadAnimation(downloaded) : Single.create(emitter -> new SVGAParser(Utils.getApp())
                    .decodeFromAssets(assetName, completion(emitter, assetName)));
        });
    }

    public static Single<SVGAVideoEntity> loadAnimation(String url) {
        return Single.create(emitter -> {
            File file = new File(url);
            if (file.isFile()) {
                try {
                    new SVGAParser(Utils.getApp()).decodeFromInputStream(new FileInputStream(file),
                            url, completion(emitter, url), true);
                } catch (FileNotFoundException e) {
                    emitter.tryOnError(e);
                }
                return;
            }
            try {
                new SVGAParser(Utils.getApp()).decodeFromURL(new URL(url), completion(emitter, url));
            } catch (MalformedURLException e) {
                emitter.tryOnError(e);
            }
        });
    }

    private static SVGAParser.ParseCompletion completion(SingleEmitter<SVGAVideoEntity> emitter, String source) {
        return new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                emitter.onSuccess(videoItem);
            }

            @Override
            public void onError() {
                emitter.tryOnError(new IllegalStateException("SVGA parse failed: " + source));
            }
        };
    }
}
