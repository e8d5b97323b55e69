/*
 * Checks the home screen against the stub server's Artists and Items tables. It covers the splash
 * handoff, the artist strip that starts with "All", the song list paged 50 rows at a time,
 * filtering by a tapped artist, the empty, fault and offline views, and pull-to-refresh. The
 * seeded data gives 60 songs in all and 30 for the artist at row 2, and the counts below rest on
 * those numbers. Latency goes up to 1000 ms where a page must still be in flight when the test
 * acts.
 */
package com.torvano.bhojpuriya

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvano.bhojpuriya.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {

    /** The user's pull: the listener the layout calls. */
    private fun pull(refresh: SwipeRefreshLayout) {
        // setRefreshing does not notify the listener, so the test reads the private mListener
        // field by reflection and calls onRefresh on it, just as a real pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun homeListsArtistsAndSongs() {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent carries an empty videoId extra, so the test can check that
        // ActivityHelper passes the splash's extras on to MainActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("videoId", "")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Two seconds of main-looper time pass before the started activity is read, which gives
        // the splash handoff time to run.
        idle(2)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.hasExtra("videoId"))
        assertTrue(splash.isFinishing)

        // The intent that the splash started, extras included, now starts the real MainActivity.
        launch(next)
        assertTrue(current() is HomeFragment)
        await { count(R.id.artistsRV) == 4 && count(R.id.songRV) >= 50 }
        println("toolbar: " + toolbarTitle())
        println("artists: " + names(R.id.artistsRV, 4))
        println("songs: " + names(R.id.songRV, 50))
        assertEquals(app.getString(R.string.app_name), toolbarTitle())
        assertEquals(listOf("All", "Khesari Lal", "Pawan Singh", "Nirahua"), names(R.id.artistsRV, 4))
        assertEquals((1..50).map { "Song $it" }, names(R.id.songRV, 50))
    }

    @Test
    fun emptyFaultAndOfflineViews() {
        // With no items the song list is hidden, and errorLL shows the no_items text.
        stub.execute("DELETE FROM Items")
        launch()
        await { visible(R.id.errorLL) }
        assertEquals(main.getString(R.string.no_items), text(R.id.errorTV))
        assertFalse(visible(R.id.songRV))

        // A fault leaves the app running with nothing listed and the spinner stopped.
        stub.execute("DROP TABLE Items")
        // With Items dropped only the song query fails; the artists still load, which is why the
        // wait asks for 4 artists alongside a stopped spinner.
        launch()
        val refresh = list(R.id.songRV).parent as SwipeRefreshLayout
        await { !refresh.isRefreshing && count(R.id.artistsRV) == 4 }
        assertFalse(main.isFinishing)
        assertEquals(0, count(R.id.songRV))

        // Offline, the no-connection text is already shown right after launch, with no wait, and
        // the strip holds only its "All" row.
        offline()
        launch()
        assertEquals(main.getString(R.string.internet_not_connected), text(R.id.errorTV))
        assertEquals(1, count(R.id.artistsRV))
    }

    @Test
    fun tappingAnArtistSelectsItAndListsItsSongs() {
        launch()
        await { count(R.id.artistsRV) == 4 && count(R.id.songRV) == 60 }
        // The selected row is the only one drawn bold and in the accent colour, as the loop below
        // checks for each of the 4 rows.
        row(R.id.artistsRV, 2).performClick()
        await { count(R.id.songRV) == 30 }
        assertEquals(listOf("Song 2", "Song 4"), names(R.id.songRV, 2))
        val accent = ContextCompat.getColor(main, R.color.colorAccent)
        for (position in 0 until 4) {
            val name = row(R.id.artistsRV, position).findViewById<TextView>(R.id.nameTV)
            assertEquals(position == 2, name.typeface == Typeface.DEFAULT_BOLD)
            assertEquals(position == 2, name.currentTextColor == accent)
        }

        // An artist with no songs empties the list, and the slower answer for the one tapped
        // before it is dropped.
        stub.execute("DELETE FROM Items WHERE artist_id = 'nirahua'")
        // Row 1 is requested with 1000 ms latency and row 3 with 200 ms, so row 1's answer arrives
        // last. The sleep after the empty view appears lets that answer land, and the final counts
        // show that it was dropped.
        stub.latencyMillis = 1000
        row(R.id.artistsRV, 1).performClick()
        Thread.sleep(300)
        stub.latencyMillis = 200
        row(R.id.artistsRV, 3).performClick()
        await { visible(R.id.errorLL) }
        Thread.sleep(1000)
        settle()
        assertEquals(0, count(R.id.songRV))
        assertEquals(main.getString(R.string.no_items), text(R.id.errorTV))
    }

    @Test
    fun lastRowLoadsTheNextPageWhilePagesAreFull() {
        // The 1000 ms latency keeps the second page in flight while rebindAndWait binds every row
        // again.
        stub.latencyMillis = 1000
        launch()
        // The screen is tall enough that binding all rows reaches the last one. Bound again
        // while that page is on its way, it asks for no second copy.
        val refresh = list(R.id.songRV).parent as SwipeRefreshLayout
        await { count(R.id.songRV) == 50 && refresh.isRefreshing }
        rebindAndWait(R.id.songRV)
        // 60 is the first page of 50 plus a second page of 10; a duplicate second page would have
        // made 70.
        assertEquals(60, count(R.id.songRV))
        assertEquals("Song 51", row(R.id.songRV, 50).findViewById<TextView>(R.id.nameTV).text.toString())
        // Paging has stopped because the second page came back with fewer than 50 rows, so these
        // five new rows are never requested and the count stays at 60.
        stub.execute("INSERT INTO Items SELECT 'pawan', 'c', '', 'Extra ' || X, '', 'e' || X, '', 1, 1, 100 + X FROM SYSTEM_RANGE(1, 5)")
        rebindAndWait(R.id.songRV)
        assertEquals(60, count(R.id.songRV))
    }

    @Test
    fun faultStopsPaging() {
        // Slow answers, so the next page is still on its way when its table goes.
        stub.latencyMillis = 1000
        launch()
        await { count(R.id.songRV) == 50 }
        // The last row is bound and the next page asked for; it fails.
        stub.execute("ALTER TABLE Items RENAME TO Hidden")
        val refresh = list(R.id.songRV).parent as SwipeRefreshLayout
        Thread.sleep(500)
        await { !refresh.isRefreshing }
        stub.execute("ALTER TABLE Hidden RENAME TO Items")
        rebindAndWait(R.id.songRV)
        // The fault ended paging, so rebinding with the table restored loads nothing past the
        // first 50.
        assertEquals(50, count(R.id.songRV))
    }

    @Test
    fun pullToRefreshReloadsTheSelectedArtist() {
        launch()
        await { count(R.id.artistsRV) == 4 && count(R.id.songRV) == 60 }
        row(R.id.artistsRV, 2).performClick()
        await { count(R.id.songRV) == 30 }
        // The new row belongs to the artist selected at row 2, so refreshing that artist's songs
        // grows the list from 30 to 31, and the test expects the new row first.
        stub.execute("INSERT INTO Items VALUES ('pawan', 'c', '', 'New Pawan', '', 'np', '', 1, 0, 0)")
        val refresh = list(R.id.songRV).parent as SwipeRefreshLayout
        pull(refresh)
        await { count(R.id.songRV) == 31 }
        assertEquals("New Pawan", names(R.id.songRV, 1)[0])
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun pullToRefreshLoadsArtistsWhenOnlyAllIsThere() {
        // The artists are copied aside and deleted, so the launch shows only "All"; after they are
        // put back, the pull must load the strip again.
        stub.execute("CREATE TABLE Saved AS SELECT * FROM Artists")
        stub.execute("DELETE FROM Artists")
        launch()
        await { count(R.id.songRV) >= 50 }
        assertEquals(1, count(R.id.artistsRV))
        stub.execute("INSERT INTO Artists SELECT * FROM Saved")
        val refresh = list(R.id.songRV).parent as SwipeRefreshLayout
        pull(refresh)
        await { count(R.id.artistsRV) == 4 }
        assertEquals("All", names(R.id.artistsRV, 1)[0])
    }
}
