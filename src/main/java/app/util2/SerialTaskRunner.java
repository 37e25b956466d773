/*
 * Runs enqueued steps in order once start is called, each step moving on by calling its Runnable;
 * with no steps, start does nothing.
 */
package app.util2;

import java.util.LinkedList;
import java.util.List;

public class SerialTaskRunner {
    public final List<Step> tasks = new LinkedList<>();
    public int position = -1;

    public final void runNext() {
        if (this.position < this.tasks.size()) {
            int index = this.position;
            this.position = index + 1;
            tasks.get(index).execute(() -> runNext());
        }
    }

    public void enqueue(Step step) {
        this.tasks.add(step);
    }

    public void start() {
        this.position = 0;
        runNext();
    }

    public interface Step {
        void execute(Runnable onFinished);
    }
}
