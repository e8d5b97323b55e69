package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** Base adapter of the app's lists; each subclass binds its own view holders. */
public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {}
