/*
 * Lists numbered templates with title and content in a RecyclerView and forwards row taps to a
 * listener supplied at construction. The adapter keeps no selection state of its own; the listener
 * receives the tapped view and the row's adapter position and can look the item up through
 * getItem.
 */
package kr.co.telranix.android.sms.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kr.co.telranix.android.sms.R;
import kr.co.telranix.android.sms.vo.TempleteItem;

public class TempleteAdapter extends RecyclerView.Adapter<TempleteAdapter.ItemViewHolder> {

    private List<TempleteItem> ItemDTOs = null;
    private RecyclerViewClickListener mListener;

    public TempleteAdapter(List<TempleteItem> ItemDTOs, RecyclerViewClickListener listener) {
        this.ItemDTOs = ItemDTOs;
        mListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.templete_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Titles are numbered from 1, so position 2 shows as "3. " followed by the title.
        holder.templeteTitle.setText(String.valueOf(position + 1) + ". " + ItemDTOs.get(position).getTempleteTitle());
        holder.templeteContent.setText(ItemDTOs.get(position).getTempleteContent());
    }

    @Override
    public int getItemCount() {
        return ItemDTOs.size();
    }

    public TempleteItem getItem(int id) {
        return ItemDTOs.get(id);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView templeteTitle;
        TextView templeteContent;

        ItemViewHolder(View itemView) {
            super(itemView);
            templeteTitle = itemView.findViewById(R.id.templeteTitle);
            templeteContent = itemView.findViewById(R.id.templeteContent);

            // Each holder registers itself as the row's click handler once, at creation, rather
            // than on every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position is taken at tap time, so it reflects the row's current place in the
            // adapter.
            mListener.onClick(view, getAdapterPosition());
        }
    }
}
