package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** Base adapter whose view holders hold items of type T. */
public class ItemAdapter<T> extends RecyclerView.d_2<BindingViewHolder<? extends T>> {}
