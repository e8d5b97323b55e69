/*
 * Plays a YouTube video and lists further songs below it, all taken from the fragment arguments
 * videoId, songList and title. onViewCreated ties the player view to the view lifecycle, builds
 * the library's default controls once the player is ready and loads the first video, then fills
 * the RecyclerView or shows an error panel for an empty list. Row taps come back through onTap,
 * which logs the event and loads the chosen video into the same player. The full-screen button
 * only changes the requested orientation, and onDestroy hands orientation back to the sensor.
 */
package com.torvano.bhojpuriya.fragment

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.SongsAdapter
import app.model.SongsData
import app.prefs.ItemClickListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController
import com.torvano.bhojpuriya.MainActivity
import com.torvano.bhojpuriya.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class ContentFragment : BaseFragment(), ItemClickListener {

    /**
     * False until the player calls onReady. onTap checks it before touching player,
     * which is lateinit and would throw if read earlier.
     */
    private var isReady: Boolean = false
    /**
     * Replaced from the songList argument in onViewCreated; it is the same list given to the
     * adapter, so row positions passed to onTap index into it.
     */
    private var songList: MutableList<SongsData> = mutableListOf()
    /**
     * Assigned only in onReady; onTap reads it only after isReady is true.
     */
    private lateinit var player: YouTubePlayer
    private var playerUiController: DefaultPlayerUiController? = null
    private var songAdapter: SongsAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_content, container, false)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        setTitle("")


        //Button to orientate video player
        try {
            // Adding the player view as an observer of the view lifecycle ties the player to that
            // lifecycle.
            requireView().findViewById<YouTubePlayerView>(R.id.youtube_player_view).apply {
                viewLifecycleOwner.lifecycle.addObserver(this)
            }

            requireView().findViewById<YouTubePlayerView>(R.id.youtube_player_view)
                .addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        isReady = true
                        player = youTubePlayer
                        // The library's own controls, made once the player exists, are the player UI.
                        val playerView = requireView().findViewById<YouTubePlayerView>(R.id.youtube_player_view)
                        playerUiController = DefaultPlayerUiController(playerView, youTubePlayer)
                        playerView.setCustomPlayerUi(playerUiController!!.rootView)
                        requireView().findViewById<YouTubePlayerView>(R.id.youtube_player_view)?.run {
                            playerUiController?.setFullScreenButtonClickListener {
                                // Tapping full screen only flips the requested orientation between
                                // portrait and landscape; entering or leaving full screen is left
                                // to setFullScreenButtonYoutube.
                                if (this@ContentFragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                } else {
                                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                }
                            }
                        }
                        requireView().findViewById<YouTubePlayerView>(R.id.youtube_player_view)?.run {
                            playerUiController?.showYouTubeButton(false)
                        }
                        // A missing or empty videoId leaves the player idle, so only the list is
                        // usable until a row is tapped.
                        val videoId = arguments?.getString("videoId", "") ?: ""
                        if (videoId.isNotEmpty()) {
                            youTubePlayer.loadVideo(videoId, 0F)
                        }
                    }

                    override fun onStateChange(
                        youTubePlayer: YouTubePlayer,
                        state: PlayerConstants.PlayerState
                    ) {
                    }
                })
        } catch (e: Exception) {
            // Any exception while setting up the player is printed and ignored, so the song list
            // below is still built.
            e.printStackTrace()

        }

        //List Of Videos


        arguments?.let {
            // Without a songList argument the list stays empty and the error panel is shown
            // instead.
            if (it.containsKey("songList")) {
                songList = it.getParcelableArrayList<SongsData>("songList")?.toMutableList()
                    ?: mutableListOf()
            }
        }

        songAdapter = SongsAdapter(songList, this)

        requireView().findViewById<RecyclerView>(R.id.songRV)?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = songAdapter
        }

        if (songList.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.songRV)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.errorLL)?.visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.songRV)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.errorLL)?.visibility = View.VISIBLE
            // Empty list: the error panel shows the launcher icon and the title argument, or the
            // app name when title is absent.
            requireView().findViewById<AppCompatImageView>(R.id.errorIV)?.setImageResource(R.mipmap.ic_launcher)
            requireView().findViewById<AppCompatTextView>(R.id.errorTV)?.text =
                arguments?.getString("title", getString(R.string.app_name)) ?: getString(R.string.app_name)
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape passes false, which enters full screen; any other orientation exits it.
        setFullScreenButtonYoutube(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
    }

    fun setFullScreenButtonYoutube(showTitleBar: Boolean) {
        if (!showTitleBar) {
            view?.findViewById<YouTubePlayerView>(R.id.youtube_player_view)?.enterFullScreen()
        } else {
            view?.findViewById<YouTubePlayerView>(R.id.youtube_player_view)?.exitFullScreen()
        }
    }


    /**
     * item[0] is the row position and item[1] the action; only VIEW is handled. Example: (3,
     * "VIEW") with a connection logs songList[3] using empty strings for null fields, then, if the
     * player is ready, retitles the toolbar and loads that video from 0 seconds. Before onReady
     * the event is still logged but nothing plays.
     */
    override fun onTap(vararg item: Any?) {
        val position = item[0] as Int
        when (item[1] as String) {
            "VIEW" -> {
                if (isNetworkConnected()) {
                    eventLog(
                        songList[position].title ?: "",
                        songList[position].videoId ?: "",
                        songList[position].artistId ?: "",
                    )
                    if (isReady) {
                        setTitle(songList[position].title ?: "")
                        player.loadVideo(songList[position].videoId ?: "", 0F)
                    }
                } else {
                    showInternetUnavailableMessage()
                }

            }
        }

    }

    fun setTitle(title: String) {
        // The full-screen state and the toolbar get the same portrait flag, so in landscape the
        // player is also put into full screen.
        val isPortrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        setFullScreenButtonYoutube(isPortrait)
        // A blank title, as passed from onViewCreated, falls back to the title argument and then
        // to Error.
        if (title.isNullOrBlank()) {
            (activity as MainActivity).updateToolbar(arguments?.getString("title", "Error") ?: "Error", isPortrait)
        } else {
            (activity as MainActivity).updateToolbar(title, isPortrait)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The full-screen button locks the activity to portrait or landscape; SENSOR lets the
        // device rotate freely again once this fragment is gone.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
