package aeps.payment2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.fragment.SearchBankActivity;

public final class RecyclerClickAttacher implements RecyclerView.n {
    public final RecyclerView recyclerView;
    public final SearchBankActivity.OnItemClickListener listener;

    @Override
    public void a(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    RecyclerView.a0 holder = recyclerView.K(view);
                    listener.onItemClick(holder.e(), view);
                }
            });
    }

    @Override
    public void b(View view) {
            view.setOnClickListener(null);
    }

    public RecyclerClickAttacher(RecyclerView recyclerView, SearchBankActivity.OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }
}
