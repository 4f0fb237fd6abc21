/*
 * An ActiveAndroid table row holding one survey answer for a censista and a client. It implements
 * the SendModel hooks: flagEnviado marks a sent row, isReadyToSend gates sending, and saving to SD
 * is not supported. Static helpers delete answers in transactions and give queries through
 * AnswerQueries. The answer text can hold several choices separated by '|'.
 */
package com.fenmelor.pic.model;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.AnswerQueries;
import com.fenmelor.pic.services.SendModel;
import com.fenmelor.pic.util.FormatUtil;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
@Table(name = "Answer")
public class Answer extends SendModel<Answer> {

	@Column
	public Date fecha;

	@Column
	public String censistaCodigo;

	@Column
	public String clienteCodigo;

	@Column
	public String questionID;

	@Column
	public String text;

	@Column
	public String tipoCodigoCliente;

	@Column
    public boolean poseeCiCo;

	@Column
	public Boolean isReadyToSend;


	/**
	 * New rows start unsent and not ready to send.
	 */
	public Answer() {
		 this.flagEnviado = 0;
		 isReadyToSend = false;
	 }

	/**
	 * 0 means not sent. setAsSent sets it to 1, which isSent checks.
	 */
	@Column
	public int flagEnviado = 0;

	private final char delimiter = '|';

	@Override
	public boolean isSent() {
		return this.flagEnviado==1;
	}

	@Override
	public boolean readyToSend() {
		return isReadyToSend;
	}

	public void setAsReadyToSend() {
		isReadyToSend = true;
	}

	@Override
	public boolean isSavedToSD() {
		// SD storage is not supported, so setAsSavedToSD below does nothing.
		return false;
	}

	@Override
	public void setAsSavedToSD(Context context) {

	}

	@Override
	public void setAsSent(Context context) {
		 this.flagEnviado = 1;
	}

	public Answer(String censista, String cliente,String tipoCodigoCliente, String date, String questionID, String text){
		this.questionID = questionID;
		this.text = text;
		// The stored date is always the time of construction.
		this.fecha = new Date(System.currentTimeMillis());
		clienteCodigo = cliente;
		this.tipoCodigoCliente = tipoCodigoCliente;
		this.censistaCodigo = censista;
	}

	/**
	 * Deletes all answers for the given clients in one transaction. Any exception returns false
	 * before the transaction is marked successful, so endTransaction rolls back every delete. An
	 * empty list returns true.
	 */
	public static boolean eliminarNovedades(List<Cliente> clientes) {
		ActiveAndroid.beginTransaction();
	    try{
	    	for(int i = 0;i<clientes.size();i++){
	    	new Delete().from(Answer.class).where("clienteCodigo = ?", clientes.get(i).codigo).execute();
	    	}
	        ActiveAndroid.setTransactionSuccessful();

	    }catch(Exception e){
	    	return false;
	    } finally{
	        ActiveAndroid.endTransaction();
	    }
	return true;
	}

	public static void deleteDb() {
		ActiveAndroid.beginTransaction();
		try {
		    new Delete().from(Answer.class).execute();
		    // Clearing the Answer entry in SQLITE_SEQUENCE restarts the autoincrement ids after
		    // the table is emptied.
		    SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Answer'");
		    ActiveAndroid.setTransactionSuccessful();
		}
		finally {
		    ActiveAndroid.endTransaction();
		}
	}

	public static AnswerQueries getAll() {
		return new AnswerQueries();
	}

	public static boolean hayRespuestasSinEnviar() {
		return getAll().hayRespuestasSinEnviar();
	}

	public String[] getChoices(){
		// Splits the stored text on '|', so "a|b" gives two choices.
		return FormatUtil.splitByChar(text, delimiter);
	}

	public String getQuestionId() {
		return questionID;
	}

	public String getText(){
		return text;
	}

}
