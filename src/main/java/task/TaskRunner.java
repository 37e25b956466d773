package task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the background and hands their results to the main thread.
 */
public final class TaskRunner {
    private static final String TAG = "TaskRunner";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    public static void execute(Task task) {
        EXECUTOR.execute(() -> {
            try {
                Object result = task.doInBackground();
                MAIN.post(() -> task.onSuccess(result));
            } catch (Throwable t) {
                MAIN.post(() -> task.onFail(t));
            }
        });
    }

    /**
     * doInBackground runs on a worker thread; onSuccess and onFail run on the main thread.
     */
    public abstract static class Task {
        public abstract Object doInBackground() throws Exception;

        public abstract void onSuccess(Object result);

        public void onFail(Throwable t) {
            Log.e(TAG, "task failed", t);
        }
    }
}
