/*
 * Abstract capture-pipeline preprocessor that adds start, stop and release control, listener
 * registration, an RTC engine hook and an on/off switch to IPreprocessor.
 */
package app.rtc.preprocess;

import io.agora.capture.framework.modules.processors.IPreprocessor;
import io.agora.rtc2.RtcEngine;

public abstract class VideoPreprocessor implements IPreprocessor {

    public abstract void startProcessing();

    public abstract void stopProcessing();

    public abstract void releaseProcessor();

    public abstract void addListener(PreprocessorListener listener);

    public abstract void removeListener(PreprocessorListener listener);

    public abstract void setRtcEngine(RtcEngine mRtcEngine);

    public abstract void setPreprocessEnabled(boolean enabled);
}
