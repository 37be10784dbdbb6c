/*
 * Turns a number of minutes into readable text made of months, weeks, days, hours and minutes.
 */
package app.checkout;

public class DurationFormatter {
    private static long minutesPerHour = 60L;
    private static long minutesPerDay = minutesPerHour * 24L;
    private static long minutesPerWeek = minutesPerDay * 7L;
    /**
     * A month counts as exactly 28 days, so after months are taken out, the weeks count is always
     * between 0 and 3.
     */
    private static long minutesPerMonth = minutesPerDay * 28L;

    /**
     * Takes out units from largest to smallest, each remainder feeding the next; units equal to
     * zero are left out, and a count of 1 gets the singular label. For example, 42000 minutes
     * gives 1 month (40320), then 1680 left makes 1 day, then 240 makes 4 hours: "1 Month 1 Day 4
     * Hours " with a trailing space. Zero or negative input gives an empty string.
     */
    public static String formatDuration(long minutes) {
        StringBuilder sb = new StringBuilder();

        long months = minutes / minutesPerMonth;
        minutes %= minutesPerMonth;

        long weeks = minutes / minutesPerWeek;
        minutes %= minutesPerWeek;

        long days = minutes / minutesPerDay;
        minutes %= minutesPerDay;

        long hours = minutes / minutesPerHour;
        minutes %= minutesPerHour;

        if (months > 0) {
            sb.append(months).append(months == 1 ? " Month " : " Months ");
        }
        if (weeks > 0) {
            sb.append(weeks).append(weeks == 1 ? " Week " : " Weeks ");
        }
        if (days > 0) {
            sb.append(days).append(days == 1 ? " Day " : " Days ");
        }
        if (hours > 0) {
            sb.append(hours).append(hours == 1 ? " Hour " : " Hours ");
        }
        if (minutes > 0) {
            sb.append(minutes).append(minutes == 1 ? " Minute " : " Minutes ");
        }

        String result = sb.toString();
        result.replace(",", " ");
        return result;
    }
}
