/*
 * Shows coverage progress for one time period, either daily or monthly, picked from the "type"
 * argument (2 means monthly, anything else daily). onCreateView gets two view models scoped to the
 * activity. In daily mode it reads planned and general quantity maps from AvanceViewModel and
 * passes them to loadDaily; monthly mode only observes. Four observers react to state changes:
 * empty or idle states show a loading message, and loaded states hand the data to a view model,
 * then after 100 ms update the summary header or the list and hide loading. onViewCreated sets
 * labels and builds the list, onDestroyView removes the observers, and the extension properties at
 * the end look up views.
 */
package com.fenmelor.pic.cmqaxum2.avancecobertura.tab

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.garnetor.adapter.CoberturaAdapter
import app.garnetor.adapter.AdapterCallback as OnCoberturaClickListener
import avance.viewmodel.AvanceViewModel
import app.base.LoadingViewModel as LoadingFragment
import cobertura.AvanceCoberturaFragmentDirections
import app.cobertura.AvanceCoberturaViewModel
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avance.adapter.AvanceGeneralAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum
import com.fenmelor.pic.util.navigate
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.runOnUiThread
import app.ui.progress.AvanceDateFormatter
import app.state.AvanceCoberturasDailyResult
import app.state.AvanceCoberturasMonthlyState
import app.state.AvanceGeneralState
import app.state.AvanceState
import java.util.HashMap

class AvanceCoberturaPageFragment : LoadingFragment() {
    lateinit var viewModel: AvanceViewModel
    lateinit var viewModelCobertura: AvanceCoberturaViewModel
    /**
     * This is lateinit and is read in onCreateView, so it must be assigned before the view is
     * created, or an UninitializedPropertyAccessException is thrown.
     */
    lateinit var viewModelFactory : ViewModelProvider.Factory
    /**
     * The default of 1 means daily. A value of 2 switches timeType to MONTHLY, and bindSummary
     * also reads this value to hide the arrow and status views when it is 1.
     */
    private var pageType:Int = 1
    private var adapter : CoberturaAdapter? = null
    private var timeType = TimeTypeEnum.DAILY
    /**
     * Both maps are assigned only in the daily branch of onCreateView. In monthly mode they stay
     * uninitialized, and reading them throws.
     */
    lateinit var quantityByIPCoberturaMap_Planificado: HashMap<Long, Int>
    lateinit var quantityByIPCoberturaMap_General: HashMap<Long, Int>

    /**
     * Observes the monthly general LiveData. It is registered only when timeType is MONTHLY.
     */
    private val avanceGeneralObserver = Observer<AvanceState> { state ->
        if(state is AvanceState.AvanceEmpty){
            showLoading(getString(R.string.loading))
        }
        if(state is AvanceState.AvanceLoaded){
            viewModel.bindAdapter(state.avance)
            // The 100 ms post runs after bindAdapter. runOnUiThread puts bindSummary and
            // hideLoading on the main thread, and context?. skips them if the fragment is no
            // longer attached.
            Handler().postDelayed({
                context?.runOnUiThread {
                    bindSummary(state.avance)
                    hideLoading()
                }
            }, 100)
        }
    }
    /**
     * Works like the monthly observer but takes AvanceGeneralState from the daily LiveData,
     * registered when timeType is DAILY.
     */
    private val avanceGeneralDailyObserver = Observer<AvanceGeneralState> { state ->
        if(state is AvanceGeneralState.AvanceGeneralEmpty){
            showLoading(getString(R.string.loading))
        }
        if(state is AvanceGeneralState.AvanceGeneralLoaded){
            viewModel.bindAdapter(state.avance)
            Handler().postDelayed({
                context?.runOnUiThread {
                    bindSummary(state.avance)
                    hideLoading()
                }
            }, 100)
        }
    }
    /**
     * Stores the list with setDailyCoberturas before the delayed replaceItems. setupRecyclerView
     * reads getDailyCoberturas when it builds the adapter.
     */
    private val avanceCoberturaDailyObserver = Observer<AvanceCoberturasDailyResult> { state ->
        if(state is AvanceCoberturasDailyResult.Empty){
            showLoading(getString(R.string.loading))
        }
        if(state is AvanceCoberturasDailyResult.Success){
            viewModelCobertura.setDailyCoberturas(state.coberturas)
            Handler().postDelayed({
                context?.runOnUiThread {
                    adapter?.replaceItems(state.coberturas)
                    hideLoading()
                }
            }, 100)
        }
    }

    /**
     * Monthly counterpart of the daily coverage observer, where Idle triggers the loading message
     * and CoberturasLoaded fills the adapter.
     */
    private val avanceCoberturaMonthlyObserver = Observer<AvanceCoberturasMonthlyState> { state ->
        if(state is AvanceCoberturasMonthlyState.Idle){
            showLoading(getString(R.string.loading))
        }
        if(state is AvanceCoberturasMonthlyState.CoberturasLoaded){
            viewModelCobertura.setMonthlyCoberturas(state.coberturas)
            Handler().postDelayed({
                context?.runOnUiThread {
                    adapter?.replaceItems(state.coberturas)
                    hideLoading()
                }
            }, 100)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_avance_cobertura_page, container, false)
        // getInt falls back to 1 when the key is missing, but !! throws if the fragment was
        // created with no arguments Bundle at all.
        pageType = arguments?.getInt(ARG_TYPE, 1)!!
        if(pageType == 2)
            timeType = TimeTypeEnum.MONTHLY

        // Both view models use requireActivity() as owner, so every page in the same activity
        // shares the same instances.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(AvanceViewModel::class.java)
        viewModelCobertura = ViewModelProvider(requireActivity(), viewModelFactory).get(AvanceCoberturaViewModel::class.java)

        if (timeType == TimeTypeEnum.DAILY) {
            // The maps must be read here, before loadDaily below receives them as arguments.
            quantityByIPCoberturaMap_Planificado = viewModel.getDailyTotals()
            quantityByIPCoberturaMap_General = viewModel.getDailyCounts()
            // Tying the observer to viewLifecycleOwner limits delivery to the lifetime of this
            // view.
            viewModel.observeState(viewLifecycleOwner, viewModel.getDailyLiveData(), avanceGeneralDailyObserver)
        } else {
            viewModel.observeState(viewLifecycleOwner, viewModel.getMonthlyLiveData(), avanceGeneralObserver)
        }

        if (timeType == TimeTypeEnum.DAILY) {
            // Only the daily branch starts a load from this fragment. The monthly branch just
            // observes getMonthlyLiveData.
            viewModelCobertura.loadDaily(quantityByIPCoberturaMap_Planificado, quantityByIPCoberturaMap_General)
            viewModelCobertura.observeState(viewLifecycleOwner, viewModelCobertura.getDailyLiveData(), avanceCoberturaDailyObserver)
        } else {
            viewModelCobertura.observeState(viewLifecycleOwner, viewModelCobertura.getMonthlyLiveData(), avanceCoberturaMonthlyObserver)
        }

        return view
    }

    override fun onDestroyView() {
        // Observers are removed before super.onDestroyView, while viewLifecycleOwner can still be
        // read.
        viewModel.removeObservers(viewLifecycleOwner)
        viewModelCobertura.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(timeType == TimeTypeEnum.DAILY) {
            // Labels are set here rather than in onCreateView because the extension properties
            // below call requireView, which needs the view already returned.
            txt_vendidos.text = getString(R.string.avance_cobertura_daily_current_sell)
            txt_objetive.text = getString(R.string.avance_cobertura_daily_objetive)
        } else {
            txt_vendidos.text = getString(R.string.avance_cobertura_monthly_current_sell)
            txt_objetive.text = getString(R.string.avance_cobertura_monthly_objetive)
        }
        // The RecyclerView setup needs the view and viewModelCobertura, both ready by this point.
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recycler_view_cobertura.setHasFixedSize(false)
        val layoutManager = LinearLayoutManager(context)
        recycler_view_cobertura.layoutManager = layoutManager
        recycler_view_cobertura.addItemDecoration(
            com.fenmelor.pic.util.BottomSpacingDecoration(10)
        )
        // The adapter starts with whatever list the view model holds, and the observers later swap
        // in new items through replaceItems.
        val coberturas = if (timeType == TimeTypeEnum.DAILY) {
            viewModelCobertura.getDailyCoberturas()
        } else {
            viewModelCobertura.getMonthlyCoberturas()
        }
        adapter = CoberturaAdapter(
            coberturas,
            object : OnCoberturaClickListener {
                override fun onItemSelected(cobertura: GroupProductCoberturaAdapter, position: Int) {
                    // Navigation passes the clicked item together with the current timeType, so
                    // the detail screen knows which period to show.
                    this@AvanceCoberturaPageFragment.navigate(
                        AvanceCoberturaFragmentDirections
                            .actionAvanceCoberturaFragment(cobertura)
                            .setTimeType(timeType)
                    )
                }
            }, timeType
        )
        recycler_view_cobertura.adapter = adapter
        // The adapter was just attached with its initial list, and this call asks the list to
        // redraw with it.
        adapter?.notifyDataSetChanged()
    }

    private fun bindSummary(adapter: AvanceGeneralAdapter) {
        // The plural title is used whenever the count is not 1, so 0 also gets the plural form.
        txt_cobertura_current.text = "${adapter.clientCount} ${if (adapter.clientCount != 1) { getString(R.string.avance_cobertura_plural_title) } else { getString(R.string.avance_cobertura_title) }}"
        txt_cobertura_total.text = "${adapter.clientTotal} ${if (adapter.clientTotal != 1) { getString(R.string.avance_cobertura_plural_title) } else { getString(R.string.avance_cobertura_title) }}"
        // Integer percentage of clientCount over clientTotal. For example, 7 of 12 gives 700/12 =
        // 58, above 50, so the green arrow and "onway" text are shown. Exactly 50 falls to the red
        // branch, and a total of 0 yields 0.
        val value = (if (adapter.clientTotal > 0) ((adapter.clientCount*100)/adapter.clientTotal) else 0)
        if (value > 50) {
            img_info_cobertura_current.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.arrow_up_green)
            )
            img_cobertura_arrow.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.arrow_up_green)
            )
            txt_cobertura_subtitle.text = getString(R.string.avance_status_onway)
        } else {
            img_info_cobertura_current.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.arrow_down_red)
            )
            img_cobertura_arrow.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.arrow_down_red)
            )
            txt_cobertura_subtitle.text = getString(R.string.avance_status_alert)
        }
        // Page type 1 shows date and time and hides the arrow and subtitle. INVISIBLE on the info
        // icon keeps its space in the layout, while GONE removes the others.
        if (pageType == 1) {
            txt_header_subtitle.text = AvanceDateFormatter.formatDateTime(adapter)

            img_cobertura_arrow.visibility = View.GONE

            img_info_cobertura_current.visibility = View.INVISIBLE
            txt_cobertura_subtitle.visibility = View.GONE
        } else {
            // Other page types show only the date and keep the arrow and subtitle visible.
            txt_header_subtitle.text = AvanceDateFormatter.formatDate(adapter)
        }
    }

    companion object {
        /**
         * Key the caller must use in the arguments Bundle to choose daily (1) or monthly (2).
         */
        private const val ARG_TYPE = "type"
    }
}

/**
 * Each of these properties calls findViewById on every access and throws through requireView if
 * the fragment has no view.
 */
private val AvanceCoberturaPageFragment.txt_vendidos: TextView get() = requireView().findViewById(R.id.txt_vendidos)
private val AvanceCoberturaPageFragment.txt_objetive: TextView get() = requireView().findViewById(R.id.txt_objetive)
private val AvanceCoberturaPageFragment.recycler_view_cobertura: RecyclerView get() = requireView().findViewById(R.id.recycler_view_cobertura)
private val AvanceCoberturaPageFragment.txt_cobertura_current: TextView get() = requireView().findViewById(R.id.txt_cobertura_current)
private val AvanceCoberturaPageFragment.txt_cobertura_total: TextView get() = requireView().findViewById(R.id.txt_cobertura_total)
private val AvanceCoberturaPageFragment.img_info_cobertura_current: ImageView get() = requireView().findViewById(R.id.img_info_cobertura_current)
private val AvanceCoberturaPageFragment.img_cobertura_arrow: ImageView get() = requireView().findViewById(R.id.img_cobertura_arrow)
private val AvanceCoberturaPageFragment.txt_cobertura_subtitle: TextView get() = requireView().findViewById(R.id.txt_cobertura_subtitle)
private val AvanceCoberturaPageFragment.txt_header_subtitle: TextView get() = requireView().findViewById(R.id.txt_header_subtitle)
