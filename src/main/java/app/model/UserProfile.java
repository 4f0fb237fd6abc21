/*
 * Holds a mutable user profile whose single constructor copies its arguments into fields, placing
 * several address and text arguments in the field after the one their name suggests. Setters
 * replace single fields and getters return them. getNote is the only accessor that changes what it
 * returns, turning a null note into an empty string.
 */
package app.model;

/**
 * This class represents a user profile.
 */
public class UserProfile {


    public String note;
    /**
     * The only constructor always overwrites this -1 default with its createdAt argument.
     */
    public long createdAt = -1;
    public String id;
    public String name;
    public String role;
    public String email;
    public String phone;
    public String city;
    public String street;
    public String zip;
    public String country;

    public double rating;
    /**
     * verified, premium and active are boxed, so they may be null, and their getters pass null
     * through unchanged.
     */
    public Boolean verified;
    public String avatar;
    public Boolean premium;
    public Boolean active;

    public boolean locked;
    public boolean blocked;
    public String bio;
    public String website;
    public String nickname;
    public String signature;


    /**
     * This is the main constructor of this class
     */
    public UserProfile(String id, String name, String email, String phone,
                       String country, String city, String street, String zip, double rating,
                       Boolean verified, String avatar, Boolean premium, Boolean active,
                       long createdAt, boolean locked, boolean blocked, String sessionToken,
                       String activeState, String bio, String website, String signature,
                       String role) {

        // Initialise the user profile variables
        this.id = id;
        this.name = name;
        this.role = role;
        this.email = email;
        this.phone = phone;
        // The four address arguments shift by one field. Passing country "FR", city "Paris",
        // street "Main" and zip "75001" gives getCity "FR", getStreet "Paris", getZip "Main" and
        // getCountry "75001".
        this.city = country;
        this.street = city;
        this.zip = street;
        this.country = zip;
        this.rating = rating;
        this.verified = verified;
        this.avatar = avatar;
        this.premium = premium;
        this.active = active;
        this.createdAt = createdAt;

        this.locked = locked;
        this.blocked = blocked;
        // The text arguments shift the same way: sessionToken lands in bio, activeState in
        // website, bio in nickname and website in signature, and signature becomes the note.
        this.bio = sessionToken;
        this.website = activeState;
        this.nickname = bio;
        this.signature = website;
        setNote(signature);
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCity() {
        return city;
    }

    public String getBio() {
        return bio;
    }

    public String getZip() {
        return zip;
    }

    public String getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public Boolean getVerified() {
        return verified;
    }

    public Boolean getPremium() {
        return premium;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getNickname() {
        return nickname;
    }

    public double getRating() {
        return rating;
    }

    public String getStreet() {
        return street;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getNote() {
        // Reading the field once into a local means the null check and the return see the same
        // value; a null note comes back as an empty string, unlike the other string getters.
        String note = this.note;
        return note == null ? "" : note;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public Boolean getActive() {
        return active;
    }
}
