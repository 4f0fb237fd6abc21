/*
 * Shows one survey for the current client as a scrolling column of section-header and question
 * fragments, and keeps its answers in a map keyed by question id that is stored after every
 * change. onCreate loads the survey, its conditions, sections and stored answers, builds the
 * fragments only on first creation, and shows progress. Each answer change reported by a question
 * fragment updates the map, refreshes progress, reapplies the visibility, mandatory and range
 * rules, and persists. Back, Up and the save menu all lead to saveAndFinish, which refuses to
 * close while checks fail and otherwise returns counts to the caller. Fragments are found by tag:
 * question fragments by question id, section headers by "section_" plus the section's list
 * position.
 */
package com.fenmelor.encuestas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Question;
import com.fenmelor.pic.model.QuestionCondition;
import com.fenmelor.pic.model.QuestionCondition.TYPEOFRULES;
import com.fenmelor.pic.model.Survey;
import com.fenmelor.pic.model.SurveySection;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.QuestionRules;

import app.survey.NumberQuestion;
import app.survey.RangeQuestionFragment;
import app.survey.fragments.QuestionFragmentFactory;
import app.survey.fragments.SurveySectionFragment;
import app.views.BaseActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@SuppressLint("NewApi")
public class SurveyForm extends BaseActivity implements QuestionFragment.OnAnswerChangedListener {

	public Toolbar toolbar;
	public ProgressBar progressBar;
	public TextView progressText;
	public ScrollView scrollView;

	public AlertDialog.Builder deleteDialogBuilder;
	public AlertDialog currentDialog;

	public String relevId;
	public Survey survey;
	public List<QuestionCondition> conditions;
	public List<SurveySection> sections;
	public QuestionFragment currentQuestionFragment;
	/**
	 * A null value marks a cleared answer and keeps the key; countAnswers skips null values.
	 */
	public HashMap<String, Answer> answers;
	public int sectionCount = 0;
	public boolean isRateMyAppSurvey = false;
	public boolean isPerfectStoreSurvey = false;
	public String tag = "";
	/**
	 * Question count taken from the launching intent and passed to countSurveyQuestions whenever
	 * the total is computed.
	 */
	public int countPtas = 0;
	public int countRtas = 0;
	
	/**
	 * Set by clearAnswers when at least one question fragment was cleared. It lets saveAndFinish
	 * skip the unanswered-count check, and it survives recreation through the saved state.
	 */
	public boolean borroTodo = false;


	/**
	 * Accepting the confirmation runs saveAndFinish, which may still keep the screen open and show
	 * a toast instead of finishing.
	 */
	@Override
	public void onBackPressed()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
		builder.setTitle("Confirme");
		builder.setMessage("¿Desea Salir?")
				.setCancelable(false)
				.setIcon(R.mipmap.ic_dialog_alert_light)
				.setPositiveButton("Aceptar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								saveAndFinish();                                        
							} 
						}) 
				.setNegativeButton("Cancelar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();	
							} 
						}); 
		currentDialog = builder.create();
		currentDialog.show();
	}
	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	/**
	 * Only the counters and the clear flag are saved; answers are reloaded from preferences in
	 * onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("curCountRtas", countRtas);
		savedInstanceState.putInt("curCountPtas", countPtas);
		savedInstanceState.putBoolean("borroTodo", borroTodo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.currentTimeMillis();
		
		setContentView(R.layout.fragment_survey_form);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		progressBar = (ProgressBar) findViewById(R.id.progress_survey);
		progressText = (TextView) findViewById(R.id.tv_progress_survey);
		scrollView = (ScrollView) findViewById(R.id.scrollview_SurveyForm);

		
		Cliente client = MyApp.getInstance().appPreferences.getCurrentClient();

		// The launching intent must carry extras. relevId, itemTitle and tag are read without
		// defaults, and countPtas becomes 0 when absent.
		Bundle extras = getIntent().getExtras();
		
		if (extras.containsKey("isRateMyAppSurvey")){
			isRateMyAppSurvey = extras.getBoolean("isRateMyAppSurvey");
		}
		if (extras.containsKey("isPerfectStoreSurvey")){
			isPerfectStoreSurvey = extras.getBoolean("isPerfectStoreSurvey");
		}
		
		relevId = extras.getString("relevId");
		String tit = extras.getString("itemTitle");
		tag = extras.getString("tag");
		countPtas = extras.getInt("countPtas");

		setTitle(tit);

		// The rate-my-app survey shows the device id; any other survey reads the current client's
		// name, so a client must be selected.
		String title = isRateMyAppSurvey ? getString(R.string.censista) + ": "+ MyApp.getInstance().appPreferences.getDeviceId() : client.nombre;
		toolbar.setSubtitle(title);

		survey = MyApp.getInstance().appPreferences.getSurvey(relevId);
		conditions = survey.getConditions();
		sections = survey.getSections();

		answers = MyApp.getInstance().appPreferences.getAnswers(survey, client, isRateMyAppSurvey);
		countRtas = countAnswers(answers, false);

		// On recreation the fragment manager restores the fragments it already holds, so adding
		// them again would duplicate every question. The counters then come from the saved state
		// instead of the fresh count.
		if (savedInstanceState == null)
		{
			addSectionFragments(sections);
		}
		else {
			countRtas = savedInstanceState.getInt("curCountRtas");
			countPtas = savedInstanceState.getInt("curCountPtas");
			borroTodo = savedInstanceState.getBoolean("borroTodo");
		}
		updateProgress(countRtas);
		MyApp.setPendingCount(4);
		System.currentTimeMillis();
	}

	@Override
	public void onPostResume()
	{
		super.onPostResume();

		// Visibility is re-evaluated against the current answers each time the activity resumes.
		applyRules(TYPEOFRULES.VISIBILIDAD);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.survey_form, menu);

		// Adds one submenu item per section, with the item id set to the section position, the
		// same number used in the "section_" tags. A section with an empty title is listed as
		// "Inicio".
		MenuItem menuIndice = menu.findItem(R.id.menu_indice);
		SubMenu menuSections = menuIndice.getSubMenu();
		int groupId = R.id.group_indice;
		int index = 0;
		int totQs = sections.size();
		for (int i = 0; i < totQs; i++){
			int itemId = i;
			SurveySection section = sections.get(itemId);
			String title = section.getTitle();
			if (title.equals("")) {
				title = "Inicio";
			}
			menuSections.add(groupId, itemId, index, title);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getGroupId()) {
		case R.id.group_indice:
			int sectionId = item.getItemId();
			// Sections that got no header fragment (empty title or no current questions) are not
			// found here, so selecting them does nothing.
			Fragment f_section = getSupportFragmentManager().findFragmentByTag("section_" + sectionId);
			if (f_section != null) {
				scrollToView(scrollView, f_section.getView());
			}
			return true;
		case R.id.group_save:
			saveAndFinish();
			return true;
			case R.id.menu_borrarTodo:
				deleteDialogBuilder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
				deleteDialogBuilder.setTitle("Confirme");
				deleteDialogBuilder.setMessage("¿Esta Seguro que desea Borrar las Respuestas de este cliente?")
						.setCancelable(false)
						.setIcon(R.mipmap.ic_dialog_alert)
						.setPositiveButton("Si",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										clearAnswers();
									}
								})

						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				currentDialog = deleteDialogBuilder.create();
				currentDialog.show();

				return true;
			default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResponseChanged(String questionid, String jsonAnswer, String datetime) {
		Cliente client = MyApp.getInstance().appPreferences.getCurrentClient();
		String pdvCode = isRateMyAppSurvey ? "codigo" : client.tipoCodigo;
		Answer tmpAnswer = null;

		if (jsonAnswer != null) {
			tmpAnswer = answers.get(questionid);
			String imei = MyApp.getInstance().appPreferences.getDeviceId();
			
			String censistaCode = isRateMyAppSurvey ? "0" : client.codigo;
			tmpAnswer = new Answer(imei, censistaCode, pdvCode, survey.codigo, questionid, jsonAnswer);

			answers.put(questionid, tmpAnswer);
		}
		else {
			answers.put(questionid, null);
		}
		updateProgress(countAnswers(answers, false));

		QuestionFragment currentAnsApp = (QuestionFragment) getSupportFragmentManager().findFragmentByTag(questionid);
		if (currentAnsApp != null)
			currentAnsApp.setDateTimeText(datetime);

		applyRules(TYPEOFRULES.VISIBILIDAD);
		applyRules(TYPEOFRULES.OBLIGATORIA);
		applyRules(TYPEOFRULES.NUMERO_RANGO_ADVERTIR);
		applyRules(TYPEOFRULES.NUMERO_RANGO_ERROR);

		// Every single change is written to storage at once.
		persistAnswers();
	}

	/**
	 * @param typeOfRuleToCompare
	 *            Tipo de regla a evaluar
	 * @return Resultado de los predicados, si el resultado da false significa que hay al menos 1 Pregunta que no
	 *         cumple la regla evaluada.
	 */
	public final boolean applyRules(TYPEOFRULES typeOfRuleToCompare) {
		// Only conditions of the requested type act; those with a null question code are skipped.
		// Questions without a fragment, such as non-current ones, are ignored. The result turns
		// false only through a mandatory or range-error failure, so VISIBILIDAD and
		// NUMERO_RANGO_ADVERTIR always return true.
		FragmentManager fm = getSupportFragmentManager();
		ListIterator<QuestionCondition> iter = this.conditions.listIterator();
		boolean result = true;

		while (iter.hasNext()) {
			QuestionCondition qCondition = iter.next();
			if (qCondition.question.codigo == null) {
				continue;
			}
			String qId = qCondition.question.codigo;
			QuestionFragment questionFrag = (QuestionFragment) fm.findFragmentByTag(qId);

			if ((typeOfRuleToCompare == TYPEOFRULES.VISIBILIDAD)
					&& (qCondition.typeOfRule == TYPEOFRULES.VISIBILIDAD)) {

				if (qCondition.eval(answers)) {
					if (questionFrag != null) {
						fm.beginTransaction().show(questionFrag).commit();
					}
				} else {
					if (questionFrag != null) {
						fm.beginTransaction().hide(questionFrag).commit();
					}
				}
			} else {
				if ((typeOfRuleToCompare == TYPEOFRULES.OBLIGATORIA)
						&& (qCondition.typeOfRule == TYPEOFRULES.OBLIGATORIA)) {
					
					if (questionFrag != null) {
						// Passes when the condition holds or the fragment is hidden, so a hidden
						// mandatory question is never flagged.
						if ((qCondition.eval(answers) || !questionFrag.isVisible())) {
							questionFrag.setErrorText("");
							questionFrag.setStatusColor(true);
						} else {
							questionFrag.setStatusColor(false);
							questionFrag.setErrorText("Obligatoria");
							result = false;
						}
					}
				} else {
					if ((typeOfRuleToCompare == TYPEOFRULES.NUMERO_RANGO_ERROR)
							&& (qCondition.typeOfRule == TYPEOFRULES.NUMERO_RANGO_ERROR)
							&& ((questionFrag instanceof NumberQuestion) || (questionFrag instanceof RangeQuestionFragment))) {
						
						if (questionFrag != null) {
							if (qCondition.eval(answers) || !questionFrag.isVisible()) {
								// Clears the text only when the fragment reports no range error of
								// its own, so that message is not wiped.
								if (!questionFrag.hasRangeError())
									questionFrag.setErrorText("");
								questionFrag.setStatusColor(true);
							} else {
								questionFrag.setErrorText("ERROR: Valor fuera de rango (" + qCondition.ruleArguments + ")");
								questionFrag.setStatusColor(false);
								result = false;
							}
						}
					} else {
						// A warning only sets text. It leaves the status colour and the result
						// unchanged.
						if ((typeOfRuleToCompare == TYPEOFRULES.NUMERO_RANGO_ADVERTIR)
								&& (qCondition.typeOfRule == TYPEOFRULES.NUMERO_RANGO_ADVERTIR)
								&& ((questionFrag instanceof NumberQuestion) || (questionFrag instanceof RangeQuestionFragment))) {
							if (questionFrag != null) {
								if (qCondition.eval(answers) || !questionFrag.isVisible()) {
									questionFrag.setErrorText("");
								} else {
									questionFrag.setErrorText("ATENCION: Valor fuera de rango (" + qCondition.ruleArguments + ")");
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Realiza el "Borrar Respuestas", borra todas las respuestas recopiladas por la aplicacion en esta encuesta de
	 * este cliente
	 */
	public final void clearAnswers() {

		// Walks every question of every section, current or not, and nulls its answer; the flag is
		// set only where a fragment existed to clear.
		Iterator<SurveySection> it1 = this.sections.iterator();

		while (it1.hasNext()) {

			SurveySection sect = it1.next();
			Iterator<Question> it2 = sect.getQuestions().iterator();

			while (it2.hasNext()) {
				Question quest = it2.next();
				String questId = quest.getQuestionId();

				answers.put(questId, null);

				QuestionFragment questionFrag = (QuestionFragment) getSupportFragmentManager().findFragmentByTag(questId);
				if (questionFrag != null) {
					QuestionFragment qFrag = (QuestionFragment) questionFrag;
					qFrag.clearResponse();
					qFrag.setDateTimeText("");
					
					borroTodo = true;
				}
			}
		}

		// The progress shows answered/total, for example "3/10".
		updateProgress(countAnswers(answers, false));

		persistAnswers();
	}

	/**
	 * @return Retorna un conteo de las preguntas existentes vigentes para esta encuesta.
	 */
	public final int getTotalQuestions() {
		// Progress and saveAndFinish both take their total from this value, computed from the
		// survey, the current answers and countPtas.
		return MyApp.getInstance().appPreferences.countSurveyQuestions(survey, answers, countPtas);
	}

	/**
	 * @param answersMap
	 *            Una Lista de todas las respuestas hasta el momento
	 * @param obligatorio
	 *            Retornar un conteo solo de las que son obligatorias
	 * @return Retorna la cantidad actual de respuestas hasta el momento
	 */
	public final int countAnswers(HashMap<String, Answer> answersMap, boolean obligatorio) {
		// Counts non-null answers, and with obligatorio set only those whose question is
		// obligatory. Example: {q1: A, q2: null, q3: B} with obligatorio false gives 2.
		int count = 0;
		Collection<Answer> answers = answersMap.values();
		Iterator<Answer> it = answers.iterator();
		while (it.hasNext()) {
			Answer ansi = it.next();
			if (ansi != null) {
				String qID = ansi.questionID;
				Question myQuestion = MyApp.getInstance().appPreferences.getQuestion(qID);
				if (!obligatorio || QuestionRules.INSTANCE.isObligatory(myQuestion)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Agrega los Fragments de secciones y de preguntas con sus respuestas iniciales
	 * 
	 * @param sections
	 *            Secciones de la encuesta
	 */
	public final void addSectionFragments(List<SurveySection> sections) {

		try {
			FragmentManager fm = getSupportFragmentManager();

			Iterator<SurveySection> it1 = sections.iterator();

			while (it1.hasNext()) {

				SurveySection sect = it1.next();

				// A header is added only for sections that have current questions and a non-empty
				// title. The "section_" tag is the section's position in the list, the id the index menu uses.
				if (sect.tienePreguntasVigentes() && !sect.getTitle().equals("")) {
					Fragment f = new SurveySectionFragment();
					Bundle args = new Bundle();
					args.putString("title", sect.getTitle());
					f.setArguments(args);
					fm.beginTransaction().add(R.id.linearLayout_Relev_Views, f, "section_" + sections.indexOf(sect)).commit();
					sectionCount++;
				}

				Iterator<Question> it2 = sect.getQuestions().iterator();

				while (it2.hasNext()) {

					Question quest = it2.next();
					if ((quest.esVigente())) {
						// The factory may return null for a question; that question then gets no
						// fragment. With no stored answer, rta_init, fecha_init and enviado are
						// all null.
						currentQuestionFragment = (QuestionFragment) QuestionFragmentFactory.createFragment(quest);
						if (currentQuestionFragment != null) {
							String rtaContest;
							String fechaContest;
							String fecha;
							
							Bundle args = new Bundle();
							String questionId = quest.getQuestionId();
							
							rtaContest = (answers.get(questionId) == null) ? null : answers.get(questionId).text;
							args.putString("rta_init", rtaContest);

							fecha = (answers.get(questionId) == null) ? null : 
									DateUtil.formatTimestamp(answers.get(questionId).fecha.getTime(), false);
							args.putString("fecha_init", fecha);
							args.putString("questionid", questionId);
							
							fechaContest = (answers.get(questionId) == null) ? null : String.valueOf(answers.get(questionId).flagEnviado);
							args.putString("enviado", fechaContest);

							currentQuestionFragment.setArguments(args);
							// Fragments are added in section and question order into one linear
							// layout, so the screen follows survey order. The question-id tag is
							// what the rule, clear and change handlers use to find the fragment.
							fm.beginTransaction().add(R.id.linearLayout_Relev_Views, (Fragment) currentQuestionFragment, quest.getQuestionId())
									.commit();
						}
					}
				}
			}
		} catch (Exception e) {
			// The first exception stops the whole build and is only logged, so the remaining
			// questions are not shown.
			Log.e("SurveyForm", e.toString());
		}
	}

	public final void scrollToView(final ScrollView scroll, final View target) {
		// Posting defers the scroll until after pending layout, so the target's top position is
		// current.
		new Handler().post(new Runnable() {
			public void run() {
				scroll.smoothScrollTo(0, target.getTop());
			}
		});
	}

	public final void persistAnswers() {
		// Saves the selected visit day before writing the answers for the current client.
		MyApp.getInstance().saveSelectedVisitDay();
		Cliente client = MyApp.getInstance().appPreferences.getCurrentClient();
		
		MyApp.getInstance().answerRepository.saveAnswers(answers, this.survey, client, isRateMyAppSurvey);
	}

	public final void saveAndFinish() {

		// Perfect-store surveys count only obligatory answers, against the question count of all
		// perfect-store surveys; other surveys use getTotalQuestions.
		countRtas = countAnswers(answers, isPerfectStoreSurvey);
		int totPreg = (isPerfectStoreSurvey ? MyApp.getInstance().appPreferences.countQuestions(MyApp.getInstance().usuarioRepository.getPerfectStoreSurveys(), true) : getTotalQuestions()) ;

		boolean profileActive = MyApp.getInstance().appPreferences.isProfileActive();

		// Both rule passes run before any check so their error texts and colours are set on the
		// fragments. ok2 is true when a mandatory rule fails, and contestoTodasObligatorias is
		// true when a range error exists.
		boolean ok2 = !applyRules(TYPEOFRULES.OBLIGATORIA);
		boolean contestoTodasObligatorias = !applyRules(TYPEOFRULES.NUMERO_RANGO_ERROR);

		String msg = "";
		// Example: profile active, nothing cleared, 7 of 10 answered gives dif 3 and "Tiene 3
		// Preguntas obligatorias sin responder!"; dif 1 uses the singular.
		if (profileActive && !(borroTodo) && countRtas < totPreg){

			int dif = (totPreg - countRtas);
			if (dif <= 1) {
				msg = "Tiene " + String.valueOf(dif) + " Pregunta obligatoria sin responder!";
			} else {
				msg = "Tiene " + String.valueOf(dif) + " Preguntas obligatorias sin responder!";
			}
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		} else if (countRtas > 0 && ok2) {
			msg = "Tiene Preguntas obligatorias sin responder!";
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		} else if (countRtas > 0 && contestoTodasObligatorias) {
			msg = "ERROR: Valor fuera de rango";
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			// The counts go back to the caller in the result: answered as countRtas and total as
			// countPtas.
			int pendingCount = getTotalQuestions();
			int finishCount = countAnswers(answers, false);

			Intent returnIntent = new Intent();
			returnIntent.putExtra("tag", tag);
			returnIntent.putExtra("relevId", relevId);
			returnIntent.putExtra("countRtas", finishCount);
			returnIntent.putExtra("countPtas", pendingCount);
			if (isRateMyAppSurvey){
				// The rate-my-app survey succeeds only when every counted question is answered.
				// For example, 5 of 5 gives RESULT_OK, while 4 of 5 or 0 of 0 gives
				// RESULT_CANCELED.
				if (finishCount > 0 && finishCount == pendingCount){
					setResult(Activity.RESULT_OK, returnIntent);
				}else {
					setResult(Activity.RESULT_CANCELED, returnIntent);	
				}
			} else
				setResult(Activity.RESULT_OK, returnIntent);

			// Once at least one answer exists, deleteSinCensar is called for the current client
			// (not for the rate-my-app survey).
			if (finishCount > 0 && !isRateMyAppSurvey) {
				Cliente client = MyApp.getInstance().appPreferences.getCurrentClient();

				MyApp.getInstance().answerRepository.deleteSinCensar(client);
			}

			MyApp.getInstance().saveSelectedVisitDay();
			finish();
		}
	}

	public final void updateProgress(int progress) {
		// The total is recomputed on every call, so both the bar maximum and the "answered/total"
		// text follow the current answers.
		int totalQuestions = getTotalQuestions();

		progressBar.setMax(totalQuestions);
		progressBar.setProgress(progress);

		progressText.setText(String.valueOf(progress) + "/" + String.valueOf(totalQuestions));
	}
}
