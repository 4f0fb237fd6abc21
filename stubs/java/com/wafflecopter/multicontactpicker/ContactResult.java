// Stand-in for com.wafflecopter.multicontactpicker.ContactResult (MultiContactPicker is served by no registry).
package com.wafflecopter.multicontactpicker;

import com.wafflecopter.multicontactpicker.RxContacts.PhoneNumber;

import java.util.List;

public class ContactResult {
    private final String displayName;
    private final List<PhoneNumber> phoneNumbers;

    public ContactResult(String displayName, List<PhoneNumber> phoneNumbers) {
        this.displayName = displayName;
        this.phoneNumbers = phoneNumbers;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
