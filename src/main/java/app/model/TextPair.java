package app.model;

/**
 * Holds two strings. Only title and caption are kept; sequential, value and name are accepted but
 * not stored.
 */
public class TextPair {

    /**
     * The first string of the pair
     */
    public String firstElement;

    /**
     * The second string of the pair
     */
    public String secondElement;


    /**
     * This is the main constructor of this class
     *
     * @param title      the first string of the pair
     * @param caption    the second string of the pair
     */
    public TextPair(long sequential, String value, String name,
                    String title, String caption) {

        // Initialise the elements of this text pair
        this.firstElement = title;
        this.secondElement = caption;
    }

    public String getSecond() {
        return secondElement;
    }

    public String getFirst() {
        return firstElement;
    }

}
