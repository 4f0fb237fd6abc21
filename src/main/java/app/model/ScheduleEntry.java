package app.model;

import java.util.Date;

/**
 * This class represent a generic data object, that can host a number of
 * different property types
 */
public class ScheduleEntry {


    /**
     * The key code of the schedule entry
     */
    public String key;

    /**
     * The schedule entry name
     */
    public String name;

    /**
     * The schedule entry place
     */
    public String place;

    /**
     * The schedule entry description
     */
    public String description;

    /**
     * The schedule entry date
     */
    public Date date;

    /**
     * The schedule entry total duration
     */
    public Long duration;

    /**
     * The schedule entry day of the week
     */
    public int weekDay;

    /**
     * The schedule entry activity state
     */
    public boolean isOnline;


    /**
     * This is the main constructor of this class
     *
     * @param key         the key code of the schedule entry
     * @param date        the schedule entry date
     * @param place       the schedule entry location
     * @param description the schedule entry name
     * @param name        the schedule entry description
     * @param duration    the schedule entry total duration
     * @param weekDay     the schedule entry day of the week
     * @param isOnline    the schedule entry activity state
     */
    public ScheduleEntry(String key, Date date, String place,
                         String description, String name, Long duration,
                         int weekDay, boolean isOnline) {

        // Initialise the class elements
        this.key = key;
        // The Date is stored by reference, so later changes made through the caller's Date object
        // show up here.
        this.date = date;
        this.place = place;
        // The description argument becomes name and the name argument becomes description,
        // matching the pairing in the constructor's parameter notes.
        this.name = description;
        this.description = name;
        this.weekDay = weekDay;
        // Duration is a boxed Long and may be null; unboxing the result of getTotal into a long
        // then throws.
        this.duration = duration;
        this.isOnline = isOnline;
    }

    /**
     * The getter method for the {@link #name} variable
     *
     * @return the name of this schedule event
     */
    public String getName() {
        return name;
    }

    /**
     * The getter method for the {@link #place} variable
     *
     * @return the location of this schedule event
     */
    public String getLocation() {
        return place;
    }

    /**
     * The getter method for the {@link #date} variable
     *
     * @return the date of this schedule event
     */
    public Date getDate() {
        return date;
    }

    /**
     * The getter method for the {@link #key} variable
     *
     * @return the key code of this schedule event
     */
    public String getCode() {
        return key;
    }

    /**
     * The getter method for the {@link #duration} variable
     *
     * @return the total duration of this schedule event
     */
    public Long getTotal() {
        return duration;
    }

    /**
     * The getter method for the {@link #description} variable
     *
     * @return the description of this schedule event
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the day of the week passed to the constructor.
     */
    public int getRank() {
        return weekDay;
    }

    /**
     * Returns the isOnline value given at construction.
     */
    public boolean isActive() {
        return isOnline;
    }
}
