/*
 * Builds the relative paths of the native libraries, face-effect bundles, sounds and animations
 * the app uses, and picks the CPU architecture directory from the device's ABI list. The
 * constructor fills every list field. getInstance lazily creates one object and caches it in the
 * public static field. The getters return the very lists and arrays that object holds, not copies,
 * so every caller shares the same data and sees any change another caller makes to it.
 */
package app.config;

import com.blankj.utilcode.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MediaResourcePaths {
    /**
     * Public and assignable, so anything written here is what getInstance returns from then on; it
     * stays null until the first getInstance call.
     */
    public static MediaResourcePaths instance;

    public final List agoraLibPaths = new ArrayList();

    public final List agoraExtensionPaths = new ArrayList();

    public final List faceunityLibPaths = new ArrayList();

    public String faceModelBundlePath = "faceunity/assets/model" + File.separator + "ai_face_processor.bundle";

    /**
     * Field initializers run in order, so this array captures faceModelBundlePath's value when the
     * object is built; reassigning faceModelBundlePath later leaves this entry unchanged.
     */
    public final String[] faceBundlePaths = new String[]{faceModelBundlePath, "faceunity/assets/graphics/face_beautification.bundle"};

    /**
     * Same string as the second faceBundlePaths entry, kept as its own field.
     */
    public String faceBeautyBundlePath = "faceunity/assets/graphics/face_beautification.bundle";

    public final List webrtcLibPaths = new ArrayList();

    public final List playerLibPaths = new ArrayList();

    public final List faceDeviceLibPaths = new ArrayList();

    public final String[] soundPaths = new String[]{
            "sounds/room_user_enter.mp3",
            "sounds/call_match_bg.wav",
            "sounds/heartbeat.mp3",
            "sounds/open_packet.mp3"
    };

    public final String[] animationPaths = new String[]{
            "animations/main_invatation_btn.svga",
            "animations/room_svga_egg0.svga",
            "animations/room_svga_egg1.svga",
            "animations/room_svga_egg2.svga",
            "animations/room_svga_lucky_gift_lottery_item.svga",
            "animations/room_svga_lucky_gift_lottery_pond1.svga",
            "animations/room_svga_lucky_gift_lottery_pond2.svga",
            "animations/room_svga_lucky_gift_lottery_pond3.svga",
            "animations/room_svga_lucky_gift_lottery_pond4.svga",
            "animations/room_svga_pk.svga",
            "animations/room_svga_ripple_boy.svga",
            "animations/room_svga_ripple_girl.svga",
            "animations/room_svga_send_gift_btn.svga"
    };

    public MediaResourcePaths() {
        // Prefer 64-bit native libraries when the device supports them
        String arch = Arrays.asList(DeviceUtils.getABIs()).contains("arm64-v8a") ? "arm64-v8a" : "armeabi-v7a";

        String packageVersion = "4.3.2";
        String agoraDir = "libs/agora/" + packageVersion + "/";
        agoraLibPaths.clear();
        // Wrapping the names in a HashSet drops repeated names, and the loop follows the set's
        // iteration order, so agoraLibPaths need not keep the order written here.
        for (String file : new HashSet<>(Arrays.asList(
                "libagora-rtc-sdk.so",
                "libagora-ffmpeg.so",
                "libaosl.so",
                "libvideo_dec.so",
                "libvideo_enc.so",
                "libagora-soundtouch.so",
                "libagora-fdkaac.so"
        ))) {
            agoraLibPaths.add(agoraDir + arch + "/" + file);
        }
        // Extension paths are added one by one, so unlike the core library list they keep this
        // written order.
        agoraExtensionPaths.add(agoraDir + arch + "/libagora_ai_noise_suppression_extension.so");
        agoraExtensionPaths.add(agoraDir + arch + "/libagora_spatial_audio_extension.so");
        agoraExtensionPaths.add(agoraDir + arch + "/libagora_face_detection_extension.so");
        agoraExtensionPaths.add(agoraDir + arch + "/libagora_video_av1_decoder_extension.so");
        agoraExtensionPaths.add(agoraDir + arch + "/libagora_video_av1_encoder_extension.so");
        agoraExtensionPaths.add(agoraDir + arch + "/libagora_video_decoder_extension.so");
        agoraExtensionPaths.add(agoraDir + arch + "/libagora_video_encoder_extension.so");
        agoraExtensionPaths.add(agoraDir + arch + "/libagora_screen_capture_extension.so");
        faceunityLibPaths.add("faceunity/libs/" + arch + "/libfuai.so");
        faceunityLibPaths.add("faceunity/libs/" + arch + "/libCNamaSDK.so");
        webrtcLibPaths.add("libs/webrtc/" + "1.0.3" + "/" + arch + "/libjingle_peerconnection_so.so");
        String playerDir = "libs/player/" + "5.4.6.0-full" + "/";
        playerLibPaths.add(playerDir + arch + "/libalivcffmpeg.so");
        playerLibPaths.add(playerDir + arch + "/libsaasCorePlayer.so");
        playerLibPaths.add(playerDir + arch + "/libsaasDownloader.so");
        String faceDir = "libs/face/" + "2.3.43.5" + "/";
        faceDeviceLibPaths.add(faceDir + arch + "/libfacedevice.so");
        faceDeviceLibPaths.add(faceDir + arch + "/libaliyunaf.so");
        faceDeviceLibPaths.add(faceDir + arch + "/libzkfv_tj.so");
        faceDeviceLibPaths.add(faceDir + arch + "/libtoyger.so");
    }

    /**
     * Returns the object held in instance, creating and storing it only when the field is null.
     */
    public static MediaResourcePaths getInstance() {
        if (instance == null) {
            instance = new MediaResourcePaths();
        }
        return instance;
    }

    /**
     * Hands out the live list held by the shared object, so additions or removals by one caller
     * affect every other caller.
     */
    public List getAgoraExtensionPaths() {
        return agoraExtensionPaths;
    }

    public List getAgoraLibPaths() {
        return agoraLibPaths;
    }

    public String[] getAnimationPaths() {
        return animationPaths;
    }

    public List getFaceDeviceLibPaths() {
        return faceDeviceLibPaths;
    }

    public List getFaceunityLibPaths() {
        return faceunityLibPaths;
    }

    public String[] getFaceBundlePaths() {
        return faceBundlePaths;
    }

    public List getPlayerLibPaths() {
        return playerLibPaths;
    }

    public String[] getSoundPaths() {
        return soundPaths;
    }

    public List getWebrtcLibPaths() {
        return webrtcLibPaths;
    }
}
