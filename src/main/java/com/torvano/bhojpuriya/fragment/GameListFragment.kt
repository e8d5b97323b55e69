/*
 * Shows a two-column grid of enabled games, loaded from the Backendless "Games" table 50 rows at a
 * time in ascending "order". The first request starts in onViewCreated, and later pages start when
 * the adapter reports "PAGE_END" through onTap. Each answer is parsed by MainActivity into
 * gamesList, which the adapter reads directly, and then the grid or the empty message is shown.
 * The pagination flag is off while a request is running and comes back on only after a full page,
 * so at most one request runs at a time.
 */
package com.torvano.bhojpuriya.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.GameData
import app.prefs.ItemClickListener
import app.ui.adapter.GamesAdapter
import app.ui.binding.ProgressListBinding
import com.backendless.Backendless
import com.backendless.async.callback.AsyncCallback
import com.backendless.exceptions.BackendlessFault
import com.backendless.persistence.DataQueryBuilder
import com.torvano.bhojpuriya.MainActivity
import com.torvano.bhojpuriya.R

class GameListFragment : BaseFragment(), ItemClickListener {
    companion object {
        const val firstPage = 0
    }

    /**
     * Once inflated, the binding is kept, so onCreateView returns the same root view every time
     * the view is created again.
     */
    private var binding: ProgressListBinding? = null
    private var queryBuilderGames = DataQueryBuilder.create()
    private var gameAdapter: GamesAdapter? = null
    /**
     * The adapter is built on this exact list in onCreate, so rows must be changed in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private var gamesList = mutableListOf<GameData>()
    /**
     * Set before the first request, so the first non-empty answer replaces any rows already in the
     * list instead of adding to them.
     */
    private var clearGames: Boolean = false
    /**
     * True only right after a new inflate, which tells onViewCreated to set up the query and the
     * grid once.
     */
    private var initUI: Boolean = false
    private var pagination: Boolean = true

    // A fresh callback for every page request.
    private val gamesCallback: AsyncCallback<List<Map<*, *>>?>
        get() = object : AsyncCallback<List<Map<*, *>>?> {
            override fun handleResponse(response: List<Map<*, *>>?) {
                // Left before the answer came, the screen has no activity to read it with.
                val mainActivity = activity as? MainActivity ?: return
                // A short page marks the end. For example, 30 rows leaves pagination off, so later
                // "PAGE_END" taps send no request.
                if ((response?.size ?: 0) < 50) pagination = false
                // An empty answer leaves the list as it is, and clearGames stays set.
                if ((response?.size ?: 0) > 0) {
                    if(clearGames){
                        gamesList.clear()
                        clearGames = false
                    }
                    response?.forEach { gamesList.add(mainActivity.parseGameInfo(it)) }
                    gameAdapter?.notifyDataSetChanged()
                    // Moves the offset on only after a full page, e.g. from 0 to 50, so the next
                    // find returns rows 51 to 100, and only then asks for it.
                    if ((response?.size ?: 0) >= 50) {
                        queryBuilderGames.prepareNextPage()
                        pagination = true
                    }
                }
                // Runs for empty answers too, so an empty first page shows the "no game found"
                // message.
                setEmptyView()
                view?.findViewById<ProgressBar>(R.id.progressPB)?.visibility = View.GONE
            }

            // A failure puts its message in the error text and stops paging, and only a later full
            // page turns paging back on.
            override fun handleFault(fault: BackendlessFault?) {
                view?.findViewById<AppCompatTextView>(R.id.errorTV)?.text = fault?.message ?: "error"
                view?.findViewById<ProgressBar>(R.id.progressPB)?.visibility = View.GONE
                pagination = false
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (binding == null) {
            initUI = true
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_tv_list, container, false)
        }
        return binding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gameAdapter = GamesAdapter(gamesList, this)
    }

    override fun onTap(vararg item: Any?) {
        // Positional payload: index 0 is the row position and index 1 is the action tag; other
        // types fail these casts.
        val pos = item[0] as Int
        val tag = item[1] as String
        when(tag){
            "VIEW" -> {
                if (isNetworkConnected()) {
                    eventLog(gamesList[pos].title ?: "", gamesList[pos].link ?: "", "")
                    (activity as MainActivity).openCustomTab(gamesList[pos].link ?: "")
                } else {
                    showInternetUnavailableMessage()
                }
            }
            "PAGE_END" -> {

                if (isNetworkConnected() && pagination) {
                    // Off while this page is on its way, so the same offset is not asked for twice.
                    pagination = false
                    view?.findViewById<ProgressBar>(R.id.progressPB)?.visibility = View.VISIBLE

                    Backendless.Data.of("Games").find(queryBuilderGames, gamesCallback)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).updateToolbar(getString(R.string.games), true)
        if(initUI) {
            initUI = false
            setEmptyView()
            requireView().findViewById<AppCompatTextView>(R.id.errorTV).text =
                getString(R.string.fetching_games_list)
            if (isNetworkConnected()) {
                // Off during the first request, so a "PAGE_END" from the grid cannot ask for
                // offset 0 a second time.
                pagination = false
                clearGames = true
                eventLog("Games", "", "", "GAME_LIST_EVENT")
                requireView().findViewById<ProgressBar>(R.id.progressPB)?.visibility = View.VISIBLE
                val store = Backendless.Data.of("Games")
                // The page size of 50 must match the thresholds in the callback, which decide
                // whether to move the offset on.
                queryBuilderGames.setWhereClause("enable > 0")
                queryBuilderGames.setSortBy("order ASC")
                queryBuilderGames.setOffset(0)
                queryBuilderGames.setPageSize(50)
                store.find(queryBuilderGames, gamesCallback)
            } else {
                showInternetUnavailableMessage()
            }
            // The grid's layout manager and adapter are set only once, because later visits reuse
            // the same root view.
            requireView().findViewById<RecyclerView>(R.id.songRV)?.apply {
                layoutManager = GridLayoutManager(this@GameListFragment.activity, 2)
                adapter = gameAdapter
            }
        }else{
            // When the fragment comes back, the kept view is reused, and the grid is refreshed to
            // show rows added while it was off screen.
            gameAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows either the grid or the error block based on whether any rows exist; the "no game
     * found" text replaces any fetching or fault message.
     */
    fun setEmptyView() {
        if (gamesList.size > 0) {
            view?.findViewById<RecyclerView>(R.id.songRV)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.errorLL)?.visibility = View.GONE
        } else {
            view?.findViewById<RecyclerView>(R.id.songRV)?.visibility = View.GONE
            view?.findViewById<View>(R.id.errorLL)?.visibility = View.VISIBLE
            view?.findViewById<AppCompatTextView>(R.id.errorTV)?.text = getString(R.string.no_game_found)
        }
    }
}
