/*
 * Shows the settings screen and hands each tappable row to another app through an Intent.
 * onViewCreated sets the toolbar and the version text and makes this fragment the click listener
 * for six rows. onClick then picks the action by view id. The actions in onClick catch any
 * exception and only print its stack trace. The rate and check-update rows both go through
 * checkForUpdate, which tries the store app URI first and opens the web page instead when no app
 * handles it.
 */
package com.torvano.bhojpuriya.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.torvano.bhojpuriya.MainActivity
import com.torvano.bhojpuriya.R

class SettingsFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).updateToolbar(getString(R.string.settings), true)
        requireView().findViewById<AppCompatTextView>(R.id.versionTV).text = "1.0.9"
        // Passing this works because the fragment is used as a View.OnClickListener, so all six
        // rows end up in onClick below.
        requireView().findViewById<AppCompatTextView>(R.id.moreTV).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.shareTV).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.rateTV).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.feedbackTV).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.privacyTV).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.checkUpdateTV).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and nothing happens.
        when (v?.id) {
            R.id.moreTV -> {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.shareTV -> {
                try {
                    val sharingIntent = Intent()
                    sharingIntent.action = Intent.ACTION_SEND
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    // The shared text ends with a store link built from the current package name.
                    sharingIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "${getString(R.string.share_text)} https://play.google.com/store/apps/details?id=${activity?.packageName}"
                    )
                    sharingIntent.type = "text/plain"
                    // createChooser makes the user pick the target app each time instead of using
                    // a default.
                    startActivity(Intent.createChooser(sharingIntent, "Send to friends"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.rateTV, R.id.checkUpdateTV -> {
                checkForUpdate()
            }
            R.id.feedbackTV -> {
                try {
                    // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; the
                    // recipient is read from the nav_header_subtitle string.
                    val emailIntent = Intent(
                        Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", getString(R.string.nav_header_subtitle), null)
                    )
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Example Studio")
                    startActivity(Intent.createChooser(emailIntent, "Send Email..."))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.privacyTV -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://privacy.example/home")
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun checkForUpdate() {
        // The fixed package name is used when the fragment has no activity.
        val appPackageName = activity?.packageName ?: "com.torvano.bhojpuriya"
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }
}
