/*
 * Plays the stream named by the "link" intent extra in an ExoPlayer view, building a fresh player
 * in onStart and releasing it in onStop, so each visible period owns its own player.
 * initializePlayer picks an HLS or progressive source from the URI and ties a media session to the
 * player. onNewIntent swaps players when a new link arrives. The back key and the home button try
 * picture-in-picture when the device and the app-op allow it, and otherwise navigate back
 * normally. Rotation hides the status bar and action bar in landscape and shows them in portrait.
 */
package com.torvano.bhojpuriya

import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.support.v4.media.session.MediaSessionCompat
import android.view.Menu
import android.view.MenuItem
import android.view.WindowInsets
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import kotlinx.android.synthetic.main.activity_live_tv.*

class PlayTVActivity : AppCompatActivity() {

    // A new player is built on each initializePlayer call, and onStop and onNewIntent release it;
    // because the field is lateinit, onNewIntent checks isInitialized before releasing.
    lateinit var player: SimpleExoPlayer
    // This is empty when the extra is missing, so initializePlayer then builds a bare player with
    // no source and no session.
    var url: String = ""
    // The session of the current player, released with it
    private var mediaSession: MediaSessionCompat? = null

    // Needs the layout already set, since playerView comes from it. It always builds and binds a
    // new player, so callers release the previous one first, as onStop and onNewIntent do.
    fun initializePlayer() {

        // CREATE PLAYER
        player = SimpleExoPlayer.Builder(this).build()

        // BIND PLAYER TO VIEW
        playerView.player = player

        // CREATE MEDIA SOURCE
        val userAgent = Util.getUserAgent(this, applicationInfo.loadLabel(packageManager).toString())
        // The user agent carries the app's visible label and is sent with the requests this
        // factory makes.
        val dataSourceFactory = DefaultDataSourceFactory(this, userAgent)
        var mediaSource: MediaSource
        // A blank or whitespace-only link skips the source, autoplay and session setup entirely.
        if (url.isNotBlank()) {
            // The type comes from the URI alone. HLS is played as HLS, other (a plain media file)
            // as a progressive file, and any other type closes the screen.
            val type: Int = Util.inferContentType(Uri.parse(url))
            // For example, a link ending in .m3u8 is inferred as HLS and one ending in .mp4 as
            // OTHER, while one ending in .mpd is DASH and falls to finish.
            when (type) {
                C.CONTENT_TYPE_HLS -> {
                    mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url))
                    mediaSource.let {
                        player.setMediaSource(mediaSource)
                        player.prepare()
                    }
                }
                C.CONTENT_TYPE_OTHER -> {
                    mediaSource =
                        ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url))
                    mediaSource.let {
                        player.setMediaSource(mediaSource)
                        player.prepare()
                    }
                }
                else -> {
                    // finish only schedules the close, so the lines after the when still run on a
                    // player that has no source.
                    finish()
                }
            }
            // run video in play mode
            player.playWhenReady = true
            // Each player gets its own session; the previous one is released only after the new
            // one is active, so at most one stays held.
            val mediaSession = MediaSessionCompat(
                this,
                getPackageName()
            )
            MediaSessionConnector(mediaSession).setPlayer(player)
            mediaSession.isActive = true
            this.mediaSession?.release()
            this.mediaSession = mediaSession
        }
    }

    // The layout is set here, before onStart calls initializePlayer, because that method reads
    // playerView.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_tv)

        // GET LINK
        url = intent.getStringExtra("link") ?: ""

        if (savedInstanceState != null) {
            val currentPosition: Long =
                savedInstanceState.getLong("PlayTVActivity.POSITION")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The url is replaced before the null check, so a null intent clears it without touching
        // the player.
        url = intent?.getStringExtra("link") ?: ""
        // The old player is detached from the view before release, then a new one is built for the
        // new link. A stopped screen builds it in its next onStart.
        intent?.let {
            playerView.player = null
            if (::player.isInitialized) {
                player.release()
            }
            // The STARTED check keeps a stopped screen from holding a player that its own onStop
            // would never release.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) initializePlayer()
        }
    }

    // Stores the position in milliseconds under the same key that onCreate and
    // onRestoreInstanceState read.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(
            "PlayTVActivity.POSITION",
            player.currentPosition
        )
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val currentPosition: Long =
            savedInstanceState.getLong("PlayTVActivity.POSITION")
    }

    override fun onStart() {
        super.onStart()
        // This pairs with the release in onStop, so returning to the screen always plays from a
        // newly built player.
        initializePlayer()
    }

    override fun onResume() {
        super.onResume()
        // Controls are turned back on here because startPictureInPicture turns them off.
        playerView.useController = true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // The view is detached before release so that it never points at a released player.
        playerView.player = null
        player.release()
        mediaSession?.release()
        mediaSession = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                // On devices with picture-in-picture, stopping also ends the screen and removes
                // its task from recents, whether the stop comes from a closed PiP window or from
                // leaving.
                finishAndRemoveTask()
            }
        }
    }

    // Picture-in-picture is tried only when the API level, the system feature and the app-op check
    // all pass; any failure takes the default back action.
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            ) && canEnterPictureInPicture()
        ) {
            startPictureInPicture()
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // IF DEVICE ROTATED TO LANDSCAPE MODE
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // API 30 and later hide the status bar through the insets controller; older versions
            // use the fullscreen window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.hide(WindowInsets.Type.statusBars())
            } else {
                window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }

        // IF DEVICE ROTATED TO PORTRAIT MODE
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.insetsController?.show(WindowInsets.Type.statusBars())
            } else {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }

        // HIDE OR SHOW ACTION BAR BASED ON ORIENTATION
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            supportActionBar?.hide()
        else supportActionBar?.show()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    // Controls are hidden first so they don't show in the small window. API 26 and later pass
    // default params, and API 24 and 25 use the no-argument call.
    fun startPictureInPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        ) {
            val currentPosition: Long = player.currentPosition

            // HIDE CONTROLS
            playerView.useController = false

            // ENTER PICTURE-IN-PICTURE MODE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                enterPictureInPictureMode(PictureInPictureParams.Builder().build())
            } else {
                enterPictureInPictureMode()
            }

            // FALL BACK TO BACK NAVIGATION IF PICTURE-IN-PICTURE DID NOT START
            Handler().postDelayed(
                {
                    // After 30 ms the code checks this activity's state. super.onBackPressed skips
                    // this class's override, so the fallback cannot loop back into another PiP
                    // attempt.
                    if (!this.isInPictureInPictureMode)
                        super.onBackPressed()
                },
                30
            )
        }
    }

    // WHETHER PLAYER CAN ENTER PICTURE-IN-PICTURE
    fun canEnterPictureInPicture(): Boolean {
        // Returns true only when the picture-in-picture app-op for this uid and package is
        // MODE_ALLOWED. It returns false below API 26 or when the service is missing, so back on
        // API 24 and 25 always navigates normally.
        val appOps =
            getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return appOps != null && appOps.unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    Process.myUid(),
                    packageName
                ) == AppOpsManager.MODE_ALLOWED
            } else {
                return appOps != null && appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    Process.myUid(),
                    packageName
                ) == AppOpsManager.MODE_ALLOWED
            }
        }
        return false
    }

    // -------------------------------------------------
    // MENU OPTIONS
    // -------------------------------------------------

    // CREATE THE MENU
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // No items are added here; returning true only lets the menu be shown.
        return true
    }

    // WHEN MENU ITEM IS SELECTED
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The home arrow goes through onBackPressed, so it also tries picture-in-picture, and the
        // item is still passed on to super.
        when (item.itemId) {

            // WHEN HOME IS PRESSED
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }




}
