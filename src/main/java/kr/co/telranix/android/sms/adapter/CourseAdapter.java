/*
 * Backs an expandable list where each group row is a course and each child row is one of that
 * course's students, each with a checkbox. The constructor indexes each course's student list by
 * group position; child getters read through that map while group getters read the course list
 * directly. Row views are inflated once and their widgets kept in a holder stored as the view's
 * tag, so recycled rows are only rebound. Ticking a course checkbox writes the state into the
 * course and its students, then triggers a rebind, and getCheckedStudents later collects the
 * ticked students for TabAdapterInterface callers.
 */
package kr.co.telranix.android.sms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.telranix.android.sms.R;
import kr.co.telranix.android.sms.service.TabAdapterInterface;
import kr.co.telranix.android.sms.vo.CourseItem;
import kr.co.telranix.android.sms.vo.StudentItem;

public class CourseAdapter extends BaseExpandableListAdapter implements TabAdapterInterface {
    private List<CourseItem> ItemDTOs;
    /**
     * Child lists keyed by group position 0..n-1, filled once in the constructor from the course
     * list as it stood then; getChild and getChildrenCount both read through it.
     */
    private Map<Integer, List<StudentItem>> subItemDTOs;
    private Context ctx;

    public CourseAdapter(Context context, List<CourseItem> ItemDTOs) {
        this.ctx = context;
        this.ItemDTOs = ItemDTOs;
        this.subItemDTOs = new HashMap<Integer, List<StudentItem>>();

        // Keys follow list order: for three courses the map gets 0, 1 and 2, matching the index
        // getGroup uses.
        int groupPosition = 0;
        for (CourseItem course : this.ItemDTOs) {
            this.subItemDTOs.put(groupPosition++, course.getStudents());
        }
    }

    @Override
    public StudentItem getChild(int groupPosition, int childPosition) {
        return this.subItemDTOs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just the child's position within its group, so the same id repeats in every
        // group; hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ListViewStudentHolder viewHolder;
        // A recycled row already carries its holder as its tag from the else branch, so the
        // findViewById lookups run only once per inflated row.
        if (convertView != null) {
            viewHolder = (ListViewStudentHolder) convertView.getTag();
        } else {
            convertView = View.inflate(ctx, R.layout.tab2_course_item, null);
            final TextView childItemName = convertView.findViewById(R.id.studentName);
            final TextView childItemSchool = convertView.findViewById(R.id.studentSchool);
            final TextView childItemPphone = convertView.findViewById(R.id.studentPphone);
            final CheckBox childCheckBox = convertView.findViewById(R.id.childCourseCheckBox);
            viewHolder = new ListViewStudentHolder(convertView);
            viewHolder.setCheckBox(childCheckBox);
            viewHolder.setStudentName(childItemName);
            viewHolder.setStudentSchool(childItemSchool);
            viewHolder.setStudentPphone(childItemPphone);
            convertView.setTag(viewHolder);
        }
        final StudentItem listViewItemDto = this.getChild(groupPosition, childPosition);
        viewHolder.getStudentName().setText(listViewItemDto.getStudentName());
        viewHolder.getStudentSchool().setText(listViewItemDto.getStudentSchool());
        viewHolder.getStudentPphone().setText(listViewItemDto.getStudentPphone());
        // Checked state comes from the model on every bind, so a recycled row never shows the
        // previous student's tick.
        viewHolder.getCheckBox().setChecked(listViewItemDto.isChecked());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.subItemDTOs.get(groupPosition).size();
    }

    @Override
    public CourseItem getGroup(int groupPosition) {
        return this.ItemDTOs.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.ItemDTOs.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ListViewCourseHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ListViewCourseHolder) convertView.getTag();
        } else {
            convertView = View.inflate(ctx, R.layout.tab2_course_group, null);
            final TextView groupItemTitle = convertView.findViewById(R.id.groupCourseTitle);
            final TextView groupItemTime = convertView.findViewById(R.id.groupCourseTime);
            final CheckBox groupCheckBox = convertView.findViewById(R.id.groupCourseCheckBox);
            viewHolder = new ListViewCourseHolder(convertView);
            viewHolder.setCheckBox(groupCheckBox);
            viewHolder.setSubjectTitle(groupItemTitle);
            viewHolder.setSubjectTime(groupItemTime);
            convertView.setTag(viewHolder);
        }
        final CourseItem listViewItemDto = this.getGroup(groupPosition);
        // Set from the model every bind, as for the child rows.
        viewHolder.getCheckBox().setChecked(listViewItemDto.isChecked());
        // The listener is replaced on every bind so it captures this row's current groupPosition;
        // a recycled view would otherwise toggle the course it showed before.
        viewHolder.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs the CheckBox has already flipped itself, so its new
                // state is what gets copied into the course and each of its students.
                if (((CheckBox) view).isChecked()) {
                    ItemDTOs.get(groupPosition).setChecked(true);
                    for(int i = 0; i < ItemDTOs.get(groupPosition).getStudents().size(); i++) {
                        ItemDTOs.get(groupPosition).getStudents().get(i).setChecked(true);
                    }
                    // notifyDataSetChanged makes the list rebind the visible rows, so child
                    // checkboxes pick up the new student states.
                    notifyDataSetChanged();
                } else {
                    ItemDTOs.get(groupPosition).setChecked(false);
                    for(int i = 0; i < ItemDTOs.get(groupPosition).getStudents().size(); i++) {
                        ItemDTOs.get(groupPosition).getStudents().get(i).setChecked(false);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        // The text from the last '(' onward is shown as the time and the rest as the title, minus
        // the one character before '('. For "Math (Mon)" the '(' is at index 5, giving "1. Math"
        // for the first group and time "(Mon)". A '(' at index 0, or none at all, falls to the
        // else branch: whole name as title, empty time.
        if(listViewItemDto.getSubjectName().lastIndexOf('(') > 0) {
            viewHolder.getSubjectTitle().setText(String.valueOf(groupPosition + 1) + ". " + listViewItemDto.getSubjectName().substring(0, listViewItemDto.getSubjectName().lastIndexOf('(') - 1));
            viewHolder.getSubjectTime().setText(listViewItemDto.getSubjectName().substring(listViewItemDto.getSubjectName().lastIndexOf('('), listViewItemDto.getSubjectName().length()));
        } else {
            viewHolder.getSubjectTitle().setText(String.valueOf(groupPosition + 1) + ". " + listViewItemDto.getSubjectName());
            viewHolder.getSubjectTime().setText("");
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Gathers checked students across all courses; a student listed under two courses appears once,
     * so gets one message. Order follows HashMap iteration, not course order.
     */
    @Override
    public List<StudentItem> getCheckedStudents() {
        List<StudentItem> checkedList = Lists.newArrayList();
        Iterator<Map.Entry<Integer,List<StudentItem>>> checkChildBoxIterator  = this.subItemDTOs.entrySet().iterator();
        while(checkChildBoxIterator.hasNext()) {
            Map.Entry<Integer, List<StudentItem>> entry = checkChildBoxIterator.next();
            for(int i = 0; i < entry.getValue().size(); i++) {
                // contains relies on StudentItem.equals, so whether two entries count as the same
                // student depends on that method; each check scans the collected list, so cost
                // grows quadratically with the number of ticked students.
                if(entry.getValue().get(i).isChecked() && !checkedList.contains(this.getChild(entry.getKey(), i))) checkedList.add(this.getChild(entry.getKey(), i));
            }
        }
        return checkedList;
    }

    /**
     * Holder used only as a tag for child rows; getChildView fills its widgets after inflation,
     * the constructor finds none.
     */
    class ListViewStudentHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView studentName;
        private TextView studentSchool;
        private TextView studentPphone;

        public ListViewStudentHolder(View itemView) {
            super(itemView);
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        public TextView getStudentName() {
            return studentName;
        }

        public void setStudentName(TextView studentName) {
            this.studentName = studentName;
        }

        public TextView getStudentSchool() {
            return studentSchool;
        }

        public void setStudentSchool(TextView studentSchool) {
            this.studentSchool = studentSchool;
        }

        public TextView getStudentPphone() {
            return studentPphone;
        }

        public void setStudentPphone(TextView studentPphone) {
            this.studentPphone = studentPphone;
        }

    }

    /**
     * Group-row counterpart holding the course checkbox, title and time views, filled the same way
     * by getGroupView.
     */
    class ListViewCourseHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView subjectTitle;
        private TextView subjectTime;

        public ListViewCourseHolder(View itemView) {
            super(itemView);
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        public TextView getSubjectTitle() {
            return subjectTitle;
        }

        public void setSubjectTitle(TextView subjectTitle) {
            this.subjectTitle = subjectTitle;
        }

        public TextView getSubjectTime() {
            return subjectTime;
        }

        public void setSubjectTime(TextView subjectTime) {
            this.subjectTime = subjectTime;
        }
    }
}
