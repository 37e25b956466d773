/*
 * Tells whether two timestamps fall in the same day-long cycle that begins at a given hour in the
 * default time zone; isSameCycle uses midnight.
 */
package app.util2;

import java.util.Calendar;

public abstract class DayBoundary {

    public static boolean isSameCycle(long timeA, long timeB) {
        return isSameCycleAtHour(timeA, timeB, 0);
    }

    public static boolean isSameCycleAtHour(long timeA, long timeB, int hour) {
        if (timeA == timeB) {
            return true;
        }
        long later = timeA < timeB ? timeB : timeA;
        long earlier = timeA < timeB ? timeA : timeB;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(later);
        // The cycle starts at today's boundary hour if the later time has reached it, and at
        // yesterday's otherwise. For hour 4 with the later time at 02:00, the start is 04:00 of
        // the previous day, and the earlier time must be at or after it.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= hour) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return earlier >= calendar.getTimeInMillis();
        }
        calendar.setTimeInMillis(later - 86400000L);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return earlier >= calendar.getTimeInMillis();
    }
}
