/*
 * Holds one course (subject id and name) with the students enrolled in it and a UI checked flag.
 * Three constructors build it: from a single student's flat fields, from a ready list, or from
 * JSON through Jackson. Each of them copies the students into a new list. Courses order by subject
 * name.
 */
package kr.co.telranix.android.sms.vo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseItem implements Serializable, Comparable<CourseItem> {

    private Integer subjectId;
    private String subjectName;
    private List<StudentItem> students;

    private boolean checked = false;

    public CourseItem(
            Integer subjectId,
            String subjectName,
            Integer studentId,
            String studentName,
            String studentSchool,
            String studentPphone,
            String studentReceiptPhone,
            String reportId
    ) {
        // Starts the course with exactly one student built from the flat fields, so each call to
        // this constructor yields a one-student course.
        this.students = Lists.newArrayList();
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.students.add(new StudentItem(
                studentId,
                studentName,
                studentSchool,
                studentPphone,
                studentReceiptPhone,
                reportId
        ));
    }

    public CourseItem(Integer subjectId, String subjectName, List<StudentItem> students) {
        this.students = Lists.newArrayList();
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        // Copies the given entries instead of keeping the caller's list, so later additions to
        // either list do not reach the other; a null list throws here.
        this.students.addAll(students);
    }

    @JsonCreator
    public CourseItem(
            @JsonProperty("checked") boolean checked,
            @JsonProperty("subjectId") Integer subjectId,
            @JsonProperty("subjectName") String subjectName,
            @JsonProperty("students") List<StudentItem> students
    ) {
        // Jackson supplies the checked value too, which the other constructors leave false.
        this(subjectId, subjectName, students);
        this.checked = checked;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public List<StudentItem> getStudents() {
        return students;
    }

    /**
     * Unlike the constructors, this stores the given list itself without copying it.
     */
    public void setStudents(List<StudentItem> students) {
        this.students = students;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(CourseItem another) {

        return subjectName.compareTo(another.getSubjectName());
    }

}
