/*
 * Shows a daily or a monthly volume-progress page, chosen by the "type" argument, with a summary
 * header above a tabbed pager of item pages. onCreateView reads the type and takes both view
 * models from the activity's ViewModelProvider, so every fragment in that activity gets the same
 * instances. It then subscribes to the daily or monthly stream (plus the volume stream on the
 * monthly page) and starts the loads. Each observer shows the loading overlay until data arrives,
 * hands the data to its view model, and 100 ms later fills the header through bindSummary and
 * hides the overlay. onViewCreated sets the labels, the header click and the pager, and
 * onDestroyView drops the subscriptions.
 */
package com.fenmelor.pic.cmqaxum2.avancevolumen.tab

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avance.adapter.AvanceGeneralAdapter
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum
import com.fenmelor.pic.util.FormatUtil
import com.fenmelor.pic.util.navigate
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.jetbrains.anko.runOnUiThread
import app.base.LoadingViewModel
import app.state.AvanceGeneralState
import app.state.AvanceState
import app.state.AvanceVolumenState
import app.ui.progress.AvanceDateFormatter
import avance.viewmodel.AvanceViewModel
import androidx.core.content.ContextCompat as ResourceUtils
import volumen.AvanceVolumenItemPageDirections
import app.volumen.AvanceVolumenViewModel
import javax.inject.Inject

class AvanceVolumenPageFragment : LoadingViewModel(){

    /**
     * 1 means the daily page and 2 the monthly page; any other value subscribes to neither general
     * stream and gets the MONTHLY pager.
     */
    private var pageType: Int = 1

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var viewModel : AvanceViewModel

    lateinit var viewModelVolumen : AvanceVolumenViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_avance_volumen_page, container, false)

        // getInt gives 1 when the key is absent; the !! throws only when no arguments Bundle was
        // set at all.
        pageType = arguments?.getInt("type", 1)!!

        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(AvanceViewModel::class.java)

        viewModelVolumen = ViewModelProvider(requireActivity(), viewModelFactory).get(AvanceVolumenViewModel::class.java)

        // Only one general stream is observed per page, and the observers must be attached before
        // the loads below start.
        when(pageType) {
            1 -> viewModel.observeState(viewLifecycleOwner,viewModel.getDailyLiveData(),dailyObserver)
            2 -> viewModel.observeState(viewLifecycleOwner,viewModel.getMonthlyLiveData(),monthlyObserver)
        }


        if (pageType == 2) {
            viewModelVolumen.observeState(viewLifecycleOwner, viewModelVolumen.volumenLiveData, volumenObserver)
        }

        // These three loads run on every view creation, for both page types, even though only the
        // monthly page observes the volume stream.
        viewModelVolumen.loadVolumen()
        viewModelVolumen.loadMoney()
        viewModelVolumen.loadTrend()

        return view
    }

    /**
     * The observers are property initializers, so they already exist when onCreateView subscribes
     * them.
     */
    private val monthlyObserver = Observer<AvanceState> { result ->
        when (result) {
            is AvanceState.AvanceEmpty -> showLoading(getString(R.string.loading))
            is AvanceState.AvanceLoaded -> {
                viewModel.bindAdapter(result.avance)
                // The header update waits 100 ms after the adapter is bound and then hops to the
                // UI thread; if the fragment has lost its context by then, nothing is drawn.
                Handler().postDelayed({ updateMonthlyOnUi(result) }, 100)
            }
        }
    }

    private val volumenObserver = Observer<AvanceVolumenState> { result ->
        when (result) {
            is AvanceVolumenState.Idle -> showLoading(getString(R.string.loading))
            is AvanceVolumenState.AvanceVolumenLoaded -> {
                // The volume stream only binds its data and clears the overlay; the header itself
                // is filled from the monthly stream.
                viewModelVolumen.bindVolumen(result.avanceVolumen)
                Handler().postDelayed({ refreshVolumenOnUi() }, 100)
            }
        }
    }

    private val dailyObserver = Observer<AvanceGeneralState> { result ->
        when (result) {
            is AvanceGeneralState.AvanceGeneralEmpty -> showLoading(getString(R.string.loading))
            is AvanceGeneralState.AvanceGeneralLoaded -> {
                viewModel.bindAdapter(result.avance)
                // Same flow as the monthly observer, but this is the only path that fills the
                // daily header.
                Handler().postDelayed({ updateDailyOnUi(result) }, 100)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when(pageType){
            1-> {
                // txt_target and txt_vendidos get their captions here, before any data arrives.
                requireView().findViewById<TextView>(R.id.txt_target).text = getString(R.string.objective_daily)
                requireView().findViewById<TextView>(R.id.txt_vendidos).text = getString(R.string.sold_daily)
            }

            2 -> {
                requireView().findViewById<TextView>(R.id.txt_target).text = getString(R.string.objective_monthly)
                requireView().findViewById<TextView>(R.id.txt_vendidos).text = getString(R.string.sold_monthly)
            }
        }

        if (pageType == 2) {
            // Only the monthly page opens the detail screen from its header.
            requireView().findViewById<ConstraintLayout>(R.id.header_layout).setOnClickListener { onHeaderClick(it) }
        }

        // pageType 1 gives the DAILY pager with one tab, and every other value gives MONTHLY with
        // two.
        val adapter = ItemPagerAdapter(this, when(pageType){
            1-> TimeTypeEnum.DAILY
            else-> TimeTypeEnum.MONTHLY
        })
        requireView().findViewById<ViewPager2>(R.id.pager_item).adapter = adapter

        // The mediator calls configureTab once per pager position, and attach() keeps the tab
        // selection and the pager in step.
        TabLayoutMediator(
            requireView().findViewById(R.id.tab_layout_item),
            requireView().findViewById(R.id.pager_item)
        ) { tab, pos -> configureTab(tab, pos) }

        .attach()

        if (pageType == 1) {
            // INVISIBLE keeps the two images' space in the layout, while GONE removes the
            // remuneration text entirely.
            requireView().findViewById<ImageView>(R.id.img_volumen_arrow).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.img_info_volumen_current).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txt_remuneracion).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // The observers are removed before super.onDestroyView, while viewLifecycleOwner is still
        // valid.
        viewModel.removeObservers(viewLifecycleOwner)
        viewModelVolumen.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }


    // The item pages are this page's children and go with it.
    class ItemPagerAdapter(f: Fragment, val timeType: TimeTypeEnum) : FragmentStateAdapter(f)
    {
        /**
         * DAILY shows a single page; any other time type shows two.
         */
        override fun getItemCount(): Int = when(timeType){
                TimeTypeEnum.DAILY-> 1
                else-> 2
            }

        override fun createFragment(position: Int): Fragment {
            // Pager positions start at 0, but the item pages receive types from 1, so position 1
            // becomes type 2.
            val idx = position + 1
            val fragment = AvanceVolumenItemPageFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", idx)
                    // The time type travels as its toString() text.
                    putString("timeType", timeType.toString())
                }
            }
            return fragment
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // The tab layout is passed only as the parent for layout parameters; attachToRoot is
        // false, so the tab itself takes the view.
        tab.setCustomView(
            LayoutInflater.from(context).inflate(
                R.layout.avance_custom_tab,
                view?.findViewById<ViewGroup>(R.id.tab_layout_item),
                false
            )
        )

        // Position 0 is the volume tab, and every later position is the money tab; the daily pager
        // only ever has position 0.
        when (position){
            0 -> {
                tab.setText(getString(R.string.avance_volumen_tab_volumen))
            }

            else -> {
                tab.setText(getString(R.string.avance_volumen_tab_money))
            }
        }
    }

    private fun onHeaderClick(view: View?) {
        val item = viewModelVolumen.adapter
        // Until the volume view model holds bound data, a header click does nothing.
        if (item != null) {

            // The selected item and the constant 1 are passed to the detail destination.
            val action = AvanceVolumenItemPageDirections.actionAvanceVolumenFragmentToAvanceVolumenDetailFragment(item,1)
            navigate(action)
        }
    }

    /**
     * Passes 2 to FormatUtil.formatRounded.
     */
    private fun formatVolumen(volumen: Double): String {
        return FormatUtil.formatRounded(volumen, 2)
    }


    private fun updateDailyOnUi(result: AvanceGeneralState) {
        // A null context after detach skips the update, so neither the header nor the overlay is
        // touched.
        context?.let { ctx ->
            ctx.runOnUiThread {
                // The cast holds because dailyObserver posts this only for AvanceGeneralLoaded.
                val data = (result as AvanceGeneralState.AvanceGeneralLoaded).avance
                bindSummary(data)
                hideLoading()
            }
        }
    }

    private fun refreshVolumenOnUi() {
        this.context?.let{
            it.runOnUiThread {
               hideLoading()
            }
        }
    }

    private fun updateMonthlyOnUi(result: AvanceState) {
        context?.let { ctx ->
            ctx.runOnUiThread {
                // The cast holds because monthlyObserver posts this only for AvanceLoaded.
                val data = (result as AvanceState.AvanceLoaded).avance
                bindSummary(data)
                hideLoading()
            }
        }
    }

    private fun bindSummary(data: AvanceGeneralAdapter) {
        // The percent field is shown as the current volume, and goal is shown below it as the
        // total, both suffixed " HL".
        this.requireView().findViewById<TextView>(R.id.txt_volumen_current).text =
            (formatVolumen(data.percent))+" HL"

        this.requireView().findViewById<TextView>(R.id.txt_volumen_total).text =
            (formatVolumen(data.goal))+" HL"

        // A goal of zero or less yields 0 instead of dividing by it; for example, percent 30 with
        // goal 50 gives 30 × 100 / 50 = 60.
        val cumplimiento = if (data.goal <= 0.0) {
            0.0
        } else {
            (data.percent * 100.0) / data.goal
        }

        // toInt truncates, so 50.9 becomes 50 and shows the red alert, while 51.0 shows the green
        // arrow.
        if (cumplimiento.toInt() > 50) {
            this.requireView().findViewById<ImageView>(R.id.img_volumen_arrow).setImageDrawable(ResourceUtils.getDrawable(requireContext(), R.drawable.arrow_up_green))
            this.requireView().findViewById<ImageView>(R.id.img_info_volumen_current).setImageDrawable(ResourceUtils.getDrawable(requireContext(), R.drawable.arrow_up_green))
            this.requireView().findViewById<TextView>(R.id.txt_volumen_subtitle).text = getString(R.string.avance_status_onway)
        } else {
            this.requireView().findViewById<ImageView>(R.id.img_volumen_arrow).setImageDrawable(ResourceUtils.getDrawable(requireContext(), R.drawable.arrow_down_red))
            this.requireView().findViewById<ImageView>(R.id.img_info_volumen_current).setImageDrawable(ResourceUtils.getDrawable(requireContext(), R.drawable.arrow_down_red))
            this.requireView().findViewById<TextView>(R.id.txt_volumen_subtitle).text = getString(R.string.avance_status_alert)
        }

        // The daily page shows date and time and hides the status subtitle it just set, while the
        // monthly page shows the date only and keeps the subtitle.
        if(pageType == 1){
            this.requireView().findViewById<TextView>(R.id.txt_header_subtitle).text = AvanceDateFormatter.formatDateTime(data)
            this.requireView().findViewById<TextView>(R.id.txt_volumen_subtitle).visibility = View.GONE
        }else{
            this.requireView().findViewById<TextView>(R.id.txt_header_subtitle).text = AvanceDateFormatter.formatDate(data)
        }
    }
}
