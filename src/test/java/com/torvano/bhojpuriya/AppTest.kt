package com.torvano.bhojpuriya

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backendless.stub.StubServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the app against a fresh Backendless stand-in, its address set where MainActivity reads it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h20000dp")
abstract class AppTest {
    lateinit var stub: StubServer
    lateinit var controller: ActivityController<MainActivity>
    val main: MainActivity get() = controller.get()

    @Before
    fun startStub() {
        // Granted at install, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE")
        // Answers take a while, as over a network, so the screens' fades end before they arrive.
        stub = StubServer(0).apply { latencyMillis = 200 }
        System.setProperty("backendless.url", stub.url())
    }

    @After
    fun stopStub() = stub.close()

    fun launch(intent: Intent? = null): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle()
        return main
    }

    fun offline() = shadowOf(RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    /** Idles the main looper, with layout passes, until the condition holds (the SDK answers on its own threads). */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(5)
            settle()
        }
    }

    fun settle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }

    fun current(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.container)

    fun list(id: Int): RecyclerView = current()!!.requireView().findViewById(id)

    fun count(id: Int) = list(id).adapter?.itemCount ?: -1

    /** Binds every row of the list again, then gives a next-page request that this starts time to answer. */
    fun rebindAndWait(id: Int) {
        list(id).adapter!!.notifyDataSetChanged()
        settle()
        Thread.sleep(1500)
        settle()
    }

    fun row(id: Int, position: Int): View {
        settle()
        return list(id).findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun names(id: Int, n: Int) = (0 until n).map { row(id, it).findViewById<TextView>(R.id.nameTV).text.toString() }

    fun text(id: Int) = current()!!.requireView().findViewById<TextView>(id).text.toString()

    fun visible(id: Int) = current()!!.requireView().findViewById<View>(id).visibility == View.VISIBLE

    fun toolbarTitle() = main.findViewById<TextView>(R.id.toolbar_title).text.toString()

    fun idle(seconds: Long) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
}
