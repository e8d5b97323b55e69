/*
 * Shows a list of ArtistsData as rows with a name and an image, and reports taps to an optional
 * ItemClickListener. Binding reads each row's item by position from titleList, styles the name by
 * its isSelected flag, and loads an image. Position 0 always gets the launcher icon through Glide,
 * while every other row goes through loadImage with the item's image. Taps are reported with the
 * holder's current adapter position and the tag "VIEW_ARTISTS".
 */
package app.ui.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.ArtistsData
import app.prefs.ItemClickListener
import app.ui.binding.RoundedImageTextBinding
import app.ui.loadImage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvano.bhojpuriya.R

class ArtistsAdapter(
    private val listener: ItemClickListener?,
    private val titleList: List<ArtistsData>
) : ItemAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BindingViewHolder<*>

        val binding = holder.binding as RoundedImageTextBinding

        // Both branches set the typeface and the color because holders are reused; without the
        // else, a row recycled from a selected item would stay bold and accented.
        if (titleList[position].isSelected) {
            binding.nameText.typeface = Typeface.DEFAULT_BOLD
            binding.nameText.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.colorAccent
                )
            )
        } else {
            binding.nameText.typeface = Typeface.DEFAULT
            binding.nameText.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.defTextColor
                )
            )
        }
        binding.nameText.text = titleList[position].name

        if (position == 0) {
            // The first entry shows the app icon instead of an artist image
            val context = binding.image.context
            // Center-cropped, with the progress drawable shown while loading and error_artists
            // shown if the load fails.
            Glide.with(context).load(R.mipmap.ic_launcher).apply(RequestOptions().apply {
                centerCrop()
                placeholder(R.drawable.progress_indicator)
                error(R.drawable.error_artists)
            }).into(binding.image)
        } else
            loadImage(binding.image, titleList[position].image, R.drawable.error_artists)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated without a parent, so layout_ attributes on the layout's root view are not
        // applied.
        return ArtistViewHolder(
            DataBindingUtil.inflate(inflater, R.layout.adapter_artists, null, false)
        )
    }

    override fun getItemCount(): Int {
        return titleList.size
    }

    inner class ArtistViewHolder(binding: RoundedImageTextBinding) :
        BindingViewHolder<RoundedImageTextBinding>(binding) {

        init {
            binding.root.setOnClickListener {
                // Read at tap time rather than at bind time, so the reported position follows any
                // moves since the row was bound.
                val position = this.adapterPosition
                listener?.onTap(position, "VIEW_ARTISTS")
            }
        }
    }
}
