/*
 * Runs queued tasks one at a time. enqueue assigns an increasing id and starts the head task when
 * none is running, and each task must call the Runnable it receives to free the queue for the
 * next. submit defers a Single-producing Callable until its turn, observes its result on the main
 * thread and frees the slot when that Single ends. Disposing before the turn removes the pending
 * task.
 */
package app.util2;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public class RequestQueue {
    public final List<Task> queue = new LinkedList<>();
    public long nextId = 1;
    public boolean running;

    private void onTaskFinished() {
        this.running = false;
        runNext();
    }

    /**
     * If the Callable throws, the slot is freed at once before the exception is rethrown;
     * otherwise doFinally frees it on success, error or dispose.
     */
    public static SingleSource runOnMainThread(Callable callable, Runnable onFinish) throws Exception {
        Single single;
        try {
            single = (Single) callable.call();
        } catch (Exception e) {
            onFinish.run();
            throw e;
        }
        return single
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(onFinish::run);
    }

    // The array cell holds the task id set by the emitter so that doOnDispose can remove the pending task.
    private void bindEmitter(Object[] taskIdCell, SingleEmitter emitter) {
        taskIdCell[0] = enqueue(emitter::onSuccess);
    }

    private void disposeTask(Object[] taskIdCell) {
        Object taskId = taskIdCell[0];
        if (taskId != null) {
            removeTask((Long) taskId);
        }
    }

    public Single submit(Callable callable) {
        Object[] taskIdCell = new Object[]{null};
        // The value emitted is the queue's release Runnable, which flatMap hands to the Callable
        // run.
        return Single.<Runnable>create(emitter -> bindEmitter(taskIdCell, emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> disposeTask(taskIdCell))
                .flatMap(onFinish -> runOnMainThread(callable, onFinish));
    }

    public long enqueue(TaskBody taskBody) {
        long taskId = nextId;
        nextId = taskId + 1;
        queue.add(new Task(taskId, taskBody));
        runNext();
        return taskId;
    }

    public final void runNext() {
        if (!running && !queue.isEmpty()) {
            Task task = queue.remove(0);
            running = true;
            // running stays true until the task calls its Runnable, which clears the flag and
            // starts the next task.
            task.getCallback().execute(() -> onTaskFinished());
        }
    }

    public boolean removeTask(long taskId) {
        for (Task task : queue) {
            if (task.getId() == taskId) {
                queue.remove(task);
                return true;
            }
        }
        return false;
    }

    public interface TaskBody {
        void execute(Runnable next);
    }

    public static class Task {
        public final long id;
        public final TaskBody callback;

        public Task(long id, TaskBody callback) {
            this.id = id;
            this.callback = callback;
        }

        public long getId() {
            return id;
        }

        public TaskBody getCallback() {
            return callback;
        }
    }
}
