/*
 * Shows a cobertura list where the user checks items and confirms a save. onCreateView takes the
 * activity-scoped CoberturaProgressViewModel, loads the cobertura from the arguments and observes
 * save results. onViewCreated then sets up the toolbar and header date, refreshes progress and
 * builds the list. Confirming runs viewModel.save() on an IO coroutine, and the outcome comes back
 * through viewModel.result to saveEventObserver.
 */
package com.fenmelor.pic.cmqaxum2.dailyresumecobertura

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LoadingViewModel
import com.fenmelor.pic.R.id as ViewIds
import app.coverage.CoberturaProgressViewModel
import app.coberturas.CoberturaDetailFragmentArgs as DailyResumeCoberturaFragmentArgs
import app.databinding.GarneTorCoberturaBinding
import app.garnetor.ToggleSetting
import app.state.SaveScheduleState
import app.views.BaseActivity2
import cobertura.CoberturaAdapter
import cobertura.CoberturaDetailAdapter as CoberturaItem
import com.fenmelor.pic.R
import com.fenmelor.pic.util.BottomSpacingDecoration
import com.fenmelor.pic.util.canNavigateUp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import event.EventObserver
import org.jetbrains.anko.runOnUiThread

class GarneTorCoberturaFragment : LoadingViewModel() {

    /**
     * Must be assigned before onCreateView runs, because that method reads it and an unset
     * lateinit throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var viewModel: CoberturaProgressViewModel
    private var activity: BaseActivity2? = null

    private var coberturaAdapter: CoberturaAdapter? = null
    /**
     * Shared with the host activity; its enabled flag is turned back on only after a successful
     * save.
     */
    private val activityViewModel: ToggleSetting by activityViewModels()

    private val saveEventObserver = EventObserver<SaveScheduleState> { state ->
        when (state) {
            is SaveScheduleState.Idle -> showLoading(getString(R.string.saving))
            is SaveScheduleState.ScheduleSaved -> {
                // Only a successful save re-enables the toggle and navigates up; a failed one
                // hides the loading and leaves the screen open.
                if (state.successful) {
                    // Handler() binds to the looper of the thread delivering the event. After 100
                    // ms the block moves to the UI thread, and it does nothing if the fragment has
                    // no context by then.
                    val handler = Handler()
                    handler.postDelayed({
                        context?.runOnUiThread {
                            activityViewModel.enabled = true
                            canNavigateUp()
                        }
                    }, 100)
                } else {
                    hideLoading()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes, so fields such as
        // coberturaAdapter outlive the view, which is still rebuilt.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.i(TAG, "onCreateView")
        // Scoped to the activity, so other fragments of that activity share this instance, with
        // its resumeCobertura and lists.
        viewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        )[CoberturaProgressViewModel::class.java]
        activity = getActivity() as BaseActivity2?

        arguments?.let {
            // Without arguments, resumeCobertura keeps whatever value the shared view model
            // already held.
            viewModel.resumeCobertura = DailyResumeCoberturaFragmentArgs.fromBundle(it).cobertura
        }

        val binding = GarneTorCoberturaBinding.inflate(inflater, container, false)
        binding.setViewModel(viewModel)

        // Tied to the view lifecycle, so each new view adds its own observer, and onDestroyView
        // removes it.
        viewModel.observeState(viewLifecycleOwner, viewModel.result, saveEventObserver)

        return binding.root
    }

    override fun onDestroyView() {
        // Runs before super, so the dying view's observers are dropped while viewLifecycleOwner is
        // still set.
        viewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getActivity() as AppCompatActivity?)!!.setSupportActionBar((getView()?.findViewById(ViewIds.toolbar)))

        val actionBar = activity?.supportActionBar
        activity?.title = ""
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)

        // Formats today in the default locale, then uppercases only the first character, so a
        // lowercase weekday such as "lunes" becomes "Lunes".
        val currentDate = SimpleDateFormat("EEEE dd 'de' MMMM',' yyyy").format(Date())
        val headerDate =
            currentDate.substring(0, 1).uppercase(Locale.getDefault()) + currentDate.substring(1)
        requireView().findViewById<TextView>(ViewIds.header_date).text = headerDate

        viewModel.refreshProgress()

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_cobertura_items).setHasFixedSize(false)

        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_cobertura_items).layoutManager = linearLayoutManager

        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_cobertura_items).addItemDecoration(BottomSpacingDecoration(20))

        // Must run before the adapter is built, because the adapter is handed viewModel.groupRows
        // directly.
        viewModel.rebuildLists()

        coberturaAdapter = CoberturaAdapter(
            viewModel,
            viewModel.resumeCobertura,
            viewModel.groupRows,
            object : CoberturaAdapter.CoberturaCallback {
                override fun onConfirm() {
                    showLoading(getString(R.string.saving))
                    // The save is not awaited here; its result reaches saveEventObserver, which
                    // hides the loading on failure.
                    CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                        withContext(Dispatchers.IO) {
                            viewModel.save()
                        }
                    }
                }

                override fun onItemSelected(cobertura: CoberturaItem, isSelected: Boolean) {
                    viewModel.setCoberturaChecked(cobertura, isSelected)
                    // Refreshed after each toggle so the header matches the new checked state.
                    coberturaAdapter?.refreshMasterHeader()
                }
            })
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view_cobertura_items).adapter = coberturaAdapter
        coberturaAdapter?.notifyDataSetChanged()
    }

    companion object {
        val TAG = "DRCoberturaFragment"
    }
}
