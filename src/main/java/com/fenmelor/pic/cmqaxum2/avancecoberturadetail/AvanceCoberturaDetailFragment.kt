/*
 * Shows a two-tab detail screen for one coverage group. It reads the group and a time type from
 * the fragment arguments, installs the view's toolbar on the activity and hosts a ViewPager2 whose
 * tabs are labelled by a TabLayoutMediator. The pager adapter gives every page the same group plus
 * a page type, 1 for the first tab and 2 for the second. After setup, a delayed call selects the
 * tab that matches the time type. The view model is scoped to the activity, so the page fragments
 * share this same instance.
 */
package com.fenmelor.pic.cmqaxum2.avancecoberturadetail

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
import com.fenmelor.pic.R.id as ViewIds
import app.databinding.AvanceCoberturaDetailFragmentBinding
import app.views.BaseActivity2
import app.coberturadetail.AvanceCoberturaDetailViewModel
import avancecoberturadetail.AvanceCoberturaDetailFragmentArgs
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avancecoberturadetail.tab.AvanceCoberturaDetailPageFragment
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum
import com.fenmelor.pic.views.HeaderDividerCustom
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject
import org.jetbrains.anko.runOnUiThread

class AvanceCoberturaDetailFragment : LoadingViewModel() {

    /**
     * Set from the arguments in onCreateView; createFragment reads it, so pages must not be
     * created before that or the lateinit read throws.
     */
    lateinit var resumeCobertura: GroupProductCoberturaAdapter
    /**
     * Picks the tab selected at start; stays DAILY when there are no arguments.
     */
    private var timeType: TimeTypeEnum = TimeTypeEnum.DAILY
    private var host: BaseActivity2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // A retained instance keeps fields such as timeType and resumeCobertura across
        // configuration changes.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    lateinit var viewModel: AvanceCoberturaDetailViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(TAG, "onCreateView")
        // Scoped to the activity, so the page fragments get this same instance.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(AvanceCoberturaDetailViewModel::class.java)
        // The cast throws if the activity is not a BaseActivity2; a missing activity gives null.
        host = activity as BaseActivity2?
        arguments?.let {
            AvanceCoberturaDetailFragmentArgs.fromBundle(it).apply {
                resumeCobertura = cobertura
                // The qualified receiver is needed because inside apply a plain timeType would
                // refer to the arguments' property.
                this@AvanceCoberturaDetailFragment.timeType = this.timeType
            }
        }

        val binding: AvanceCoberturaDetailFragmentBinding =
            AvanceCoberturaDetailFragmentBinding.inflate(inflater, container, false)
        binding.setViewModel(this.viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while the view's lifecycle owner is still available.
        viewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as AppCompatActivity?
        activity!!.setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
        val actionBar = host?.supportActionBar

        host?.setTitle("")
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)
        requireView().findViewById<HeaderDividerCustom>(ViewIds.top_divider).hideHeaderDate()

        val pagerAdapter = DetailPagerAdapter(this)
        val pager = requireView().findViewById<ViewPager2>(ViewIds.pager)
        pager.adapter = pagerAdapter

        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tab_layout)
        // The mediator calls this lambda once per page when attached: position 0 gets the day
        // label and every other position gets the month label.
        TabLayoutMediator(tabLayout, pager) { tab, position ->
            when (position) {
                0 -> {
                    tab.apply {
                        customView =
                            LayoutInflater.from(requireContext())
                                .inflate(
                                    R.layout.avance_custom_tab,
                                    view?.findViewById(ViewIds.tab_layout),
                                    false
                                )
                        setText(getString(R.string.avance_tab_day))
                        this.view.isEnabled = true
                    }
                }
                else -> {
                    tab.apply {
                        customView =
                            LayoutInflater.from(requireContext())
                                .inflate(
                                    R.layout.avance_custom_tab,
                                    view?.findViewById(ViewIds.tab_layout),
                                    false
                                )
                        setText(getString(R.string.avance_tab_month))
                    }
                }
            }
        }.attach()
        pager.isUserInputEnabled = true
        // With a limit of 2 both pages stay created, so switching tabs does not rebuild either
        // page.
        pager.offscreenPageLimit = 2
        // Selection runs 100 ms later on the main looper; if the view is gone by then but the
        // context remains, requireView inside it throws.
        Handler().postDelayed({
            restorePagerPosition()
        }, 100)
    }

    /**
     * Maps timeType to a page index, for example MONTHLY gives setCurrentItem(1, true), then asks
     * the adapter to rebind page 1.
     */
    private fun restorePagerPosition() {
        context?.let {
            it.runOnUiThread {
                val pager = requireView().findViewById<ViewPager2>(ViewIds.pager)
                pager.setCurrentItem(
                    if (timeType == TimeTypeEnum.DAILY) 0 else 1,
                    true
                )
                pager.adapter?.notifyItemChanged(1)
            }
        }
    }

    companion object {
        const val TAG = "AvanceCoberturaDetailFragment"
    }

    // The pages are this fragment's children and go with it.
    inner class DetailPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        /**
         * Fixed at two pages; the mediator and restorePagerPosition rely on indices 0 and 1 only.
         */
        override fun getItemCount(): Int = 2

        /**
         * Page type is position + 1, so position 0 gives type 1 (daily) and position 1 gives type
         * 2 (monthly); the page reads it under the key "type".
         */
        override fun createFragment(position: Int): Fragment {
            val fragment = AvanceCoberturaDetailPageFragment()
            fragment.arguments = Bundle().apply {
                putInt("type", position + 1)
                // putSerializable only accepts a Serializable, so the group type must be one; the
                // page casts it back from the key "resume".
                putSerializable("resume", resumeCobertura)
            }
            return fragment
        }
    }
}
