package com.mivorio.dev771023.app932499;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A card list: each card is laid out from card_item, its item made by createItem and bound by the
 * CardBinder. Without a binder the subclass binds its cards itself.
 */
public abstract class CardAdapter<T extends CardItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final CardBinder binder;
    protected boolean compactCards;
    protected int cardStyle;
    protected RecyclerView recyclerView;

    /**
     * No card list of this app filters its cards, so filterAttr is not kept.
     */
    protected CardAdapter(CardBinder binder, String filterAttr) {
        this.binder = binder;
    }

    public abstract T createItem(Context context, int position, int viewType);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (binder != null) {
            binder.bind(holder, createItem(holder.itemView.getContext(), position, getItemViewType(position)));
        }
    }
}
