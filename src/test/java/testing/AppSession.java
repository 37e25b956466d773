package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneAndPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.xinuo.qiyu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.AppServer;

/**
 * The program as a test drives it: the stand-in server on the port that src/main/assets/local_config.json
 * names, what the server prints (the SMS codes), and the start path through the app's own screens. A test
 * class that starts the app runs in a sandbox of its own ({@code @Config(instrumentedPackages = "isolated.<name>")}),
 * so that its singletons start as in a new process, and has one test method.
 */
public final class AppSession implements AutoCloseable {
    public static final long TIMEOUT_MS = 30_000;

    private final AppServer server;
    private final PrintStream originalOut;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Map<String, Integer> smsCodesTaken = new HashMap<>();

    private AppSession(File stateFile) throws IOException {
        server = AppServer.start(18080, stateFile);
        originalOut = System.out;
        System.setOut(new PrintStream(new TeeStream(originalOut, printed), true, "UTF-8"));
    }

    /** Starts the stand-in server with its state in stateFile (a new file: a server without users). */
    public static AppSession start(File stateFile) throws IOException {
        return new AppSession(stateFile);
    }

    public AppServer server() {
        return server;
    }

    @Override
    public void close() {
        System.setOut(originalOut);
        server.stop();
    }

    /**
     * The start path of a new user: SplashActivity, the privacy dialog agreed, the SMS-code login with the code
     * the server printed, the first-login profile (male, the suggested nickname), then MainActivity.
     */
    public MainActivity loginNewUser(String phone) {
        return loginNewUser(phone, R.id.btn_male);
    }

    /** As loginNewUser(phone), the first-login profile's sex checked by its button (R.id.btn_male or R.id.btn_female). */
    public MainActivity loginNewUser(String phone, int sexButton) {
        enterSmsCode(phone);
        return confirmProfile(sexButton);
    }

    /**
     * The first-login profile the SMS-code login opens: the sex checked by its button, and once the server's
     * suggested nickname fills the name (the confirm button turns enabled, as a user sees), confirmed.
     */
    public MainActivity confirmProfile(int sexButton) {
        LoginSetSexActivity profile = follow(LoginSetSexActivity.class);
        profile.sexGroup.check(sexButton);
        waitUntil(() -> profile.findViewById(R.id.btn_confirm).isEnabled(), "no suggested nickname on the profile");
        profile.findViewById(R.id.btn_confirm).performClick();
        return follow(MainActivity.class);
    }

    /**
     * The start up to the login: SplashActivity, the privacy dialog agreed, then on the SMS-code tab the phone and
     * the code the server printed for it. What follows is the app's answer to that login.
     */
    public LoginPhoneAndPasswordActivity enterSmsCode(String phone) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForDialog(PrivacyPolicyDialog.class).confirmButton.performClick();
        LoginPhoneAndPasswordActivity login = follow(LoginPhoneAndPasswordActivity.class);
        login.codeLoginTab.performClick();
        login.agreeIcon.performClick();
        login.codePhoneInput.setText(phone);
        login.getCodeButton.performClick();
        login.verifyCodeInput.setText(waitForSmsCode(phone));
        return login;
    }

    /** Waits for the next activity the app starts to be of the given class, and brings it up. */
    public <T extends Activity> T follow(Class<T> target) {
        return Robolectric.buildActivity(target, nextStart(target)).setup().get();
    }

    /** As follow, with the controller that moves the activity through its lifecycle (to the background and back). */
    public <T extends Activity> ActivityController<T> followController(Class<T> target) {
        return Robolectric.buildActivity(target, nextStart(target)).setup();
    }

    /** Waits for the next activity the app starts to be of the given class, and returns its intent. */
    public Intent nextStart(Class<? extends Activity> target) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(target.getName())) {
                return next;
            }
        }
        fail("no start of " + target.getSimpleName());
        return null;
    }

    /** The newest showing dialog of the type, waiting for it (dialogs the app opens meanwhile may lie over it). */
    public <T extends Dialog> T waitForDialog(Class<T> type) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                    found[0] = shown.get(i);
                    return true;
                }
            }
            return false;
        }, type.getSimpleName() + " not shown");
        return type.cast(found[0]);
    }

    /**
     * The newest SMS code the server printed for phone since the one this returned before for it, waiting for it
     * (a code asked for again is not taken for the one a former login used).
     */
    public String waitForSmsCode(String phone) {
        Pattern p = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d+)");
        String[] found = new String[1];
        int[] count = new int[1];
        waitUntil(() -> {
            Matcher m = p.matcher(new String(printed.toByteArray(), StandardCharsets.UTF_8));
            for (count[0] = 0; m.find(); count[0]++) {
                found[0] = m.group(1);
            }
            return count[0] > smsCodesTaken.getOrDefault(phone, 0);
        }, "the server printed no new SMS code for " + phone);
        smsCodesTaken.put(phone, count[0]);
        return found[0];
    }

    public static void waitUntil(BooleanSupplier condition, String message) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail(message);
    }

    /**
     * The device gets the Alipay app: something answers its scheme, so the app hands orders to the Alipay SDK
     * (whose stand-in answers that nothing was paid).
     */
    public static void installAlipay() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        alipay.isDefault = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
    }

    /** Runs what the main looper holds, and gives the threads that talk to the server a moment. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The device grants what a call asks for: the camera, the microphone and the storage. */
    public static void grantCallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The device's part that Robolectric leaves out: external storage is mounted, the microphone delivers silence
     * at real-time speed, and the media player knows every source (the real duration of a WAV file, 0 otherwise).
     */
    public static void emulateDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSourceProvider(Microphone::new);
        // A descriptor (a raw resource: a part of the resource package) is named by its open file and the offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd") + "#" + offset);
        // a sound whose length can't be read (not a WAV file) plays for a second, so that a looping one doesn't spin
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int duration = durationOf(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(duration > 0 ? duration : 1000, 0);
        });
    }

    /**
     * The duration in ms of the WAV file at a path (#offset: from there on), file: or http: address, or 0 for another
     * or unreadable one.
     */
    public static int durationOf(String source) {
        try {
            URL url = new URL(source.startsWith("/") ? "file:" + source : source);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            try (InputStream in = connection.getInputStream()) {
                in.skipNBytes(source.startsWith("/") && url.getRef() != null ? Long.parseLong(url.getRef()) : 0);
                ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
                boolean wav = header.limit() == 44 && header.getInt(0) == 0x46464952 && header.getInt(8) == 0x45564157;
                int byteRate = wav ? header.getInt(28) : 0;
                return byteRate > 0 ? (int) (Integer.toUnsignedLong(header.getInt(40)) * 1000 / byteRate) : 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** A microphone in a quiet room: silence, delivered no faster than the recorder's format plays it. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final long bytesPerSecond;
        private long start;
        private long delivered;

        Microphone(AudioRecord record) {
            int format = record.getAudioFormat();
            int sampleBytes = format == AudioFormat.ENCODING_PCM_8BIT ? 1 : format == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
            bytesPerSecond = (long) record.getSampleRate() * record.getChannelCount() * sampleBytes;
        }

        /** Waits until samples are due, and takes up to the wanted bytes of them, whole samples of unit bytes. */
        private synchronized int due(int wanted, int unit, boolean blocking) {
            if (start == 0) {
                start = System.nanoTime();
            }
            while (true) {
                long ready = (System.nanoTime() - start) * bytesPerSecond / 1_000_000_000L - delivered;
                int n = (int) Math.min(wanted, ready) / unit * unit;
                if (n > 0 || !blocking) {
                    delivered += n;
                    return n;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return 0;
                }
            }
        }

        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            int n = due(sizeInBytes, 1, isBlocking);
            Arrays.fill(audioData, offsetInBytes, offsetInBytes + n, (byte) 0);
            return n;
        }

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            int n = due(sizeInShorts * 2, 2, isBlocking) / 2;
            Arrays.fill(audioData, offsetInShorts, offsetInShorts + n, (short) 0);
            return n;
        }

        @Override
        public int readInFloatArray(float[] audioData, int offsetInFloats, int sizeInFloats, boolean isBlocking) {
            int n = due(sizeInFloats * 4, 4, isBlocking) / 4;
            Arrays.fill(audioData, offsetInFloats, offsetInFloats + n, 0f);
            return n;
        }

        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
            int n = due(sizeInBytes, 1, isBlocking);
            for (int i = 0; i < n; i++) {
                buffer.put(i, (byte) 0);
            }
            return n;
        }
    }

    private static final class TeeStream extends OutputStream {
        private final OutputStream a;
        private final OutputStream b;

        TeeStream(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
