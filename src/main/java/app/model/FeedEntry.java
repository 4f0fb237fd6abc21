package app.model;

/**
 * This class represents the core feed entry item.
 */
public class FeedEntry {

    /**
     * The enabled state of this feed entry
     */
    public boolean enabled;

    /**
     * The last update of this feed entry
     */
    public long lastUpdated;

    /**
     * The priority property of this feed entry
     */
    public int priority;

    /**
     * The retries property of this feed entry
     */
    public int retries;

    /**
     * The title of this feed entry
     */
    public String title;

    /**
     * The summary of this feed entry
     */
    public String summary;

    /**
     * The comment of this feed entry
     */
    public String comment;

    /**
     * The source of this feed entry
     */
    public String source;

    /**
     * The link of this feed entry
     */
    public String link;

    /**
     * The author of this feed entry
     */
    public String author;

    /**
     * The category of this feed entry
     */
    public String category;

    /**
     * The tag of this feed entry
     */
    public String tag;

    /**
     * The note of this feed entry
     */
    public String note;


    /**
     * This is the main constructor of this class
     */
    public FeedEntry() {

        // Initialise the class variables
        this.enabled = false;
        // Until setLastUpdated is called, lastUpdated stays -1, which is different from any
        // timestamp set to 0. All string fields start null.
        this.lastUpdated = -1;
        this.priority = 0;
        this.retries = 0;
    }

    public String getLink() {
        // All string getters return null until the matching setter is called.
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSource() {
        return source;
    }

    public int getRetries() {
        return retries;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }

    public String getAuthor() {
        return author;
    }

    public int getPriority() {
        return priority;
    }

    public String getTag() {
        return tag;
    }

    public String getNote() {
        return note;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Callers can pass a level without it changing any field of this entry.
     */
    public void ignoreLevel(int level) {
        // The value is not stored
    }

    public void ignoreFlag(int flag) {
        // The value is not stored
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

}
