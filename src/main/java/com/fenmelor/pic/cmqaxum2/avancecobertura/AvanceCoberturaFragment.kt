/*
 * Shows coverage progress as a two-tab pager, day and month, under a toolbar taken from its own
 * layout. onCreateView reads timeType from the navigation arguments and binds the layout to an
 * activity-scoped view model. onViewCreated then links the ViewPager2 to the TabLayout and posts a
 * delayed jump to the tab that matches timeType. Each tab is an AvanceCoberturaPageFragment, told
 * which period to show by an int "type" argument.
 */
package com.fenmelor.pic.cmqaxum2.avancecobertura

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
import app.cobertura.AvanceCoberturaViewModel
import app.clients.DravoDorFragmentArgs as CoberturaFragmentArgs
import app.databinding.AvanceCoberturaFragmentBinding
import app.views.BaseActivity2
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avancecobertura.tab.AvanceCoberturaPageFragment
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum
import com.fenmelor.pic.views.HeaderDividerCustom
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
import javax.inject.Inject
import org.jetbrains.anko.runOnUiThread

class AvanceCoberturaFragment : LoadingViewModel() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Scoped to the activity, so other fragments of the same activity that ask for this class get
     * the same instance; assigned in onCreateView and read again in onDestroyView.
     */
    lateinit var viewModelCobertura: AvanceCoberturaViewModel

    private var host: BaseActivity2? = null

    /**
     * Stays DAILY when the fragment has no arguments; scrollToCurrentTab maps DAILY to page 0 and
     * any other value to page 1.
     */
    private var timeType: TimeTypeEnum = TimeTypeEnum.DAILY

    companion object {
        private const val TAG = "AvanceCoberturaFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")

        super.onCreate(savedInstanceState)

        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(TAG, "onCreateView")

        viewModelCobertura =
            ViewModelProvider(requireActivity(), viewModelFactory)[AvanceCoberturaViewModel::class.java]

        // The cast throws if the activity is not a BaseActivity2; host is null only when no
        // activity is attached.
        host = activity as BaseActivity2?

        arguments?.let {
            val args = CoberturaFragmentArgs.fromBundle(it)
            timeType = args.timeType
        }

        val binding = AvanceCoberturaFragmentBinding.inflate(inflater, container, /* attachToParent= */
            false).apply {
            setViewModel(viewModelCobertura)
        }

        return binding.root
    }

    override fun onDestroyView() {
        viewModelCobertura.removeObservers(viewLifecycleOwner)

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

        // The adapter has to be set before TabLayoutMediator.attach, which fails on a pager that
        // has none.
        view.findViewById<ViewPager2>(R.id.pager).adapter = pagerAdapter

        // The strategy runs once per page, two here; both tabs inflate the same custom layout,
        // position 0 gets the day label and is explicitly enabled, and any other position gets the
        // month label.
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

        // With only two pages, a limit of 2 keeps both built, so the month page exists before it
        // is first shown.
        view.findViewById<ViewPager2>(R.id.pager).offscreenPageLimit = 2

        // Posts on the main looper with a 100 ms delay, so the jump runs after this onViewCreated
        // pass has finished rather than during it.
        Handler().postDelayed({
            scrollToCurrentTab()
        }, 100)
    }

    private fun scrollToCurrentTab() {
        // Does nothing if the fragment has no context by the time the delayed call runs.
        context?.runOnUiThread {
            val currentItem = if (timeType == TimeTypeEnum.DAILY) { 0 } else { 1 }
            view!!.findViewById<ViewPager2>(R.id.pager)
                .setCurrentItem(currentItem, true)

            // Marks position 1, the month page, as changed whichever tab was selected above.
            view!!.findViewById<ViewPager2>(R.id.pager).adapter?.notifyItemChanged(1)
        }
    }

    // Adapter para ViewPager: the pages are this fragment's children and go with it.
    class TabPagerAdapter(f: Fragment) : FragmentStateAdapter(f) {
        /**
         * Fixed at two, matching the mediator strategy that labels position 0 as day and every
         * other position as month.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            // A new page for each call; "type" is position plus one, so position 0 sends 1 and
            // position 1 sends 2.
            return AvanceCoberturaPageFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt("type", position+1) // 1 = Diario, 2 = Mensual
                    }
                }
        }
    }
}
