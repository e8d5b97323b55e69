/*
 * Each getter searches the fragment's view tree again on every read, so nothing is cached and
 * every access costs one lookup. The found view is cast to the declared property type, so a view
 * of a different class under the same id fails with a ClassCastException when it is read.
 */
package kotlinx.android.synthetic.main.fragment_home

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.torvano.bhojpuriya.R

/* The views of fragment_home that HomeFragment reads by their ids; null while it has no view. */
val Fragment.errorTV: AppCompatTextView? get() = view?.findViewById(R.id.errorTV)
val Fragment.errorLL: LinearLayout? get() = view?.findViewById(R.id.errorLL)
/**
 * artistsRV holds the artist strip and songRV the song list; these are the two lists the tests
 * count through their adapters.
 */
val Fragment.artistsRV: RecyclerView? get() = view?.findViewById(R.id.artistsRV)
val Fragment.songRV: RecyclerView? get() = view?.findViewById(R.id.songRV)
val Fragment.goToTopFAB: FloatingActionButton? get() = view?.findViewById(R.id.goToTopFAB)
val Fragment.appBarAB: AppBarLayout? get() = view?.findViewById(R.id.appBarAB)
val Fragment.swipeRefreshSRL: SwipeRefreshLayout? get() = view?.findViewById(R.id.swipeRefreshSRL)
