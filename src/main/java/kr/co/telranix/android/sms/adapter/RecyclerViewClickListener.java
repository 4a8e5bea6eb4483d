/*
 * Callback through which a list row reports a click with its adapter position.
 */
package kr.co.telranix.android.sms.adapter;

import android.view.View;

public interface RecyclerViewClickListener {
    public void onClick(View view, int position);
}
