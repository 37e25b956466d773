// Stand-in for the Agora RTC SDK (io.agora.rtc2): plays short sound effects into the call.
package io.agora.rtc2;

public interface IAudioEffectManager {
    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain,
                   boolean publish, int startPos);
}
