/*
 * Lists SongsData entries by title and imagePath, and forwards taps as "VIEW" and a last-row bind
 * as "PAGE_END" to an optional listener. Holders are created from adapter_songs and cast back to
 * SongViewHolder when bound, so a holder of any other type reaching onBindViewHolder throws
 * ClassCastException.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.SongsData
import app.prefs.ItemClickListener
import app.ui.binding.LinearRoundedImageTextBinding
import app.ui.loadImage
import com.torvano.bhojpuriya.R

class SongsAdapter(private val songsList: List<SongsData>, private val listener: ItemClickListener?) :
    ItemAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SongViewHolder
        loadImage(holder.binding.image, songsList[position].imagePath, R.drawable.error_artists)
        holder.binding.nameText.text = songsList[position].title
        // Reaching the last item asks the listener for the next page
        if (position == songsList.size - 1)
            listener?.onTap(0, "PAGE_END")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SongViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.adapter_songs,
                null,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return songsList.size
    }

    inner class SongViewHolder(binding: LinearRoundedImageTextBinding) :
        BindingViewHolder<LinearRoundedImageTextBinding>(binding) {

        init {
            binding.root.setOnClickListener {
                // With a null listener the tap does nothing.
                val position = this.adapterPosition
                listener?.onTap(position, "VIEW")
            }
        }
    }
}
