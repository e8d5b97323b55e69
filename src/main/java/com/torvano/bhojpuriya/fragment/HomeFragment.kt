package com.torvano.bhojpuriya.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.ArtistsData
import app.model.SongsData
import app.prefs.ItemClickListener
import app.ui.adapter.ArtistsAdapter
import app.ui.adapter.SongsAdapter
import app.ui.binding.ArtistsListBinding
import app.core.ui.loadFragment
import com.backendless.Backendless
import com.backendless.async.callback.AsyncCallback
import com.backendless.exceptions.BackendlessFault
import com.backendless.persistence.DataQueryBuilder
import com.torvano.bhojpuriya.MainActivity
import com.torvano.bhojpuriya.R
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment() : BaseFragment(), ItemClickListener {

    /**
     * List of Songs
     */
    private var songList = mutableListOf<SongsData>()

    /**
     * List of Artists
     */
    private var artistList = mutableListOf<ArtistsData>()

    /**
     * Adapter for songlist
     */
    private var songAdapter: SongsAdapter? = null


    /**
     * Adapter for artist list
     */
    private var artistsAdapter: ArtistsAdapter? = null


    /**
     * Binding of home fragment
     */
    private var binding: ArtistsListBinding? = null


    /**
     * Song Query builder
     */
    private var queryBuilderSongs: DataQueryBuilder = DataQueryBuilder.create()


    /**
     * Current pagination status
     */
    private var songsPagination: Boolean = true


    /**
     * Flag to set if new page, that will help in remove pervious list of song on refresh/new artists selection
     *
     * Careful with this routine
     */
    private var clearSongs = false


    /**
     * Flag used to update main UI only once
     */
    private var initUI = false


    /**
     * Refresh artist on refresh request;
     */
    private var refreshArtist = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //set default artist to make selection for All items
        artistList.add(ArtistsData("", "", "All", "All", true))
        songAdapter = SongsAdapter(songList, this)
        artistsAdapter = ArtistsAdapter(this, artistList)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_activity_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val additionFragment: BaseFragment

        return when (item.itemId) {

            R.id.action_search -> {
                (activity)?.supportFragmentManager?.let {
                    additionFragment = SearchFragment()
                    it.loadFragment(R.id.container, additionFragment)
                }
                true
            }
            R.id.action_tv -> {
                (activity)?.supportFragmentManager?.let {
                    additionFragment = LiveTVListFragment()
                    it.loadFragment(R.id.container, additionFragment)
                }
                true
            }
            R.id.action_setting -> {
                (activity)?.supportFragmentManager?.let {
                    additionFragment = SettingsFragment()
                    it.loadFragment(R.id.container, additionFragment)
                }
                true
            }

            else -> false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The binding lives longer than the view. initUI is true only on the first inflation, so
        // fetches and listeners are set up once. Later view creations only refresh the adapters.
        if (binding == null) {
            initUI = true
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //enable option menu
        setHasOptionsMenu(true)
        (activity as MainActivity).updateToolbar(
            getString(R.string.app_name),
            true
        )
        if (initUI) {
            initUI = false
            /**
             * Initialize views first time
             */
            if (isNetworkConnected()) {
                fetchArtists()
                fetchSongs("")
            } else {
                // With no network on first start, the error text replaces the generic no-items
                // message.
                if (songList.isEmpty()) {
                    setEmptyView()
                    errorTV?.text = getString(R.string.internet_not_connected)
                } else {
                    showInternetUnavailableMessage()
                }
            }

            artistsRV?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            artistsRV?.adapter = artistsAdapter

            songRV?.layoutManager = LinearLayoutManager(activity)
            songRV?.adapter = songAdapter

            goToTopFAB?.setOnClickListener {
                songRV?.smoothScrollToPosition(0)
                appBarAB?.setExpanded(true)
            }

            swipeRefreshSRL?.setColorSchemeResources(R.color.colorAccent)

            appBarAB?.addOnOffsetChangedListener(
                object : AppBarLayout.OnOffsetChangedListener {
                    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                        // A zero offset means the app bar is fully expanded. Any scroll away from
                        // that takes the other branch.
                        if (verticalOffset == 0) {
                            goToTopFAB?.hide()
                        } else {
                            goToTopFAB?.show()
                        }
                    }
                }
            )

            swipeRefreshSRL?.setOnRefreshListener {
                if (isNetworkConnected()) {
                    // A size of 1 means only the placeholder exists because artists never loaded.
                    // Artists are fetched again only while refreshArtist is true. It turns false
                    // after a response that has rows.
                    if (artistList.size == 1) {
                        fetchSongs("")
                        if (refreshArtist) {
                            fetchArtists()
                        }
                    } else {
                        /**
                         * Find and load selected artists songs
                         */
                        var selectedArtistId = ""
                        // If more than one entry is marked selected, the last one in the list
                        // wins.
                        for (artist in artistList) {
                            if (artist.isSelected) {
                                selectedArtistId = artist.artistId ?: ""
                            }
                        }
                        fetchSongs(selectedArtistId)
                    }
                } else {
                    // No request is sent when offline, so the spinner must be stopped here.
                    swipeRefreshSRL?.isRefreshing = false
                    showInternetUnavailableMessage()
                }
            }
        } else {
            songAdapter?.notifyDataSetChanged()
            artistsAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Fetch available artists from Backendless
     */
    private fun fetchArtists() {
        // Only enabled artists are read, in a single page of at most 100 rows sorted by order.
        // Rows past 100 are never loaded.
        val queryBuilder = DataQueryBuilder.create()
        val dataStore = Backendless.Data.of("Artists")
        queryBuilder.whereClause = "enable > 0"
        queryBuilder.setSortBy("order ASC")
        queryBuilder.setOffset(0)
        queryBuilder.setPageSize(100)

        dataStore.find(queryBuilder,
            object : AsyncCallback<List<Map<*, *>>> {
                override fun handleResponse(response: List<Map<*, *>>?) {
                    if ((response?.size ?: 0) > 0) {
                        refreshArtist = false
                        response?.let {
                            for (i in it) {
                                artistList.add(
                                    ArtistsData(
                                        i["artist_id"] as String?,
                                        i["image"] as String?,
                                        i["name"] as String?,
                                        i["name_hindi"] as String?
                                    )
                                )
                            }
                        }
                        artistsAdapter?.notifyDataSetChanged()
                    }
                }

                override fun handleFault(fault: BackendlessFault?) {
                    refreshArtist = true
                }
            })
    }


    /**
     * Fetch songs matching with artists
     */
    private fun fetchSongs(artist_id: String) {
        // A new builder puts the offset back to 0. clearSongs tells the first response to replace
        // the list, not add to it. No next page is asked for until a full page has come.
        queryBuilderSongs = DataQueryBuilder.create()
        clearSongs = true
        songsPagination = false
        swipeRefreshSRL?.isRefreshing = true
        val dataStore = Backendless.Data.of("Items")
        if (artist_id.isNotBlank()) {
            // Quotes are doubled so the id stays inside the string literal
            val escapedArtistId = artist_id.replace("'", "''")
            // LIKE with % on both sides matches any item whose artist_id field contains this id
            // anywhere.
            queryBuilderSongs.whereClause = "artist_id LIKE '%$escapedArtistId%' and enable > 0"
        } else {
            // An empty id stands for the "All" entry, which shows only items marked with isAll.
            queryBuilderSongs.whereClause = "enable > 0 and isAll > 0"
        }

        queryBuilderSongs.setSortBy("order ASC")
        queryBuilderSongs.setOffset(0)
        queryBuilderSongs.setPageSize(50)

        dataStore.find(queryBuilderSongs, SongsCallback())
    }


    /**
     * Callback for fetching songs table
     */
    private inner class SongsCallback : AsyncCallback<List<Map<*, *>>> {

        /**
         * The query this request was sent with. Once fetchSongs has started another one, a late
         * answer to this one is dropped.
         */
        private val queryBuilder = queryBuilderSongs

        override fun handleResponse(response: List<Map<*, *>>?) {
            if (queryBuilder !== queryBuilderSongs) return
            // A page shorter than the 50-row page size means the server has no more rows, so later
            // PAGE_END taps stop asking. This also holds for an empty or null response.
            if ((response?.size ?: 0) < 50) {
                songsPagination = false
            }
            /**
             * Response is not empty, or it is the first page and replaces the list
             */
            if ((response?.size ?: 0) > 0 || clearSongs) {
                /**
                 * Clear old list if it is new page
                 */
                if (clearSongs) {
                    songList.clear()
                    clearSongs = false
                }
                /**
                 * Iterate and add result to songList
                 */
                response?.let {
                    for (i in it) {
                        songList.add(
                            parseSongsData(i)
                        )
                    }
                }
                songAdapter?.notifyDataSetChanged()


                /**
                 * check if result is complete page or not
                 * If yes, prepare for next page
                 */
                if ((response?.size ?: 0) >= 50) {
                    // A full page of 50 may have more rows after it. Moving the builder's offset
                    // forward lets the next PAGE_END find read offset 50, then 100, and so on.
                    queryBuilderSongs.prepareNextPage()
                    songsPagination = true
                }
            }
            swipeRefreshSRL?.isRefreshing = false
            // This runs after every response, including empty ones, so the error view matches
            // songList.
            setEmptyView()
        }

        override fun handleFault(fault: BackendlessFault?) {
            if (queryBuilder !== queryBuilderSongs) return
            // After a fault, paging stays off until a later full page turns it back on.
            songsPagination = false
            swipeRefreshSRL?.isRefreshing = false
            setEmptyView()
            errorTV?.text = fault?.message ?: "error"
        }
    }



    /**
     * Show empty view
     */
    private fun setEmptyView() {
        if (songList.size > 0) {
            songRV?.visibility = View.VISIBLE
            errorLL?.visibility = View.GONE
        } else {
            songRV?.visibility = View.GONE
            errorLL?.visibility = View.VISIBLE
            errorTV?.text = getString(R.string.no_items)
        }
    }


    /**
     * Open content fragment for the selected song
     */
    private fun viewSong(videoId: String, title: String) {

        val additionFragment: BaseFragment
        (activity)?.supportFragmentManager?.let {

            additionFragment = ContentFragment()
            val args = Bundle()
            args.putString("videoId", videoId)
            args.putString("title", title)

            var sublistSize: Int
            // This limits how many songs are passed on. With 3 songs the first 2 are passed, and
            // with 10 songs the first 4.
            if (songList.size <= 4) {
                sublistSize = songList.size - 1
            } else {
                sublistSize = 4
            }
            args.putParcelableArrayList("songList", ArrayList(songList.subList(0, sublistSize)))

            additionFragment.arguments = args
            it.loadFragment(R.id.container, additionFragment)
        }
    }


    /**
     * Interface to get call from another fragment for a specific event, it can be direct or selection view listener
     * call, it depends on how interface is initiated
     * interface must be used where calling event is known
     */
    override fun onTap(vararg item: Any?) {
        // Callers must pass the position as an Int first and the event name as a String second.
        // Any other types throw when cast.
        val index = item[0] as Int
        when (item[1] as String) {

            "VIEW_ARTISTS" -> {
                if (isNetworkConnected()) {
                    for (artist in artistList) {
                        artist.isSelected = false
                    }
                    // Only one artist can be selected at a time, so every other entry is cleared
                    // first.
                    artistList[index].isSelected = true
                    artistsAdapter?.notifyDataSetChanged()
                    fetchSongs(artistList[index].artistId ?: "")
                    //Log event
                    eventLog(
                        artistList[index].name ?: "",
                        "",
                        artistList[index].artistId ?: "",
                        "ARTIST_EVENT"
                    )
                } else {
                    showInternetUnavailableMessage()
                }
            }

            "VIEW" -> {
                if (isNetworkConnected()) {
                    // The index comes from the adapter. A refresh can replace songList, so the
                    // index is checked before use.
                    if ((index) < songList.size) {
                        eventLog(
                            songList[index].title ?: "",
                            songList[index].videoId ?: "",
                            songList[index].artistId ?: ""
                        )


                        if (isAdsAvailable()) {
                            /**
                             * Song is not opened when the next tap count reaches 3
                             */
                            if ((activity as MainActivity).getAdCount() + 1 != 3) {
                                viewSong(
                                    songList[index].videoId ?: "",
                                    songList[index].title ?: ""
                                )
                            }
                        } else {
                            viewSong(songList[index].videoId ?: "", songList[index].title ?: "")
                        }
                    }
                    // The count goes up on every "VIEW" tap made while online. This includes taps
                    // whose index is outside the list.
                    increaseAdCount()
                } else {
                    showInternetUnavailableMessage()
                }
            }

            "PAGE_END" -> {
                if (isNetworkConnected() && songsPagination) {
                    // Off while this page is on its way, so the same offset is not asked for twice.
                    songsPagination = false
                    swipeRefreshSRL?.isRefreshing = true
                    // This reuses queryBuilderSongs so the next page keeps the current artist
                    // filter. clearSongs is already false here, so these rows are added after the
                    // ones shown.
                    Backendless.Data.of("Items").find(queryBuilderSongs, SongsCallback())
                }

            }
        }
    }


}
