package kotlinx.android.synthetic.main.activity_live_tv

import android.app.Activity
import com.google.android.exoplayer2.ui.PlayerView
import com.torvano.bhojpuriya.R

/** The view of activity_live_tv that PlayTVActivity reads by its id. */
val Activity.playerView: PlayerView get() = findViewById(R.id.playerView)
