package app.adapters;

import app.model.StatusInfo;

/**
 * Builds the coverage row of one rubro for CoberturaAdapter: key and value are the rubro name,
 * version the saved minimum, rank the count sold, enabled whether the row edits the minimum (the
 * preferences screen), message the articles sold (one per line). Rows start collapsed.
 */
public class CoberturaItemFactory {

    public static StatusInfo create(String rubro, int savedMinimum, int sold, int counter, boolean editable, String articles) {
        return new StatusInfo(counter, rubro, rubro, savedMinimum, sold, editable, articles, false);
    }
}
