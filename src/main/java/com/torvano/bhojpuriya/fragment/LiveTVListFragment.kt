/*
 * Shows a two-column grid of live TV channels loaded from the Backendless "LiveItem" table,
 * keeping rows with type 'tv' and enable above zero, sorted by their order column. The adapter is
 * built in onCreate over tvList, and the fetch callback clears and refills that same list in
 * place, so the adapter sees every update. The binding outlives onDestroyView, and the initUI flag
 * makes sure the fetch and RecyclerView setup run only when the binding is first inflated. Taps
 * switch between showing an interstitial ad and opening PlayTVActivity with the channel link.
 */
package com.torvano.bhojpuriya.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.model.TvListData
import app.prefs.ItemClickListener
import app.ui.adapter.TvListAdapter
import app.ui.binding.ProgressListBinding

import com.backendless.Backendless
import com.backendless.async.callback.AsyncCallback
import com.backendless.exceptions.BackendlessFault
import com.backendless.persistence.DataQueryBuilder
import com.torvano.bhojpuriya.MainActivity
import com.torvano.bhojpuriya.PlayTVActivity
import com.torvano.bhojpuriya.R

class LiveTVListFragment : BaseFragment(), ItemClickListener {
    private lateinit var binding: ProgressListBinding
    /**
     * Shared with tvAdapter by reference, so it is only cleared and refilled, never replaced.
     */
    private var tvList = mutableListOf<TvListData>()
    private var tvAdapter: TvListAdapter? = null
    /**
     * Set only when the binding is freshly inflated, and reset to false by onViewCreated.
     */
    private var initUI = false
    private var showVideoAd = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reusing the old binding after coming back from the back stack keeps the loaded grid
        // without fetching again.
        if (!this::binding.isInitialized) {
            initUI = true
            binding = ProgressListBinding.inflate(inflater, container, false)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onTap(vararg item: Any?) {
        // item[0] is the adapter position and item[1] the action; any action other than "VIEW" is
        // ignored.
        val pos = item[0] as Int
        val msg = item[1] as String
        when (msg) {
            "VIEW" -> {
                if (isNetworkConnected()) {
                    // With ads available, the first tap logs the event and shows the ad without
                    // playing, and the second tap opens the player and sets the flag back to true.
                    // Without ads, every tap plays.
                    if (showVideoAd && isAdsAvailable()) {
                        val title = tvList[pos].title ?: ""
                        val link = tvList[pos].link ?: ""
                        eventLog(title, link, "")
                        showVideoAd = false
                        // This cast throws unless the host is MainActivity.
                        val mainActivity = activity as MainActivity
                        // errors while showing the interstitial are ignored
                        try {
                            if (mainActivity.mInterstitialAd.isLoaded()) {
                                mainActivity.mInterstitialAd.show()
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        val link = tvList[pos].link ?: ""
                        val intent = Intent(activity, PlayTVActivity::class.java)
                        intent.putExtra("link", link)
                        startActivity(intent)
                        showVideoAd = true
                    }
                } else showInternetUnavailableMessage()
            }
        }
    }

    fun setEmptyView() {
        // The grid and the error layout are toggled so that exactly one of them is visible.
        if (tvList.size > 0) {
            view?.findViewById<ViewGroup>(R.id.songRV)?.visibility = ViewGroup.VISIBLE
            view?.findViewById<View>(R.id.errorLL)?.visibility = ViewGroup.GONE
        } else {
            view?.findViewById<ViewGroup>(R.id.songRV)?.visibility = ViewGroup.GONE
            view?.findViewById<View>(R.id.errorLL)?.visibility = ViewGroup.VISIBLE
            view?.findViewById<AppCompatTextView>(R.id.errorTV)?.text =
                getString(R.string.no_live_tv_found)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).updateToolbar(
            getString(R.string.live_tv),
            true
        )

        if (initUI) {
            initUI = false
            // The list is still empty here, so the error layout is shown and its text is swapped
            // for the fetching message until a response arrives.
            setEmptyView()
            requireView().findViewById<AppCompatTextView>(R.id.errorTV)
                .text = getString(R.string.fetching_live_tv_list)
            if (isNetworkConnected()) {
                eventLog("LiveTV", "", "", "TV_LIST_EVENT")
                requireView().findViewById<ProgressBar>(R.id.progressPB)?.visibility =
                    View.VISIBLE
                val dataQuery = DataQueryBuilder.create()
                val dataStore = Backendless.Data.of("LiveItem")
                dataQuery.setWhereClause("type='tv' and enable > 0")
                dataQuery.setSortBy("order ASC")
                // The callbacks go through the nullable view because the view may already be gone
                // when the response arrives.
                dataStore.find(dataQuery, object : AsyncCallback<List<Map<*, *>>?> {
                    override fun handleResponse(response: List<Map<*, *>>?) {
                        // Clearing first keeps a repeated response from duplicating rows. The
                        // title is read from the capitalised "Title" key.
                        tvList.clear()
                        response?.forEach {
                            tvList.add(
                                TvListData(
                                    it["image"] as String?,
                                    it["link"] as String?,
                                    it["Title"] as String?,
                                    it["type"] as String?,
                                )
                            )
                        }
                        // The adapter is refreshed before the empty view is recomputed from the
                        // new list size.
                        tvAdapter?.notifyDataSetChanged()
                        setEmptyView()
                        this@LiveTVListFragment.view?.findViewById<ProgressBar>(R.id.progressPB)?.visibility =
                            View.GONE
                    }

                    override fun handleFault(fault: BackendlessFault?) {
                        // On failure the error text shows the fault message, or "error" when none
                        // is given, and the list is left unchanged.
                        this@LiveTVListFragment.view?.findViewById<AppCompatTextView>(R.id.errorTV)?.text =
                            (fault?.message ?: "error")
                        this@LiveTVListFragment.view?.findViewById<ProgressBar>(R.id.progressPB)?.visibility =
                            View.GONE
                    }
                })
            } else showInternetUnavailableMessage()
            // This runs even when offline, so the grid is set up and keeps the same adapter for
            // later returns.
            requireView().findViewById<RecyclerView>(R.id.songRV)?.apply {
                layoutManager = GridLayoutManager(activity, 2)
                adapter = tvAdapter
            }
        } else tvAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is created before any view exists, so onViewCreated can attach it on first
        // creation.
        tvAdapter = TvListAdapter(tvList, this)
    }
}
