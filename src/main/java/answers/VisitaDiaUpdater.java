/*
 * Writes orden and dirty values on ClienteDiaVisita rows. Callers can flag every row, restore
 * orden from ordenOriginal for a zone and visit day, or write back a list of edited visits matched
 * by client code and day. Each method that opens an ActiveAndroid transaction ends it in a finally
 * block, so a failure before setTransactionSuccessful leaves the changes uncommitted.
 */
package answers;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.MyApp;

import java.util.List;

public class VisitaDiaUpdater
{
    public boolean setDirtyAllVisitas(int dirty)
    {
        ActiveAndroid.beginTransaction();

        try
        {
            // With no where clause the value is written to every row.
            new Update(ClienteDiaVisita.class).set("dirty = " + dirty).execute();
            ActiveAndroid.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            // Returning here still runs the finally block, which ends the transaction without the
            // success mark, so no row keeps the new flag.
            return false;
        }
        finally
        {
            ActiveAndroid.endTransaction();
        }

        return true;
    }

    public void resetOrdenByZona(String codigoZona)
    {
        try
        {
            // A visit day of 0 means no day filter is applied.
            int dia = MyApp.getInstance().appPreferences.getVisitDay();
            String tableName = Cache.getTableInfo(ClienteDiaVisita.class).getTableName();
            String sql;

            if(codigoZona != null){

                // For example, dia = 3 and codigoZona "Z1" resets only day-3 rows whose client's
                // codigoZona matches "Z1" under LIKE, so % or _ in the code act as patterns.
                if (dia != 0)
                    sql = "UPDATE " + tableName + " set orden = ordenOriginal, dirty = 0 where dia = " + dia + " and clienteCodigo in (Select c.codigo from Cliente as c where c.codigoZona like ?)";
                else
                {
                    sql = "UPDATE " + tableName + " set orden = ordenOriginal, dirty = 0 where clienteCodigo in (Select c.codigo from Cliente as c where c.codigoZona like ?)";
                }
            }else
            {
                // With no zone, every row is reset whatever the visit day.
                sql = "UPDATE " + tableName + " set orden = ordenOriginal, dirty = 0";
            }
            // The zone is bound as a parameter only when the statement contains the placeholder;
            // otherwise an empty argument array is passed.
            SQLiteUtils.execSql(sql, codigoZona != null ? new Object[]{codigoZona} : new Object[0]);
        }
        catch (Exception ex)
        {
            // Failures are printed and swallowed, so callers cannot tell whether the reset
            // happened.
            ex.printStackTrace();
        }
    }

    public void updateVisitas(List<ClienteDiaVisita> visitas)
    {
        ActiveAndroid.beginTransaction();

        try
        {
            ClienteDiaVisita visita;

            //Actualiza las visitas de la lista
            if (visitas != null)
            {
                for (int i = 0; i < visitas.size(); i++)
                {
                    visita = visitas.get(i);

                    // Rows are matched on visita.codigo and visita.dia; a visit with no matching
                    // row changes nothing and is not inserted.
                    new Update(ClienteDiaVisita.class)
                            .set("orden = ?, dirty = ?", visita.orden, visita.dirty)
                            .where("clienteCodigo = ? and dia = ?", visita.codigo, visita.dia)
                            .execute();
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Rethrowing after the catch means the finally block ends the transaction without
            // success, so an error on any entry undoes the earlier entries too. A null list
            // commits an empty transaction.
            throw new RuntimeException(ex);
        }
        finally
        {
            ActiveAndroid.endTransaction();
        }
    }
}
