/*
 * Shows the detail of one cobertura taken from the navigation arguments: a dated header, a toolbar
 * with up navigation, and a list split into items and filteredItems. onCreateView takes the
 * activity-scoped CoberturasDetailViewModel, clears its two lists and starts observing
 * resultState. onViewCreated then builds the RecyclerView, so viewModel and resumeCobertura must
 * already be set by then. The companion helpers show loading while the state is Idle. Once
 * CoberturasPdvCaptured arrives, and after a 100 ms delay, they copy itemsNoSell and itemsSell
 * into the view model, push them into the adapter and hide loading.
 */
package com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LoadingViewModel
import com.fenmelor.pic.R.id as ViewIds
import app.coberturas.CoberturasDetailViewModel
import app.coberturas.CoberturaDetailFragmentArgs as DailyResumeCoberturaDetailFragmentArgs
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import app.databinding.GarneTorCoberturaDetailBinding
import org.jetbrains.anko.runOnUiThread
import app.state.CoberturasPdvSnapshotState
import cobertura.ui.GroupCoberturaAdapter
import app.views.BaseActivity2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GarneTorCoberturaDetailFragment : LoadingViewModel() {

    /**
     * Must be assigned before onCreateView runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var viewModel:CoberturasDetailViewModel
    private var host: BaseActivity2? = null
    private var adapter: GroupCoberturaAdapter? = null
    lateinit var resumeCobertura:GroupProductCoberturaAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // The instance survives configuration changes, so fields keep their values; onCreateView
        // still reassigns viewModel and resumeCobertura each time.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i(TAG, "onCreateView")
        viewModel     = ViewModelProvider(
                this.requireActivity(),
                viewModelFactory
        )[CoberturasDetailViewModel::class.java]

        host = this.activity as BaseActivity2?
        arguments?.let {
            resumeCobertura = DailyResumeCoberturaDetailFragmentArgs.fromBundle(it).cobertura
        }
        val binding = GarneTorCoberturaDetailBinding.inflate(inflater, container, false)

        binding.setViewModel(viewModel)


        // The view model belongs to the activity, so entries left over from an earlier use of it
        // would otherwise appear in the new list.
        viewModel.items.clear()
        viewModel.filteredItems.clear()
        viewModel.observeState(viewLifecycleOwner, viewModel.resultState, coberturasObserver)

        return binding.root
    }

    override fun onDestroyView() {
        // Detaches what onCreateView registered against viewLifecycleOwner; a recreated view
        // registers again.
        viewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)!!.setSupportActionBar(
            requireView().findViewById<Toolbar>(ViewIds.toolbar)
        )
        val actionBar = host?.supportActionBar
        host?.setTitle("")
        actionBar?.setDisplayHomeAsUpEnabled(true)
        (actionBar)?.setDisplayShowHomeEnabled(true)

        val date = Date()
        val formatter = SimpleDateFormat("EEEE dd 'de' MMMM',' yyyy")
        val format1 = formatter.format(date)
        // Uppercases only the first character, because day names come out lowercase in some
        // locales; the formatter uses the device default locale.
        requireView().findViewById<TextView>(ViewIds.header_date).setText(format1.substring(0, 1).uppercase(Locale.getDefault()) + format1.substring(1))


        setupRecyclerView()

    }
    fun setupRecyclerView(){
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_master).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_master).setNestedScrollingEnabled(false)
        val layoutManager = LinearLayoutManager(this.context)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_master).setLayoutManager(layoutManager)
        viewModel.submitGroup(resumeCobertura.groupProductCobertura)
        // The adapter receives the lists as they are now; showCoberturas later assigns new list
        // objects, so the adapter only sees them through setData.
        adapter = GroupCoberturaAdapter(resumeCobertura, viewModel.items, viewModel.filteredItems)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_master).setAdapter(adapter)
        adapter?.notifyDataSetChanged()

    }

    companion object {
        const val TAG = "GarneTorCoberturaDetail"

        private fun onStateChanged(
            c: GarneTorCoberturaDetailFragment,
            state: CoberturasPdvSnapshotState
        ) {

            if (state is CoberturasPdvSnapshotState.Idle) {
                c.showLoading(c.getString(R.string.loading))
            }
            if (state is CoberturasPdvSnapshotState.CoberturasPdvCaptured) {

                // The no-argument Handler posts to the calling thread's Looper, and the fragment
                // reference c is held until the delayed callback runs.
                Handler().postDelayed({ showCoberturas(c, state) }, 100)
            }
        }

        private fun showCoberturas(c: GarneTorCoberturaDetailFragment, state: CoberturasPdvSnapshotState) {
            // If the fragment has been detached when the delay ends, context is null, nothing is
            // shown and the loading indicator stays up.
            c.context?.let {
                it.runOnUiThread {
                    c.viewModel.items = (state as CoberturasPdvSnapshotState.CoberturasPdvCaptured).itemsNoSell.toMutableList()
                    c.viewModel.filteredItems = (state as CoberturasPdvSnapshotState.CoberturasPdvCaptured).itemsSell.toMutableList()
                    getAdapter(c)?.setData(c.viewModel.items, c.viewModel.filteredItems)
                    c.hideLoading()
                }
            }
        }

        private fun getAdapter(cmqAxum3Fragment: GarneTorCoberturaDetailFragment): GroupCoberturaAdapter? {
            return cmqAxum3Fragment.adapter
        }
    }

    /**
     * This property is initialised when the instance is built, so it is ready before onCreateView
     * passes it to observeState.
     */
    private val coberturasObserver =
            Observer { state: CoberturasPdvSnapshotState ->
                onStateChanged(this, state)
            }
}
