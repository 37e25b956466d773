/*
 * Part of the stand-in for the app's own server (see AppServer): the engines' files under the config's
 * "dyResource" address ({base}/resources/<path>), which the app downloads at its start. The real files (the
 * Agora, FaceUnity, WebRTC, player and face-device libraries for Android, the FaceUnity bundles, the SVGA
 * animations and the sounds) can't be had; each path gets a file of its kind that loads or reads on this machine:
 * a library (.so) is the do-nothing shared library that the build makes from an empty C file with this machine's
 * compiler (classpath localserver/libempty.so), an animation (.svga) a one-second SVGA 1.x file of an empty
 * 100x100 movie (the golden eggs' four seconds: a smash shows its gift from frame 20 on, rising for three), a sound
 * (.mp3, .wav) a second of silence, a bundle (.bundle) a placeholder for the beauty engine's stand-in, which draws no
 * effect. Other paths are not found.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class EngineResources {
    static final String PREFIX = "/resources/";
    static final String LIBRARY = "libempty.so";
    static final int SAMPLE_RATE = 44100;
    /** An MPEG-1 Layer III frame header: 128 kbit/s, 44.1 kHz, no padding, stereo; its frame is 417 bytes. */
    static final byte[] MP3_FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x04};
    static final int MP3_FRAME_LENGTH = 417;
    static final int MP3_FRAMES_PER_SECOND = 39;

    private EngineResources() {
    }

    static void serve(HttpExchange ex, String path) throws IOException {
        byte[] bytes = path.contains("..") ? null : file(path);
        if (bytes == null) {
            AppServer.send(ex, 404, "text/plain", new byte[0]);
        } else {
            AppServer.send(ex, 200, "application/octet-stream", bytes);
        }
    }

    static byte[] file(String path) throws IOException {
        if (path.endsWith(".so")) {
            try (InputStream in = EngineResources.class.getResourceAsStream(LIBRARY)) {
                return in == null ? null : AppServer.readAll(in);
            }
        } else if (path.endsWith(".svga")) {
            return svga(path.contains("room_svga_egg") ? 80 : 20);
        } else if (path.endsWith(".wav")) {
            return wav();
        } else if (path.endsWith(".mp3")) {
            return mp3();
        } else if (path.endsWith(".bundle")) {
            return ("placeholder bundle " + path).getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    /** SVGA 1.x: a zip holding movie.spec, an empty movie of the given frames at 20 frames per second. */
    static byte[] svga(int frames) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":100,\"height\":100},\"fps\":20,"
                    + "\"frames\":" + frames + "},\"images\":{},\"sprites\":[]}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A second of silence as 16-bit mono PCM in a WAV file. */
    static byte[] wav() {
        int dataLength = SAMPLE_RATE * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        return b.array();
    }

    /** About a second of MP3 frames whose side information and main data are all zero, which decode to silence. */
    static byte[] mp3() {
        byte[] bytes = new byte[MP3_FRAME_LENGTH * MP3_FRAMES_PER_SECOND];
        for (int i = 0; i < MP3_FRAMES_PER_SECOND; i++) {
            System.arraycopy(MP3_FRAME_HEADER, 0, bytes, i * MP3_FRAME_LENGTH, MP3_FRAME_HEADER.length);
        }
        return bytes;
    }
}
