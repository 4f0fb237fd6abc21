/*
 * Hosts a day and month pager under a toolbar from its own layout, with each page a
 * DravoDorPageFragment. The period to open first comes from the navigation arguments in
 * onCreateView, where the layout is also bound to an activity-scoped view model. onViewCreated
 * wires the ViewPager2 to the TabLayout, then schedules a short delayed switch to the tab for that
 * period.
 */
package com.fenmelor.pic.cmqaxum2.dravodor

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.base.LoadingViewModel
import app.clients.DravoDorFragmentArgs
import app.clients.AvanceClientViewModel as DravoDorViewModel
import app.databinding.DravoDorBinding
import app.views.BaseActivity2
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.dravodor.tab.DravoDorPageFragment
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum
import com.fenmelor.pic.views.HeaderDividerCustom
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
import javax.inject.Inject
import org.jetbrains.anko.runOnUiThread

class DravoDorFragment : LoadingViewModel() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Obtained through the activity's ViewModelProvider, so it outlives this fragment's view; set
     * in onCreateView before the binding uses it.
     */
    lateinit var viewModel: DravoDorViewModel

    private var host: BaseActivity2? = null

    /**
     * DAILY unless the arguments say otherwise; only DAILY selects the first tab, every other
     * value selects the second.
     */
    private var timeType: TimeTypeEnum = TimeTypeEnum.DAILY
    companion object {
        private const val TAG = "DravoDorFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")

        super.onCreate(savedInstanceState)

        // Keeps this instance across configuration changes, so timeType and the other fields are
        // not rebuilt on rotation.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(TAG, "onCreateView")

        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[DravoDorViewModel::class.java]

        host = activity as BaseActivity2?

        arguments?.let {
            val args = DravoDorFragmentArgs.fromBundle(it)
            timeType = args.timeType
        }

        val binding = DravoDorBinding.inflate(inflater, container, /* attachToParent= */
            false).apply {
            // Qualified because inside apply an unqualified viewModel would resolve to the
            // binding's own viewModel property first.
            setViewModel(this@DravoDorFragment.viewModel)
        }

        return binding.root
    }

    override fun onDestroyView() {
        viewModel.removeObservers(viewLifecycleOwner)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the toolbar.
        (activity as AppCompatActivity).setSupportActionBar(view.findViewById(R.id.toolbar))

        val actionBar = host?.supportActionBar
        host?.title = ""
        actionBar?.setDisplayShowTitleEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)

        view.findViewById<HeaderDividerCustom>(R.id.top_divider).hideHeaderDate()

        // Configurar ViewPager y TabLayout
        val pagerAdapter = TabPagerAdapter(this)

        // Must be assigned before the mediator below is attached, since attach needs a pager with
        // an adapter.
        view.findViewById<ViewPager2>(R.id.pager).adapter = pagerAdapter

        // Called for each of the two positions; both get the shared custom tab layout, and only
        // position 0 is labelled day and explicitly enabled.
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.tab_layout), view.findViewById<ViewPager2>(R.id.pager), TabConfigurationStrategy { tab, position ->
            if (position == 0) {
                tab.customView = LayoutInflater.from(context).inflate(
                    R.layout.avance_custom_tab,
                    this.view?.findViewById(R.id.tab_layout), false
                )
                tab.text = this.getString(R.string.avance_tab_day)
                tab.view.isEnabled = true
            } else {
                tab.customView = LayoutInflater.from(context).inflate(
                    R.layout.avance_custom_tab,
                    this.view?.findViewById(R.id.tab_layout), false
                )
                tab.text = this.getString(R.string.avance_tab_month)
            }

        }).attach()

        view.findViewById<ViewPager2>(R.id.pager).isUserInputEnabled = true

        // Two is the whole page count, so both pages are created and kept even when off screen.
        view.findViewById<ViewPager2>(R.id.pager).offscreenPageLimit = 2

        // Runs on the main thread 100 ms later, after the tab setup above has returned.
        Handler().postDelayed({
            scrollToCurrentTab()
        }, 100)
    }

    private fun scrollToCurrentTab() {
        // If the fragment has been detached and context is null, the switch is skipped.
        context?.runOnUiThread {
            // A non-DAILY value such as a monthly one gives index 1, the month tab.
            val currentItem = if (timeType == TimeTypeEnum.DAILY) { 0 } else { 1 }
            view!!.findViewById<ViewPager2>(R.id.pager)
                .setCurrentItem(currentItem, true)

            // Always signals a change for position 1, the month page, regardless of the tab just
            // chosen.
            view!!.findViewById<ViewPager2>(R.id.pager).adapter?.notifyItemChanged(1)
        }
    }

    // Adapter para ViewPager: the pages are this fragment's children and go with it.
    private inner class TabPagerAdapter(f: Fragment) : FragmentStateAdapter(f) {
        /**
         * Two pages, in step with the two tabs the mediator strategy labels.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            // Each call builds a fresh page whose "type" argument is position + 1, giving 1 for
            // the day tab and 2 for the month tab.
            return DravoDorPageFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt("type", position + 1) // 1 = Diario, 2 = Mensual
                    }
                }
        }
    }
}
