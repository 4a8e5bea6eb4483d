package kr.co.telranix.android.sms.vo;

import java.io.Serializable;

/**
 * A holiday from the backend's holiday list; Gson fills the fields by their names.
 */
public class HolidayItem implements Serializable {

    private String title;
    private String start;
    private String end;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
