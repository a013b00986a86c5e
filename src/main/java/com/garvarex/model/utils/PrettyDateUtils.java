/*
 * Turns an epoch-seconds timestamp into a short, localized "how long ago" label using the device's
 * default Calendar. Both public methods return a "0 seconds ago" label for negative or future
 * times. They then compare the elapsed seconds with the seconds since today's local midnight, and
 * makeShortDisplayTime also compares them with the seconds since Sunday midnight, to pick a
 * bucket. Older times end as a month/day or year/month/day string.
 */
package com.garvarex.model.utils;

import android.content.Context;
import android.util.Log;

import com.mivarex.uniuni.R;

import java.util.Calendar;
import java.util.Date;

public final class PrettyDateUtils {
    private static final String TAG = PrettyDateUtils.class.getSimpleName();

    /**
     * Fixed 60-second minutes and 86400-second days; all bucket boundaries below are computed from
     * these.
     */
    private static final long kSecondsPerMin = 60;
    private static final long kSecondsPerHour = 60 * kSecondsPerMin;
    private static final long kSecondsPerDay = 24 * kSecondsPerHour;

    /**
     * Picks, in order: a clock time for today, last_day plus a clock time for yesterday, a weekday
     * name since Sunday midnight, month/day in the same year, else year/month/day.
     */
    public static String makeShortDisplayTime(Context context, long epochSeconds) {
        long currentSeconds = System.currentTimeMillis() / 1000;

        if (epochSeconds < 0 || currentSeconds < epochSeconds) {
            return String.format("0%s%s", context.getString(R.string.second), context.getString(R.string.time_ago));
        }

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date(currentSeconds * 1000));

        Calendar timePointCalendar = Calendar.getInstance();
        timePointCalendar.setTime(new Date(epochSeconds * 1000));

        long intervalInSeconds = currentSeconds - epochSeconds;
        long timeFromTodayMidnightInSeconds = secsFromMidnight(currentCalendar);

        int hourOfDay = timePointCalendar.get(Calendar.HOUR_OF_DAY);

        // E.g. at 15:30:00 today is 55800 s old; an event at 09:10 is 22800 s back, so it shows am
        // 09:10. Hour 12 shows pm 12, hour 13 shows pm 01, and hour 0 shows am 00.
        if (intervalInSeconds <= timeFromTodayMidnightInSeconds) {
            //within this day
            return
                hourOfDay < 12 ? String.format("%s%02d:%02d", context.getString(R.string.am), hourOfDay, timePointCalendar.get(Calendar.MINUTE))
                    : hourOfDay == 12 ? String.format("%s%02d:%02d", context.getString(R.string.pm), hourOfDay, timePointCalendar.get(Calendar.MINUTE))
                    : String.format("%s%02d:%02d", context.getString(R.string.pm), hourOfDay - 12, timePointCalendar.get(Calendar.MINUTE));
        }

        // Elapsed time beyond today's midnight is under one day, so the event falls between
        // yesterday 00:00 and today 00:00.
        if (intervalInSeconds - timeFromTodayMidnightInSeconds < kSecondsPerDay) {
            //from last day 00:00:00
            return hourOfDay < 12 ? String.format("%s%s%02d:%02d", context.getString(R.string.last_day), context.getString(R.string.am), hourOfDay, timePointCalendar.get(Calendar.MINUTE))
                : hourOfDay == 12 ? String.format("%s%s%02d:%02d", context.getString(R.string.last_day), context.getString(R.string.pm), hourOfDay, timePointCalendar.get(Calendar.MINUTE))
                : String.format("%s%s%02d:%02d", context.getString(R.string.last_day), context.getString(R.string.pm), hourOfDay - 12, timePointCalendar.get(Calendar.MINUTE));
        }

        if (intervalInSeconds <= secsFromSundayMidnight(currentCalendar)) {
            //within this week
            return makeWeekDay(context, timePointCalendar.get(Calendar.DAY_OF_WEEK), false);
        }

        // Calendar.MONTH is zero-based, hence the +1.
        int month = timePointCalendar.get(Calendar.MONTH) + 1;
        if (currentCalendar.get(Calendar.YEAR) == timePointCalendar.get(Calendar.YEAR)) {
            return String.format("%d%s%d%s", month, context.getString(R.string.month), timePointCalendar.get(Calendar.DAY_OF_MONTH), context.getString(R.string.day_suffix));
        } else {
            return String.format("%d%s%d%s%d%s",
                timePointCalendar.get(Calendar.YEAR),
                context.getString(R.string.year),
                month,
                context.getString(R.string.month),
                timePointCalendar.get(Calendar.DAY_OF_MONTH),
                context.getString(R.string.day_suffix));
        }
    }

    /**
     * Under a minute gives just_a_moment_ago, and under an hour gives whole minutes rounded up (61
     * s gives 2 minutes). After that, at least 6 hours that reach back before today's midnight
     * give last_day or a date; everything else gives hours rounded up.
     */
    public static String storyTime(Context context, long epochSeconds) {
        long currentSeconds = System.currentTimeMillis() / 1000;
        if (epochSeconds < 0 || currentSeconds < epochSeconds) {
            return String.format("0%s%s", context.getString(R.string.second), context.getString(R.string.time_ago));
        }

        long intervalInSeconds = currentSeconds - epochSeconds;
        if (intervalInSeconds < kSecondsPerHour) {
            if (intervalInSeconds < kSecondsPerMin) {
                return context.getString(R.string.just_a_moment_ago);
            }
            return String.format("%d%s%s", (intervalInSeconds + kSecondsPerMin - 1) / kSecondsPerMin, context.getString(R.string.minute), context.getString(R.string.time_ago));
        }

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date(currentSeconds * 1000));

        long timeFromTodayMidnightInSeconds = secsFromMidnight(currentCalendar);
        // Both conditions must hold. At 01:00 an event from 22:00 yesterday is only 3 h old, so it
        // skips this block and shows 3 hours, not last_day.
        if (intervalInSeconds >= 6 * kSecondsPerHour && (intervalInSeconds > timeFromTodayMidnightInSeconds)) {
            if (intervalInSeconds - timeFromTodayMidnightInSeconds < kSecondsPerDay) {
                //within last day
                return context.getString(R.string.last_day);
            }

            Calendar timePointCalendar = Calendar.getInstance();
            timePointCalendar.setTime(new Date(epochSeconds * 1000));

            int month = timePointCalendar.get(Calendar.MONTH) + 1;
            if (currentCalendar.get(Calendar.YEAR) == timePointCalendar.get(Calendar.YEAR)) {
                return String.format("%d%s%d%s", month, context.getString(R.string.month), timePointCalendar.get(Calendar.DAY_OF_MONTH), context.getString(R.string.day_suffix));
            } else {
                return String.format("%d%s%d%s%d%s",
                    timePointCalendar.get(Calendar.YEAR),
                    context.getString(R.string.year),
                    month,
                    context.getString(R.string.month),
                    timePointCalendar.get(Calendar.DAY_OF_MONTH),
                    context.getString(R.string.day_suffix));
            }
        }

        // Ceiling division: 3601 s gives (3601 + 3599) / 3600 = 2 hours.
        return String.format("%d%s%s", (intervalInSeconds + kSecondsPerHour - 1) / kSecondsPerHour, context.getString(R.string.hour), context.getString(R.string.time_ago));
    }

    /**
     * The one call here passes false, so labels use the week prefix. An unknown day value is
     * logged and gives "".
     */
    private static String makeWeekDay(Context context, int weekDay, boolean withPrefixLastWeek) {
        String weekPrefix = withPrefixLastWeek ? context.getString(R.string.last_week) : context.getString(R.string.week);
        switch (weekDay) {
            case Calendar.SUNDAY: {
                return weekPrefix + context.getString(R.string.sunday);
            }

            case Calendar.MONDAY: {
                return weekPrefix + context.getString(R.string.monday);
            }

            case Calendar.TUESDAY: {
                return weekPrefix + context.getString(R.string.tuesday);
            }

            case Calendar.WEDNESDAY: {
                return weekPrefix + context.getString(R.string.wednesday);
            }

            case Calendar.THURSDAY: {
                return weekPrefix + context.getString(R.string.thursday);
            }

            case Calendar.FRIDAY: {
                return weekPrefix + context.getString(R.string.friday);
            }

            case Calendar.SATURDAY: {
                return weekPrefix + context.getString(R.string.saturday);
            }
        }

        Log.e(TAG, "Cannot recognize this week day: " + weekDay);
        return "";
    }

    /**
     * Seconds since local midnight; milliseconds are ignored.
     */
    private static long secsFromMidnight(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * kSecondsPerHour + calendar.get(Calendar.MINUTE) * kSecondsPerMin + calendar.get(Calendar.SECOND);
    }

    private static long secsFromSundayMidnight(Calendar calendar) {
        // DAY_OF_WEEK is 1 for Sunday, so Sunday counts zero whole days; Wednesday at 10:00 gives
        // 3 × 86400 + 36000.
        return (calendar.get(Calendar.DAY_OF_WEEK) - 1) * kSecondsPerDay + secsFromMidnight(calendar);
    }
}
