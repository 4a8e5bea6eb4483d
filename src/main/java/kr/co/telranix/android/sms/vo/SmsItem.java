package kr.co.telranix.android.sms.vo;

/**
 * One text message to send: the recipient's name, the phone number it goes to, and its text.
 */
public class SmsItem {

    private String studentName;
    private String phoneNumber;
    private String message;

    public SmsItem(String studentName, String phoneNumber, String message) {
        this.studentName = studentName;
        this.phoneNumber = phoneNumber;
        this.message = message;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMessage() {
        return message;
    }
}
