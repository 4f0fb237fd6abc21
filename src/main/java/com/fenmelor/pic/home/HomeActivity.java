/*
 * Hosts HomeFragment and decides whether to show the rate-my-app dialog for the current client's
 * survey with the tag "censo nps score". rateMyAppDialogOpened keeps the dialog from opening again
 * unless a caller forces it. The flag is saved in the instance state, so it survives recreation.
 * Starting the survey from the dialog opens SurveyForm with request code 1. An OK result forces
 * the dialog again.
 */
package com.fenmelor.pic.home;

import android.content.Intent;
import android.os.Bundle;

import com.fenmelor.encuestas.SurveyForm;
import com.fenmelor.encuestas.ratemyapp.RateMyAppDialogFragment;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.perfectstore.RelevamientoDataUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.views.BaseActivity2;

import app.pedidos.di.HomeFragment;

public class HomeActivity extends BaseActivity2 implements RateMyAppDialogFragment.IDialogRateMyAppCallback {

    /**
     * Set once the dialog has been shown. Only a forced call shows it again while this stays true.
     */
    public boolean rateMyAppDialogOpened = false;

    @Override
    public boolean onBackKeyPressed() {
        // Back is passed on to the exit dialog of the first attached fragment, which is cast to
        // HomeFragment.
        HomeFragment fragment = (HomeFragment) getSupportFragmentManager().getFragments().get(0);
        fragment.showExitDialog();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, HomeFragment.newInstance(),
                "home").commit();

        // The flag is restored before the summary check below, so a recreated activity does not
        // open the dialog again on its own.
        if(savedInstanceState != null) {
            rateMyAppDialogOpened = savedInstanceState.getBoolean("isRateMyAppDialogOpened");
        }

        final String tag = "censo nps score";
        RelevamientoDataUtils.SurveySummary summary = RelevamientoDataUtils.findSurveySummary(MyApp.getInstance().appPreferences.getClienteActual(), tag, false);
        // The dialog is only tried when a summary exists, because showRateMyAppDialog reads from
        // it.
        if (summary != null)
            showRateMyAppDialog(false, summary);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isRateMyAppDialogOpened", rateMyAppDialogOpened);
    }

    @Override
    public void onSurveyClosed() {}

    @Override
    public void onSurveyStarted() {
        final String tag = "censo nps score";
        RelevamientoDataUtils.SurveySummary summary = RelevamientoDataUtils.findSurveySummary(MyApp.getInstance().appPreferences.getClienteActual(), tag, false);
        if (summary != null) {
            Bundle bundle = new Bundle();
            // These extras tell SurveyForm which survey to run and mark it as the rate-my-app one.
            bundle.putBoolean("isRateMyAppSurvey", true);
            bundle.putString("relevId", summary.getCode());
            bundle.putString("itemTitle", summary.getName());
            bundle.putInt("countPtas", summary.getTotal());
            bundle.putString("tag", summary.getKey());

            Intent intent = new Intent(getApplicationContext(), SurveyForm.class);
            intent.putExtras(bundle);
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(intent, 1);
        }
    }

    public final void showRateMyAppIfNeeded(boolean force) {
        final String tag = "censo nps score";
        RelevamientoDataUtils.SurveySummary summary = RelevamientoDataUtils.findSurveySummary(MyApp.getInstance().appPreferences.getClienteActual(), tag, false);
        showRateMyAppDialog(force, summary);
    }

    public final void showRateMyAppDialog(boolean force, RelevamientoDataUtils.SurveySummary summary) {
        String censistaCode = MyApp.getInstance().appPreferences.getCensistaCodigo();
        // Without a censista code nothing is shown.
        if(censistaCode == null || censistaCode.isEmpty()) return;

        int citiesCount = summary.getTotal();
        String surveyId = summary.getCode();
        List<Answer> answers = MyApp.getInstance().appPreferences.getAnswers(surveyId, censistaCode);
        // Collects the censista codes of the fetched answers. hasPendingSurveyToSend is true when
        // any answer carries the current censista's code.
        Set<String> categories = new HashSet<>();
        for (Answer a : answers) {
            categories.add(a.censistaCodigo);
        }

        boolean hasPendingSurveyToSend = categories.contains(censistaCode);
        int answersCount = answers.size();
        boolean newSurvey = answers.isEmpty();
        int sentAnswersCount = 0;
        if(!newSurvey) {
            for (Answer a : answers) {
                if(a.flagEnviado == 1) {
                    sentAnswersCount++;
                }
            }
        }
        // Example: not forced, dialog not yet opened, total 3. If 3 answers exist and all have
        // flagEnviado 1, every clause after the && is false and nothing is shown. If only 2
        // answers exist, 3 != 2 and the dialog is shown. If there are no answers,
        // hasPendingSurveyToSend is false and the dialog is shown as a new survey.
        boolean showDialog = ( (force || !rateMyAppDialogOpened) && (!hasPendingSurveyToSend || citiesCount != answersCount || answersCount != sentAnswersCount) );

        if(showDialog) {
            RateMyAppDialogFragment dialog = RateMyAppDialogFragment.Companion.newInstance(newSurvey, answersCount, citiesCount);
            dialog.show(getSupportFragmentManager(), "rateMyAppDialogFragment");
            // Marking the flag here means later unforced calls are skipped.
            rateMyAppDialogOpened = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                // After a finished survey the dialog is forced, so the progress counts shown are
                // fresh even if it was already opened.
                showRateMyAppIfNeeded(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        HomeFragment fragment = (HomeFragment)getSupportFragmentManager().getFragments().get(0);
        fragment.showExitDialog();
    }
}
