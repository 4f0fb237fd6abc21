/*
 * A screen that shows three lists (editable volume targets, coverage items and monthly coverage)
 * backed by a GarneTorViewModel shared across the activity. onCreateView gets the view model and
 * subscribes four observers, onViewCreated builds the toolbar, date header and recyclers, and
 * onResume starts the loads when the view model's or the shared view model's flag is set. Each
 * load result is first stored on the view model, then, after a 100 ms delay, pushed into its
 * adapter on the UI thread, and the loading indicator is hidden. The edit button toggles editing,
 * and a second press saves; the save event then restores the button label and shows a result
 * dialog.
 */
package com.fenmelor.pic.cmqaxum2.garnetor

import org.jetbrains.anko.runOnUiThread
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LoadingViewModel
import com.fenmelor.pic.R.id as ViewIds
import app.garnetor.GarneTorFragmentDirections
import app.garnetor.ToggleSetting
import app.garnetor.adapter.CoberturaAdapter
import app.garnetor.adapter.ObjectiveAdapter
import adapters.ObjetivosAdapter
import app.garnetor.adapter.AdapterCallback as OnCoberturaClickListener
import app.databinding.GarneTorBinding
import app.views.BaseActivity2
import app.state.CoberturasAllResult
import app.state.CoberturasNoManualResult
import app.state.SaveVolumenState
import app.state.VolumenResultState
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.fenmelor.pic.R
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.enums.TimeTypeEnum
import com.fenmelor.pic.util.BottomSpacingDecoration
import com.fenmelor.pic.util.navigate
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import event.EventObserver
import ui.dialog.CustomDialogFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * showLoading and hideLoading, used throughout to cover loads and saves, come from the
 * LoadingViewModel superclass.
 */
class GarneTorFragment : LoadingViewModel() {

    /**
     * Must be injected before onCreateView, which uses it to build the view model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Assigned in onCreateView; every setup method and observer handler reads it, so none may run
     * earlier.
     */
    lateinit var viewModel: GarneTorViewModel
    /**
     * Set from the hosting activity in onCreateView and used for the action bar, for finishing the
     * screen and for its fragment manager when showing dialogs.
     */
    var hostActivity: BaseActivity2? = null
    /**
     * Scoped to the activity; a set enabled flag makes onResume reload coverage.
     */
    private val sharedViewModel: ToggleSetting by activityViewModels()

    /**
     * Adapters stay null until onViewCreated builds them, so the null-safe calls on them do
     * nothing before that.
     */
    private var objetivosAdapter: ObjetivosAdapter? = null
    private var coberturaAdapter: ObjectiveAdapter? = null
    private var coberturaMensualAdapter: CoberturaAdapter? = null

    private val volumenObserver = Observer<VolumenResultState> { handleVolumenState(this@GarneTorFragment,it) }

    /**
     * Idle shows the saving indicator, and VolumenSaved schedules showSaveResult 100 ms later; any
     * other state is ignored.
     */
    private val volumenSaveObserver = EventObserver<SaveVolumenState> { event ->
        when(event) {
            is SaveVolumenState.Idle -> showLoading(getString(R.string.saving))
            is SaveVolumenState.VolumenSaved -> {
                // A no-argument Handler posts to the looper of the thread that creates it.
                val handler = android.os.Handler()
                handler.postDelayed({ showSaveResult(this@GarneTorFragment,event) }, 100)
            }
        }
    }

    private val coberturasNoManualObserver = Observer<CoberturasNoManualResult> { handleCoberturasNoManualState(this@GarneTorFragment,it) }

    private val coberturasObserver = Observer<CoberturasAllResult> { handleCoberturasState(this@GarneTorFragment,it) }

    /**
     * requireView throws if there is no view yet, so this may only run from onViewCreated or
     * later.
     */
    private fun setupCoberturaRecycler() {
        val layoutManager = LinearLayoutManager(context)
        val topSpacingDecoration = BottomSpacingDecoration(10)

        requireView().run {
            findViewById<RecyclerView>(ViewIds.recycler_view_cobertura).let { rv ->
                rv.setHasFixedSize(false)
                rv.layoutManager = layoutManager
                rv.addItemDecoration(topSpacingDecoration)
                // Starts from whatever list the view model holds now; later results arrive through
                // replaceItems in applyCoberturasNoManual.
                coberturaAdapter = ObjectiveAdapter(viewModel.coberturaNoManualAdapters, object : OnCoberturaClickListener {
                    override fun onItemSelected(cobertura: GroupProductCoberturaAdapter, pos: Int) {
                        // The tapped position is reported to the view model before navigating.
                        viewModel.onItemSelected(pos)
                        GarneTorFragmentDirections.actionGarneTorToCobertura(cobertura)
                            .apply {
                                this@GarneTorFragment.navigate(this)
                            }
                    }
                })
                rv.adapter = coberturaAdapter
                coberturaAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun setupCoberturaMensualRecycler() {
        val layoutManager = LinearLayoutManager(context)
        val topSpacingDecoration = BottomSpacingDecoration(10)

        requireView().run {
            findViewById<RecyclerView>(ViewIds.recycler_view_cobertura_mensual).let { rv ->
                rv.setHasFixedSize(false)
                rv.layoutManager = layoutManager
                rv.addItemDecoration(topSpacingDecoration)
                // Same setup as the coverage list, but with the full coverage list in MONTHLY
                // mode, and taps open the detail destination.
                coberturaMensualAdapter = CoberturaAdapter(viewModel.coberturaAdapters, object : OnCoberturaClickListener {
                    override fun onItemSelected(cobertura: GroupProductCoberturaAdapter, pos: Int) {
                        GarneTorFragmentDirections.actionGarneTorToCoberturaDetail(cobertura)
                            .apply {
                                this@GarneTorFragment.navigate(this)
                            }
                    }
                }, TimeTypeEnum.MONTHLY)
                rv.adapter = coberturaMensualAdapter
                coberturaMensualAdapter?.notifyDataSetChanged()
            }
        }
    }

    companion object {
        private const val TAG = "GarneTorFragment"
    }

    /**
     * Same pattern as the coverage recyclers, but with 20 of bottom spacing instead of 10.
     */
    private fun setupObjetivosRecycler() {
        val layoutManager = LinearLayoutManager(context)
        val topSpacingDecoration = BottomSpacingDecoration(20)

        requireView().run {
            findViewById<RecyclerView>(ViewIds.recycler_view_objetivos).let { rv ->
                rv.setHasFixedSize(false)
                rv.layoutManager = layoutManager
                rv.addItemDecoration(topSpacingDecoration)
                objetivosAdapter = ObjetivosAdapter(viewModel.volumenAdapters, object : ObjetivosAdapter.Listener {
                    // Every edit in a row sends its position and raw text to updateTarget;
                    // converting the text is left to the view model.
                    override fun onChange(position: Int, value: String) {
                        viewModel.updateTarget(position,value)
                    }
                })
                rv.adapter = objetivosAdapter
                objetivosAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The first press flips isEditable from false to true, rebinds the rows and relabels the
     * button to save. The second press flips it back and calls saveVolumen; the label is restored
     * only when the save event reaches showSaveResult.
     */
    private fun toggleEditMode() {
        objetivosAdapter?.apply {
            isEditable = !isEditable
            notifyDataSetChanged()
            if(isEditable) {
                requireView().findViewById<MaterialButton>(ViewIds.btn_edit).apply {
                    text = getString(R.string.garnetor_save_edit_volume)

                }
            } else {
                viewModel.saveVolumen()
            }
        }
    }

    /**
     * retainInstance keeps this fragment instance across configuration changes, so its fields
     * outlive a recreated view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG,"onCreate")
        super.onCreate(savedInstanceState)
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i(TAG,"onCreateView")
        // The activity is the store owner, so the same GarneTorViewModel, with its lists and
        // flags, is shared across recreated views.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(GarneTorViewModel::class.java)
        hostActivity = activity as BaseActivity2?
        val viewBinding = GarneTorBinding.inflate(inflater, container, false).apply {
            // Hands the view model to the layout's data binding.
            setModel(this@GarneTorFragment.viewModel)
        }
        // All four subscriptions are tied to the view's lifecycle and removed again in
        // onDestroyView.
        viewModel.run {
            observeState(viewLifecycleOwner, coberturasResult,coberturasObserver)
            observeState(viewLifecycleOwner, coberturasNoManualResult,coberturasNoManualObserver)
            observeState(viewLifecycleOwner, volumenResult,volumenObserver)
            observeState(viewLifecycleOwner, saveVolumenResult,volumenSaveObserver)
        }
        return viewBinding.root
    }

    override fun onDestroyView() {
        // Runs before super so that viewLifecycleOwner is still valid when the observers are
        // removed.
        viewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Each flag is cleared before the loads start, so a later resume does not reload unless
        // something sets it again. If both flags are set, loadCoberturas runs twice.
        if (viewModel.enabled) {
            viewModel.enabled = false
            viewModel.loadVolumen()
            viewModel.loadCoberturas()
        }
        if (sharedViewModel.enabled) {
            sharedViewModel.enabled = false
            viewModel.loadCoberturas()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the layout's toolbar the action bar, blanks the title and shows the up arrow.
        with (activity as AppCompatActivity) {
            setSupportActionBar(requireView().findViewById(ViewIds.toolbar))
            hostActivity?.supportActionBar.let { actionbar ->
                hostActivity?.title = ""
                actionbar?.setDisplayHomeAsUpEnabled(true)
                actionbar?.setDisplayShowHomeEnabled(true)
            }
        }
        // Up finishes the whole host activity rather than popping this fragment.
        requireView().findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { onBackClick() }

        // Formats today's date with a literal "de" and a comma in the default locale, then
        // upper-cases only the first character, so a weekday name written in lower case starts
        // with a capital.
        SimpleDateFormat("EEEE dd 'de' MMMM',' yyyy").format(Date()).let {
            "${it.substring(0,1).uppercase(Locale.getDefault())}${it.substring(1)}".apply {
                requireView().findViewById<TextView>(ViewIds.header_date).text = this
            }
        }

        // The coroutine switches straight to Main, so getVariableSalary runs on the main thread
        // despite the IO dispatcher.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            withContext(Dispatchers.Main) {
                viewModel.getVariableSalary()
            }
        }

        // The recyclers need viewModel, which onCreateView has already assigned.
        setupObjetivosRecycler()
        setupCoberturaRecycler()
        setupCoberturaMensualRecycler()

        requireView().findViewById<ImageView>(ViewIds.img_info_variable_volumen).setOnClickListener { showVolumenInfoDialog() }
        requireView().findViewById<ImageView>(ViewIds.img_info_variable_cobertura).setOnClickListener { showCoberturaInfoDialog() }
        requireView().findViewById<ImageView>(ViewIds.img_info_variable_total).setOnClickListener { showTotalInfoDialog() }

        requireView().findViewById<MaterialButton>(ViewIds.btn_edit).setOnClickListener { onEditClick() }
    }

    private fun onEditClick() {
        toggleEditMode()
    }

    /**
     * Ends the host activity, which closes this screen with it.
     */
    private fun onBackClick() {
        hostActivity?.finish()
    }

    /**
     * Each info dialog goes on the host activity's fragment manager under the tag "info" and is
     * skipped if hostActivity is null.
     */
    private fun showVolumenInfoDialog() {
        hostActivity?.supportFragmentManager?.run {
            CustomDialogFragment.newInstance(
                title = getString(R.string.dialog_daily_resume_info_title),
                message = getString(R.string.dialog_daily_resume_variable_volumen)
            ).show(this,"info")
        }
    }

    private fun showCoberturaInfoDialog() {
        hostActivity?.supportFragmentManager?.run {
            CustomDialogFragment.newInstance(
                title = getString(R.string.dialog_daily_resume_info_title),
                message = getString(R.string.dialog_daily_resume_variable_cobertura)
            ).show(this,"info")
        }
    }

    private fun showTotalInfoDialog() {
        hostActivity?.supportFragmentManager?.run {
            CustomDialogFragment.newInstance(
                title = getString(R.string.dialog_daily_resume_info_title),
                message = getString(R.string.dialog_daily_resume_variable_total)
            ).show(this,"info")
        }
    }

    /**
     * Idle shows the loading indicator. VolumenLoaded stores the list on the view model and
     * schedules applyVolumen 100 ms later. Any other state is ignored.
     */
    private fun handleVolumenState(fragment: GarneTorFragment, it: VolumenResultState?) {
        when(it) {
            is VolumenResultState.Idle -> fragment.showLoading(fragment.getString(R.string.loading))
            is VolumenResultState.VolumenLoaded -> {
                // The !! throws if a loaded state carries a null list.
                fragment.viewModel.volumenAdapters = it.volumen!!
                // The adapter is refreshed shortly afterwards on the UI thread
                val handler = android.os.Handler()
                handler.postDelayed({ applyVolumen(fragment,it) }, 100)
            }
            else -> Unit
        }
    }

    /**
     * Does nothing if the fragment has lost its context by the time the delayed post runs. The
     * cast holds because this is scheduled only from the VolumenLoaded branch.
     */
    private fun applyVolumen(fragment: GarneTorFragment, it: VolumenResultState?) {
        fragment.context?.let { ctx ->
            ctx.runOnUiThread {
                fragment.objetivosAdapter?.replaceItems((it as VolumenResultState.VolumenLoaded).volumen)
                fragment.hideLoading()
            }
        }
    }

    /**
     * Empty shows loading; Success stores the full coverage list and, after 100 ms, applies it to
     * the monthly adapter.
     */
    private fun handleCoberturasState(fragment: GarneTorFragment, it: CoberturasAllResult) {
        when(it) {
            is CoberturasAllResult.Empty -> fragment.showLoading(fragment.getString(R.string.loading))
            is CoberturasAllResult.Success -> {
                fragment.viewModel.coberturaAdapters = it.coberturas
                val handler = android.os.Handler()
                handler.postDelayed({ applyCoberturas(fragment, it) }, 100)
            }
        }
    }

    /**
     * Skipped if the fragment has no context; the cast holds because only the Success branch
     * schedules this.
     */
    private fun applyCoberturas(fragment: GarneTorFragment, it: CoberturasAllResult) {
        fragment.context?.let { ctx ->
            ctx.runOnUiThread {
                fragment.coberturaMensualAdapter?.replaceItems((it as CoberturasAllResult.Success).coberturas)
                fragment.hideLoading()
            }
        }
    }

    /**
     * Same flow as handleCoberturasState, but for the coverage list that starts the detail-less
     * navigation.
     */
    private fun handleCoberturasNoManualState(fragment: GarneTorFragment, it: CoberturasNoManualResult) {
        when(it) {
            is CoberturasNoManualResult.Empty -> fragment.showLoading(fragment.getString(R.string.loading))
            is CoberturasNoManualResult.Success -> {
                fragment.viewModel.coberturaNoManualAdapters = it.coberturas
                val handler = android.os.Handler()
                handler.postDelayed({ applyCoberturasNoManual(fragment, it) }, 100)
            }
        }
    }

    /**
     * Fills the adapter built in setupCoberturaRecycler and hides loading, unless the fragment has
     * lost its context.
     */
    private fun applyCoberturasNoManual(fragment: GarneTorFragment, it: CoberturasNoManualResult) {
        fragment.context?.let { ctx ->
            ctx.runOnUiThread {
                fragment.coberturaAdapter?.replaceItems((it as CoberturasNoManualResult.Success).coberturas)
                fragment.hideLoading()
            }
        }
    }

    /**
     * Resets the edit button's label and hides loading. The cast holds because only the
     * VolumenSaved branch schedules this.
     */
    private fun showSaveResult(fragment: GarneTorFragment, event: SaveVolumenState) {
        fragment.context?.let { ctx ->
            ctx.runOnUiThread {
                fragment.requireView().findViewById<MaterialButton>(ViewIds.btn_edit).text = ctx.getString(R.string.garnetor_edit_volume)
                fragment.hideLoading()
                fragment.hostActivity?.supportFragmentManager?.run {
                    // The successful flag chooses between the saved dialog and the warning dialog;
                    // the label is reset in both cases.
                    if((event as SaveVolumenState.VolumenSaved).successful) {
                        CustomDialogFragment.newInstance(
                            title = ctx.getString(R.string.dialog_daily_resume_info_title),
                            message = ctx.getString(R.string.dialog_daily_resume_volumen_saved)
                        ).show(this,"info")
                    } else {
                        CustomDialogFragment.newInstance(
                            title = ctx.getString(R.string.dialog_daily_resume_info_atention),
                            message = ctx.getString(R.string.dialog_daily_resume_volumen_not_saved)
                        ).show(this,"info")
                    }
                }
            }
        }
    }

}
