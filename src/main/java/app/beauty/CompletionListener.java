/*
 * Turns preprocessor state callbacks into completion of an RxJava Completable: either a start or a
 * stop notification completes the emitter it was built with, which ends FaceUnityRenderer's
 * readiness wait.
 */
package app.beauty;

import app.rtc.preprocess.PreprocessorListener;
import app.rtc.preprocess.VideoPreprocessor;

import io.reactivex.CompletableEmitter;

public class CompletionListener implements PreprocessorListener {
    private final FaceUnityRenderer renderer;
    private final CompletableEmitter emitter;

    public CompletionListener(FaceUnityRenderer faceUnityRenderer, CompletableEmitter emitter) {
        this.renderer = faceUnityRenderer;
        this.emitter = emitter;
    }

    @Override
    public void onPreprocessorStart(VideoPreprocessor preprocessor) {
        emitter.onComplete();
    }

    @Override
    public void onPreprocessorStop(VideoPreprocessor preprocessor) {
        emitter.onComplete();
    }
}
