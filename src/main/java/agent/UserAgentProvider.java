package agent;

/**
 * The HTTP user agent of the platform, "" when it is not set.
 */
public class UserAgentProvider {

    public static String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        return userAgent != null ? userAgent : "";
    }
}
