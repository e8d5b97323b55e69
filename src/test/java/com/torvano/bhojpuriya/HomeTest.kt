package com.torvano.bhojpuriya

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.nameTV)?.text.toString()
    }

    @Test
    fun homeListsArtistsAndSongs() {
        Stub.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val artists = main.findViewById<RecyclerView>(R.id.artistsRV)
        val songs = main.findViewById<RecyclerView>(R.id.songRV)
        Stub.await { artists.adapter!!.itemCount == 4 && songs.adapter!!.itemCount == 50 }
        main.findViewById<android.view.View>(R.id.mainCL).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        println("toolbar: " + main.findViewById<TextView>(R.id.toolbar_title).text)
        println("artists: " + names(artists))
        println("songs: " + names(songs))
        assertEquals(listOf("All", "Khesari Lal", "Pawan Singh", "Nirahua"), names(artists))
    }
}
