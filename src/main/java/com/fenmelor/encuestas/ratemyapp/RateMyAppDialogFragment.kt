/*
 * Shows a survey's answer status in a dialog and lets the user start answering, send the answers,
 * retry, or close. newInstance packs three values into the arguments, and onViewCreated combines
 * them with counts from the activity-scoped RateMyAppViewModel to choose the incomplete,
 * pending-sync or sent layout. Start and close buttons report to the host activity through
 * IDialogRateMyAppCallback and dismiss, while the send button calls viewModel.submit. The
 * resulting states reach sendUserObserver, which redraws the same views. Every show* method
 * toggles the same shared icon, progress bar and three buttons, so the last one called decides
 * what is visible.
 */
package com.fenmelor.encuestas.ratemyapp

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import app.base.StateViewModel
import app.databinding.DialogRateMyAppBinding
import app.observer.BaseObserver
import app.state.SurveySendState
import app.survey2.RateMyAppViewModel
import app.views.BaseActivity2
import com.fenmelor.pic.R
import java.io.Serializable
import javax.inject.Inject
import org.jetbrains.anko.runOnUiThread

class RateMyAppDialogFragment : StateViewModel<DialogRateMyAppBinding>(),
    Serializable {
    /**
     * Injected before onCreateView runs, because onCreateView builds the view model from this
     * factory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Built with the activity as owner, so any caller using the same activity and factory gets
     * this same instance; it is first assigned in onCreateView.
     */
    lateinit var viewModel: RateMyAppViewModel

    /**
     * Set in onAttach and null before it, so every button handler calls it with a safe call.
     */
    var callback: IDialogRateMyAppCallback? = null

    companion object {
        /**
         * The argument keys written here must match the keys read back in onViewCreated. The
         * missing-argument defaults there are false and 0.
         */
        fun newInstance(
            answerListEmpty: Boolean,
            countAnswer: Int,
            countQuestion: Int,
        ):
                RateMyAppDialogFragment = RateMyAppDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean("answer_list_empty", answerListEmpty)
                putInt("count_answer", countAnswer)
                putInt("count_question", countQuestion)
            }
        }
    }

    /**
     * Called when the view model reports the survey as finished, so the user must leave through
     * the dialog's own buttons.
     */
    fun hideCloseButton() {
        requireView().findViewById<ImageButton>(R.id.btClose).visibility = View.GONE
    }

    /**
     * Runs on the Idle send state and swaps the icon for the progress bar; buttons keep whatever
     * visibility the previous state left.
     */
    fun showSending() {
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.rate_my_app_dialog_ppal_title)
        requireView().findViewById<TextView>(R.id.tvMessage).text =
            getString(R.string.rate_my_app_pendieng_sending_message)
        requireView().findViewById<ImageView>(R.id.ivIcon).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.pbEnviando).visibility = View.VISIBLE
    }

    /**
     * Leaves buttonSalir as the only visible action and restyles it with the blue selector.
     */
    fun showSent() {
        requireView().findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pbEnviando).visibility = View.GONE
        // buttonEmpecemos
        requireView().findViewById<AppCompatButton>(R.id.buttonEmpecemos).visibility =
            View.GONE
        // buttonEnviar
        requireView().findViewById<AppCompatButton>(R.id.buttonEnviar).visibility = View.GONE
        // buttonSalir
        requireView()
            .findViewById<AppCompatButton>(R.id.buttonSalir)
            .setBackgroundResource(R.drawable.selector_btn_blue_principal)

        requireView().findViewById<AppCompatButton>(R.id.buttonSalir).visibility = View.VISIBLE

    }

    fun showCloseButton() {
        requireView().findViewById<ImageButton>(R.id.btClose).visibility = View.VISIBLE
    }

    /**
     * Keeps buttonEnviar visible but relabels it as retry; its click handler still calls
     * viewModel.submit.
     */
    fun showError() {
        requireView().findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pbEnviando).visibility = View.GONE
        // buttonEmpecemos
        requireView().findViewById<AppCompatButton>(R.id.buttonEmpecemos).visibility =
            View.GONE
        // buttonEnviar
        requireView().findViewById<AppCompatButton>(R.id.buttonEnviar).text =
            getString(R.string.reintentar)
        requireView().findViewById<AppCompatButton>(R.id.buttonEnviar).visibility = View.VISIBLE

        requireView().findViewById<AppCompatButton>(R.id.buttonSalir).visibility = View.VISIBLE

    }


    /**
     * Used when every question has an answer but not all answers are sent, so only buttonEnviar is
     * offered.
     */
    fun showPendingSync() {
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.rate_my_app_dialog_ppal_title)
        requireView().findViewById<TextView>(R.id.tvMessage).text =
            getString(R.string.rate_my_app_pendieng_sync_message)
        requireView().findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pbEnviando).visibility = View.GONE
        requireView().findViewById<AppCompatButton>(R.id.buttonEmpecemos).visibility =
            View.GONE
        requireView().findViewById<AppCompatButton>(R.id.buttonEnviar).visibility = View.VISIBLE
        requireView().findViewById<AppCompatButton>(R.id.buttonSalir).visibility = View.GONE
    }

    /**
     * Width is a fraction of the display width, and height wraps the content. For example, 0.9 on
     * a 1080 px wide display gives 972 px. Nothing happens while the dialog or its window is null.
     */
    fun setDialogWidth(width: Double) {
        val dialog = dialog
        dialog?.window?.let { window ->
            val size = Point()
            window.windowManager.defaultDisplay.getSize(size)
            window.setLayout(
                (size.x.toDouble() * width).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.CENTER)

        }
    }


    /**
     * A true argument picks the incomplete-survey message with a "continuar" label. A false
     * argument picks the reason message with an "empecemos" label.
     */
    fun showIncomplete(answerListEmpty: Boolean) {
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.rate_my_app_dialog_ppal_title)
        requireView().findViewById<TextView>(R.id.tvMessage).text =
            getString(
                if (answerListEmpty)
                    R.string.rate_my_app_pendieng_sync_incomplete_survey_message
                else
                    R.string.rate_my_app_dialog_survey_reason_message
            )
        requireView().findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pbEnviando).visibility = View.GONE
        // buttonEmpecemos
        requireView().findViewById<AppCompatButton>(R.id.buttonEmpecemos).visibility =
            View.VISIBLE
        requireView().findViewById<AppCompatButton>(R.id.buttonEmpecemos).text =
            getString(
                if (answerListEmpty)
                    R.string.continuar
                else
                    R.string.empecemos
            )
        // buttonEnviar
        requireView().findViewById<AppCompatButton>(R.id.buttonEnviar).visibility = View.GONE
        requireView().findViewById<AppCompatButton>(R.id.buttonSalir).visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Requires the host context to implement the callback interface; otherwise it rethrows
            // a ClassCastException naming the context.
            callback = context as IDialogRateMyAppCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement IDialogRateMyAppCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes instead of recreating it.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before onViewCreated and before any emission reaches sendUserObserver, both of
        // which read viewModel.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[RateMyAppViewModel::class.java]
        val activity = activity as BaseActivity2?
        setLoading(false)
        // Requested before the layout is inflated, because a window feature must be requested
        // before the dialog's content is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Transparent window background lets the layout's own background define the dialog's
        // shape.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val binding: DialogRateMyAppBinding =
            DialogRateMyAppBinding.inflate(inflater, container, false)
        binding.setViewModel(viewModel)
        // Observation is bound to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.observeState(viewLifecycleOwner, viewModel.result, sendUserObserver)

        return binding.root
    }

    override fun onDestroyView() {
        viewModel.removeObservers(viewLifecycleOwner)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, after the dialog window exists; 0.9 makes it 90% of the screen width.
        setDialogWidth(.9)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ProgressBar>(R.id.pbEnviando).visibility = View.GONE
        val surveyCode = viewModel.getSurveyCode()
        // These answers are loaded only to count how many have been sent.
        val answerAll = viewModel.loadAnswers(surveyCode, viewModel.getSalesCode())
        val countAnswerSent = viewModel.countSent(answerAll)
        // With no arguments, both counts default to 0. They then match, and the survey is treated
        // as fully answered.
        val answerListEmpty = arguments?.getBoolean("answer_list_empty") ?: false
        val countAnswer = arguments?.getInt("count_answer") ?: 0
        val countQuestion = arguments?.getInt("count_question") ?: 0
        val countQuestionAndAnswerMatch = countQuestion == countAnswer
        // Example: 5 questions, 5 answers and 5 sent gives complete. With only 3 sent, it stays
        // false and the pending-sync layout is chosen.
        val isLoadComplete = countQuestionAndAnswerMatch && countAnswerSent == countQuestion

        val isSend = viewModel.isFinished()


        // The argument is true only when the answer list is non-empty and the counts differ. For
        // example, with 3 of 5 answered, the user sees the incomplete message and "continuar".
        // With an empty list, the user sees the reason message and "empecemos".
        if (answerListEmpty || !countQuestionAndAnswerMatch) {
            showIncomplete(!countQuestionAndAnswerMatch && !answerListEmpty)
        } else if (countQuestionAndAnswerMatch && !isLoadComplete) {
            showPendingSync()
        } else if (isLoadComplete) {
            requireView().findViewById<TextView>(R.id.tvTitle).text =
                getString(R.string.rate_my_app_dialog_survey_sent_title)
            requireView().findViewById<TextView>(R.id.tvMessage).text =
                getString(R.string.rate_my_app_dialog_thanks_message)
            showSent()
        }
        // A finished survey hides the close button.
        if (isSend) {
            hideCloseButton()
        } else {
            showCloseButton()
        }
        // The close button and buttonSalir behave the same: notify the host, then dismiss.
        requireView().findViewById<ImageButton>(R.id.btClose).setOnClickListener {
            callback?.onSurveyClosed()
            dismiss()
        }

        // buttonEmpecemos
        requireView().findViewById<AppCompatButton>(R.id.buttonEmpecemos).setOnClickListener {
            callback?.onSurveyStarted()
            dismiss()
        }
        // buttonEnviar
        requireView().findViewById<AppCompatButton>(R.id.buttonEnviar).setOnClickListener {
            // The dialog stays open here; the outcome arrives through sendUserObserver as Idle,
            // SurveySent or SurveyError.
            viewModel.submit()
        }
        requireView().findViewById<AppCompatButton>(R.id.buttonSalir).setOnClickListener {
            callback?.onSurveyClosed()
            dismiss()
        }

    }


    /**
     * Initialized when the fragment is constructed, so it already exists when onCreateView
     * registers it. States other than the three handled ones are ignored.
     */
    val sendUserObserver = BaseObserver<SurveySendState> {
        when (it) {
            is SurveySendState.Idle -> showSending()
            is SurveySendState.SurveySent -> {
                // Success and message are stored on the activity-scoped view model, and the
                // delayed block reads them back from there.
                viewModel.submitted = it.success
                viewModel.surveyor = it.message
                val handler = Handler()
                // Redraws after 100 ms. The block is skipped if the fragment no longer has a
                // context by then.
                handler.postDelayed({
                    context?.let { context ->
                        context.runOnUiThread {
                            if (viewModel.submitted) {
                                requireView().findViewById<TextView>(R.id.tvTitle).text =
                                    context.getString(R.string.rate_my_app_dialog_survey_sent_title)
                                requireView().findViewById<TextView>(R.id.tvMessage).text =
                                    context.getString(R.string.rate_my_app_dialog_thanks_message)
                                showSent()
                            } else {
                                requireView().findViewById<TextView>(R.id.tvTitle).text =
                                    context.getString(R.string.rate_my_app_dialog_sent_error_title)
                                requireView().findViewById<TextView>(R.id.tvMessage).text =
                                    viewModel.surveyor
                                showError()
                            }
                        }
                    }
                }, 100)
            }

            is SurveySendState.SurveyError -> {
                // The exception message is shown verbatim as the dialog body, under the error
                // title.
                val errorMessage = it.exceptionErrorMessage
                val handler = Handler()
                handler.postDelayed({
                    context?.let { context ->
                        context.runOnUiThread {
                            requireView().findViewById<TextView>(R.id.tvTitle).text =
                                context.getString(R.string.rate_my_app_dialog_sent_error_title)
                            requireView().findViewById<TextView>(R.id.tvMessage).text = errorMessage
                            showError()
                        }
                    }
                }, 100)

            }

            else -> {
            }
        }
    }


    /**
     * Implemented by the hosting activity; onAttach enforces this.
     */
    interface IDialogRateMyAppCallback : Serializable {
        fun onSurveyStarted()
        fun onSurveyClosed()
    }


}
