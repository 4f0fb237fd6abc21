package app.model;

import android.graphics.drawable.Drawable;

/**
 * This data class holds the properties of an icon entry.
 */
public class IconEntry {

    /**
     * The title of this icon entry
     */
    public String title = null;

    /**
     * The label of this icon entry
     */
    public String label = null;

    /**
     * The icon of this icon entry
     */
    public Drawable icon = null;

    /**
     * The width of this icon entry
     */
    public int width;

    /**
     * The height of this icon entry
     */
    public int height;

    /**
     * The padding of this icon entry
     */
    public int padding;

    /**
     * The position of this icon entry
     */
    public int position = -1;

    /**
     * This is the main constructor of this class
     *
     * @param title    the title of this icon entry
     * @param label    the label of this icon entry
     * @param width    the width of this icon entry
     * @param height   the height of this icon entry
     * @param padding  the padding of this icon entry
     * @param icon     the icon of this icon entry
     * @param position the position of this icon entry
     */
    public IconEntry(String title, String label, int width, int height,
                     int padding, Drawable icon, int position) {

        // Initialise this icon class
        this.label = label;
        // Width, height and padding are stored without any range check, so zero or negative values
        // pass through as given.
        this.title = title;
        this.width = width;
        this.height = height;
        this.padding = padding;

        // Update the icon properties
        setPosition(position);
        setIcon(icon);
    }

    /**
     * The getter method for the {@link #icon} variable
     *
     * @return the icon of this icon entry
     */
    public Drawable getIcon() {
        // The Drawable is returned by reference. Every entry built with the same Drawable shares
        // its bounds and state.
        return icon;
    }

    /**
     * The getter method for the {@link #height} variable
     *
     * @return the height of this icon entry
     */
    public int getHeight() {
        return height;
    }

    /**
     * The getter method for the {@link #width} variable
     *
     * @return the width of this icon entry
     */
    public int getWidth() {
        return width;
    }

    /**
     * The getter method for the {@link #padding} variable
     *
     * @return the padding of this icon entry
     */
    public int getPadding() {
        return padding;
    }

    /**
     * The getter method for the {@link #label} variable
     *
     * @return the label of this icon entry
     */
    public String getLabel() {
        return label;
    }

    /**
     * The getter method for the {@link #title} variable
     *
     * @return the title of this icon entry
     */
    public String getTitle() {
        return title;
    }

    /**
     * The getter method for the {@link #position} variable
     *
     * @return the position of this icon entry
     */
    public int getPosition() {
        return position;
    }

    /**
     * The setter method for the {@link #icon} variable
     *
     * @param icon the icon of this icon entry
     */
    public void setIcon(Drawable icon) {
        // The icon is stored by reference without copying. A null icon is accepted.
        this.icon = icon;
    }

    /**
     * The setter method for the {@link #position} variable
     *
     * @param position the position of this icon entry
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
