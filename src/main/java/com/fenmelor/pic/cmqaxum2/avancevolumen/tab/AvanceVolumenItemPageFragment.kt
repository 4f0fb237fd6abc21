/*
 * Shows one page of volume items in a two-column grid. onCreateView reads the page type and time
 * type, then subscribes to one of three view model streams. Each handler stores the received items
 * in the activity-scoped view model and, 100 ms later, pushes them to the grid adapter and hides
 * the loading indicator. onViewCreated builds the adapter from the items already stored in the
 * view model, so a new view starts with the last loaded data. Tapping an item opens the detail
 * screen only for type 1.
 */
package com.fenmelor.pic.cmqaxum2.avancevolumen.tab

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.base.LoadingViewModel
import chart.AvanceVolumenSubitemAdapter
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.AvanceVolumenAdapter
import com.fenmelor.pic.cmqaxum2.avancevolumen.adapter.PercentTypeToShow
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum
import com.fenmelor.pic.util.BottomSpacingDecoration
import com.fenmelor.pic.util.navigate
import javax.inject.Inject
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.runOnUiThread
import app.state.AvanceVolumenMoneyState
import app.state.AvanceVolumenResult
import app.state.AvanceVolumenState2
import volumen.AvanceVolumenItemPageDirections
import app.volumen.AvanceVolumenViewModel

class AvanceVolumenItemPageFragment : LoadingViewModel() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var viewModelVolumen: AvanceVolumenViewModel

    /**
     * 1 selects volume items and 2 selects money items; it also chooses which monthly stream is
     * observed and whether a tap navigates.
     */
    private var type: Int = 1

    private var timeType: TimeTypeEnum = TimeTypeEnum.DAILY

    /**
     * Stays null until onViewCreated, so handlers that fire earlier skip the update through the
     * safe call; their items are still stored in the view model.
     */
    private var itemsAdapter: AvanceVolumenSubitemAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_avance_volumen_item_page, container, false)

        // Requires the arguments Bundle to be present; 1 is used only when the "type" key is
        // missing.
        type = arguments?.getInt("type", 1)!!
        // valueOf throws IllegalArgumentException for any string that is not an enum constant
        // name.
        arguments?.getString("timeType")?.let { time ->
            timeType = TimeTypeEnum.valueOf(time)
        }

        viewModelVolumen = ViewModelProvider(requireActivity(), viewModelFactory).get(
            AvanceVolumenViewModel::class.java
        )
        viewModelVolumen.apply {
            when (timeType) {
                TimeTypeEnum.DAILY -> {
                    // Daily data is requested first, and then the state stream is observed. Both
                    // page types use this path.
                    getDailyData()
                    observe(viewLifecycleOwner, state, ::handleDailyState)
                }
                TimeTypeEnum.MONTHLY -> {
                    // In monthly mode the page type picks the stream: type 1 observes volume
                    // results and type 2 observes money results; any other type observes nothing.
                    if (type == 1) {
                        observe(
                            viewLifecycleOwner,
                            monthlyResult,
                            ::handleMonthlyState
                        )
                    }
                    if (type == 2) {
                        observe(
                            viewLifecycleOwner,
                            monthlyMoneyResult,
                            ::handleMoneyState
                        )
                    }
                }
                else -> {
                }
            }
        }

        // The indicator stays visible until one of the handlers below hides it.
        showLoading(getString(R.string.loading))

        return view
    }

    override fun onDestroyView() {
        viewModelVolumen.removeObservers(viewLifecycleOwner)

        super.onDestroyView()
    }


    /**
     * Handles the monthly volume result.
     * @param it
     * [AvanceVolumenResult]
     */
    private fun handleMonthlyState(it: AvanceVolumenResult?) {
        // Only Success is acted on. The items are stored first so a later view can rebuild from
        // them, and the adapter is updated 100 ms later on the UI thread.
        val isEmpty = it is AvanceVolumenResult.Empty

        if (it is AvanceVolumenResult.Success) {
            viewModelVolumen.setVolumenItems(it.volumens)

            Handler().postDelayed({
                context?.runOnUiThread {
                    itemsAdapter?.updateItems(it.volumens)
                    hideLoading()
                }
            }, 100)
        }
    }


    /**
     * Money items go into their own store, which onViewCreated reads for every page type other
     * than 1.
     */
    private fun handleMoneyState(it: AvanceVolumenMoneyState?) {
        val isEmpty = it is AvanceVolumenMoneyState.AvanceVolumenMoneyEmpty

        if (it is AvanceVolumenMoneyState.AvanceVolumenMoneyLoaded) {

            viewModelVolumen.setMoneyItems(it.volumens)

            Handler().postDelayed({
                context?.runOnUiThread {
                    itemsAdapter?.updateItems(it.volumens)
                    hideLoading()
                }
            }, 100)
        }
    }

    private fun handleDailyState(it: AvanceVolumenState2?) {
        val isEmpty = it is AvanceVolumenState2.AvanceVolumenEmpty

        // An Empty state shows the loading indicator again instead of clearing the grid.
        if (isEmpty) {
            showLoading(getString(R.string.loading))
        }

        if (it is AvanceVolumenState2.AvanceVolumenLoaded) {
            // Daily results are stored as volume items for both page types.
            viewModelVolumen.setVolumenItems(it.volumens)

            Handler().postDelayed({
                context?.runOnUiThread {
                    itemsAdapter?.updateItems(it.volumens)
                    hideLoading()
                }
            }, 100)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler_view_volumen_items.setHasFixedSize(false)

        val layoutManager =
            GridLayoutManager(context, 2)
        recycler_view_volumen_items.layoutManager = layoutManager

        recycler_view_volumen_items.addItemDecoration(BottomSpacingDecoration(20))

        // Type 1 starts from the stored volume items, and any other type starts from the stored
        // money items.
        val items = if (type == 1) viewModelVolumen.getVolumenItems() else viewModelVolumen.getMoneyItems()

        itemsAdapter =
            AvanceVolumenSubitemAdapter(
                variant = type,
                items = items,
                listener = object : AvanceVolumenSubitemAdapter.OnItemClickListener {
                    override fun onItemClick(item: AvanceVolumenAdapter) {
                        // Only volume pages navigate, passing the tapped item and the type; taps
                        // on money pages do nothing.
                        if (type == 1) {
                            val action = AvanceVolumenItemPageDirections
                                .actionAvanceVolumenFragmentToAvanceVolumenDetailFragment(item, type)
                            navigate(action)
                        }
                    }
                },
                percentType = if (timeType == TimeTypeEnum.DAILY) PercentTypeToShow.REAL else PercentTypeToShow.TENDENCIA,
                clickable = timeType == TimeTypeEnum.MONTHLY
            )
        recycler_view_volumen_items.adapter = itemsAdapter
        itemsAdapter?.notifyDataSetChanged()
    }


}

/**
 * Looked up through requireView on each access, so it can only be used while the view exists.
 */
private val AvanceVolumenItemPageFragment.recycler_view_volumen_items: RecyclerView get() = requireView().findViewById(R.id.recycler_view_volumen_items)
