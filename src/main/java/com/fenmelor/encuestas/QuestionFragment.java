/*
 * Base fragment for one survey question: onCreate reads the initial answer, its timestamp, the
 * question id and a sent flag from the arguments and looks up the Question, then onCreateView
 * inflates a shared frame, has the subclass build its input widget and fills it with the answer.
 * Subclasses call saveResponse when the answer changes, which stamps the current time and reports
 * to the hosting activity through OnAnswerChangedListener, bound in onAttach. A long click on the
 * widget asks for confirmation and then calls the subclass's clearResponse. The answer and its
 * timestamp survive recreation through the instance state bundle.
 */
package com.fenmelor.encuestas;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.permission.PermissionRequester;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Question;
import com.fenmelor.pic.util.DateUtil;

public abstract class QuestionFragment extends Fragment {

    protected String questionId;
    protected OnAnswerChangedListener listener;
    private View statusView;
    private TextView dateTimeText;
    private TextView errorText;
    private LinearLayout checkLayout;
    /**
     * Null means the question has no answer yet; restoreResponse is still called with it, so
     * subclasses must accept null.
     */
    protected String response = null;
    protected String responseDateTime = null;
    protected String sentFlag = null;
    /**
     * Set in onCreate from MyApp.getTodayIso and removed from displayed timestamps by
     * setDateTimeText, so it must be set before any timestamp is shown.
     */
    protected String unitPrefix = null;
    protected Question question;
    protected ViewGroup componentLayout;

    /**
     * Set by subclasses that need a runtime permission; onRequestPermissionsResult forwards
     * results to it when present.
     */
    protected PermissionRequester.PermissionRequest permissionCallback;

    public void setErrorText(String errorTextValue) {
        errorText.setText(errorTextValue);
    }

    /**
     * True paints the status strip Gainsboro, false paints it IndianRed.
     */
    public void setStatusColor(Boolean status) {

        if (status) {
            statusView.setBackgroundColor(getResources().getColor(R.color.Gainsboro));
        } else
            statusView.setBackgroundColor(getResources().getColor(R.color.IndianRed));

    }

    public void setDateTimeText(String dateTimeValue) {
        if (dateTimeValue != null) {
            // Removes every occurrence of today's prefix, so a timestamp recorded today shows
            // without it while older ones are shown whole.
            dateTimeText.setText(dateTimeValue.replace(this.unitPrefix, ""));
        } else
            dateTimeText.setText("");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restore saved state
        if (savedInstanceState != null) {
            response = savedInstanceState.getString("curResponse");
            responseDateTime = savedInstanceState.getString("curResponseDateTime");
            // only restore state if user has responded at least once
            if (response != null) {
                // onActivityCreated runs after onCreateView, so a saved answer replaces the one
                // taken from the arguments and redrawn there.
                restoreResponse(response);
                setDateTimeText(responseDateTime);
            }
        }

    }

    public abstract void restoreResponse(String response);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activity must implement the listener interface
        try {
            // The host activity receives every saveResponse notification; an activity without the
            // interface fails fast here with a clearer message.
            listener = (OnAnswerChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAnswerChangedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The fragment must be created with an arguments bundle; each key is optional and leaves
        // its field at null when absent.
        Bundle arguments = getArguments();

        if (arguments.containsKey("rta_init")) {
            response = arguments.getString("rta_init");
        }

        if (arguments.containsKey("fecha_init")) {
            responseDateTime = arguments.getString("fecha_init");
        }

        if (arguments.containsKey("questionid")) {
            questionId = arguments.getString("questionid");

            question = MyApp.getInstance().appPreferences.findPreguntaPorCodigo(questionId);
        }

        if (arguments.containsKey("enviado")) {
            sentFlag = arguments.getString("enviado");

        }
        unitPrefix = (MyApp.getTodayIso());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_question_factory, container, false);

        this.componentLayout = (LinearLayout) rootView.findViewById(R.id.question_component);
        this.dateTimeText = (TextView) rootView.findViewById(R.id.datetime_text);
        this.errorText = (TextView) rootView.findViewById(R.id.error_text);
        this.checkLayout = (LinearLayout) rootView.findViewById(R.id.question_check);
        this.statusView = rootView.findViewById(R.id.question_status);

        // The component must exist before restoreResponse fills it and before the long-click
        // listener is attached to its layout.
        buildComponent(this.componentLayout);
        restoreResponse(response);
        setDateTimeText(responseDateTime);

        // The check row is shown only when the sent flag is exactly "1"; INVISIBLE keeps its space
        // so the layout does not shift.
        if (sentFlag != null && sentFlag.equals("1")) {
            checkLayout.setVisibility(View.VISIBLE);
        } else
            checkLayout.setVisibility(View.INVISIBLE);

        componentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            androidx.appcompat.app.AlertDialog.Builder builder;
            androidx.appcompat.app.AlertDialog dialog;

            @Override
            public boolean onLongClick(View v) {


                builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.QuestionAlertDialogTheme);

                builder.setTitle("Confirme");
                // Built fresh on each long click so the message always carries the current
                // question text.
                builder.setMessage("¿Desea borrar la respuesta a: '"
                        + question.getQuestionText() + "'")
                        .setCancelable(false)
                        .setIcon(R.mipmap.ic_dialog_alert_light)
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearResponse();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dialog = builder.create();
                dialog.show();

                // Returning false leaves the long click unconsumed even though the dialog was
                // shown.
                return false;
            }
        });

        return rootView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionCallback != null) {
            permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys read back in onActivityCreated.
        outState.putString("curResponse", response);
        outState.putString("curResponseDateTime", responseDateTime);
    }

    public Question getQuestion() {
        return question;
    }

    public String getResponseText() {
        // Commas and line, form-feed and carriage-return characters become '-', so "a,b\nc" is
        // reported as "a-b-c"; null or empty answers are reported as null.
        if (response != null && !response.equals(""))
            return response.replace(',', '-').replace('\n', '-').replace('\f', '-').replace('\r', '-');
        else
            return null;
    }

    public abstract void buildComponent(ViewGroup componentLayout);

    public abstract void clearResponse();

    /**
     * A range error is recognised only by the error label starting with this exact Spanish prefix,
     * so subclasses must set that text for it to count.
     */
    public boolean hasRangeError() {

        String errorMessage = errorText.getText().toString();

        if (errorMessage.startsWith("ATENCION: Valor fuera de rango")) return true;

        return false;
    }

    public void saveResponse(String response) {

        this.response = response;
        // The timestamp is taken at save time, not when the widget was first touched.
        this.responseDateTime = DateUtil.formatTimestamp(System.currentTimeMillis(), false);

        // A null answer (cleared) reports a null timestamp, and an empty answer reports null text
        // through getResponseText.
        listener.onResponseChanged(question.getQuestionId(), this.getResponseText(), response == null ? null : this.responseDateTime);
    }

    /**
     * Opens the same delete-confirmation dialog as a user long click.
     */
    public boolean triggerLongClick() {
        return componentLayout.performLongClick();

    }

    public interface OnAnswerChangedListener {

        public void onResponseChanged(String questionId, String responseText, String responseDateTime);
    }
}
