package com.torvano.bhojpuriya

import backendless.stub.StubServer
import org.robolectric.shadows.ShadowLooper

/** The Backendless stand-in for the tests, with its address set where MainActivity reads it. */
object Stub {
    val server: StubServer by lazy {
        StubServer(0).also { System.setProperty("backendless.url", it.url()) }
    }

    /** Idles the main looper until the condition holds (the SDK answers on its own threads). */
    fun await(condition: () -> Boolean) {
        server
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
    }
}
