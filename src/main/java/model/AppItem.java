package model;

/**
 * One app of the maker's list: its name, icon address and store link (ending in "id=<package>").
 */
public class AppItem {
    /**
     * Set once. The values are kept as the service sent them; none is checked.
     */
    private final String name;
    private final String icon;
    private final String link;

    public AppItem(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
