/*
 * Shows GameData items as an image and a title, and reports events to an optional listener.
 * Binding the last position sends "PAGE_END" with position 0. Tapping a row sends "VIEW" with its
 * adapter position.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.GameData
import app.prefs.ItemClickListener
import app.ui.binding.ImageTextBinding
import app.ui.loadImage
import com.torvano.bhojpuriya.R

class GamesAdapter(private val gamesList: List<GameData>, private val listener: ItemClickListener?) :
    ItemAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GameViewHolder
        loadImage(holder.binding.image, gamesList[position].image, R.drawable.banner_bottom)
        holder.binding.nameText.text = gamesList[position].title
        // Reaching the last item asks the listener for the next page
        if (position == gamesList.size - 1)
            listener?.onTap(0, "PAGE_END")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GameViewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.adapter_games,
                null,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return gamesList.size
    }

    inner class GameViewHolder(binding: ImageTextBinding) :
        BindingViewHolder<ImageTextBinding>(binding) {

        init {
            binding.root.setOnClickListener {
                // Read at tap time, so the position reflects moves since the row was bound.
                val position = this.adapterPosition
                listener?.onTap(position, "VIEW")
            }
        }
    }
}
