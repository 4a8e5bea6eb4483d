/*
 * Holds one student's id, name, school, the studentPphone and studentReceiptPhone strings, a
 * report id and a UI checked flag. Identity and hashing use only the student id, while natural
 * ordering uses the name. Two items can therefore be equal yet sort apart, or compare as zero yet
 * be unequal. Jackson builds it through the annotated constructor.
 */
package kr.co.telranix.android.sms.vo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentItem implements Serializable, Comparable<StudentItem> {

    private Integer studentId;
    private String studentName;
    private String studentSchool;
    private String studentPphone;
    private String studentReceiptPhone;
    private String reportId;

    /**
     * Only the JSON constructor and setChecked change this; the plain constructor leaves it false.
     */
    private boolean checked = false;

    public StudentItem(
            Integer studentId,
            String studentName,
            String studentSchool,
            String studentPphone,
            String studentReceiptPhone,
            String reportId
    ) {
        this.studentId = studentId;
        this.studentName = studentName;
        this.studentSchool = studentSchool;
        this.studentPphone = studentPphone;
        this.studentReceiptPhone = studentReceiptPhone;
        this.reportId = reportId;
    }

    @JsonCreator
    public StudentItem(
            @JsonProperty("checked") boolean checked,
            @JsonProperty("studentId") Integer studentId,
            @JsonProperty("studentName") String studentName,
            @JsonProperty("studentSchool") String studentSchool,
            @JsonProperty("studentPphone") String studentPphone,
            @JsonProperty("studentReceiptPhone") String studentReceiptPhone,
            @JsonProperty("reportId") String reportId
    ) {
        // Runs the plain constructor first and then sets checked, because the delegated call must
        // be the constructor's first statement.
        this(studentId, studentName, studentSchool, studentPphone, studentReceiptPhone, reportId);
        this.checked = checked;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentSchool() {
        return studentSchool;
    }

    public void setStudentSchool(String studentSchool) {
        this.studentSchool = studentSchool;
    }

    public String getStudentPphone() {
        return studentPphone;
    }

    public void setStudentPphone(String studentPphone) {
        this.studentPphone = studentPphone;
    }

    public String getStudentReceiptPhone() {
        return studentReceiptPhone;
    }

    public void setStudentReceiptPhone(String studentReceiptPhone) {
        this.studentReceiptPhone = studentReceiptPhone;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids by int value, so two distinct Integer objects holding 7 are equal; any
        // other type, including null, gives false.
        if(obj instanceof StudentItem) {
            StudentItem s = (StudentItem) obj;
            if(studentId.intValue() == s.studentId.intValue())
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which matches equals: id 7 hashes to 7, and equal items always
        // share a hash.
        return studentId.intValue();
    }

    @Override
    public int compareTo(StudentItem another) {

        // Orders by name alone with String.compareTo, which is case-sensitive by UTF-16 unit, so
        // "Zoe" sorts before "adam".
        return studentName.compareTo(another.getStudentName());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
