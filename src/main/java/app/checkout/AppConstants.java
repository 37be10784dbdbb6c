/*
 * Shared constant values: backend base addresses, a phone-number regular expression, date format
 * patterns, an analytics identifier and a login token path.
 */
package app.checkout;

public class AppConstants {

    public static final String EMPTY = "";

    /**
     * All three service addresses read the same "backend.url" system property when the class
     * loads. Setting that property changes every one of them at once; without it, each takes the
     * same built-in default.
     */
    public static final String SERVICE_URL_PRIMARY = System.getProperty("backend.url", "https://services.backend.example");
    public static final String SERVICE_URL_SECONDARY = System.getProperty("backend.url", "https://services.backend.example");
    public static final String SERVICE_URL_TERTIARY = System.getProperty("backend.url", "https://services.backend.example");

    public static final String PHONE_NUMBER_PATTERN = "^947+[0-9]{8}$";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String DATE_TIME_12H_FORMAT = "MMM dd, hh:mm a";
    public static final String DATE_SHORT_FORMAT = "MMM dd";
    public static final String ANALYTICS_ID = "UA-XXXXXXXX-X";
    public static final String LOGIN_TOKEN_PATH = "/pgw/api/v1/consumer/login/token";

}
