/*
 * Weekdays from MONDAY, ordinal 0, to SUNDAY, ordinal 6.
 */
package io.jalrivik.basic.util.helper;

public enum DayOfWeek {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
}
