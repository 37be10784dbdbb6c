package io.jalrivik.basic.util.helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import io.jalrivik.basic.rest.domain.BusinessOpenHours;

/**
 * Opening-hour rows ("HH:mm" from and to, by day of week) and their 12-hour text.
 */
public class BusinessHoursCommonUtil {

    public static final String AM = "a.m.";
    public static final String PM = "p.m.";
    public static final String FULL_AM = "AM";
    public static final String FULL_PM = "PM";

    /**
     * 9, 30, 17, 0 gives "9:30 a.m. to 5:00 p.m."; hour 0 is 12 a.m. and hour 12 is 12 p.m.
     */
    public String getRowTimeFormat(Integer openHour, Integer openMinutes, Integer closeHour, Integer closeMinutes) {
        return formatTime(openHour, openMinutes) + " to " + formatTime(closeHour, closeMinutes);
    }

    private static String formatTime(int hour, int minutes) {
        int displayHour = hour % 12 == 0 ? 12 : hour % 12;
        return String.format(Locale.US, "%d:%02d %s", displayHour, minutes, hour < 12 ? AM : PM);
    }

    /**
     * The day of the given date; month is zero-based, as Calendar.MONTH gives it. Calendar counts
     * days from Sunday (1), DayOfWeek from Monday.
     */
    static DayOfWeek getDayOfWeek(int dayOfMonth, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        return DayOfWeek.values()[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7];
    }

    /**
     * The rows of that day, in the order given.
     */
    static List<BusinessOpenHours> getHoursOfDay(List<BusinessOpenHours> hours, DayOfWeek day) {
        List<BusinessOpenHours> hoursOfDay = new ArrayList<>();
        if (hours != null) {
            for (BusinessOpenHours row : hours) {
                if (day.name().equals(row.getDayOfWeek())) {
                    hoursOfDay.add(row);
                }
            }
        }
        return hoursOfDay;
    }

    /**
     * "HH:mm" as minutes of the day.
     */
    static int toMinutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }

    /**
     * From is inclusive and to exclusive; a row whose to is not after its from (e.g. "00:00") runs
     * to the end of the day.
     */
    static boolean isWithin(BusinessOpenHours row, int minutesOfDay) {
        int from = toMinutes(row.getFrom());
        int to = toMinutes(row.getTo());
        return minutesOfDay >= from && (to <= from || minutesOfDay < to);
    }

    String getRowTimeFormat(BusinessOpenHours row) {
        int from = toMinutes(row.getFrom());
        int to = toMinutes(row.getTo());
        return getRowTimeFormat(from / 60, from % 60, to / 60, to % 60);
    }
}
