/*
 * Holds perception rate rows stored through ActiveAndroid, plus static lookups over the lists that
 * app preferences return per perception id. PedidoItem uses getPercepcionParaValorNeto and
 * getPercepcionIva212 while computing totals.
 */
package com.fenmelor.pic.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.data.PercepcionQueries;
import com.fenmelor.pic.util.EntityBase;

import java.util.Date;
import java.util.List;

@Table(name="Percepcion")
public class Percepcion extends EntityBase<Percepcion> {
  @Column public String descripcion;
  @Column public double valor;
  /**
   * Lower bound of the amount bracket; a rate applies only to amounts strictly above it.
   */
  @Column public double apartirDe;
  @Column public Date fechaVto;

  public static PercepcionQueries getAll() {
    return new PercepcionQueries();
  }

  public static void deleteDb() {
    ActiveAndroid.beginTransaction();

    try {
      new Delete()
      .from(Percepcion.class)
      .execute();

      // Resets the SQLite autoincrement counter, so rows inserted after a wipe get ids from 1
      // again.
      SQLiteUtils.execSql("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'Percepcion'");
      ActiveAndroid.setTransactionSuccessful();
    } finally {
      ActiveAndroid.endTransaction();
    }
  }

  public static double getPercepcionParaValorNeto(String percepId, double valor) {
    List<Percepcion> percepList = MyApp.getInstance().appPreferences.getPercepciones(percepId);

    if (percepList != null) {
      // Walks from the end and returns the first row whose bound is below valor, which is the top
      // bracket when rows are sorted by ascending apartirDe. Example: bounds 0 → 0.01 and 1000 →
      // 0.02 give 0.02 for 1500, 0.01 for exactly 1000 and 0 for 0.
      for (int i = percepList.size()-1; i >= 0; i--) {
        Percepcion p = percepList.get(i);

        if (valor > p.apartirDe) {
          return p.valor;
        }
      }
    }

    return 0d;
  }

  public static double getPercepcionValorByPercepId(String percepId) {
    List<Percepcion> percepList = MyApp.getInstance().appPreferences.getPercepciones(percepId);

    if (percepList != null) {
      for (Percepcion r : percepList) {
        // Within the list fetched for percepId, only a row whose own codigo equals percepId
        // counts; if none does, the method returns 0.
        if (r.codigo.equals(percepId)) {
          return r.valor;
        }  
      }
    }

    return 0;
  }

  public static Date getPercepcionFechaVtoByPercepId(String percepId) {
    List<Percepcion> percepList = MyApp.getInstance().appPreferences.getPercepciones(percepId);

    if (percepList != null) {
      for (Percepcion r : percepList) {
        if (r.codigo.equals(percepId)) {
          return r.fechaVto;
        }  
      }
    }

    return null;
  }

  public static double getPercepcionIva212() {
    List<Percepcion> percepList = MyApp.getInstance().appPreferences.getPercepciones("iva212");

    // Uses the first row stored under key "iva212", or 0 when there is none.
    if (percepList != null && percepList.size() > 0) {
      return percepList.get(0).valor;
    }

    return 0;
  }
  
	public static boolean existTable() {
		return getAll().count() > 0;
	}
}
