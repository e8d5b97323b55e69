/*
 * Drives the games screen, reached from the game icon, against the stub server. It covers the
 * featured game behind the play icon, the two-column paged grid, a fault while a page is loading,
 * leaving before the first page arrives, and an empty table. Latency goes up to 1000 ms wherever a
 * page must still be in flight when the test acts.
 */
package com.torvano.bhojpuriya

import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.torvano.bhojpuriya.fragment.GameListFragment
import com.torvano.bhojpuriya.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class GamesTest : AppTest() {

    private fun openGames() {
        // Tapping gameIV swaps in GameListFragment by a fragment transaction, and settle runs that
        // pending transaction before the check.
        main.findViewById<View>(R.id.gameIV).performClick()
        settle()
        assertTrue(current() is GameListFragment)
    }

    @Test
    fun featuredGameOpensInACustomTab() {
        launch()
        // The featured row is answered on the SDK's own thread, so the test waits for gameInfo
        // instead of settling once.
        await { main.gameInfo != null }
        assertEquals("Game 1", main.gameInfo!!.title)
        main.findViewById<View>(R.id.playIV).performClick()
        val tab = shadowOf(main).nextStartedActivity
        assertEquals(Uri.parse("https://games.example/play/1"), tab.data)
        assertEquals("com.android.chrome", tab.`package`)
        assertTrue(tab.extras!!.containsKey("android.support.customtabs.extra.SESSION"))
        assertEquals(main.getColor(R.color.colorPrimary), tab.getIntExtra("android.support.customtabs.extra.TOOLBAR_COLOR", 0))
    }

    @Test
    fun withoutAFeaturedRowThePlayIconDoesNothing() {
        // With no enabled game the featured query returns no rows, so BannerLoadCallback returns
        // early and gameInfo stays null. The first tap comes before any answer, and the second
        // comes after a 300 ms sleep that outlasts the 200 ms latency.
        stub.execute("UPDATE Games SET enable = 0")
        launch()
        main.findViewById<View>(R.id.playIV).performClick()
        Thread.sleep(300)
        settle()
        main.findViewById<View>(R.id.playIV).performClick()
        assertNull(main.gameInfo)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun gameGridPagesAndOpensAGame() {
        stub.latencyMillis = 1000
        launch()
        openGames()
        assertEquals(main.getString(R.string.games), toolbarTitle())
        await { count(R.id.songRV) >= 50 }
        assertEquals(2, (list(R.id.songRV).layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Game 1", "Game 2"), names(R.id.songRV, 2))
        // The screen is tall enough that binding all rows reaches the last one. Bound again
        // while that page is on its way, it asks for no second copy.
        await { count(R.id.songRV) == 50 && visible(R.id.progressPB) }
        rebindAndWait(R.id.songRV)
        // 55 is the first page of 50 plus a second page of 5; a second copy of that page would
        // have made 60.
        assertEquals(55, count(R.id.songRV))
        row(R.id.songRV, 54).performClick()
        assertEquals(Uri.parse("https://games.example/play/55"), shadowOf(main).nextStartedActivity.data)
    }

    @Test
    fun noGamesAndAFaultThatStopsPaging() {
        // This leaves 50 games plus one extra row with order 99, so after the first page of 50
        // there is one more page to ask for.
        stub.execute("DELETE FROM Games WHERE \"order\" > 50")
        stub.execute("INSERT INTO Games SELECT '', 'https://games.example/x', 'Extra', '', 1, 99 FROM SYSTEM_RANGE(1, 1)")
        // Slow answers, so the next page is still on its way when its table goes.
        stub.latencyMillis = 1000
        launch()
        openGames()
        await { count(R.id.songRV) == 50 }
        // The last row is bound and the next page asked for; it fails.
        stub.execute("ALTER TABLE Games RENAME TO Hidden")
        Thread.sleep(500)
        await { !visible(R.id.progressPB) }
        stub.execute("ALTER TABLE Hidden RENAME TO Games")
        rebindAndWait(R.id.songRV)
        // A failed page stops paging: with the table back and every row bound again, no new
        // request goes out and the count stays at 50.
        assertEquals(50, count(R.id.songRV))

        // Left before its first page comes, the screen drops it.
        stub.latencyMillis = 200
        // A fresh launch replaces the controller, so main now refers to the new activity.
        launch()
        openGames()
        main.onBackPressed()
        // The sleep outlasts the 200 ms answer, so the late page arrives after the fragment has
        // gone, and home must still be showing.
        Thread.sleep(1500)
        settle()
        assertTrue(current() is HomeFragment)

        stub.execute("DELETE FROM Games")
        launch()
        openGames()
        await { text(R.id.errorTV) == main.getString(R.string.no_game_found) }
        assertFalse(visible(R.id.songRV))
    }
}
