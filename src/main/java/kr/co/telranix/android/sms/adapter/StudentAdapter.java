/*
 * Shows a flat, numbered list of students in a RecyclerView, where tapping a row toggles that
 * student's checked flag. The holder finds its widgets once at creation and handles the tap
 * itself, writing both the checkbox and the model, while onBindViewHolder copies model state back
 * into recycled rows. getCheckedStudents then filters the same list for TabAdapterInterface
 * callers.
 */
package kr.co.telranix.android.sms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.common.collect.Lists;

import java.util.List;

import kr.co.telranix.android.sms.R;
import kr.co.telranix.android.sms.service.TabAdapterInterface;
import kr.co.telranix.android.sms.vo.StudentItem;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ItemViewHolder> implements TabAdapterInterface {

    private List<StudentItem> ItemDTOs = null;

    public StudentAdapter(List<StudentItem> ItemDTOs) {
        this.ItemDTOs = ItemDTOs;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab1_student_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentAdapter.ItemViewHolder holder, int position) {
        // Display numbering starts at 1: position 0 shows as "1. " followed by the name.
        holder.studentName.setText(String.valueOf(position + 1) + ". " + ItemDTOs.get(position).getStudentName());
        holder.studentSchool.setText(ItemDTOs.get(position).getStudentSchool());
        holder.studentPphone.setText(ItemDTOs.get(position).getStudentPphone());
        // Rebinding sets the tick from the model so a recycled holder does not keep another
        // student's state.
        holder.checkBox.setChecked(ItemDTOs.get(position).isChecked());
    }

    @Override
    public int getItemCount() {
        return ItemDTOs.size();
    }

    public StudentItem getItem(int id) {
        return ItemDTOs.get(id);
    }

    @Override
    public List<StudentItem> getCheckedStudents() {
        List<StudentItem> checkedList = Lists.newArrayList();
        // Collects checked students in list order, with no duplicate check.
        for (int i = 0; i < ItemDTOs.size(); i++) {
            if (ItemDTOs.get(i).isChecked()) {
                checkedList.add(ItemDTOs.get(i));
            }
        }
        return checkedList;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView studentName;
        TextView studentSchool;
        TextView studentPphone;
        CheckBox checkBox;

        ItemViewHolder(View itemView) {
            super(itemView);
            studentName = itemView.findViewById(R.id.studentName);
            studentSchool = itemView.findViewById(R.id.studentSchool);
            studentPphone = itemView.findViewById(R.id.studentPphone);
            checkBox = itemView.findViewById(R.id.studentCheckBox);

            // The whole row is the click target, so a tap anywhere on it reaches onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position is read at tap time rather than captured at bind, so it matches
            // the row's current place in the list.
            int position = getAdapterPosition();

            // checkBox 선택 스타일 변경
            CheckBox itemCheckbox = view.findViewById(R.id.studentCheckBox);

            // The model's flag decides the new state, and checkbox and model are flipped together
            // so the change shows without a rebind.
            StudentItem itemDto = ItemDTOs.get(position);
            if (itemDto.isChecked()) {
                itemCheckbox.setChecked(false);
                itemDto.setChecked(false);
            } else {
                itemCheckbox.setChecked(true);
                itemDto.setChecked(true);
            }
        }
    }
}
