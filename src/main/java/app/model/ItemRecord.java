/*
 * Holds one mutable record of flags, strings and counters that six constructors fill in different
 * ways; afterwards single-field setters and getters replace and read values with no checks and no
 * shared state. Each constructor maps its arguments onto its own subset of fields, so an
 * argument's name does not tell which field it reaches. The two longer constructors first delegate
 * to the eight-argument one and then add state, label and flags. Fields no constructor touches
 * keep their declared defaults.
 */
package app.model;

/**
 * This class represent a generic data object, that can host a number of
 * different property types
 */
public class ItemRecord {

    public boolean visible;
    public boolean pinned;
    public boolean synced;
    public boolean archived;
    public boolean starred;
    public boolean deleted;
    public boolean favorite;
    public boolean shared;

    /**
     * Every constructor assigns type, so this -1 default is only visible through the four-string
     * constructor, which sets -1 explicitly.
     */
    public int type = -1;

    public String title = null;
    public String summary = null;
    public String url = null;
    public String author = null;
    public String path = null;
    public String label = null;
    public String extra = null;

    /**
     * offset 0 and limit 100 stay as declared unless the constructor that starts with two strings
     * and two ints overwrites them, or setOffset and setLimit are called.
     */
    public int offset = 0;
    public int limit = 100;
    public int position = -1;
    public int state = -1;
    public long timestamp = -1;
    public int count = 0;

    public String note;
    public boolean enabled;
    public boolean locked;
    public boolean hidden;

    /**
     * The description argument is stored in author, not summary, and note starts as an empty
     * string. summary, url and label stay null.
     */
    public ItemRecord(String title, String description, String path,
                      String extra, long timestamp, int type,
                      boolean flag, int position) {
        this.title = title;
        this.author = description;
        this.path = path;
        this.timestamp = timestamp;
        this.type = type;
        this.position = position;
        this.extra = extra;
        this.note = "";
    }

    public ItemRecord(String title, String description, String path,
                      String extra, long timestamp, int type,
                      boolean flag, int position, int state) {
        // Delegating first gives this record the same field mapping and empty note as the
        // eight-argument constructor; only after that is state changed from -1.
        this(title, description, path, extra, timestamp, type,
                flag, position);

        // Update the current state
        setState(state);
    }

    public ItemRecord(String title, String description, String path,
                      String label, String extra, long timestamp, int type,
                      boolean flag, int position, boolean visible,
                      boolean pinned, boolean synced, boolean starred,
                      boolean archived, boolean deleted, boolean favorite,
                      boolean enabled, int creationDate, boolean shared,
                      boolean locked, boolean hidden) {
        // After delegation, label and the flags are set; the int creationDate is stored in count,
        // and note stays empty.
        this(title, description, path, extra, timestamp, type,
                flag, position);
        this.label = label;

        // Update the status flags
        setVisible(visible);
        setPinned(pinned);
        setSynced(synced);
        setStarred(starred);
        setArchived(archived);
        setDeleted(deleted);
        setFavorite(favorite);
        setShared(shared);

        // Update the modification flags
        this.enabled = enabled;
        this.count = creationDate;
        this.locked = locked;
        this.hidden = hidden;
    }

    public ItemRecord(String label, String extra, String categoryKey,
                      String categoryValue, String path, String url,
                      long timestamp, int type, boolean flag, int position) {
        // Arguments are rotated across fields. With label "a", extra "b", categoryKey "c",
        // categoryValue "d" and url "e", getSummary gives "a", getTitle "b", getAuthor "c", getUrl
        // "d" and getExtra "e". path goes to path, and label stays null.
        this.summary = label;
        this.title = extra;
        this.author = categoryKey;
        this.path = path;
        this.url = categoryValue;
        this.timestamp = timestamp;
        this.type = type;
        this.position = position;
        this.extra = url;
        this.note = "";
    }

    public ItemRecord(String description, String creator, int position,
                      int creationDate, String path, long timestamp,
                      int type, boolean flag, int state) {
        this.title = description;
        this.author = creator;
        // Here the int named position becomes limit, creationDate becomes offset and the state
        // argument becomes position, so state keeps its -1 default. path goes to extra, and the
        // path field stays null.
        this.limit = position;
        this.offset = creationDate;
        this.timestamp = timestamp;
        this.type = type;
        this.position = state;
        this.extra = path;
        this.note = "";
    }

    public ItemRecord(String description, String creator,
                      String creationDate, String path) {
        // This is the only constructor that leaves note null. It never sets timestamp or position,
        // so they stay -1; creationDate goes to path and path goes to extra.
        this.title = description;
        this.author = creator;
        this.path = creationDate;
        this.extra = path;
        this.type = -1;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getState() {
        return this.state;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the field as stored, so records built with the four-string constructor yield null
     * here, while all the others start with an empty string.
     */
    public String getNote() {
        return note;
    }

    public String getAuthor() {
        return author;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public String getExtra() {
        return extra;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isLocked() {
        return locked;
    }
}
