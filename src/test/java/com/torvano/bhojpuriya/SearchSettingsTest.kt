/*
 * Tests the search and settings screens, both opened from the main activity's toolbar menu.
 * openSearch and search are the shared steps: the first opens the search screen and checks that it
 * is current, and the second types a term and submits it. The tests cover the results for a term,
 * a late answer to an older search, the go-to-top button, and blank and unmatched terms. They also
 * check the intent that each settings item starts, with and without a store app to take it.
 */
package com.torvano.bhojpuriya

import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.torvano.bhojpuriya.fragment.ContentFragment
import com.torvano.bhojpuriya.fragment.SearchFragment
import com.torvano.bhojpuriya.fragment.SettingsFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SearchSettingsTest : AppTest() {

    private fun openSearch() {
        launch()
        // The home menu's item, as the toolbar shows it.
        main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        settle()
        assertTrue(current() is SearchFragment)
    }

    /**
     * byKey picks the trigger. True sends the keyboard's search action to the field's
     * editor-action listener, and false clicks the search icon, so the tests cover both ways of
     * submitting.
     */
    private fun search(text: String, byKey: Boolean = true) {
        val field = current()!!.requireView().findViewById<EditText>(R.id.searchET)
        field.setText(text)
        if (byKey) field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        else current()!!.requireView().findViewById<android.view.View>(R.id.searchIV).performClick()
    }

    @Test
    fun searchListsMatchesAndOpensOne() {
        openSearch()
        assertEquals(main.getString(R.string.search), toolbarTitle())
        assertEquals(main.getString(R.string.search_by_artist_title_tag_etc), text(R.id.errorTV))
        search("Nirahua")
        await { count(R.id.songRV) == 2 && visible(R.id.songRV) }
        assertEquals(listOf("Nirahua Hit", "Nirahua's Best"), names(R.id.songRV, 2))

        // The apostrophe narrows the two matches to one, so punctuation in the term counts.
        search("Nirahua's", byKey = false)
        await { count(R.id.songRV) == 1 }
        assertEquals("Nirahua's Best", names(R.id.songRV, 1)[0])

        // Disabled items stay out, whichever term matches.
        search("chhath")
        await { count(R.id.songRV) == 1 && names(R.id.songRV, 1)[0] == "Nirahua Hit" }

        // A slower answer to an earlier search doesn't replace the later one's.
        stub.latencyMillis = 1000
        search("Nirahua")
        Thread.sleep(300)
        stub.latencyMillis = 200
        search("holi dance song")
        await { count(R.id.songRV) == 10 }
        Thread.sleep(1000)
        settle()
        assertEquals(10, count(R.id.songRV))
        assertEquals("Song 3", names(R.id.songRV, 1)[0])

        // Scrolled away, the bar offers the go-to-top button; it expands the bar again and hides.
        val bar = current()!!.requireView().findViewById<AppBarLayout>(R.id.appBarAB)
        val top = current()!!.requireView().findViewById<FloatingActionButton>(R.id.goToTopFAB)
        // Collapsing without animation moves the bar at once, so the button's reaction to the bar
        // leaving its expanded state can be checked straight after.
        bar.setExpanded(false, false)
        settle()
        assertTrue(top.isOrWillBeShown)
        top.performClick()
        idle(1)
        settle()
        assertTrue(top.isOrWillBeHidden)

        row(R.id.songRV, 1).performClick()
        await { current() is ContentFragment }
        assertEquals("video6", current()!!.requireArguments().getString("videoId"))
        assertEquals(4, current()!!.requireArguments().getParcelableArrayList<app.model.SongsData>("songList")!!.size)
    }

    @Test
    fun blankTextAndNoMatches() {
        openSearch()
        // A term of only spaces is expected to give a toast with the hint text rather than a
        // result list.
        search("   ")
        settle()
        assertEquals(main.getString(R.string.search_by_artist_title_tag_etc), ShadowToast.getTextOfLatestToast())
        search("no such song")
        await { text(R.id.errorTV) == main.getString(R.string.no_items) }
        assertTrue(visible(R.id.errorLL))
        assertFalse(visible(R.id.songRV))
    }

    @Test
    fun settingsItemsStartTheirIntents() {
        launch()
        // clickMenuItem goes through the activity's options-menu handling, unlike openSearch,
        // which acts on the toolbar's own menu.
        shadowOf(main).clickMenuItem(R.id.action_setting)
        settle()
        assertTrue(current() is SettingsFragment)
        assertEquals("1.0.9", text(R.id.versionTV))
        // nextStartedActivity takes the oldest started intent off Robolectric's list, so each call
        // returns the intent started by its own click.
        fun click(id: Int): Intent {
            current()!!.requireView().findViewById<TextView>(id).performClick()
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"), click(R.id.moreTV).data)
        val share = click(R.id.shareTV)
        // Sharing goes through a chooser, so the plain-text send intent and its link are read from
        // the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val shared = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", shared.type)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.torvano.bhojpuriya"))
        assertEquals(Uri.parse("market://details?id=com.torvano.bhojpuriya"), click(R.id.rateTV).data)
        assertEquals(Uri.parse("market://details?id=com.torvano.bhojpuriya"), click(R.id.checkUpdateTV).data)
        val mail = click(R.id.feedbackTV).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(main.getString(R.string.nav_header_subtitle), mail.data!!.schemeSpecificPart)
        assertEquals(Uri.parse("https://privacy.example/home"), click(R.id.privacyTV).data)

        // With no store app, the update link falls back to the web page.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.torvano.bhojpuriya"))
        val browser = ComponentName("browser", "browser.Browser")
        shadowOf(main.packageManager).addActivityIfNotPresent(browser)
        shadowOf(main.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        // With checkActivities on, Robolectric throws ActivityNotFoundException for a started
        // intent that no activity resolves. The browser registered above takes only https views,
        // so the market intent fails and the click must start the web page instead.
        shadowOf(main.application).checkActivities(true)
        assertEquals(web.data, click(R.id.checkUpdateTV).data)
    }
}
