// Stand-in for com.chootdev.recycleclick.RecycleClick (row click helper library, not available to
// this build): every row attached to the RecyclerView gets a click listener that reports its
// adapter position.
package com.chootdev.recycleclick;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleClick {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener ouvinte;

    private final View.OnClickListener clique = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int posicao = recyclerView.getChildAdapterPosition(v);
            if (ouvinte != null && posicao != RecyclerView.NO_POSITION) ouvinte.onItemClicked(recyclerView, posicao, v);
        }
    };

    private RecycleClick(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(clique);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecycleClick addTo(RecyclerView recyclerView) {
        return new RecycleClick(recyclerView);
    }

    public RecycleClick setOnItemClickListener(OnItemClickListener ouvinte) {
        this.ouvinte = ouvinte;
        return this;
    }
}
