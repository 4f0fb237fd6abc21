package adapters;

import app.model.PersonRecord;

/**
 * Builds the numbered row of one negotiated bonus: first name "n. description", last name the
 * discount. A null description gives null.
 */
public class NegociacionFactory {

    public static PersonRecord createRecord(String detail, int number, String discount) {
        if (detail == null) {
            return null;
        }
        return new PersonRecord(number, "NEGOCIACION", number + ". " + detail, discount, "", "", "", false, number);
    }
}
