/*
 * Searches the Backendless "Items" table for songs and lists the matches. The keyboard's search
 * action and the search icon both call fetchSearchResult, which hides the keyboard and builds a
 * LIKE-based where clause from the whole text plus each longer, non-filler word. It then refills
 * the shared songList from the asynchronous answer. The adapter made in onCreate is given songList
 * and told to redraw after each answer, while setEmptyView switches between the list and the error
 * block. Tapping a row opens ContentFragment with that song and a short leading slice of the
 * results.
 */
package com.torvano.bhojpuriya.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.SongsAdapter
import app.ui.binding.SearchBaseBinding
import app.prefs.ItemClickListener
import app.core.ui.loadFragment
import app.model.SongsData
import app.core.ui.showToast
import com.backendless.Backendless
import com.backendless.async.callback.AsyncCallback
import com.backendless.exceptions.BackendlessFault
import com.backendless.persistence.DataQueryBuilder
import com.torvano.bhojpuriya.MainActivity
import com.torvano.bhojpuriya.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

class SearchFragment : BaseFragment(), ItemClickListener {
    private var binding: SearchBaseBinding? = null
    private var songList: MutableList<SongsData> = ArrayList()
    private var songAdapter: SongsAdapter? = null
    private var initUI: Boolean = false
    // The query of the latest search; a late answer to an earlier one is dropped.
    private var searchQuery: DataQueryBuilder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is kept when the view is destroyed, so a return to this fragment reuses the same
        // view tree, and initUI asks onViewCreated to wire it up just once.
        if (binding == null) {
            initUI = true
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search, container, false)
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as MainActivity).updateToolbar(getString(R.string.search), true)
        // Listeners and the RecyclerView are set up only for a newly inflated view; on a reused
        // view only the adapter is asked to redraw.
        if (initUI) {
            initUI = false
            requireView().findViewById<AppCompatEditText>(R.id.searchET).setOnEditorActionListener { textView, actionId, keyEvent ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    fetchSearchResult(textView.text?.toString() ?: "")
                    return@setOnEditorActionListener true
                }
                false
            }
            requireView().findViewById<AppCompatImageView>(R.id.searchIV).setOnClickListener {
                fetchSearchResult(requireView().findViewById<AppCompatEditText>(R.id.searchET).text?.toString() ?: "")
            }
            setEmptyView()
            // This runs after setEmptyView, so the search hint replaces the "no items" text on the
            // first, still empty screen.
            requireView().findViewById<AppCompatTextView>(R.id.errorTV).text = getString(R.string.search_by_artist_title_tag_etc)
            requireView().findViewById<RecyclerView>(R.id.songRV)?.apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = songAdapter
            }
            requireView().findViewById<FloatingActionButton>(R.id.goToTopFAB)?.setOnClickListener {
                requireView().findViewById<RecyclerView>(R.id.songRV)?.smoothScrollToPosition(0)
                requireView().findViewById<AppBarLayout>(R.id.appBarAB)?.setExpanded(true)
            }
            // An offset of 0 means the app bar is fully expanded, so the go-to-top button shows
            // only once the content has been scrolled.
            requireView().findViewById<AppBarLayout>(R.id.appBarAB)?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    if (verticalOffset == 0) {
                        requireView().findViewById<FloatingActionButton>(R.id.goToTopFAB)?.hide()
                    } else
                        requireView().findViewById<FloatingActionButton>(R.id.goToTopFAB)?.show()
                }
            })
        } else
            songAdapter?.notifyDataSetChanged()
    }

    private fun fetchSearchResult(searchText: String) {
        // The keyboard is hidden before any check, so it also closes for blank text or when there
        // is no network.
        if (view != null) {
            val inputManager = activity?.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as? InputMethodManager
            inputManager?.hideSoftInputFromWindow(view!!.windowToken, 0)
        }
        if (isNetworkConnected()) {
            if (searchText.isNotBlank()) {
                eventLog(searchText, "", "", "SEARCH_EVENT")
                view?.findViewById<ProgressBar>(R.id.progressPB)?.visibility = View.VISIBLE
                val queryBuilder = DataQueryBuilder.create()
                // Storing the builder before the call makes any answer still pending from an
                // earlier search stale.
                searchQuery = queryBuilder
                val dataStore = Backendless.Data.of("Items")
                // Splitting on single spaces gives empty parts for repeated spaces; the isEmpty
                // check below drops them.
                val partList = searchText.split(" ").map { it.trim() }
                val commonWords = listOf("is", "am", "at", "the", "of", "ka", "ke", "ki", "ma", "pe", "song", "movie", "gana", "gaana", "ho", "ba", "tu", "ta", "ha", "ke", "ta", "te", "pe", "pa", "paa", "pae", "pi", "me", "ma", "mai", "na", "baa", "be", "re", "ra", "lu", "la", "lai", "le", "se", "sa", "h", "hai")
                var orString = ""
                // Only multi-word queries add extra tag terms; for "tum hi ho song", "hi" is
                // dropped for its length, "ho" and "song" are common words, and only "tum" adds an
                // "or tags LIKE '%tum%'" term.
                if (partList.size > 1) {
                    for (word in partList) {
                        if (!(word.isEmpty() || commonWords.contains(word) || word.length <= 2)) {
                            orString += "or tags LIKE \'%${word.replace("'", "''")}%\'"
                        }
                    }
                }
                // single quotes are doubled so the search text cannot end the string literal; the
                // brackets keep the enable filter on every term
                val safeWord = searchText.replace("'", "''")
                val whereClause =
                    "(artist_id LIKE \'%${safeWord}%\' or title LIKE \'%${safeWord}%\' or tags LIKE \'%${safeWord}%\' or title_hindi LIKE \'%${safeWord}%\'${orString}) and enable > 0"
                queryBuilder.whereClause = whereClause
                // Results come back ascending by the table's order column.
                queryBuilder.setSortBy("order ASC")
                dataStore.find(queryBuilder,
                    object : AsyncCallback<List<Map<*, *>>> {
                        override fun handleResponse(response: List<Map<*, *>>?) {
                            // The identity check makes a stale answer return without touching the
                            // list or the progress bar, which stays visible for the newer search.
                            if (queryBuilder !== searchQuery) return
                            // The list is cleared and refilled in place; a null or empty response
                            // leaves it empty, and setEmptyView then shows "no items".
                            songList.clear()
                            response?.forEach { songDataMap ->
                                songList.add(parseSongsData(songDataMap))
                            }
                            songAdapter?.notifyDataSetChanged()
                            setEmptyView()
                            view?.findViewById<ProgressBar>(R.id.progressPB)?.visibility =
                                View.GONE
                        }

                        // On failure the previous results stay as they were, the progress bar is
                        // hidden and the error is shown.
                        override fun handleFault(fault: BackendlessFault?) {
                            if (queryBuilder !== searchQuery) return
                            val err = fault?.message ?: "error"
                            activity?.let { showToast(err, it) }
                            view?.findViewById<ProgressBar>(R.id.progressPB)?.visibility =
                                View.GONE
                        }
                    })
            } else
                showToast(getString(R.string.search_by_artist_title_tag_etc), requireActivity())
        } else
            showInternetUnavailableMessage()
    }

    override fun onTap(vararg item: Any?) {
        // item[0] must be the row position as an Int and item[1] the action String, or the casts
        // throw; only "VIEW" is acted on.
        val pos: Int = item[0] as Int
        val action: String = item[1] as String
        if (action == "VIEW") {
            if (isNetworkConnected()) {
                eventLog(
                    name = songList[pos].title ?: "", videoId = songList[pos].videoId ?: "",
                    artistId = songList[pos].artistId ?: ""
                )
                if (isAdsAvailable()) {
                    // the song is not opened when the next tap count reaches 3
                    if ((activity as MainActivity).getAdCount() + 1 != 3)
                        viewSong(songList[pos].videoId ?: "", songList[pos].title ?: "")
                } else
                    viewSong(songList[pos].videoId ?: "", songList[pos].title ?: "")
                // The count is raised on every tap that reaches this point, whether or not the
                // song was opened; with getAdCount() at 2 the check above gives 3 and no song
                // opens.
                increaseAdCount()
            } else {
                showInternetUnavailableMessage()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is made here, before onCreateView, so onViewCreated can attach it to the
        // RecyclerView.
        songAdapter = SongsAdapter(songList, this)
    }

    fun setEmptyView() {
        if (songList.size > 0) {
            view?.findViewById<RecyclerView>(R.id.songRV)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.errorLL)?.visibility = View.GONE

        } else {
            view?.findViewById<RecyclerView>(R.id.songRV)?.visibility = View.GONE
            view?.findViewById<View>(R.id.errorLL)?.visibility = View.VISIBLE
            view?.findViewById<AppCompatTextView>(R.id.errorTV)?.text = getString(R.string.no_items)
        }
    }

    fun viewSong(videoId: String, title: String) {
        // With more than four results the slice ends at index 4, so the first four are passed;
        // otherwise the end index is size - 1.
        var subListIndex = (songList.size - 1)
        if (songList.size > 4)
            subListIndex = 4
        activity?.supportFragmentManager?.let { fm ->
            val contentFragment = ContentFragment()
            val bundle = Bundle()
            bundle.putString("videoId", videoId)
            bundle.putString("title", title)
            // subList is only a view of songList, so it is copied into a new ArrayList before
            // going into the bundle.
            bundle.putParcelableArrayList("songList", ArrayList(songList.subList(0, subListIndex)))
            contentFragment.arguments = bundle
            fm.loadFragment(
                R.id.container,
                contentFragment
            )
        }
    }
}
