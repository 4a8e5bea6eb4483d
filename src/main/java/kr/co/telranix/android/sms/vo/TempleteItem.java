/*
 * Holds one template's id, title and content with a UI checked flag. It mirrors StudentItem:
 * equality and hash use the id only, ordering uses the title, and Jackson builds it through the
 * annotated constructor.
 */
package kr.co.telranix.android.sms.vo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TempleteItem implements Serializable, Comparable<TempleteItem> {

    private Integer templeteId;
    private String templeteTitle;
    private String templeteContent;

    private boolean checked = false;

    public TempleteItem(
            Integer templeteId,
            String templeteTitle,
            String templeteContent
    ) {
        this.templeteId = templeteId;
        this.templeteTitle = templeteTitle;
        this.templeteContent = templeteContent;
    }

    @JsonCreator
    public TempleteItem(
            @JsonProperty("checked") boolean checked,
            @JsonProperty("templeteId") Integer templeteId,
            @JsonProperty("templeteTitle") String templeteTitle,
            @JsonProperty("templeteContent") String templeteContent
    ) {
        // Delegates to the three-field constructor, then applies the checked value that the
        // three-field constructor leaves false.
        this(templeteId, templeteTitle, templeteContent);
        this.checked = checked;
    }

    public Integer getTempleteId() {
        return templeteId;
    }

    public void setTempleteId(Integer templeteId) {
        this.templeteId = templeteId;
    }

    public String getTempleteTitle() {
        return templeteTitle;
    }

    public void setTempleteTitle(String templeteTitle) {
        this.templeteTitle = templeteTitle;
    }

    public String getTempleteContent() {
        return templeteContent;
    }

    public void setTempleteContent(String templeteContent) {
        this.templeteContent = templeteContent;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof TempleteItem) {
            TempleteItem s = (TempleteItem) obj;
            // Matching ids by int value makes two items equal whatever their titles or content; a
            // non-TempleteItem argument yields false.
            if(templeteId.intValue() == s.templeteId.intValue())
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because the hash is the id: items with id 3 all hash to 3.
        return templeteId.intValue();
    }

    @Override
    public int compareTo(TempleteItem another) {

        // Sorts alphabetically by title, case-sensitive; two templates with the same title compare
        // as 0 even when their ids differ.
        return templeteTitle.compareTo(another.getTempleteTitle());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
