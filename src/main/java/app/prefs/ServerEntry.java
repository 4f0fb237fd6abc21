/*
 * Plain holder for a server entry's code, name and url, all public and mutable. The constructor
 * takes them in the order code, name, url, which differs from the field order.
 */
package app.prefs;

public class ServerEntry {
    public String name;
    public String url;
    public String code;

    public ServerEntry(String code, String name, String url) {
        this.code = code;
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
