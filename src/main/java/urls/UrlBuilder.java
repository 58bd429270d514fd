package urls;

/**
 * Joins a path of the app-list service (see AppDataHelper) to the service's base address.
 */
public class UrlBuilder {
    // The service's base address; the start class and tests set it to the running stand-in.
    public static String baseUrl = "http://127.0.0.1:8080";

    /**
     * Plain joining: paths start with "/" and baseUrl must not end with "/".
     */
    public static String build(String path) {
        return baseUrl + path;
    }
}
