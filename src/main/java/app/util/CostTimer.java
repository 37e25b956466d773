/*
 * Measures elapsed milliseconds with a stack of start times, so start and stop pairs may nest and
 * each stop matches the most recent unmatched start. A stop with no pending start logs an error
 * and disables the timer for good; after that, start does nothing and stop returns -1.
 */
package app.util;

import app.error2.Logger;
import service.ServiceLocator;

import java.util.Stack;

/**
 * 耗时统计：start 记录开始时间，stop 返回与最近一次 start 的间隔
 */

public class CostTimer {
    public final static String TAG = "o";
    public final Stack startTimes = new Stack<>();
    public static CostTimer instance;
    public boolean enabled = true;
    public final Logger logger;

    public CostTimer() {
        logger = ServiceLocator.get(Logger.class);
    }

    public static CostTimer getInstance() {
        if (instance == null) {
            instance = new CostTimer();
        }
        return instance;
    }

    public long stop() {
        if (!enabled) return -1;
        if (startTimes.isEmpty()) {
            logger.error(TAG, "StartTime stack is empty.Will stop collect cost.", new Throwable());
            enabled = false;
            return -1;
        }
        return System.currentTimeMillis() - (Long) startTimes.pop();
    }

    public void start() {
        if (!enabled) return;
        startTimes.push(System.currentTimeMillis());
    }
}
