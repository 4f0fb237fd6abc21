/*
 * Lets the user reorder the clients visited on the selected zone and day by dragging rows, and
 * saves that order as visit records. onCreate fills a FilterableRowAdapter with one ItemRecord per
 * client through addClienteItem. The DragSortListView drop listener moves records within the
 * adapter and sets hayCambios. Saving runs SaveOrderTask, which calls buildAndSaveVisits in the
 * background; on success it sets the own-order preference, reloads clients and returns to the
 * client list. Restoring resets the zone's order through cargarClientes and then saves the
 * reloaded list, and the back key and save button go through confirmation dialog 3 whenever
 * hayCambios is set.
 */
package com.fenmelor.pic.views;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenmelor.pic.R;
import com.fenmelor.pic.clientlist.ClientsListActivity;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.DateUtil;
import com.mobeta.android.dslv.DragSortListView;

import app.model.ItemRecord;

import app.adapters.FilterableRowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.prefs.Preferences2;
import app.prefs.Palette;

public class ListaClientesOrdenamiento extends ListActivity implements View.OnClickListener {
	public DragSortListView listView;
	public FilterableRowAdapter adapter;
	public ArrayList<ItemRecord> items = null;
	public Button btnRestaurarOrden, btnGuardarOrden;
	/**
	 * Written in doInBackground and read in onPostExecute.
	 */
	public int saveResult;
	public List<Cliente> clientes;
	public TextView tvZonayCantToolbarOrden;
	public ProgressDialog progressDialog;
	/**
	 * hayCambios is set by a drop or a reload. exitPending is set only by the back key, so that
	 * declining to save afterwards still leaves the screen.
	 */
	public boolean hayCambios = false, exitPending = false;
	
	// Inicializa la clase Palette
	static {
		int red = Palette.red;
		int azulAclaro = Palette.accentBlue;
	}

	public DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// The moved record gets Palette.accentBlue through setPosition, and then it is removed
			// from index from and reinserted at index to.
			hayCambios = true;
			ItemRecord item = getItemAdapter(ListaClientesOrdenamiento.this).getItem(from);
			item.setPosition(Palette.accentBlue);
			getItemAdapter(ListaClientesOrdenamiento.this).notifyDataSetChanged();
			getItemAdapter(ListaClientesOrdenamiento.this).remove(item);
			getItemAdapter(ListaClientesOrdenamiento.this).insert(item, to);
		}
	};

	public DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Below 0.8 the speed grows linearly, so w = 0.5 gives 5.0 and w = 0.8 gives 8.0. Past
			// 0.8 it jumps to count / 0.001, which is 25000 for 25 rows.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) getItemAdapter(ListaClientesOrdenamiento.this).getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};
	
	/**
	 * Must run before any SaveOrderTask, because onPreExecute shows this dialog; it cannot be
	 * cancelled while saving.
	 */
	public final void setupProgressDialog() {
		final String DIALOG_MESSAGE = "Guardando...";
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(DIALOG_MESSAGE);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
	}

	// Guarda el orden actual de la lista; devuelve 1 si se guardó y 2 si hubo un error
	public final int buildAndSaveVisits() {
		int result = 0;
		int day = MyApp.getInstance().appPreferences.getVisitDay();
		int count = listView.getAdapter().getCount();
		ClienteDiaVisita cv;
		ItemRecord item;
		TextView tvOrden;
		String codigoCtaCtes; 
		List<ClienteDiaVisita> visitas = new ArrayList<>();
		View view;
		try {
			for (int i = 0; i < count; i++) {
				item = adapter.getItem(i);
				// A fresh row view is built to read the displayed position; the saved order comes
				// from that text.
				view = listView.getAdapter().getView(i, null, null);
				tvOrden = (TextView) view.findViewById(R.id.tvNumCliPos);
				
				cv = new ClienteDiaVisita();
				// The row keeps the full codigo, since two codes can share the short one shown.
				codigoCtaCtes = item.getExtra();
				cv.codigo = codigoCtaCtes;
				cv.cuit = item.getUrl();
				String orden = tvOrden.getText().toString();
				// An empty position text saves orden 0. Because updateVisitas runs only after the
				// whole list is built, any exception in the loop returns 2 with nothing sent.
				if (orden != null && !orden.isEmpty())
					cv.orden = Integer.parseInt(tvOrden.getText().toString());
				else 
					cv.orden = 0;
				// Each record is marked dirty and tagged with the currently selected visit day.
				cv.dirty = 1;
				cv.dia = day;
				visitas.add(cv);
			}
			MyApp.getInstance().visitaDiaUpdater.updateVisitas(visitas);
			result = 1;
		} catch (Exception e) {
			result = 2;
		}
		return result;
	}
	
	public final void addItem(String count, String day, String status, String cuitOid, String cantidad, String codigo, int resourceId, boolean usarSemaforo, int blue) {
		ItemRecord newItem = new ItemRecord(count, day, status, cuitOid, cantidad, codigo, -1, resourceId, usarSemaforo, blue);
		adapter.add(newItem);
	}
	
	public final void bindViews() {
		tvZonayCantToolbarOrden = (TextView) findViewById(R.id.tvZonayCantToolbarOrden);
		btnRestaurarOrden = (Button) findViewById(R.id.btRestaurarOrden);
		btnGuardarOrden = (Button) findViewById(R.id.btGuardarOrden);
		btnRestaurarOrden.setOnClickListener(this);
		btnGuardarOrden.setOnClickListener(this);
	}

	public final void cargarClientes() {
		try {
			// With no zone selected, a null code is passed; a failure here is only logged, so the
			// reload still runs.
			MyApp.getInstance().visitaDiaUpdater.resetOrdenByZona((MyApp.getInstance().appPreferences.getZonaSeleccionada() != null) ? MyApp.getInstance().appPreferences.getZonaSeleccionada().codigo : null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApp.getInstance().dataSync.loadClientes();
		List<Cliente> lista = Cliente.obtenerListado(MyApp.getInstance().appPreferences.getZonaSeleccionada(), MyApp.getInstance().appPreferences.getVisitDay());
		if (lista != null) {
			// Marked as changed so that leaving afterwards still asks whether to save.
			hayCambios = true;
			adapter.clear();
			adapter.notifyDataSetChanged();
			int day = MyApp.getInstance().appPreferences.getVisitDay();
			// Produces, for example, " Día: <day name>  (12)" for twelve clients.
			tvZonayCantToolbarOrden.setText(" Día: "+DateUtil.dayName(day)+"  ("+lista.size()+")");
			for (int i=0; i<lista.size(); i++) {
				addClienteItem(lista.get(i), i, true, false, "4", null);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the spinner on the UI thread, saves in the background, then reports the outcome on the
	 * UI thread.
	 */
	public class SaveOrderTask extends AsyncTask<String, Float, Integer> {
		@Override
		public void onPreExecute() {
			progressDialog.show();
		}

		@Override
		public Integer doInBackground(String... params) {
			saveResult = saveVisitOrder(ListaClientesOrdenamiento.this);
			return saveResult;
		}

		@Override
		public void onProgressUpdate(Float... values) {
		}

		@Override
		public void onPostExecute(Integer result) {
			progressDialog.dismiss();
			// On failure the screen stays open with the edited order still in the list.
			if (saveResult == 1) {
				Preferences2.saveUsesOwnOrder(getApplicationContext(), true);
				MyApp.getInstance().dataSync.loadClientes();
				Toast.makeText(getApplicationContext(), "Grabado con éxito!", Toast.LENGTH_SHORT).show();
				goBackToList(ListaClientesOrdenamiento.this);
			} else {
				Toast.makeText(getApplicationContext(), "Error al guardar el orden", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * With nombreSemaforo set, the row shows the code cut at its first dot, so "1234.02" shows
	 * "1234". A code starting with a dot, or one without a dot, is shown whole, and the full code
	 * is passed along as the last text argument.
	 */
	public final void addClienteItem(Cliente c, int index, boolean nombreSemaforo, boolean conCantidadZona, String sortByType, HashMap<String, HashMap<Integer, Integer>> cantidadZonaMesHash) {
		String codigo = c.codigo;
		String nombre = c.nombre;
		String direccion = c.direccion;
		String cuitOid = c.cuit;
		String zona = c.getZona() != null ? c.getZona().name : "";
		String codigoCorto;
		if (!nombreSemaforo) {
			adapter.getItem(index);
			codigoCorto = null;
		} else {
			// Se muestra el código sin la parte que sigue al punto
			int indexOf = codigo.indexOf('.');
			codigoCorto = indexOf > 0 ? codigo.substring(0, indexOf) : codigo;
			if (sortByType != null) {
				sortByType.equals("4");
			}
		}
		// The third text is the zone in parentheses before the address; with no zone it reads "()
		// " plus the address.
		addItem(codigoCorto, nombre, "("+zona+") "+direccion, cuitOid, null, codigo, -2, false, Palette.blue);
	}

	/**
	 * These static helpers let the anonymous listeners and the inner task reach the instance
	 * members.
	 */
	public static FilterableRowAdapter getItemAdapter(ListaClientesOrdenamiento listaOrdenamiento) {
		return listaOrdenamiento.adapter;
	}

	public static int saveVisitOrder(ListaClientesOrdenamiento listaOrdenamiento) {
		return listaOrdenamiento.buildAndSaveVisits();
	}

	public static void reloadClientes(ListaClientesOrdenamiento listaOrdenamiento) {
		listaOrdenamiento.cargarClientes();
	}
	
	public static void goBackToList(ListaClientesOrdenamiento listaOrdenamiento) {
		listaOrdenamiento.returnToClientsList();
	}
	
	public final void returnToClientsList() {
		Intent i = new Intent(this, ClientsListActivity.class);
		// Reports RESULT_OK to the caller and closes.
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Marks that a back press started the flow, so a "No" in dialog 3 leaves instead of
		// staying.
		exitPending = true;
		if (hayCambios)
			showDialog(3);
		else returnToClientsList();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btRestaurarOrden:
			showDialog(1);
			break;
		case R.id.btGuardarOrden:
			// Without changes, the save button does nothing.
			if (hayCambios)
				showDialog(3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_lista_mod_pos);
		try {
			// The status bar color is set only on Lollipop and later, and any failure is ignored.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
				//Configuración para Android Lollipop y superiores
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorStatusBar));
			}
		}catch(Exception e){}
		
		// bindViews must run before the title TextView is written below.
		bindViews();
		setupProgressDialog();
		listView = (DragSortListView) getListView();
		listView.setDropListener(dropListener);
		listView.setDragScrollProfile(dragScrollProfile);
		items = new ArrayList<>();
		adapter = new FilterableRowAdapter(this, R.layout.row_cliente_mod_pos, items);
		setListAdapter(adapter);
		
		// Same listing as cargarClientes, but without resetting the order, so hayCambios stays
		// false.
		clientes = Cliente.obtenerListado(MyApp.getInstance().appPreferences.getZonaSeleccionada(),MyApp.getInstance().appPreferences.getVisitDay());
		if (clientes != null) {
			try {
				int day = MyApp.getInstance().appPreferences.getVisitDay();
				tvZonayCantToolbarOrden.setText(" Día: "+DateUtil.dayName(day)+"  ("+clientes.size()+")");
				for (int i = 0; i<clientes.size(); i++) {
					addClienteItem(clientes.get(i), i, true, false, "4", null);
				}
				adapter.notifyDataSetChanged();
			} catch(Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	  @Override
	    public Dialog onCreateDialog(int id) {
	        final AlertDialog msgDialog;
	        AlertDialog.Builder dlgAlert;
	        switch (id) {
	        case 1:
	            dlgAlert = new AlertDialog.Builder(this,R.style.QuestionAlertDialogTheme);
	            dlgAlert.setTitle("Restaurar");
	            dlgAlert.setMessage("¿Desea restaurar el orden original? Se perderá el orden propio.").setCancelable(false);
	            dlgAlert.setPositiveButton("Si", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	// Reloads the reset order first, so that the save stores the restored
	                	// list.
	                	reloadClientes(ListaClientesOrdenamiento.this);
	                	new SaveOrderTask().execute("");
	                }
	            });
	            dlgAlert.setNegativeButton("No",new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	            msgDialog = dlgAlert.create();
	            break;
	        case 3:
	            dlgAlert = new AlertDialog.Builder(this,R.style.QuestionAlertDialogTheme);
	            dlgAlert.setTitle("Guardar");
	            dlgAlert.setMessage("¿Desea guardar los cambios?").setCancelable(false);
	            dlgAlert.setPositiveButton("Si", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	new SaveOrderTask().execute("");
	                }
	            });
	            dlgAlert.setNegativeButton("No",new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                    // Leaves only when the dialog came from the back key; from the save
	                    // button, "No" just closes the dialog.
	                    if (exitPending)
	                    	goBackToList(ListaClientesOrdenamiento.this);
	                }
	            });
	            msgDialog = dlgAlert.create();
	            break;
	        default:
	            msgDialog = null;
	        }
	        return msgDialog;
	    }
   
}
