/*
 * Formats a time as a day-first date with an optional clock time. It uses a Calendar subclass
 * whose fields are filled by a platform Calendar in the same time zone. One shared instance serves
 * both constructors and the static `now` and `forTime`. So a constructor must run before either
 * static method is used. Each call re-targets that object.
 */
import java.util.Calendar;
import java.util.Date;

/**
 * Minimal Calendar subclass used only to format a time as
 * DD.MM.YYYY with optional HH:MM and seconds.
 */
public final class DateCalendar
        extends Calendar {

    /**
     * Shared by `now` and `forTime`. It stays null until a constructor runs, and each later
     * construction replaces it.
     */
    private static DateCalendar instance = null;

    public DateCalendar () {

        this(System.currentTimeMillis());
    }

    public DateCalendar (long timestamp) {

        // Assigned before `forTime` so that `forTime` sets the time on this new object rather than
        // an earlier one.
        instance = this;

        forTime(timestamp);
    }

    public final static DateCalendar now() {

        return forTime(System.currentTimeMillis());
    }

    /**
     * Returns the shared instance, so results of two calls are the same object and the second call
     * overwrites the first.
     */
    public final static DateCalendar forTime (long time) {

        instance.setTime(new Date(time));

        return instance;
    }

    public final String formatDateTime(boolean includeTime,
            boolean includeSeconds) {
        // The result always begins with a single space.
        StringBuffer s = new StringBuffer(" ");

        if (get(DATE) < 10) {
            s.append("0").append(get(DATE)).append(".");
        } else {
            s.append(get(DATE)).append(".");
        }

        // `MONTH` counts from 0, so values up to 8 are months 1 to 9 and get a leading zero.
        // `DATE` 5 with `MONTH` 2 gives "05.03.".
        if (get(MONTH) < 9) {
            s.append("0").append(get(MONTH) + 1).
                    append(".").append(get(YEAR));
        } else {
            s.append(get(MONTH) + 1).append(".").append(get(YEAR));
        }

        if (includeTime) {
            if (get(HOUR_OF_DAY) < 10) {
                // Two spaces separate the date from the hour.
                s.append("  ").append("0").append(get(HOUR_OF_DAY)).append(":");
            } else {
                s.append("  ").append(get(HOUR_OF_DAY)).append(":");
            }

            if (get(MINUTE) < 10) {
                s.append("0").append(get(MINUTE));
            } else {
                s.append(get(MINUTE));
            }

            if (includeSeconds) {
                if (get(SECOND) < 10) {
                    s.append(":").append("0").append(get(SECOND));
                } else {
                    s.append(":").append(get(SECOND));
                }

            }
        }

        return s.toString();
    }


    /** The fields that formatDateTime reads, and the milliseconds. */
    private static final int[] USED_FIELDS = {
        YEAR, MONTH, DATE, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND
    };

    protected void computeFields () {

        // The platform Calendar does the conversion. Only the listed fields are copied and flagged
        // as set.
        Calendar calendar = Calendar.getInstance(getTimeZone());

        calendar.setTime(new Date(time));

        for (int i = 0; i < USED_FIELDS.length; i++) {
            fields[USED_FIELDS[i]] = calendar.get(USED_FIELDS[i]);
            isSet[USED_FIELDS[i]] = true;
        }
    }


    protected void computeTime () {

        // The fresh calendar starts at the current time, but every field down to the millisecond
        // is overwritten, so the result depends only on the stored fields.
        Calendar calendar = Calendar.getInstance(getTimeZone());

        for (int i = 0; i < USED_FIELDS.length; i++) {
            calendar.set(USED_FIELDS[i], fields[USED_FIELDS[i]]);
        }

        time = calendar.getTime().getTime();
    }

}
