/*
 * Hosts a two-tab pager of volume pages, one for days and one for months, under a toolbar with an
 * up button and an empty title. onCreateView reads the time type from the navigation arguments,
 * fetches the view model and binds it to the inflated layout. onViewCreated then sets up the
 * toolbar, the pager and the tab labels, and 100 ms later moves to the tab that matches the time
 * type. The view model is scoped to the host activity, so every fragment in that activity that
 * asks the same provider for AvanceVolumenViewModel gets this same instance and its data.
 */
package com.fenmelor.pic.cmqaxum2.avancevolumen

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
import app.base.LoadingViewModel
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avancevolumen.tab.AvanceVolumenPageFragment
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum
import com.google.android.material.tabs.TabLayoutMediator
import app.databinding.AvanceVolumenFragmentBinding
import javax.inject.Inject
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.fenmelor.pic.views.HeaderDividerCustom
import com.google.android.material.tabs.TabLayout
import org.jetbrains.anko.runOnUiThread
import app.views.BaseActivity2
import volumen.AvanceVolumenFragmentArgs
import app.volumen.AvanceVolumenViewModel

class AvanceVolumenFragment : LoadingViewModel() {

    /**
     * Must be injected before onCreateView runs, because that method uses it to build the view
     * model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var viewModelVolumen: AvanceVolumenViewModel

    private var hostActivity: BaseActivity2? = null

    /**
     * DAILY is only the default; it is replaced whenever arguments are present, and it decides
     * which tab is selected at start.
     */
    private var timeType: TimeTypeEnum = TimeTypeEnum.DAILY

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // The fragment instance is kept across configuration changes, so fields such as timeType
        // keep their values.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Log.i(TAG, "onCreateView")

        viewModelVolumen = ViewModelProvider(requireActivity(), viewModelFactory).get(
            AvanceVolumenViewModel::class.java
        )

        // Stays null if the fragment is not attached; the cast throws if the host activity is not
        // a BaseActivity2.
        hostActivity = activity as BaseActivity2?

        arguments?.let {
            val args = AvanceVolumenFragmentArgs.fromBundle(it)
            timeType = args.timeType
        }

        val binding =
            AvanceVolumenFragmentBinding.inflate(inflater, container, false)

        // Gives the layout's data-binding expressions access to the shared view model.
        binding.setViewModel(viewModelVolumen)

        return binding.root
    }

    override fun onDestroyView() {
        // This runs before super.onDestroyView, so the view's lifecycle owner can still be used to
        // drop the observers registered against it.
        viewModelVolumen.removeObservers(viewLifecycleOwner)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)!!.setSupportActionBar(toolbar)

        //Configure Toolbar
        val actionBar = hostActivity?.supportActionBar
        hostActivity?.title = ""
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)

        top_divider.hideHeaderDate()

        //Create tab layout
        val adapter = AvanceVolumenPagerAdapter(this)
        pager.adapter = adapter

        // Both tabs inflate the same custom layout; only the label differs. Position 0 reads as
        // day and every other position as month.
        TabLayoutMediator(tab_layout, pager) { tab, position ->
            if (position == 0) {
                tab.customView = LayoutInflater.from(context).inflate(
                    R.layout.avance_custom_tab,
                    tab_layout,
                    false
                )
                tab.text = getString(R.string.avance_tab_day)
                tab.view.isEnabled = true
            } else {
                tab.customView = LayoutInflater.from(context).inflate(
                    R.layout.avance_custom_tab,
                    tab_layout,
                    false
                )
                tab.text = getString(R.string.avance_tab_month)
            }
        }.attach()

        pager.isUserInputEnabled = true
        // The pager has only two pages, so a limit of 2 keeps both pages created while the user
        // swipes between them.
        pager.offscreenPageLimit = 2

        // Runs 100 ms after the pager is attached. DAILY selects page 0 and any other time type
        // selects page 1, with smooth scrolling; page 1 is then rebound.
        Handler().postDelayed({
            context?.runOnUiThread {
                pager.setCurrentItem(if (timeType == TimeTypeEnum.DAILY) 0 else 1, true)
                (pager.adapter)?.notifyItemChanged(1)
            }
        }, 100)
    }


    /**
     * Pages are hosted by this fragment's child fragment manager and lifecycle, so they go with it.
     */
    class AvanceVolumenPagerAdapter(f: Fragment) :
        FragmentStateAdapter(f) {
        override fun getItemCount(): Int = 2
        override fun createFragment(position: Int): Fragment {
            val fragment = AvanceVolumenPageFragment()
            // The page type is the position plus one, so the first page gets type 1 and the second
            // gets type 2.
            fragment.arguments = Bundle().apply { putInt("type", position + 1) }
            return fragment
        }
    }

    companion object {
        const val TAG = "AvanceVolumenFragment"
    }

}

/**
 * These properties run findViewById on each access through requireView, so they are valid only
 * while the fragment's view exists.
 */
private val AvanceVolumenFragment.toolbar: Toolbar get() = requireView().findViewById(R.id.toolbar)
private val AvanceVolumenFragment.top_divider: HeaderDividerCustom get() = requireView().findViewById(R.id.top_divider)
private val AvanceVolumenFragment.pager: ViewPager2 get() = requireView().findViewById(R.id.pager)
private val AvanceVolumenFragment.tab_layout: TabLayout get() = requireView().findViewById(R.id.tab_layout)
