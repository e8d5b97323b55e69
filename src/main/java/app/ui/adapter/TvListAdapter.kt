/*
 * Presents TvListData as rows with an image and a title, inflated from adapter_tv_list. Tapping a
 * row sends "VIEW" with its position to an optional listener. Binding the final row also sends
 * "PAGE_END" with position 0.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.TvListData
import app.prefs.ItemClickListener
import app.ui.binding.GroupRoundedImageTextBinding
import app.ui.loadImage
import com.torvano.bhojpuriya.R

/**
 * tvList is read by index on every bind, and getItemCount returns its size, so the list must not
 * shrink without the adapter being notified.
 */
class TvListAdapter(
    private val tvList: List<TvListData>,
    private val listener: ItemClickListener?
) :
    ItemAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TvListViewHolder
        loadImage(holder.binding.image, tvList[position].image, R.drawable.error_artists)
        holder.binding.nameText.text = tvList[position].title
        // Reaching the last item asks the listener for the next page
        if (position == tvList.size - 1)
            listener?.onTap(0, "PAGE_END")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TvListViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.adapter_tv_list,
                null,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return tvList.size
    }

    inner class TvListViewHolder(binding: GroupRoundedImageTextBinding) :
        BindingViewHolder<GroupRoundedImageTextBinding>(binding) {

        init {
            binding.root.setOnClickListener {
                val position = this.adapterPosition
                listener?.onTap(position, "VIEW")
            }
        }
    }
}
