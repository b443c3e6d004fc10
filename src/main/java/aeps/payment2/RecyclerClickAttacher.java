/*
 * Gives each RecyclerView row a click listener when it is attached to the window and removes it on
 * detach. Clicks then reach the SearchBankActivity.OnItemClickListener with the row's adapter
 * position and view.
 */
package aeps.payment2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.fragment.SearchBankActivity;

public final class RecyclerClickAttacher implements RecyclerView.OnChildAttachStateChangeListener {
    public final RecyclerView recyclerView;
    public final SearchBankActivity.OnItemClickListener listener;

    @Override
    public void onChildViewAttachedToWindow(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The holder is looked up at click time, so the position follows the row's
                    // current binding after recycling; it can be NO_POSITION (-1) while a layout
                    // is pending.
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    listener.onItemClick(holder.getAdapterPosition(), view);
                }
            });
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
            view.setOnClickListener(null);
    }

    public RecyclerClickAttacher(RecyclerView recyclerView, SearchBankActivity.OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }
}
