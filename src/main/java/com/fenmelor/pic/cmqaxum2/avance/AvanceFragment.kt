/*
 * Shows a two-tab ViewPager2 of AvancePageFragment pages under a toolbar whose back button
 * finishes the host activity. onCreateView takes the activity-scoped AvanceViewModel from the
 * injected factory and binds it. onViewCreated then wires the toolbar, the pager adapter, the
 * TabLayoutMediator and a page callback that records the selected page in currentPage. About 100
 * ms later, moveToMonthly scrolls the pager to currentPage and rebinds the second page.
 * hostActivity is assigned in onCreateView, so the title and action-bar calls in onViewCreated
 * depend on that order.
 */
package com.fenmelor.pic.cmqaxum2.avance

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.base.LoadingViewModel
import com.fenmelor.pic.R.id as ViewIds
import app.databinding.AvanceBinding
import app.views.BaseActivity2
import avance.viewmodel.AvanceViewModel

import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.avance.tab.AvancePageFragment
import com.fenmelor.pic.views.HeaderDividerCustom
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import javax.inject.Inject

import org.jetbrains.anko.runOnUiThread

class AvanceFragment() : LoadingViewModel() {

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory
  lateinit var viewModel: AvanceViewModel
  var hostActivity: BaseActivity2? = null
  /**
   * Last index reported by onPageSelected; starts at 0.
   */
  var currentPage = 0

  /**
   * Runs moveToMonthly 100 ms later on the looper of the calling thread, which from onViewCreated
   * is the main thread.
   */
  public fun postMoveToMonthly() {
    Handler().postDelayed({
      moveToMonthly(this)
    }, 100)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    Log.i(TAG, "onCreate")
    super.onCreate(savedInstanceState)
    // The instance is retained across configuration changes, so currentPage keeps its value while
    // onCreateView reassigns viewModel and hostActivity.
    setRetainInstance(true)
    setHasOptionsMenu(true)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    Log.i(TAG, "onCreateView")
    // Scoped to the activity, so other fragments of the same activity that use this factory get
    // the same instance.
    viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(AvanceViewModel::class.java)
    hostActivity = getActivity() as BaseActivity2?

    val binding: AvanceBinding = AvanceBinding.inflate(inflater, container, false)
    binding.setViewModel(viewModel)
    return binding.root
  }


  override fun onDestroyView() {
    viewModel.removeObservers(getViewLifecycleOwner())
    super.onDestroyView()
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The toolbar is installed as the action bar before supportActionBar is read, so ab refers to
    // this toolbar.
    val activity = getActivity() as AppCompatActivity?
    activity!!.setSupportActionBar(requireView().findViewById(ViewIds.toolbar))

    val ab = hostActivity?.supportActionBar
    hostActivity?.setTitle("")
    ab?.setDisplayHomeAsUpEnabled(true)
    ab?.setDisplayShowHomeEnabled(true)

    requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener(
      View.OnClickListener { view -> onBackClicked(this, view) })


    requireView().findViewById<HeaderDividerCustom>(ViewIds.top_divider).hideHeaderDate()


    // A new adapter is created on each view creation, and it is bound to the activity rather than
    // to this fragment.
    requireView().findViewById<ViewPager2>(ViewIds.pager).setAdapter(AvancePagerAdapter(requireActivity()))

    // attach() must come after the adapter is set; the mediator creates one tab per page and calls
    // configureTab for each.
    TabLayoutMediator(requireView().findViewById(ViewIds.tab_layout),
      requireView().findViewById(ViewIds.pager),
      TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int -> configureTab(this, tab, position) }).attach()

    requireView().findViewById<ViewPager2>(ViewIds.pager).setUserInputEnabled(true)
    // Keeps up to two pages alive on each side, which with two pages keeps both created.
    requireView().findViewById<ViewPager2>(ViewIds.pager).setOffscreenPageLimit(2)

    requireView().findViewById<ViewPager2>(ViewIds.pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        currentPage = position
      }
    })

    postMoveToMonthly()
  }

  /**
   * Page i gets the argument type = i + 1, so position 0 shows type 1 and position 1 shows type 2.
   */
  class AvancePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int {
      return 2
    }

    override fun createFragment(i1: Int): Fragment {
      val fragment: Fragment = AvancePageFragment()
      val args = Bundle()
      args.putInt("type", i1 + 1)
      fragment.setArguments(args)
      return fragment
    }
  }

  companion object {

    const val TAG = "AvanceFragment"

    private fun onBackClicked(fragment: AvanceFragment, view: View) {
      fragment.hostActivity?.finish()
    }

    /**
     * Position 0 gets the day label and an explicit enable; every other position gets the month
     * label. Both inflate avance_custom_tab against the tab layout without attaching it.
     */
    private fun configureTab(fragment: AvanceFragment, tab: TabLayout.Tab, position: Int) {
      if (position == 0) {
        val v: View = LayoutInflater.from(fragment.context).inflate(R.layout.avance_custom_tab, fragment.view?.findViewById(ViewIds.tab_layout), false)
        tab.setCustomView(v)
        tab.setText(fragment.getString(R.string.avance_tab_day))

        tab.view.setEnabled(true)
      } else {
        val v: View = LayoutInflater.from(fragment.context).inflate(R.layout.avance_custom_tab, fragment.view?.findViewById(ViewIds.tab_layout), false)
        tab.setCustomView(v)
        tab.setText(fragment.getString(R.string.avance_tab_month))
      }
    }

    /**
     * Does nothing when the fragment has no context. Otherwise it scrolls smoothly to currentPage,
     * which is 0 unless another page was selected, and rebinds the item at position 1.
     */
    private fun moveToMonthly(fragment: AvanceFragment) {
      val context = fragment.context
      if (context != null) {
        context.runOnUiThread {
          fragment.view?.findViewById<ViewPager2>(ViewIds.pager)!!.setCurrentItem(fragment.currentPage, true)
          fragment.view?.findViewById<ViewPager2>(ViewIds.pager)!!.adapter?.notifyItemChanged(1)
        }
      }
    }
  }

}
