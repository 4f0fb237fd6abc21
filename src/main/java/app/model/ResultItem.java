package app.model;

/**
 * One result row of a send (ResultListAdapter): a title, a status message, an optional detail and
 * whether it failed.
 */
public class ResultItem {

    public String title;
    public String message;
    public String detail;
    public boolean error;

    public ResultItem(String title, String message, String detail, boolean error) {
        this.title = title;
        this.message = message;
        this.detail = detail;
        this.error = error;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public boolean hasError() {
        return error;
    }
}
