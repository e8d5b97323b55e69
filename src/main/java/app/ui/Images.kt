package app.ui

import android.widget.ImageView
import app.model.GameData
import com.backendless.async.callback.AsyncCallback
import com.backendless.exceptions.BackendlessFault
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvano.bhojpuriya.MainActivity
import com.torvano.bhojpuriya.R

/**
 * Loads the image at url into imageView, cropped, with the progress placeholder and errorRes on
 * failure.
 */
fun loadImage(imageView: ImageView, url: String?, errorRes: Int) {
    Glide.with(imageView.context).load(url).apply(RequestOptions().apply {
        centerCrop()
        placeholder(R.drawable.progress_indicator)
        error(errorRes)
    }).into(imageView)
}

/**
 * The featured-game query's callback: keeps the first row as the activity's gameInfo and shows its
 * banner on the play icon.
 */
class BannerLoadCallback(private val activity: MainActivity) : AsyncCallback<List<Map<*, *>>> {
    override fun handleResponse(response: List<Map<*, *>>?) {
        val row = response?.firstOrNull() ?: return
        val gameInfo: GameData = activity.parseGameInfo(row)
        activity.gameInfo = gameInfo
        loadImage(activity.findViewById(R.id.playIV), gameInfo.image, R.drawable.banner_bottom)
    }

    override fun handleFault(fault: BackendlessFault?) {
    }
}
