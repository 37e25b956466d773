/*
 * Callback pair that is given the preprocessor instance whenever video preprocessing starts or
 * stops.
 */
package app.rtc.preprocess;

public interface PreprocessorListener {

    void onPreprocessorStart(VideoPreprocessor videoPreprocessor);

    void onPreprocessorStop(VideoPreprocessor videoPreprocessor);

}
