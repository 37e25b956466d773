package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start, under Robolectric: the manifest's Application is created, then the launcher
 * activity; an activity that another one starts is created the way Android would. After each step it prints the
 * screen that shows (activity and open dialog) with its texts and saves a picture of it, then reads one input
 * from standard input: {@code click <view-id>}, {@code type <view-id> <text>}, {@code back}, {@code restart}
 * (a new start of the launcher activity) or {@code quit}. The app's server is the stand-in in stubs/java/localserver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private static final File OUT = new File(System.getProperty("launch.dir", "target/launch"));
    private final List<Activity> stack = new ArrayList<>();
    private int shot;
    private int toasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        System.err.println("run " + result.getRunCount() + " failed " + result.getFailureCount());
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        OUT.mkdirs();
        AppServer server = AppServer.start(18080, new File(OUT, "server-state.json"));
        try {
            AppSession.installAlipay();
            start();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            while (true) {
                settle();
                show();
                System.out.print("> ");
                System.out.flush();
                String line = in.readLine();
                if (line == null || line.trim().equals("quit")) break;
                act(line.trim().split(" ", 3));
            }
        } finally {
            server.stop();
        }
    }

    private void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        stack.add(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
    }

    /** Runs the main looper while the app works (network replies arrive on other threads), following new activities. */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Activity a : new ArrayList<>(stack)) {
                Intent next = shadowOf(a).getNextStartedActivity();
                if (next != null) {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.forEach(Activity::finish);
                    stack.add(Robolectric.buildActivity(cls, next).setup().get());
                }
            }
            stack.removeIf(Activity::isFinishing);
            Thread.sleep(50);
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return top() == null ? null : top().getWindow().getDecorView();
    }

    private void show() throws Exception {
        Activity top = top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== screen: " + (top == null ? "(none)" : top.getClass().getName())
                + (dialog != null && dialog.isShowing() ? " + dialog " + dialog.getClass().getName() : ""));
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("== toast: " + toast);
        }
        View root = screen();
        if (root == null) return;
        print(root);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(OUT, "screen-" + (++shot) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getPath());
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : name(view.getId());
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
            System.out.println("  [" + id + "] " + ((TextView) view).getText() + (view instanceof EditText ? "  (input)" : ""));
        } else if (view.isClickable() && !id.isEmpty()) {
            System.out.println("  [" + id + "] (button)");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String name(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void act(String[] cmd) {
        View root = screen();
        switch (cmd[0]) {
            case "click":
                View v = find(root, cmd[1]);
                // a tap on a view that takes no taps reaches the first one around it that does (a list row)
                while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                if (v == null) System.out.println("no view " + cmd[1]); else v.performClick();
                break;
            case "type":
                View t = find(root, cmd[1]);
                if (t instanceof TextView) ((TextView) t).setText(cmd.length > 2 ? cmd[2] : "");
                else System.out.println("no input " + cmd[1]);
                break;
            case "back":
                if (top() != null) top().onBackPressed();
                break;
            case "restart":
                // A new start of the program: its activities end and the started mark that only lives in
                // the process goes, as with a new process; what the app saved stays.
                stack.forEach(Activity::finish);
                stack.clear();
                AutoSizeHelper.instance = null;
                ShadowDialog.reset();
                start();
                break;
            default:
                System.out.println("click <id> | type <id> <text> | back | restart | quit");
        }
    }

    private static View find(View root, String idName) {
        if (root == null) return null;
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.xinuo.qiyu");
        return id == 0 ? null : root.findViewById(id);
    }
}
