/*
 * Shows the splash layout and scales the logo to full size over 1.3 seconds, then runs an
 * ActivityHelper when the animation ends.
 */
package com.torvano.bhojpuriya

import android.os.Bundle
import android.view.animation.OvershootInterpolator

import androidx.appcompat.app.AppCompatActivity

import app.ui.ActivityHelper

import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // animate the logo
        logoIV.animate().also {
            it.scaleX(1.0f)
            it.scaleY(1.0f)
            it.setDuration(1300)
            // The overshoot makes the logo briefly pass full size before it settles.
            it.interpolator = OvershootInterpolator()
            it.withEndAction(
                ActivityHelper(this)
            )
            it.start()
        }
    }



}
