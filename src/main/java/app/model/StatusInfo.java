package app.model;

public class StatusInfo {

    /**
     * The key of the status info
     */
    public String key;

    /**
     * The value of the status info
     */
    public String value;

    /**
     * The message of the status info
     */
    public String message;

    /**
     * The version of the status info
     */
    public int version;

    /**
     * The rank of the status info
     */
    public int rank;

    /**
     * The enabled state of the status info
     */
    public boolean enabled;

    /**
     * The ready state of the status info
     */
    public boolean ready;

    /**
     * This is the main constructor of this class
     * @param key the key of the status info
     * @param value the value of the status info
     * @param version the version of the status info
     * @param rank the rank of the status info
     * @param enabled the enabled state of the status info
     * @param message the message of the status info
     * @param ready the ready state of the status info
     */
    public StatusInfo(int counter, String key, String value, int version,
                      int rank, boolean enabled, String message, boolean ready) {

        // Initialise the status information
        this.key = key;
        // The counter argument is accepted but not stored. Key, value, rank and enabled are
        // assigned directly, with no checks for null or range.
        this.value = value;
        this.rank = rank;
        this.enabled = enabled;

        // Initialise the status version
        setVersion(version);
        // Version, message and ready go through their setters, so any rule added to a setter also
        // applies during construction.
        setMessage(message);
        setReady(ready);
    }

    /**
     * The getter method for the {@link #version} variable
     * @return the version of the status info object
     */
    public int getVersion() {
        return version;
    }

    /**
     * The getter method for the {@link #rank} variable
     * @return the rank of the status info object
     */
    public int getRank() {
        return rank;
    }

    /**
     * The getter method for the {@link #value} variable
     * @return the value of the status info object
     */
    public String getValue() {
        return value;
    }

    /**
     * The getter method for the {@link #ready} variable
     * @return the ready state of the status info object
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * The getter method for the {@link #enabled} variable
     * @return the enabled state of the status info object
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The getter method for the {@link #key} variable
     * @return the key of the status info object
     */
    public String getKey() {
        return key;
    }

    /**
     * The setter method for the {@link #ready} variable
     * @param ready the ready value of the status info
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * The getter method for the {@link #message} variable
     * @return the message of the status info
     */
    public String getMessage() {
        // May be null, since the constructor stores the message argument as given.
        return message;
    }

    /**
     * The setter method for the {@link #message} variable
     * @param message the message of the status info
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The setter method for the {@link #version} variable
     * @param version the version of the status info object
     */
    public void setVersion(int version) {
        // Any int is accepted, including negative values and zero.
        this.version = version;
    }
}
