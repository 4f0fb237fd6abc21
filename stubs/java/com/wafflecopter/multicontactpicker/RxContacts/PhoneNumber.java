// Stand-in for MultiContactPicker's RxContacts.PhoneNumber (the library is served by no registry).
package com.wafflecopter.multicontactpicker.RxContacts;

public class PhoneNumber {
    private final String number;

    public PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
