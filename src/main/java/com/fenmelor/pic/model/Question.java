/*
 * Holds survey questions and imports a whole questionnaire from a line-based text response into
 * the Survey, SurveySection, Question and QuestionCondition tables. updateDb wipes those four
 * tables through deleteDb, then calls generaTabla. generaTabla saves one Survey per header entry,
 * parses each following line into a Question, groups questions into numbered sections and turns
 * the question's rule text into QuestionCondition rows. Saved surveys are kept in a map by code so
 * that sections and conditions can link to them.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.QuestionQueries;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Table(name = "Question")
public class Question extends EntityBase<Question> {
    public enum QuestionType {
        SELECT_ONE,SELECT_MULTIPLE,SELECT_ONE_WRITE_OTHER,SELECT_MULTIPLE_WRITE_OTHER,FREE_RESPONSE,FRONT_PICTURE,REAR_PICTURE,DATE,TIME,LIST_OF_TEXT_BOXES,INTEGER,EMAIL_ADDRESS,DECIMAL_NUMBER,INSTRUCTIONS,MONTH_AND_YEAR,YEAR,PHONE_NUMBER,ADDRESS,SELECT_ONE_IMAGE,SELECT_MULTIPLE_IMAGE,LIST_OF_INTEGER_BOXES,NADA,PRECIO,CANTIDAD,TEXTO,OPCIONES,OPCIONES_MULTIPLES,UBICACION,TITULO,SUBTITULO,FOTO,FECHA,HORA,FECHAHORA,LLAVE, SLIDER, RATING, TEXTO2, TEXTO3, TEXTO4, TEXTOQR, CHECK, BOTON2ESTADOS, BOTON3ESTADOS
    }
    /**
     * Choices separated by "|", as split by getOptions; null when the question was built from
     * parsed values.
     */
    @Column
    public String options;
    /**
     * Validity window read by esVigente; the text import parses both from yyyyMMdd strings.
     */
    @Column
    public Date fechaIni;
    @Column
    public Date fechaFin;
    @Column
    public QuestionType type;
    @Column
    public String questionText;
    @Column
    public SurveySection surveySection;
    /**
     * Rules separated by ";", each of the form "tipo>argumentos" that QuestionCondition parses;
     * the text import stores "" when the line has no seventh field.
     */
    @Column
    public String rules;
    public Question() {
    }
    /**
     * Builds a question from parsed values: answer becomes the question text and the two longs are
     * epoch milliseconds. options and rules stay null, so getOptions returns null.
     */
    public Question(String codigo, QuestionType type, String answer, long vFechaIni, long vFechaFin, Collection<QuestionCondition> conditions) {
        super();
        questionText = answer;
        fechaIni = new Date(vFechaIni);
        fechaFin = new Date(vFechaFin);
        try{
            this.type = type;
        } catch(IllegalArgumentException e) {
            this.type = QuestionType.NADA;
        }
        this.codigo = codigo;
        options = null;
    }
    /**
     * Parses one comma-separated line: code, text, type, options, start date, end date and
     * optional rules. The text cannot contain commas, since every comma starts a new field, and a
     * line with fewer than six fields throws ArrayIndexOutOfBoundsException.
     */
    private Question(String line) throws ParseException {
        String data[] = line.split(",");
        questionText = data[1];
        SimpleDateFormat s1 =  new SimpleDateFormat("yyyyMMdd");
        fechaIni = s1.parse(data[4]);
        fechaFin = s1.parse(data[5]);
        try{
            // Only the part of the type field before "|" counts; spaces become underscores and the
            // result is upper-cased, so "select one|x" gives SELECT_ONE, while a name outside the
            // enum gives NADA.
            type = QuestionType.valueOf( data[2].split("\\|")[0] .replace(" ","_") .toUpperCase());
        } catch(IllegalArgumentException e) {
            type = QuestionType.NADA;
        }
        codigo = data[0];
        options = data[3];
        rules = data.length > 6 ?  data[6] : "" ;
    }
    /**
     * Deletes run from conditions up to surveys, the reverse of the order generaTabla saves them
     * in, and each sequence entry is removed so ids restart at 1.
     */
    public static void deleteDb() {
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(QuestionCondition.class).execute();
            new Delete().from(Question.class).execute();
            new Delete().from(SurveySection.class).execute();
            new Delete().from(Survey.class).execute();

            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'QuestionCondition'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Question'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'SurveySection'");
            SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Survey'");
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }
    private static void generaTabla(String response) throws ParseException {
        String[] lines = response.split("\n");
        int n = lines.length;
        boolean sect_condition;
        SurveySection section = null;
        Map<String, Survey> surveyMap = new HashMap<String, Survey>();
        String prevSurveyCode = "";
        int sect_numId = 0;
        String[] headers,tmp;
        String line;
        // Nothing is imported unless the first line starts with "header=" in any letter case; the
        // text after "=" holds the survey headers separated by "|".
        if (lines[0].toLowerCase().startsWith("header=")) {
            String encabezados = FormatUtil.splitByChar(lines[0], '=')[1];
            headers = FormatUtil.splitByChar(encabezados, '|');

            //Grabo los encabezados
            ActiveAndroid.beginTransaction();
            // A bad survey date rolls back every survey and is thrown, so the question pass is
            // skipped.
            try {
                SimpleDateFormat s1 =  new SimpleDateFormat("yyyyMMdd");
                for (String header : headers) {
                    // Header fields are code, name, a third field that is not read, start date and
                    // end date in yyyyMMdd.
                    tmp = header.split(",");
                    Survey survey = new Survey();
                    survey.codigo = tmp[0];
                    survey.nombre = tmp[1];
                    survey.fechaIni = s1.parse(tmp[3]);
                    survey.fechaFin = s1.parse(tmp[4]);
                    surveyMap.put(survey.codigo, survey);
                    survey.save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } catch (ParseException e) {
                e.printStackTrace();
                throw e;
            }
            finally {
                ActiveAndroid.endTransaction();
            }
            //Leo las preguntas
            ActiveAndroid.beginTransaction();
            Question p;
            // A bad date in any question line rolls back the whole import, surveys included, and
            // is thrown.
            try {
                for (int i=1; i< n; i++ ) {
                    line = lines[i];
                    p = new Question(line);
                    // Lines whose type parsed to NADA are dropped and leave the section state
                    // untouched.
                    if (p.getType().name().equalsIgnoreCase("nada")) {
                        continue;
                    }
                    String surveyCode = p.getSurveyId();
                    // Section numbering restarts whenever the survey code changes, so a survey's
                    // lines are expected to be adjacent; a survey seen again after another starts
                    // a second section "0".
                    if (!surveyCode.equals(prevSurveyCode)) {sect_numId = 0;}
                    // A new section opens for the first question of each survey and for every
                    // TITULO question, titled with that question's text. For S1|1 TITULO, S1|2
                    // SELECT_ONE, S1|3 TITULO, S2|1 INTEGER the sections are S1 "0" and "1", then
                    // S2 "0".
                    sect_condition = sect_numId == 0 || p.getType().equals(QuestionType.TITULO);
                    if (sect_condition){
                        section = new SurveySection();
                        section.setCodigo(String.valueOf(sect_numId));
                        // A survey code missing from the headers leaves the section without a
                        // survey.
                        section.setSurvey((Survey) surveyMap.get(surveyCode));
                        section.setTitle(p.questionText);
                        section.setQuestionList(null);
                        sect_numId += 1;
                        section.save();
                    }
                    p.surveySection = section;
                    // The question is saved before its conditions so they reference a row that
                    // already has an id.
                    p.save();
                    String rules = p.getRules();
                    if (!rules.equals("")) {
                        for (String eachRule : FormatUtil.splitByChar(rules, ';')) {
                            new QuestionCondition(p, eachRule, (Survey) surveyMap.get(surveyCode)).save();
                        }
                    }
                    prevSurveyCode = surveyCode;
                }
                ActiveAndroid.setTransactionSuccessful();
            } catch (ParseException e) {
                e.printStackTrace();
                throw e;
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }
    public static QuestionQueries getAll() {
        return new QuestionQueries();
    }
    /**
     * True when DateUtil judges today to lie between fechaIni and fechaFin.
     */
    public Boolean esVigente() {
        return DateUtil.isTodayBetween(fechaIni, fechaFin);
    }
    public String[] getOptions() {
        if (options != null) {
            return options.split("\\|");
        }
        return null;
    }
    public String getQuestionId() {
        return codigo;
    }
    public String getQuestionText() {
        return questionText;
    }
    public String getRules() {
        return rules;
    }
    public String getSurveyId() {
        // The survey code is the part of codigo before the first "|", e.g. "S1" for "S1|7"; a code
        // without "|" is returned whole.
        return codigo.split("\\|")[0];
    }
    public QuestionType getType() {
        return type;
    }
    public static void updateDb(String response) throws ParseException {
        // The delete and the import share one transaction, so a failed import keeps the stored
        // surveys and reaches the caller.
        ActiveAndroid.beginTransaction();
        try {
            deleteDb();
            generaTabla(response);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
