/*
 * Shows one page of the coverage detail pager, listing daily data when its type is 1 and monthly
 * data when it is 2. onCreateView reads the arguments, gets two view models scoped to the activity
 * and subscribes to either the daily or the monthly state. onViewCreated then builds the
 * RecyclerView adapter and starts the matching load. An Idle state shows a loading indicator; a
 * loaded state is applied 100 ms later, copied into the shared view model's item lists and pushed
 * into the adapter. Both pages share that view model, so each writes the same itemsNoSell and
 * itemsSell fields.
 */
package com.fenmelor.pic.cmqaxum2.avancecoberturadetail.tab

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LoadingViewModel
import com.fenmelor.pic.R.id as ViewIds
import app.state.CoberturasPdvDetailState
import app.state.CoberturasPdvState
import avance.viewmodel.AvanceViewModel
import app.coberturadetail.AvanceCoberturaDetailViewModel
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import garnetor.cobertura.GroupCoberturaDetailAdapter
import javax.inject.Inject
import org.jetbrains.anko.runOnUiThread

class AvanceCoberturaDetailPageFragment : LoadingViewModel() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Built in setupRecycler; a result arriving before then updates only the view model fields.
     */
    private var detailAdapter: GroupCoberturaDetailAdapter? = null

    lateinit var viewModel: AvanceCoberturaDetailViewModel
    lateinit var avanceViewModel: AvanceViewModel

    lateinit var resumeCobertura: GroupProductCoberturaAdapter
    /**
     * Filled only for type 1, from AvanceViewModel, and passed to loadDaily; for other types it
     * stays empty.
     */
    private var detailAdapters: List<CoberturaDetailItemAdapter> = mutableListOf()
    /**
     * 1 selects daily and 2 monthly; any other value subscribes to monthly but starts no load.
     */
    var type = 1

    private val monthlyObserver = Observer<CoberturasPdvDetailState> { state ->
        onMonthlyResult(state)
    }

    private val dailyObserver = Observer<CoberturasPdvState> { state ->
        onDailyResult(state)
    }

    private fun setupRecycler() {

        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_master).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(
            ViewIds.recycler_view_master
        ).isNestedScrollingEnabled = false
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_master).layoutManager =
            layoutManager

        // The load starts before the adapter exists, so the adapter is first built from whatever
        // lists the shared view model holds now, then refreshed through updateData once the
        // observed state arrives.
        if (type == 1) {
            viewModel.loadDaily(resumeCobertura.groupProductCobertura, detailAdapters)
        } else if (type == 2) {
            viewModel.loadMonthly(resumeCobertura.groupProductCobertura)
        }

        detailAdapter = GroupCoberturaDetailAdapter(
            resumeCobertura,
            viewModel.itemsNoSell,
            viewModel.itemsSell,
            type
        )
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_master).adapter =
            detailAdapter
        detailAdapter?.notifyDataSetChanged()
    }

    private fun onDailyResult(state: CoberturasPdvState) {
        // Only Idle shows the loader; other non-loaded states leave the display unchanged.
        if (state is CoberturasPdvState.Idle) {
            showLoading(getString(R.string.loading))
        }

        if (state is CoberturasPdvState.CoberturasPdvLoaded) {
            // Applied 100 ms later; if the fragment has lost its context by then, nothing is shown
            // and the loader stays up.
            Handler().postDelayed(
                {
                    showDailyData(state)
                },
                100
            )
        }
    }

    private fun showDailyData(state: CoberturasPdvState.CoberturasPdvLoaded) {
        context?.let {
            it.runOnUiThread {
                // These fields are shared with the other page, so the last page to load overwrites
                // them.
                viewModel.itemsNoSell = state.itemsNoSell
                viewModel.itemsSell = state.itemsSell
                detailAdapter?.updateData(viewModel.itemsNoSell, viewModel.itemsSell)
                hideLoading()
            }
        }
    }

    private fun onMonthlyResult(state: CoberturasPdvDetailState) {
        // Same handling as onDailyResult, for the monthly state types.
        if (state is CoberturasPdvDetailState.Idle) {
            showLoading(getString(R.string.loading))
        }

        if (state is CoberturasPdvDetailState.PdvCoberturasLoaded) {
            Handler().postDelayed(
                {
                    showMonthlyData(state)
                },
                100

            )
        }
    }

    /**
     * Mirrors showDailyData for the monthly loaded state.
     */
    private fun showMonthlyData(state: CoberturasPdvDetailState.PdvCoberturasLoaded) {
        context?.let {
            it.runOnUiThread {
                viewModel.itemsNoSell = state.itemsNoSell
                viewModel.itemsSell = state.itemsSell
                detailAdapter?.updateData(viewModel.itemsNoSell, viewModel.itemsSell)
                hideLoading()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_avance_cobertura_detail_page,
            container,
            false
        )
        arguments?.let {
            // The cast throws if "resume" is absent; without any arguments, resumeCobertura stays
            // unset and setupRecycler throws.
            resumeCobertura = it.getSerializable("resume") as GroupProductCoberturaAdapter
            type = it.getInt("type", 1)
        }

        // The same activity-scoped instance that the parent fragment uses.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(AvanceCoberturaDetailViewModel::class.java)
        avanceViewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(AvanceViewModel::class.java)

        // Subscribing here, before onViewCreated starts the load, lets the page receive the states
        // that load emits.
        if (type == 1) {
            viewModel.observeState(viewLifecycleOwner, viewModel.dailyState, dailyObserver)
        } else {
            viewModel.observeState(viewLifecycleOwner, viewModel.monthlyState, monthlyObserver)
        }

        if (type == 1) {
            detailAdapters = avanceViewModel.getDailyDetails(resumeCobertura.groupProductCobertura.idIP)
        }
        return view
    }

    override fun onDestroyView() {
        viewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupRecycler needs the inflated view, so it runs here rather than in onCreateView.
        setupRecycler()
    }
}
