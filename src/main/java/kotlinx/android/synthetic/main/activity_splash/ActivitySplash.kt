package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import com.torvano.bhojpuriya.R

/** The view of activity_splash that SplashActivity reads by its id. */
val Activity.logoIV: AppCompatImageView get() = findViewById(R.id.logoIV)
