/*
 * Mutable pair of a last-update Date and a count. Until they are set, lastUpdate is null and count
 * is 0.
 */
package app.prefs;

import java.util.Date;

public class UpdateInfo {
    public Date lastUpdate;
    public int count;

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public int getCount() {
        return count;
    }

    public void setLastUpdate(Date date) {
        lastUpdate = date;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
