package app.model;

/**
 * This class represents a person entry from a list of values on this
 * application. It does contain a lot of different variables.
 */
public class PersonRecord {

    /**
     * The age of the person entry
     */
    public int age;

    /**
     * The phone number of the person entry
     */
    public String phone;

    /**
     * The first name of the person entry
     */
    public String firstName;

    /**
     * The last name of the person entry
     */
    public String lastName;

    /**
     * The email property of the person entry
     */
    public String email;

    /**
     * The country property of the person entry
     */
    public String country;

    /**
     * The current city of the person entry
     */
    public String city;

    /**
     * The verified state of the current person entry
     */
    public boolean verified;

    /**
     * This is the constructor of this class taking the age
     * @param name the first name of the person
     * @param surname the surname of the person
     * @param email the email of the person record
     * @param location the city of the person entry
     * @param country the country of the person entry
     * @param verified the status of the person record
     * @param age the age of this person
     */
    public PersonRecord(int code, String family, String name, String surname,
                        String email, String location, String country, boolean verified,
                        int age) {

        // Initialise the variables
        this.firstName = name;
        // This constructor sets age but leaves phone null. The code and family arguments are
        // accepted but not stored.
        this.lastName = surname;
        this.email = email;
        this.age = age;
        this.city = location;
        this.country = country;
        this.verified = verified;
    }

    /**
     * This is the constructor of this class taking the phone
     * @param name the first name of the person
     * @param surname the surname of the person
     * @param email the email of the person record
     * @param location the city of the person entry
     * @param country the country of the person entry
     * @param verified the status of the person record
     * @param phone the phone of this person
     */
    public PersonRecord(int code, String family, String name, String surname,
                        String email, String location, String country, boolean verified,
                        String phone) {

        // Initialise the variables
        this.firstName = name;
        // This constructor sets phone but leaves age at 0, so getAge cannot tell a real age of 0
        // apart from an age that was never given. The code and family arguments are not stored.
        this.lastName = surname;
        this.email = email;
        this.phone = phone;
        this.city = location;
        this.country = country;
        this.verified = verified;
    }

    /**
     * The getter method for the {@link #phone} variable
     * @return the phone of the person
     */
    public String getPhone() {
        // Returns null for records built with the age constructor.
        return phone;
    }

    /**
     * The getter method for the {@link #age} variable
     * @return the age of the person
     */
    public int getAge() {
        // Returns 0 for records built with the phone constructor.
        return age;
    }

    /**
     * The getter method for the {@link #city} variable
     * @return the city property of the person record
     */
    public String getCity() {
        return city;
    }

    /**
     * The getter method for the {@link #country} variable
     * @return the country property of the person record
     */
    public String getCountry() {
        return country;
    }

    /**
     * The getter method for the {@link #email} variable
     * @return the email property of the person record
     */
    public String getEmail() {
        return email;
    }

    /**
     * The getter method for the {@link #firstName} variable
     * @return the first name of the current person record
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * The getter method for the {@link #lastName} variable
     * @return the last name of the current person record
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * The getter method for the {@link #verified} variable
     * @return the verified state of the person
     */
    public boolean isVerified() {
        // Verified is set by both constructors, so it always reflects the value given at
        // construction.
        return verified;
    }
}
