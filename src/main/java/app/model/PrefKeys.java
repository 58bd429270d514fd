/*
 * Preference key names; lastPageKey holds the drawer tab that the main screen restores when it
 * starts.
 */
package app.model;

public class PrefKeys {
    public static String searchOrdersKey = "PREF_SEARCH_ORDERS";
    public static String lastPageKey = "PREF_LAST_OPSEN_PAGE";
}
