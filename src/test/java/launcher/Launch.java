package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdarex.sliao.ui.SplashActivity;

import app.res.AutoSizeHelper;
import localserver.AppServer;
import testing.AppSession;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The host's part of a start, under Robolectric, on a phone-sized screen: the manifest's Application is created,
 * then the launcher activity; an activity that another one starts is created the way Android would (the one
 * below pauses and stops, and gets the result back when the one on top finishes). The main looper's clock moves
 * with real time. After each step it prints the screen that shows (popups and dialogs over the activity, with
 * their texts and view ids) and saves a picture of it, then reads one command from standard input (README
 * "Start" lists them). Device behaviour (storage, microphone, media durations) comes from AppSession.emulateDevice,
 * which testing.EmulatedDevice runs before the Application is created; the phone's own (Chinese, Wi-Fi, an Android
 * ID, MP4 videos, the services it runs, the shade's notifications, a position fix, the overlay setting) from here.
 * The app's server is the stand-in in stubs/java/localserver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h780dp-xxhdpi", shadows = Launch.MediaFiles.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Launch {
    private static final File OUT = new File(System.getProperty("launch.dir", "target/launch"));
    private static final String USAGE = "click <id> [n] | longclick <id> [n] | clicktext <text> | tap <x> <y> | swipe <x1> <y1> <x2> <y2> [ms] [rest ms] | type <id>|focused <text> | back"
            + " | wait <ms> | pick <file>... | grant [permission...] | open <activity> [key=value...] | broadcast <action> [key=value...]"
            + " | home | resume | notification <n> | location <latitude> <longitude> | js <method> [argument] | restart | quit"
            + "   (key:int=, key:long=, key:bool= for typed values)";
    private Application app;
    private final List<Activity> stack = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<>();
    /** What each activity started for a result was asked by, with the request. */
    private final Map<Activity, Request> requests = new HashMap<>();
    /** Screens of the system (a permission request, a file picker) or of other apps asked for a result, not answered yet. */
    private final List<Request> systemScreens = new ArrayList<>();
    private boolean background;
    /** A start that the user caused (a notification's tap, am start): it brings the app to the front. */
    private boolean userStart;
    /** The app's services that run, by class name, and the last start id given. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;
    private long clock = System.nanoTime();
    private String lastScript;
    private Canvas frame;
    private int shot;
    private int toasts;
    private int logged;

    /** A start for a result: the activity that asked and its intent. */
    private static final class Request {
        final Activity from;
        final Intent intent;

        Request(Activity from, Intent intent) {
            this.from = from;
            this.intent = intent;
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        System.err.println("run " + result.getRunCount() + " failed " + result.getFailureCount());
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        OUT.mkdirs();
        // Frames come as the clock moves (every 15 ms of it), not each ahead of it: a view that asks for a frame
        // on every frame (a drag held at a list's edge) takes its frames as time passes.
        ShadowChoreographer.setPaused(true);
        // The phone, before the app starts: on Wi-Fi (with internet), and with its Android ID (64 random bits, in hex).
        // Robolectric keeps both for the whole device, so no context is needed to set them.
        ConnectivityManager connectivity = Shadow.newInstanceOf(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID,
                String.format("%016x", new SecureRandom().nextLong()));
        app = RuntimeEnvironment.getApplication();
        AppServer server = AppServer.start(18080, new File(OUT, "server-state.json"));
        try {
            AppSession.installAlipay();
            start();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            while (true) {
                settle(2000);
                show();
                System.out.print("> ");
                System.out.flush();
                String line = in.readLine();
                if (line == null || line.trim().equals("quit")) break;
                tick();
                try {
                    act(line.trim());
                } catch (Throwable e) {
                    System.out.println("== the command failed:");
                    e.printStackTrace(System.out);
                }
            }
        } finally {
            server.stop();
        }
    }

    private void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        push(Robolectric.buildActivity(SplashActivity.class, intent));
    }

    private void push(ActivityController<? extends Activity> controller) {
        // the task's root is its oldest activity that goes on (Robolectric takes every activity for one)
        shadowOf(controller.get()).setIsTaskRoot(stack.stream().allMatch(Activity::isFinishing));
        stack.add(controller.setup().get());
        controllers.put(controller.get(), controller);
    }

    /**
     * Runs the main looper for the given real time while the app works (network replies arrive on other threads),
     * moving its clock as real time passes, and follows the activities that start and finish.
     */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            tick();
            try {
                follow();
                finished();
                services();
                movedBack();
            } catch (RuntimeException e) {
                System.out.println("== the app crashed:");
                e.printStackTrace(System.out);
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Moves the main looper's clock by the real time since the last move, running what falls due, a frame's time at
     * a time: a frame comes only as the clock passes its time, and one move jumps from task to task, which would leave
     * a slide that fell due while no command ran at its start under the next finger. Of a long pause only the last
     * 5 s go frame by frame (each step costs time under a busy screen); the time before it is one move.
     */
    private void tick() {
        long now = System.nanoTime();
        long step = ShadowChoreographer.getFrameDelay().toNanos();
        long framed = Math.max(clock, now - Duration.ofSeconds(5).toNanos());
        try {
            if (framed > clock) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(framed - clock));
            for (long at = framed; at < now; at += step) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.min(step, now - at)));
            frame();
        } catch (RuntimeException e) {
            System.out.println("== the app crashed:");
            e.printStackTrace(System.out);
        }
        clock = now;
    }

    /**
     * Draws the windows that changed since they were last drawn, as the device draws its frames (Robolectric
     * draws none): what moves as it is drawn (a scroller's fling, a wheel settling on an item) goes on.
     */
    private void frame() {
        if (frame == null) {
            DisplayMetrics m = app.getResources().getDisplayMetrics();
            frame = new Canvas(Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888));
        }
        for (View w : windows(false)) {
            if (!w.isDirty()) continue;
            // The frame's drawing time, as the window's ViewRootImpl sets it: a view's animation (startAnimation)
            // moves by it as it is drawn, and ends when it is over.
            Object attachInfo = ReflectionHelpers.getField(w, "mAttachInfo");
            if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            w.draw(frame);
        }
    }

    /** Starts the activities the app asked for, in order; an intent that no activity of the app takes goes to the system. */
    private void follow() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) started.add(0, next);
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult s : started) {
            // the asker: the newest activity that goes on (one that finishes, e.g. a permission screen that
            // hands on to a picker, is not the one the result goes back to)
            Activity from = null;
            for (Activity a : stack) {
                if (!a.isFinishing()) from = a;
            }
            ComponentName target = s.intent.getComponent() != null ? s.intent.getComponent()
                    : s.intent.resolveActivity(app.getPackageManager());
            Class<?> cls = target == null ? null : loadable(target.getClassName());
            if (cls == null || !Activity.class.isAssignableFrom(cls)) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(s.intent.getAction())) {
                    System.out.println("== intent for the system or another app: " + s.intent.toUri(0));
                }
                if (s.requestCode >= 0 && from != null) systemScreens.add(new Request(from, s.intent));
                continue;
            }
            if ((s.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.forEach(Activity::finish);
            // from the background, a start the user caused, or one of an app that may draw over others, brings the app to the front
            if (userStart || Settings.canDrawOverlays(app)) background = false;
            // the app's launcher intent, while its task goes on, only brings the task to the front
            if (s.intent.hasCategory(Intent.CATEGORY_LAUNCHER) && !stack.stream().allMatch(Activity::isFinishing)) {
                if (!background) resume();
                continue;
            }
            boolean below = from != null && !from.isFinishing() && !stopped.contains(from);
            if (below) controllers.get(from).pause();
            // with CLEAR_TOP (or launchMode singleTask/singleInstance), the activities above the newest of the class
            // finish; with SINGLE_TOP too (or any launchMode but standard), that one gets the intent, else it finishes
            // and a new one starts; SINGLE_TOP (or singleTop) alone: the top one, if of the class, gets it
            ActivityInfo info = new Intent(s.intent).setComponent(target).resolveActivityInfo(app.getPackageManager(), 0);
            int mode = info == null ? ActivityInfo.LAUNCH_MULTIPLE : info.launchMode;
            boolean clearTop = (s.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode >= ActivityInfo.LAUNCH_SINGLE_TASK;
            boolean singleTop = (s.intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE;
            Activity existing = null;
            for (Activity a : clearTop ? stack : singleTop && from != null ? List.of(from) : List.<Activity>of()) {
                if (a.getClass() == cls && !a.isFinishing()) existing = a;
            }
            if (existing != null) {
                stack.subList(stack.indexOf(existing) + 1, stack.size()).forEach(Activity::finish);
                if (singleTop) {
                    controllers.get(existing).newIntent(new Intent(s.intent).setComponent(target));
                    if (existing == from && below) controllers.get(from).resume();
                    else if (existing == top() && !background) resume();
                    continue;
                }
                existing.finish();
            }
            try {
                push(Robolectric.buildActivity(cls.asSubclass(Activity.class), new Intent(s.intent).setComponent(target)));
            } catch (RuntimeException e) {
                if (below) controllers.get(from).resume();
                throw e;
            }
            if (s.requestCode >= 0 && from != null) requests.put(top(), new Request(from, s.intent));
            if (below) {
                controllers.get(from).stop();
                stopped.add(from);
            }
        }
        userStart = false;
    }

    /**
     * Creates and starts the services the app started (a running one gets the new start), and destroys those it
     * stopped or that stopped themselves, as Android does.
     */
    private void services() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = intent.getComponent() == null ? null : loadable(intent.getComponent().getClassName());
            if (cls == null || !Service.class.isAssignableFrom(cls)) {
                System.out.println("== service of the system or another app: " + intent.toUri(0));
                continue;
            }
            ServiceController<? extends Service> service = services.get(cls.getName());
            if (service == null) services.put(cls.getName(), service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create());
            service.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) services.remove(name).destroy();
        }
    }

    /** An activity that moved the task to the back (moveTaskToBack) sends the app to the background, as home does. */
    private void movedBack() {
        for (Activity a : stack) {
            if (!shadowOf(a).isTaskMovedToBack()) continue;
            ReflectionHelpers.setField(shadowOf(a), "isTaskMovedToBack", false);
            home();
        }
    }

    private void home() {
        if (top() != null && stopped.add(top())) controllers.get(top()).pause().stop();
        background = true;
    }

    private void resume() {
        background = false;
        if (top() != null && stopped.remove(top())) controllers.get(top()).restart().resume();
    }

    private static Class<?> loadable(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Ends the activities that finished: the asker gets the result, the activity below comes back. */
    private void finished() {
        for (Activity a : new ArrayList<>(stack)) {
            if (!a.isFinishing()) continue;
            stack.remove(a);
            stopped.remove(a);
            Request request = requests.remove(a);
            if (request != null && stack.contains(request.from)) {
                shadowOf(request.from).receiveResult(request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            Activity below = top();
            if (!stack.isEmpty()) shadowOf(stack.get(0)).setIsTaskRoot(true);
            if (below != null && !background && !below.isFinishing() && stopped.remove(below)) {
                controllers.get(below).restart().resume();
            }
            controllers.remove(a).close();
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * The windows on screen, the newest first: popups, dialogs and other windows over the top activity, then the
     * activity (while the app is in the background, only its windows over other apps, e.g. a float window). With
     * reachable, only those a touch can reach: down to the first window that takes every touch.
     */
    private List<View> windows(boolean reachable) {
        List<View> result = new ArrayList<>();
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View w = views.get(i);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            if (p.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION || !w.isShown()) continue;
            if (background && p.type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) continue;
            Activity owner = activityOf(w.getContext());
            if (owner != null && owner != top()) continue;
            result.add(w);
            int passThrough = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            if (reachable && (p.flags & passThrough) == 0) return result;
        }
        if (top() != null && !background) result.add(top().getWindow().getDecorView());
        return result;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** What a window over the activity is: the dialog's class, or the class that made the popup. */
    private String label(View window) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == window) return "dialog " + d.getClass().getName();
        }
        String kind = window.getClass().getName().startsWith(PopupWindow.class.getName()) ? "popup " : "window ";
        for (View v = window; ; v = ((ViewGroup) v).getChildAt(0)) {
            try {
                Field outer = v.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                String name = outer.get(v).getClass().getName();
                if (!name.startsWith("android.")) return kind + name;
            } catch (ReflectiveOperationException | RuntimeException e) {
                // not an inner class of the popup's maker
            }
            if (!(v instanceof ViewGroup) || ((ViewGroup) v).getChildCount() == 0) return kind + window.getClass().getName();
        }
    }

    private void show() throws Exception {
        Activity top = top();
        List<View> all = windows(false);
        StringBuilder head = new StringBuilder("== screen: " + (top == null ? "(none)" : top.getClass().getName()));
        for (View w : all) {
            if (top == null || w != top.getWindow().getDecorView()) head.append(" + ").append(label(w));
        }
        System.out.println(head);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("== toast: " + toast);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logged; i < logs.size(); i++) {
            if (logs.get(i).type >= Log.INFO) System.out.println("== log " + logs.get(i).tag + ": " + logs.get(i).msg);
        }
        logged = logs.size();
        if (background) System.out.println("== the app is in the background (resume brings it back)");
        for (ServiceController<? extends Service> service : services.values()) {
            ShadowService shadow = shadowOf(service.get());
            boolean foreground = shadow.getLastForegroundNotification() != null && !shadow.isForegroundStopped();
            System.out.println("== service running: " + service.get().getClass().getName() + (foreground ? " (in the foreground)" : ""));
        }
        List<StatusBarNotification> shade = notifications();
        for (int i = 0; i < shade.size(); i++) {
            Notification n = shade.get(i).getNotification();
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            System.out.println("== notification " + (i + 1) + ": " + (title == null ? "" : title + ": ")
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + ((n.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " (ongoing)" : ""));
        }
        for (Request r : systemScreens) {
            String[] asked = r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println(asked != null ? "== permission request: " + Arrays.toString(asked) + "  (grant, or back to deny)"
                    : "== waiting for a system screen: " + r.intent.toUri(0) + "  (pick <file>... answers a file picker, back cancels)");
        }
        Map<String, Integer> seen = new HashMap<>();
        for (View w : windows(true)) {
            if (top == null || w != top.getWindow().getDecorView()) System.out.println("-- " + label(w));
            print(w, seen);
        }
        picture(all);
    }

    /** The app's notifications in the shade, the newest first. */
    private List<StatusBarNotification> notifications() {
        List<StatusBarNotification> shade = new ArrayList<>(Arrays.asList(
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()));
        shade.sort(Comparator.comparingLong(StatusBarNotification::getPostTime).reversed());
        return shade;
    }

    /** Saves a picture of the windows, the oldest first, each placed by its gravity, dimmed behind where it asks for it. */
    private void picture(List<View> windows) throws Exception {
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
            }
            Rect at = placed(w);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        File file = new File(OUT, "screen-" + (++shot) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getPath());
    }

    /** Where a window lies on the screen (px): placed by its gravity and offset, as the window manager does. */
    private Rect placed(View window) {
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) window.getLayoutParams();
        Rect at = new Rect();
        Gravity.apply(p.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : p.gravity, window.getWidth(), window.getHeight(),
                new Rect(0, 0, m.widthPixels, m.heightPixels), p.x, p.y, at);
        return at;
    }

    /** Where a view lies on the screen (px). */
    private Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect window = placed(view.getRootView());
        return new Rect(window.left + at[0], window.top + at[1], window.left + at[0] + view.getWidth(), window.top + at[1] + view.getHeight());
    }

    /** A view's bounds on the screen in dp, as [left,top][right,bottom]. */
    private String bounds(View view) {
        Rect at = onScreen(view);
        float density = density();
        return "[" + Math.round(at.left / density) + "," + Math.round(at.top / density) + "]["
                + Math.round(at.right / density) + "," + Math.round(at.bottom / density) + "]";
    }

    /** Prints the shown views in order (a list's rows as they lie); the n-th view with an id seen before gets its n. */
    private void print(View view, Map<String, Integer> seen) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : name(view.getId());
        if (!id.isEmpty()) {
            int n = seen.merge(id, 1, Integer::sum);
            if (n > 1) id += " " + n;
        }
        String state = (view.isEnabled() ? "" : " (disabled)")
                + (view instanceof Checkable && ((Checkable) view).isChecked() ? " (checked)" : "")
                + (view.isSelected() ? " (selected)" : "");
        if (view instanceof WebView) {
            System.out.println("  [" + id + "] (web page) " + ((WebView) view).getUrl());
            String script = shadowOf((WebView) view).getLastEvaluatedJavascript();
            if (script != null && !script.equals(lastScript)) System.out.println("  page script run: " + script);
            lastScript = script;
        } else if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
            TextView text = (TextView) view;
            System.out.println("  [" + id + "] " + text.getText() + (view instanceof EditText
                    ? "  (input" + (text.getHint() != null && text.length() == 0 ? ": " + text.getHint() : "") + ")" : "") + state);
        } else if (view instanceof NumberPicker) {
            NumberPicker wheel = (NumberPicker) view;
            String[] values = wheel.getDisplayedValues();
            System.out.println("  [" + id + "] (wheel) " + (values == null ? String.valueOf(wheel.getValue())
                    : values[wheel.getValue() - wheel.getMinValue()]) + "  " + bounds(view) + state);
            return;
        } else if ((view.isClickable() || view.isLongClickable()) && !id.isEmpty()) {
            CharSequence word = view.getContentDescription();
            System.out.println("  [" + id + "] (button)" + (word == null ? "" : " " + word) + state);
        } else if (view.isClickable() || view.isLongClickable()) {
            System.out.println("  (button " + view.getClass().getName() + " " + bounds(view) + ")" + state);
        } else if (!state.isEmpty() && !id.isEmpty()) {
            System.out.println("  [" + id + "]" + state);
        }
        if (view instanceof ViewGroup) {
            for (View child : children((ViewGroup) view)) print(child, seen);
        }
    }

    /** The children that lie across their parent's width: not the pages of a pager beside the shown one. */
    private static List<View> children(ViewGroup group) {
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            float left = child.getLeft() + child.getTranslationX() - group.getScrollX();
            if (left + Math.max(child.getWidth(), 1) > 0 && left < group.getWidth() || group.getWidth() == 0) shown.add(child);
        }
        return shown;
    }

    private static String name(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void act(String line) throws Exception {
        String[] words = line.split("\\s+");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (words[0]) {
            case "click":
            case "longclick":
                View v = find(words.length > 1 ? words[1] : "", words.length > 2 ? Integer.parseInt(words[2]) : 1);
                if (v == null) System.out.println("no view " + rest); else tap(v, words[0].equals("longclick"));
                break;
            case "clicktext":
                View t = find(view -> view instanceof TextView && ((TextView) view).getText().toString().equals(rest));
                if (t == null) t = find(view -> view instanceof TextView && ((TextView) view).getText().toString().contains(rest));
                if (t == null) t = find(view -> view.getContentDescription() != null && view.getContentDescription().toString().equals(rest));
                if (t == null) System.out.println("no text " + rest); else tap(t, false);
                break;
            case "tap":
                if (words.length < 3) System.out.println(USAGE); else gesture(dp(words[1]), dp(words[2]), dp(words[1]), dp(words[2]), 50, 0);
                break;
            case "swipe":
                if (words.length < 5) System.out.println(USAGE); else gesture(dp(words[1]), dp(words[2]), dp(words[3]), dp(words[4]),
                        words.length > 5 ? Long.parseLong(words[5]) : 300, words.length > 6 ? Long.parseLong(words[6]) : 0);
                break;
            case "type":
                String[] parts = line.split(" ", 3);
                // "focused": the input a tap has put the focus on (one without an id)
                View input = parts.length > 1 && parts[1].equals("focused")
                        ? find(view -> view instanceof EditText && view.isFocused()) : find(parts.length > 1 ? parts[1] : "", 1);
                if (input instanceof TextView) ((TextView) input).setText(parts.length > 2 ? parts[2] : "");
                else System.out.println("no input " + rest);
                break;
            case "back":
                back();
                break;
            case "wait":
                settle(Long.parseLong(words[1]));
                break;
            case "pick":
                pick(Arrays.copyOfRange(words, 1, words.length));
                break;
            case "grant":
                if (words.length > 1) {
                    // as the app's page of the system settings would: the named permissions are granted
                    for (String name : Arrays.copyOfRange(words, 1, words.length)) {
                        String permission = name.contains(".") ? name : "android.permission." + name;
                        shadowOf(app).grantPermissions(permission);
                        // "display over other apps" is a setting of its own (Settings.canDrawOverlays)
                        if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) ShadowSettings.setCanDrawOverlays(true);
                    }
                } else if (asking() == null) {
                    System.out.println("no permission request");
                } else {
                    answerPermission(asking(), true);
                }
                break;
            case "open":
                String activity = activityNamed(words.length > 1 ? words[1] : "");
                if (activity == null) System.out.println("no activity " + rest);
                else app.startActivity(extras(new Intent().setClassName(app, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), words));
                userStart = activity != null;
                break;
            case "broadcast":
                app.sendBroadcast(extras(new Intent(words.length > 1 ? words[1] : "").setPackage(app.getPackageName()), words));
                break;
            case "home":
                home();
                break;
            case "resume":
                resume();
                break;
            case "notification":
                // a tap on the n-th notification in the shade (newest first): its content intent is sent
                List<StatusBarNotification> shade = notifications();
                int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                if (n < 1 || n > shade.size() || shade.get(n - 1).getNotification().contentIntent == null) {
                    System.out.println("no notification " + rest + " that takes a tap");
                    break;
                }
                StatusBarNotification tapped = shade.get(n - 1);
                tapped.getNotification().contentIntent.send();
                userStart = true;
                if ((tapped.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tapped.getTag(), tapped.getId());
                }
                break;
            case "location":
                if (words.length < 3) {
                    System.out.println(USAGE);
                    break;
                }
                // the phone's position fix (GPS and network), as its last known location and to the app's listeners
                LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(words[1]));
                    fix.setLongitude(Double.parseDouble(words[2]));
                    fix.setAccuracy(provider.equals(LocationManager.GPS_PROVIDER) ? 5 : 30);
                    fix.setTime(System.currentTimeMillis());
                    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(locations).setProviderEnabled(provider, true);
                    shadowOf(locations).simulateLocation(fix);
                }
                break;
            case "js":
                js(words.length > 1 ? words[1] : "", words.length > 2 ? line.split("\\s+", 3)[2] : null);
                break;
            case "restart":
                // A new start of the program: its activities end and the started mark that only lives in
                // the process goes, as with a new process; what the app saved stays.
                stack.forEach(Activity::finish);
                background = false;
                finished();
                systemScreens.clear();
                AutoSizeHelper.instance = null;
                ShadowDialog.reset();
                start();
                break;
            default:
                System.out.println(USAGE);
        }
    }

    /**
     * A tap goes to the view, or to the nearest one around it that takes it; a disabled view takes it and does
     * nothing. Where none does, a finger on the middle of the view reaches what takes it there (a banner's page).
     */
    private void tap(View view, boolean longPress) throws Exception {
        View target = view;
        while (target != null && !(longPress ? target.isLongClickable() : target.isClickable())) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        Rect at = onScreen(view);
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        if (target == null && at.intersect(0, 0, m.widthPixels, m.heightPixels)) {
            gesture(at.exactCenterX(), at.exactCenterY(), at.exactCenterX(), at.exactCenterY(),
                    longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50, 0);
        } else if (target == null) {
            System.out.println("nothing takes a " + (longPress ? "long press" : "tap") + " there");
        } else if (!target.isEnabled()) {
            System.out.println("disabled: " + (target.getId() == View.NO_ID ? target.getClass().getName() : name(target.getId())));
        } else if (longPress) {
            target.performLongClick();
        } else {
            target.performClick();
        }
    }

    private float dp(String value) {
        return Float.parseFloat(value) * density();
    }

    /** The screen's density (px per dp), as the display has it: the app's resources may scale theirs (AutoSize). */
    private float density() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.density;
    }

    /**
     * A finger on the screen (px): down at the first point, resting there for rest ms, moving to the second in ms,
     * then up. The events go to the window under the finger, else to the newest that takes every touch, as the
     * window manager sends them (a window that watches touches outside it hears of the down); the main looper's
     * clock moves with real time in between.
     */
    private void gesture(float x1, float y1, float x2, float y2, long ms, long rest) throws Exception {
        List<View> reachable = windows(true);
        if (reachable.isEmpty()) {
            System.out.println("nothing on the screen");
            return;
        }
        // in the background, a touch off the app's windows goes to the home screen
        View window = background ? null : reachable.get(reachable.size() - 1);
        long down = SystemClock.uptimeMillis();
        for (View w : reachable) {
            if (placed(w).contains((int) x1, (int) y1)) {
                window = w;
                break;
            }
            int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
            if (w != window && (flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                touch(w, down, MotionEvent.ACTION_OUTSIDE, x1, y1);
            }
        }
        if (window == null) {
            System.out.println("nothing of the app there");
            return;
        }
        touch(window, down, MotionEvent.ACTION_DOWN, x1, y1);
        for (long rested = 0; rested < rest; rested += 50) pause(50);
        int steps = (int) Math.max(1, ms / 16);
        for (int i = 1; i <= steps; i++) {
            pause(ms / steps);
            touch(window, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        touch(window, down, MotionEvent.ACTION_UP, x2, y2);
    }

    private void pause(long ms) throws InterruptedException {
        Thread.sleep(ms);
        tick();
    }

    /** One touch event at a point of the screen (px), given to the window in its own coordinates. */
    private void touch(View window, long downTime, int action, float x, float y) {
        Rect at = placed(window);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x - at.left, y - at.top, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    private void back() {
        if (!systemScreens.isEmpty()) {
            Request r = systemScreens.get(systemScreens.size() - 1);
            if (r == asking()) answerPermission(r, false); else answer(r, Activity.RESULT_CANCELED, null);
        } else if (top() != null && !background) {
            // the key goes to the newest window that takes keys (not one that is not focusable, e.g. a float window)
            for (View window : windows(true)) {
                if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
    }

    /** The newest permission request (the system's permission screen) that has no answer yet. */
    private Request asking() {
        for (int i = systemScreens.size() - 1; i >= 0; i--) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(systemScreens.get(i).intent.getAction())) return systemScreens.get(i);
        }
        return null;
    }

    /** Answers as the system's permission screen does: every permission asked, granted or denied. */
    private void answerPermission(Request request, boolean granted) {
        String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) shadowOf(app).grantPermissions(asked);
        answer(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Answers the newest system screen with the files, as file:// addresses (several: as clip data too). */
    private void pick(String[] paths) {
        if (systemScreens.isEmpty() || paths.length == 0) {
            System.out.println(systemScreens.isEmpty() ? "nothing asks for a file" : "pick <file>...");
            return;
        }
        ClipData clip = null;
        for (String path : paths) {
            File file = new File(path).getAbsoluteFile();
            if (!file.isFile()) {
                System.out.println("no file " + path);
                return;
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) clip = new ClipData("picked", new String[]{"*/*"}, item); else clip.addItem(item);
        }
        Intent data = new Intent().setData(clip.getItemAt(0).getUri());
        if (paths.length > 1) data.setClipData(clip);
        answer(systemScreens.get(systemScreens.size() - 1), Activity.RESULT_OK, data);
    }

    private void answer(Request request, int resultCode, Intent data) {
        systemScreens.remove(request);
        if (stack.contains(request.from)) shadowOf(request.from).receiveResult(request.intent, resultCode, data);
    }

    /** The manifest's activity with this name, or ending in ".name". */
    private String activityNamed(String name) throws Exception {
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) return info.name;
        }
        return null;
    }

    /** Puts the words from the third on as extras: key=text, key:int=1, key:long=1, key:bool=true. */
    private static Intent extras(Intent intent, String[] words) {
        for (int i = 2; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            String[] key = pair[0].split(":", 2);
            String value = pair.length > 1 ? pair[1] : "";
            switch (key.length > 1 ? key[1] : "") {
                case "int":
                    intent.putExtra(key[0], Integer.parseInt(value));
                    break;
                case "long":
                    intent.putExtra(key[0], Long.parseLong(value));
                    break;
                case "bool":
                    intent.putExtra(key[0], Boolean.parseBoolean(value));
                    break;
                default:
                    intent.putExtra(key[0], value);
            }
        }
        return intent;
    }

    /** Calls the page's JavaScript interface as its script would: on a thread of the WebView's bridge. */
    private void js(String method, String argument) throws Exception {
        WebView web = (WebView) find(view -> view instanceof WebView);
        if (web == null) {
            System.out.println("no web page");
            return;
        }
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(web), "javascriptInterfaces");
        for (Object bridge : bridges.values()) {
            for (Method m : bridge.getClass().getMethods()) {
                if (!m.getName().equals(method) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                Object[] args = m.getParameterCount() == 0 ? new Object[0] : new Object[]{argument == null ? "{}" : argument};
                Thread call = new Thread(() -> {
                    try {
                        System.out.println("js " + method + " -> " + m.invoke(bridge, args));
                    } catch (ReflectiveOperationException e) {
                        System.out.println("js " + method + " failed: " + e.getCause());
                    }
                }, "JavaBridge");
                call.start();
                call.join();
                return;
            }
        }
        System.out.println("the page has no method " + method);
    }

    /** The n-th shown view with the id (the app's, or Android's) in the windows a touch can reach. */
    private View find(String idName, int n) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        if (id == 0) return null;
        int wanted = id;
        List<View> found = new ArrayList<>();
        for (View w : windows(true)) collect(w, view -> view.getId() == wanted, found);
        return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
    }

    private View find(Predicate<View> test) {
        List<View> found = new ArrayList<>();
        for (View w : windows(true)) collect(w, test, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (test.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (View child : children((ViewGroup) view)) collect(child, test, found);
        }
    }

    /**
     * The media files' metadata as a device reads it (Robolectric knows none): the real duration of a WAV file; an MP4
     * video's size, turn and duration from its headers, and a frame of its size (turned as it plays; this host
     * decodes no picture, so the frame is black).
     */
    @Implements(MediaMetadataRetriever.class)
    public static class MediaFiles extends ShadowMediaMetadataRetriever {
        private String source;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            source = path;
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            String value = super.extractMetadata(keyCode);
            if (value != null || source == null) return value;
            int[] video = mp4(source);
            if (keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION) {
                int duration = video != null ? video[2] : AppSession.durationOf(source);
                return duration > 0 ? String.valueOf(duration) : null;
            }
            if (video == null) return null;
            if (keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) return String.valueOf(video[0]);
            if (keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) return String.valueOf(video[1]);
            return keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION ? String.valueOf(video[3]) : null;
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = super.getFrameAtTime(timeUs, option);
            int[] video = frame != null || source == null ? null : mp4(source);
            if (video == null) return frame;
            boolean turned = video[3] % 180 != 0;
            frame = Bitmap.createBitmap(turned ? video[1] : video[0], turned ? video[0] : video[1], Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
            return frame;
        }

        /**
         * An MP4 (ISO media) file's picture width and height (its first track with a size), duration in ms and turn in
         * degrees (the track's matrix), from its movie and track headers; null for another file.
         */
        static int[] mp4(String path) {
            int[] video = new int[4];
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                boxes(file, 0, file.length(), video);
            } catch (IOException | RuntimeException e) {
                return null;
            }
            return video[0] > 0 && video[1] > 0 ? video : null;
        }

        private static void boxes(RandomAccessFile file, long from, long to, int[] video) throws IOException {
            for (long at = from, size; at + 8 <= to; at += size) {
                file.seek(at);
                size = Integer.toUnsignedLong(file.readInt());
                byte[] type = new byte[4];
                file.readFully(type);
                String name = new String(type, StandardCharsets.ISO_8859_1);
                long header = 8;
                if (size == 1) {
                    size = file.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = to - at;
                }
                if (size < header) return;
                int version = name.equals("mvhd") || name.equals("tkhd") ? file.readInt() >>> 24 : 0;
                if (name.equals("moov") || name.equals("trak")) {
                    boxes(file, at + header, at + size, video);
                } else if (name.equals("mvhd")) {
                    file.skipBytes(version == 1 ? 16 : 8);
                    long timescale = Integer.toUnsignedLong(file.readInt());
                    long duration = version == 1 ? file.readLong() : Integer.toUnsignedLong(file.readInt());
                    video[2] = timescale == 0 ? 0 : (int) (duration * 1000 / timescale);
                } else if (name.equals("tkhd") && video[0] == 0) {
                    file.skipBytes((version == 1 ? 32 : 20) + 16);
                    int a = file.readInt(), b = file.readInt();
                    file.skipBytes(28);
                    video[0] = file.readInt() >>> 16;
                    video[1] = file.readInt() >>> 16;
                    video[3] = a == 0 ? (b > 0 ? 90 : 270) : a < 0 ? 180 : 0;
                }
            }
        }
    }
}
