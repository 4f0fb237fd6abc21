/*
 * Shows a client's operations either filtered to one operation type or, when tipoOperacion is -3,
 * as a history of date rows that can be opened into the pedidos of that date. onCreate reads the
 * intent extras, binds the adapter to items and fills it through loadOperacionesCliente, or
 * through loadFechas followed by loadPedidosForFecha. Every row is built by addOperacionRow, whose
 * tipo string and id later drive taps, the context menu and lookups of the pedido. The fields
 * showingFecha, fechaSeleccionada, pedidosPorFecha and clickInProgress carry the view state
 * between these handlers. loadFechas must run before loadPedidosForFecha, because only it fills
 * pedidosPorFecha.
 */
package com.fenmelor.pic.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.util.ActivityAsyncTask;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.FireBaseUtil;
import com.fenmelor.pic.util.FormatUtil;

import app.adapters.OperationsAdapter;
import androidx.core.view.MenuItemCompat;
import app.model.ItemRecord;
import app.prefs.Palette;
import androidx.core.content.ContextCompat;
import app.views.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

@SuppressLint("NewApi")
public class ListaOperacionesHistoricos extends BaseActivity {

	/**
	 * Client whose pedidos are listed, read from preferences in onCreate; its nombre goes into the
	 * toolbar titles.
	 */
	public Cliente cliente;
	public OperationsAdapter adapter;
	public ListView operationsList;
	/**
	 * Backing list handed to the adapter in onCreate; reloads clear it together with the adapter.
	 */
	public ArrayList<ItemRecord> items = null;
	/**
	 * Operation type taken from the TIPOOP extra, defaulting to -1 when the key is absent and left
	 * at 0 when there are no extras at all; -3 selects the history grouped by date.
	 */
	public int tipoOperacion;
	public String subTitle="";
	public View identificadorView;
	public TextView countLabel;
	public TextView totalLabel;
	public Toolbar toolbar;
	/**
	 * True while the list shows the pedidos of one date, set by loadPedidosForFecha or by the
	 * estoyEnHistorico extra; it changes the back behaviour, the titles and the options menu.
	 */
	public boolean showingFecha = false;
	/**
	 * True when the screen was opened straight into a date view; back then leaves the screen
	 * instead of returning to the date list.
	 */
	public boolean estoyEnHistorico = false;
	/**
	 * Date key to pedidos of that date, built only by loadFechas; it stays null until loadFechas
	 * has run.
	 */
	public LinkedHashMap<String, List<Pedido>> pedidosPorFecha;
	/**
	 * Date of the date view, or of the last date row that was long-pressed; passed on to detail
	 * screens and used by the Repetir action on a date row.
	 */
	public String fechaSeleccionada=null;
	/**
	 * Blocks a second tap from starting another screen while the first one is being handled.
	 */
	public boolean clickInProgress = false;

    /**
     * Read once when the activity is constructed, so a preference change made while this screen is
     * open is not seen here.
     */
    public boolean checkInCheckOutEnabled = MyApp.getInstance().appPreferences.isCheckinCheckoutEnabled();

    /**
     * Sends the toolbar up arrow through onBackPressed, so it follows the same date-view rules as
     * the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void setTitles(String titulo,String subtitulo){
		this.setTitle(titulo);
		this.toolbar.setSubtitle(subtitulo);
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 reloads the list; any other result is ignored.
        if (requestCode == 1) {
            reloadList();
        }
    }

    @Override
	public void onBackPressed() {
		// Back from a date view that was opened inside this screen and has rows returns to the
		// full list; reloadList rebuilds the rows through loadOperacionesCliente. An empty date
		// view, or one opened directly through the extra, leaves the screen.
		if (this.showingFecha && !this.estoyEnHistorico && adapter.getCount() > 0) {
			clickInProgress = false;
			this.showingFecha = false;
			reloadList();
		} else {
			// Clears the selected date so it is not kept once the screen is left.
			fechaSeleccionada = null;
			super.onBackPressed();
		}
		
	}
	
	/**
	 * Item id 1 is Repetir and 0 is Borrar, matching the ids added in onCreateContextMenu. The
	 * row's timestamp holds the operation id, which is 0 for a date row.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		ItemRecord operaItem = adapter.getItem(info.position);
		final long id = operaItem.getTimestamp();
		final  Pedido pedido = MyApp.getInstance().appPreferences.getPedidoById(id);
		switch (item.getItemId()) {
		case 1:
			FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "REPETIR_OPERACION", "repetir op");
			// Taken before the dialog opens, so the confirmation repeats the date chosen by the
			// long-press (which set fechaSeleccionada) even if that field changes later. It stays
			// null except for a date row in the history mode.
			final List<Pedido> pedidosLista = (tipoOperacion == -3 && id == 0 && pedidosPorFecha.containsKey(fechaSeleccionada))?pedidosPorFecha.get(fechaSeleccionada):null;
			
			// No-compra operations cannot be repeated, so a toast is shown and no dialog opens.
			if (pedido != null && pedido.tipoOperacion == Pedido.TIPO_OPERACION_NOCOMPRA) {// no se deberian verse repetir M de noCompra
				Toast.makeText(getApplicationContext(), "No es posible repetir esta operación!", Toast.LENGTH_SHORT).show(); 
				break;
			}
			String alertTitle = operaItem.getTitle();
		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListaOperacionesHistoricos.this,R.style.QuestionAlertDialogTheme);
			 
			alertDialogBuilder
				.setMessage("Esta Seguro que desea Repetir esta operación?")
				.setCancelable(false)
				.setTitle(alertTitle)
				.setPositiveButton("Si",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						try {
							// id 0 marks a date row: every pedido of the selected date is repeated
							if (tipoOperacion == -3 && id == 0) {
								// A missing or empty list for the date does nothing, with no
								// message.
								if (pedidosLista != null && pedidosLista.size() > 0) {
									new RepetirTask(ListaOperacionesHistoricos.this,pedidosLista).execute();
								}
							} else {
								if (pedido != null)
									new RepetirTask(ListaOperacionesHistoricos.this,pedido).execute();
							}
						} catch (Exception e) {
							// Failures are only printed; the dialog has already closed.
							e.printStackTrace();
						}
					}
				  })
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
			 
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			break;
		case 0:
            // Deletion is refused in two cases: the pedido has a comprobante, which gets an
            // information dialog, or it was already sent, which gets a toast; only after both
            // checks does the confirmation appear.
            String dialogMessage;
			// A pedido that already has a comprobante cannot be deleted. The flag is true for a
			// devolución (tipo 4).
			if(pedido.poseeComprobante(pedido.tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION)) {
                String dialogTitle = getResources().getString(R.string.dialog_el_pedido_ya_tiene_cae_title);
                dialogMessage = getResources().getString(R.string.dialog_el_pedido_ya_tiene_cae_no_borrar);

                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(ListaOperacionesHistoricos.this,R.style.QuestionAlertDialogTheme);
                alertDialogBuilder2
                    .setMessage(dialogMessage)
                    .setCancelable(false)
                    .setTitle(dialogTitle)
                    .setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                AlertDialog alertDialog2 = alertDialogBuilder2.create();
                alertDialog2.show();
            }else{

                // The break leaves the switch before any confirmation dialog is built.
                if(pedido.isSent()){
                    Toast.makeText(getApplicationContext(), "No es posible borrar si se encuentra enviado!", Toast.LENGTH_SHORT).show();
                    break;
                }

                String alertTitle2 = operaItem.getTitle();
                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(ListaOperacionesHistoricos.this,R.style.QuestionAlertDialogTheme);
                alertDialogBuilder2
                    .setMessage("Esta Seguro que desea Borrar esta operación?")
                    .setCancelable(false)
                    .setTitle(alertTitle2)
                    .setPositiveButton("Si",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            try {
                                if (pedido != null) {
                                    // The pedido is removed through the controller, then
                                    // reloadList rebuilds the rows from storage.
                                    MyApp.getInstance().pedidoController.deleteOrder(pedido);
                                    reloadList();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("No",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });

                AlertDialog alertDialog2 = alertDialogBuilder2.create();
                alertDialog2.show();
            }
            break;
		default:
			// Unknown item ids go to the framework, whose result is returned instead of true.
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Reads the extras, sets titles and totals visibility, binds the list and picks the initial
	 * load, then installs the long-click and click listeners that act on row tags.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_lista_operaciones);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tipoOperacion = (bundle.getInt("TIPOOP", -1));
			// The assignment inside the condition stores the flag and tests it at once; only a
			// history opening also restores the date view and its date.
			if((estoyEnHistorico=bundle.getBoolean("estoyEnHistorico"))) {
			   this.showingFecha = true;
			   fechaSeleccionada = bundle.getString("fechaSeleccionada");
			}
			subTitle = bundle.getString("subTitleDatosPDV");
		}
        
        identificadorView = findViewById(R.id.viewIdentificadorLOp);
		cliente = MyApp.getInstance().appPreferences.getCurrentCliente();
		String clientName = cliente.nombre;

        // A type-filtered list titles itself with the client name; the history and date views use
        // "HISTORICO" with the client name as subtitle and show the identifier view.
        if (tipoOperacion != -3 && !this.showingFecha) {
			setTitles(clientName, subTitle);
            identificadorView.setVisibility(View.GONE);
        }
        else{
        	setTitles("HISTORICO", clientName);
        	identificadorView.setVisibility(View.VISIBLE);
        }
        operationsList = (ListView) findViewById(R.id.list_Operaciones);
        totalLabel = (TextView) findViewById(R.id.txt_pedidos_total);
        countLabel = (TextView) findViewById(R.id.txt_pedidos_total_count);

        totalLabel.setVisibility(View.VISIBLE);
        countLabel.setVisibility(View.VISIBLE);
        
        // No-compra lists hide the count and total labels.
        if (tipoOperacion == Pedido.TIPO_OPERACION_NOCOMPRA) {
            totalLabel.setVisibility(View.GONE);
            countLabel.setVisibility(View.GONE);
        }

		items = new ArrayList<ItemRecord>();
		adapter = new OperationsAdapter(this, R.layout.row_operaciones, items);

		operationsList.setItemsCanFocus(true);
		operationsList.setAdapter(adapter);
		
		// Long-press opens the context menu built in onCreateContextMenu unless the long-click
		// listener consumes the event.
		registerForContextMenu(operationsList);
		// loadFechas runs first to fill pedidosPorFecha; its date rows are then cleared and
		// replaced by loadPedidosForFecha.
		if (this.showingFecha && this.estoyEnHistorico) {
			loadFechas(cliente, 0, 0, 0);
			loadPedidosForFecha(fechaSeleccionada);
		} else {
			loadOperacionesCliente(cliente);
		}
		
		// Returning true consumes the long-press, so no context menu appears while the
		// check-in/check-out warning is shown; returning false lets the menu open.
		operationsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				final ItemRecord record = adapter.getItem(position);

				String tag = record.getExtra();
				if (tag.startsWith("FECHAS")) {
					if(checkInCheckOutEnabled) {
						// For a date row, any pedido of the client between check-in and check-out
						// blocks the menu, not only the pedidos of that date.
						final List<Pedido> pedidoList=MyApp.getInstance().appPreferences.getPedidosByCliente(cliente);
						if(MyApp.getInstance().appPreferences.hasPedidosBetweenCheckinCheckout(pedidoList)) {
							showWarningDialog(getString(R.string.pedidos_between_checkin_checkout_popup_message));
							return true;
						}
					}
					// Remembers the long-pressed date so Repetir in the context menu repeats that
					// date's pedidos.
					fechaSeleccionada = record.getTitle();
				} else {
					if (checkInCheckOutEnabled) {
						final long id_operacion = record.getTimestamp();
						Pedido pedido = MyApp.getInstance().appPreferences.getPedidoById(id_operacion);
						if (MyApp.getInstance().appPreferences.isPedidoBetweenCheckinCheckout(pedido)) {
							showWarningDialog(getString(R.string.pedido_between_checkin_checkout_popup_message));
							return true;
						}
					}
				}
				return false;
			}
		});
		operationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// This guards against a second tap starting another screen. It is reset in
				// onResume, loadPedidosForFecha, showWarningDialog, on back from a date view and
				// by a no-compra tap inside a date view.
				if(clickInProgress) return;
				clickInProgress = true;
				ItemRecord record = adapter.getItem(position);
				String tag = record.getExtra();
				long pedidoID = record.getTimestamp();
				String fechaSel = record.getTitle();
				
				// Pedido, presupuesto and devolución rows open ListaPedidosItems with TIPOOP 1, 2
				// and 4. Each passes the operation id, the current date-view state as
				// estoyEnHistorico and the selected date, then finishes this screen. The PED test
				// is an exact match, the others test a prefix.
				if (tag.equals("PED")) {
					Intent intent = new Intent(view.getContext(), ListaPedidosItems.class);
					Bundle bundle = new Bundle();
					bundle.putInt("TIPOOP", 1);
					bundle.putLong("operacion_id", pedidoID);
					bundle.putInt("TIPOOPHIST", -3);
					bundle.putString("subTitleDatosPDV", subTitle);
					bundle.putBoolean("estoyEnHistorico", ListaOperacionesHistoricos.this.showingFecha);
					bundle.putString("fechaSeleccionada",  ListaOperacionesHistoricos.this.fechaSeleccionada);
					intent.putExtras(bundle);		
					startActivity(intent);
					finish();
				}
				if (tag.startsWith("PRE")) {
					Intent intent = new Intent(view.getContext(), ListaPedidosItems.class);
					Bundle bundle = new Bundle();
					bundle.putInt("TIPOOP", 2);
					bundle.putLong("operacion_id", pedidoID);
					bundle.putInt("TIPOOPHIST", -3);
					bundle.putString("subTitleDatosPDV", subTitle);
					bundle.putBoolean("estoyEnHistorico", ListaOperacionesHistoricos.this.showingFecha);
					bundle.putString("fechaSeleccionada",  ListaOperacionesHistoricos.this.fechaSeleccionada);
					intent.putExtras(bundle);		
					startActivity(intent);
					finish();
				}
				if (tag.startsWith("DEV")) {
					Intent intent = new Intent(view.getContext(), ListaPedidosItems.class);
					Bundle bundle = new Bundle();
					bundle.putInt("TIPOOP", 4);
					bundle.putLong("operacion_id", pedidoID);
					bundle.putInt("TIPOOPHIST", -3);
					bundle.putString("subTitleDatosPDV", subTitle);
					bundle.putBoolean("estoyEnHistorico", ListaOperacionesHistoricos.this.showingFecha);
					bundle.putString("fechaSeleccionada", ListaOperacionesHistoricos.this.fechaSeleccionada);
					intent.putExtras(bundle);		
					startActivity(intent);
					finish();
				}
				// A no-compra row opens MotNoCompra only outside a date view; inside one the tap
				// only releases the click guard.
				if (tag.startsWith("NOC") && !showingFecha) {
					Intent intent = new Intent(view.getContext(), MotNoCompra.class);
					Bundle bundle = new Bundle();
					bundle.putInt("TIPOOP", 4);
					bundle.putLong("operacion_id", pedidoID);
					bundle.putInt("TIPOOPHIST", -3);
					bundle.putBoolean("estoyEnHistorico", ListaOperacionesHistoricos.this.showingFecha);
					bundle.putString("fechaSeleccionada",  ListaOperacionesHistoricos.this.fechaSeleccionada);
					intent.putExtras(bundle);		
					startActivity(intent);
					finish();
				}
				if (tag.startsWith("NOC") && showingFecha) {
					clickInProgress = false;
				}
				// A date row switches this screen to that date's pedidos in place, without
				// starting another activity.
				if (tag.startsWith("FECHAS")) {
					ListaOperacionesHistoricos.this.fechaSeleccionada = fechaSel;
					loadPedidosForFecha(fechaSel);
				}

			}
		});

    }

	/**
	 * Borrar is offered only for an operation row whose delete is not blocked; Repetir is offered
	 * for every row, date rows included. For a date row the lookup uses id 0.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int idx = info.position;
		boolean esFecha = this.adapter.getItem(idx).getExtra().equals("FECHAS");
		
		final long pedido_id = this.adapter.getItem(idx).getTimestamp();
		Pedido pedido = MyApp.getInstance().appPreferences.getPedidoById(pedido_id);
		
		if(!MyApp.getInstance().appPreferences.isDeleteBlocked(pedido) && !esFecha) {
			menu.add(0, 0, 0, "Borrar");
		}
		menu.add(0, 1, 0, "Repetir");
		menu.setHeaderTitle(this.adapter.getItem(idx).getTitle());
	}
		
	/**
	 * The Ingresar action appears only in a type-filtered list, not in the history or a date view;
	 * its id 0 is handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        if(tipoOperacion != -3 && !showingFecha) {
			MenuItem item = menu.add(0, 0, 0, "Ingresar");
			item.setIcon(R.mipmap.ic_add_white_24dp);
			MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
            // After confirmation a new operation is started and this screen is finished.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListaOperacionesHistoricos.this,R.style.QuestionAlertDialogTheme);

			alertDialogBuilder
				.setMessage("Desea comenzar una nueva operación?")
				.setCancelable(false)
				.setTitle("Nueva Operación")
				.setPositiveButton("Si",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
					    openNuevaOperacion();
						finish();
					}
				  })
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
			 
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * After a restore, the application is told about this activity; onSaveInstanceState makes the
	 * matching notifyCallbacksNull call.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		((MyApp) this.getApplication()).notifyCallbacks(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to this screen re-enables taps blocked by the click guard.
		clickInProgress = false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		((MyApp) this.getApplication()).notifyCallbacksNull(this);
	}

	/**
	 * For a type filter, walks all of the client's pedidos and keeps only those of that type,
	 * adding a row and adding to count and total. For example, with tipo venta and venta pedidos
	 * of 100.0 and 50.0 plus one devolución, the labels show 2 and 150.0. Rows are appended
	 * without clearing, so callers start from an empty adapter. The -3 mode delegates to
	 * loadFechas.
	 */
	public final void loadOperacionesCliente(Cliente vendedorCliente) {
		if (tipoOperacion != -3) {
			final List<Pedido> pedidos = MyApp.getInstance().appPreferences.getPedidosByCliente(vendedorCliente);
			int count = 0;
			double total = 0.0;
			for (Pedido aPedido : pedidos) {
				// Computed for every pedido, including ones the type filter then skips.
				int hayItemsRechazadosPorFalta = aPedido.hayItemsRechazadosPorFaltaStockOBloqueo();
				if (tipoOperacion == Pedido.TIPO_OPERACION_VENTA && aPedido.tipoOperacion == Pedido.TIPO_OPERACION_VENTA) {
					String jobTitle = "Pedido " + Palette.hashPrefix + aPedido.getId();
					String jobSubTitle = DateUtil.formatDisplayDate(aPedido.fechaPedido);
					String jobBands = FormatUtil.formatDollars(aPedido.total);
					long jobId = aPedido.getId(); 
					
					// flagEnviado 1 marks the row as sent and 2 as modified; a color of -1 is
					// passed for every row type except devolución, and the comprobante flag uses
					// false for a pedido.
					addOperacionRow(jobTitle, jobSubTitle, jobBands, "PED", jobId, true, false, false, false, false, false, aPedido.flagEnviado == 1 ? true: false,-1, hayItemsRechazadosPorFalta, aPedido.flagEnviado == 2 ? true: false, aPedido.poseeComprobante(false));
					count++;
					total += aPedido.total;
				}
				if (tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO && aPedido.tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO) {
					String jobTitle = "Presupuesto " + Palette.hashPrefix + aPedido.getId();
					String jobSubTitle = DateUtil.formatDisplayDate(aPedido.fechaPedido);
					String jobBands = FormatUtil.formatDollars(aPedido.total);
					long jobId = aPedido.getId();
					addOperacionRow(jobTitle, jobSubTitle, jobBands, "PRE", jobId, false, false, false, false, true, false, aPedido.flagEnviado == 1 ? true: false, -1, hayItemsRechazadosPorFalta, aPedido.flagEnviado == 2 ? true: false, false);
					count++;
					total += aPedido.total;
				}
				// No-compra rows show no amount, yet their total is still summed; the labels are
				// hidden for this type anyway.
				if (tipoOperacion == Pedido.TIPO_OPERACION_NOCOMPRA && aPedido.tipoOperacion == Pedido.TIPO_OPERACION_NOCOMPRA) {
					String jobTitle = "No Compra (" + aPedido.motivoNoCompra
							+ ")";
					String jobSubTitle = DateUtil.formatDisplayDate(aPedido.fechaPedido);
					long jobId = aPedido.getId();
					addOperacionRow(jobTitle, jobSubTitle, "", "NOC", jobId, false, true, false, false, false, false, aPedido.flagEnviado == 1 ? true: false, -1, hayItemsRechazadosPorFalta, aPedido.flagEnviado == 2 ? true: false, false);
					count++;
					total += aPedido.total;
				}
				if (tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION && aPedido.tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION) {
					String jobTitle = "Devolución " + Palette.hashPrefix + aPedido.getId();
					String jobSubTitle = DateUtil.formatDisplayDate(aPedido.fechaPedido);
					String jobBands = FormatUtil.formatDollars(aPedido.total);
					long jobId = aPedido.getId();
					// Devolución rows get their own text color and check the comprobante with the
					// devolución flag set.
					addOperacionRow(jobTitle, jobSubTitle, jobBands, "DEV", jobId, false, false, true, false, false, false, aPedido.flagEnviado == 1 ? true: false, ContextCompat.getColor(this, R.color.textoOperacionDevolucion), hayItemsRechazadosPorFalta, aPedido.flagEnviado == 2 ? true: false, aPedido.poseeComprobante(true));
					count++;
					total += aPedido.total;
				}
			}
			countLabel.setText(String.valueOf(count));
			totalLabel.setText(""+ FormatUtil.formatDollars(total));
		} else if (tipoOperacion == -3) {
			loadFechas(vendedorCliente, 0, 0, 0);
		}
	}
	
	/**
	 * Wraps the row values into an ItemRecord and appends it to the adapter. tipo becomes the
	 * record's extra, which the click and menu handlers test, and id_operacion becomes its
	 * timestamp, used to look the pedido up again.
	 */
	public final void addOperacionRow(String jobTitle, String jobSubTitle,
			String jobBands, String tipo, long id_operacion, boolean isPedido, boolean isMotivoDev, boolean isDev, boolean isNoCompra, boolean isPresupuesto, boolean isMotivoMod, boolean yaEnviada, int color, int hayItemsRechazadosPorFalta, boolean modificada, boolean tieneComprobante) {
		ItemRecord item = new ItemRecord(jobTitle, jobSubTitle, jobBands, "",
				tipo, id_operacion, -1, false, color, isPedido, isMotivoDev, isDev, isNoCompra, isPresupuesto, isMotivoMod, yaEnviada, false, hayItemsRechazadosPorFalta, modificada, tieneComprobante, false);
		adapter.add(item);
	}

	/**
	 * Reads all of the client's pedidos ordered by ID descending, groups them by date and appends
	 * one FECHAS row per date whose subtitle is the sum of every total that day. The running total
	 * adds venta, presupuesto and no-compra amounts, and totalDev adds devoluciones, which are
	 * shown in parentheses first. For a day with a venta of 100 and a devolución of 30, the row
	 * shows 130 and the label shows (30) then 100. The parameters are starting values; every call
	 * here passes zeros.
	 */
	public void loadFechas(Cliente vendedorCliente, int count, double total, double totalDev) {
		List<Pedido> pedidos = Pedido.getAll().findByCliente(vendedorCliente).orderBy("ID desc").execute();
		this.pedidosPorFecha = MyApp.getInstance().appPreferences.groupByFecha(pedidos);
		
    	for (Map.Entry<String, List<Pedido>> stringListEntry : pedidosPorFecha.entrySet()) {
    		double totalPorFecha = 0.0;
			for (Pedido aPedido : stringListEntry.getValue()) {
				totalPorFecha += aPedido.total;
				if(aPedido.tipoOperacion == Pedido.TIPO_OPERACION_NOCOMPRA || aPedido.tipoOperacion == Pedido.TIPO_OPERACION_VENTA || aPedido.tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO) {
					total += aPedido.total;
				}else if(aPedido.tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION) {
					totalDev += aPedido.total;
				}
			}
			// Id 0 marks a date row; the Repetir action relies on it.
			addOperacionRow(stringListEntry.getKey(), FormatUtil.formatDollars(totalPorFecha), "", "FECHAS", 0, false, false, false, false, false, false, false, -1, 0, false, false);

			count++;
			// The labels are rewritten after each date, so the last iteration leaves the totals
			// for all dates.
			countLabel.setText(String.valueOf(count));
			totalLabel.setText(""+ (totalDev>0?"("+FormatUtil.formatDollars(totalDev)+")   ":"") + FormatUtil.formatDollars(total));

		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears the list, enters the date view and adds one row per pedido of that date, in stored
	 * order. Devoluciones go to totalDev and every other type to total. For example, a venta of
	 * 100, a no-compra and a devolución of 30 give a count of 3 and a label of (30) followed by
	 * 100. A date not in the map leaves an empty list with zero labels. pedidosPorFecha must
	 * already be filled.
	 */
	public final void loadPedidosForFecha(String fecha) {
		clickInProgress = false;
		this.showingFecha = true;
		items.clear();
		adapter.clear();
		adapter.notifyDataSetChanged();
		int count = 0;
		double total = 0.0;
		double totalDev = 0.0;
		if (this.pedidosPorFecha.containsKey(fecha)) {
			for (Pedido aPedido : this.pedidosPorFecha.get(fecha)) {
				int hayItemsRechazadosPorFalta = aPedido.hayItemsRechazadosPorFaltaStockOBloqueo();
				if (aPedido.tipoOperacion == Pedido.TIPO_OPERACION_NOCOMPRA) {
					String jobTitle = "NO COMPRA (" + aPedido.motivoNoCompra + ")";
					String jobSubTitle = DateUtil.formatDisplayDate(aPedido.fechaPedido);
					long jobId = aPedido.getId();
					addOperacionRow(jobTitle, jobSubTitle, "", "NOC", jobId, false, true, false, false, false, false, aPedido.flagEnviado == 1 ? true: false, -1, hayItemsRechazadosPorFalta, aPedido.flagEnviado == 2 ? true: false, false);
					total += aPedido.total;
					count++;
				}
				if (aPedido.tipoOperacion == Pedido.TIPO_OPERACION_VENTA) {
					String jobTitle = "Pedido " + Palette.hashPrefix + aPedido.getId();
					String jobSubTitle = DateUtil.formatDisplayDate(aPedido.fechaPedido);
					String jobBands = FormatUtil.formatDollars(aPedido.total);
					long jobId = aPedido.getId();
					addOperacionRow(jobTitle, jobSubTitle, jobBands, "PED", jobId, true, false, false, false, false, false, aPedido.flagEnviado == 1 ? true: false, -1, hayItemsRechazadosPorFalta, aPedido.flagEnviado == 2 ? true: false, aPedido.poseeComprobante(false));
					total += aPedido.total;
					count++;
				}
				if (aPedido.tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO) {
					String jobTitle = "Presupuesto " + Palette.hashPrefix + aPedido.getId();
					String jobSubTitle = DateUtil.formatDisplayDate(aPedido.fechaPedido);
					String jobBands = FormatUtil.formatDollars(aPedido.total);
					long jobId = aPedido.getId();
					addOperacionRow(jobTitle, jobSubTitle, jobBands, "PRE", jobId, false, false, false, false, true, false, aPedido.flagEnviado == 1 ? true: false, -1, hayItemsRechazadosPorFalta, aPedido.flagEnviado == 2 ? true: false, false);
					total += aPedido.total;
					count++;
				}
				if (aPedido.tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION) {
					String jobTitle = "Devolución " + Palette.hashPrefix + aPedido.getId();
					String jobSubTitle = DateUtil.formatDisplayDate(aPedido.fechaPedido);
					String jobBands = FormatUtil.formatDollars(aPedido.total);
					long jobId = aPedido.getId();
					addOperacionRow(jobTitle, jobSubTitle, jobBands, "DEV", jobId, false, false, true, false, false, false, aPedido.flagEnviado == 1 ? true: false, ContextCompat.getColor(this, R.color.textoOperacionDevolucion), hayItemsRechazadosPorFalta, aPedido.flagEnviado == 2 ? true: false, aPedido.poseeComprobante(true));
					totalDev += aPedido.total;
					count++;					
				}
				
			}
		}
		adapter.notifyDataSetChanged();
		countLabel.setText(String.valueOf(count));
		totalLabel.setText(""+ (totalDev>0?"("+FormatUtil.formatDollars(totalDev)+")   ":"") + FormatUtil.formatDollars(total));
	}
	
	/**
	 * Rebuilds the rows from the current client in preferences through loadOperacionesCliente,
	 * which uses the type or date mode of tipoOperacion.
	 */
	public final void reloadList() {
        items.clear();
        adapter.clear();
        loadOperacionesCliente(MyApp.getInstance().appPreferences.getCurrentCliente());
        adapter.notifyDataSetChanged();
    }

    /**
     * Duplicates a single pedido or a list of pedidos off the main thread while a spinner dialog
     * is shown, then reloads the list if anything was duplicated. Each constructor sets only one
     * of the two fields.
     */
    public class RepetirTask extends ActivityAsyncTask<String, Void, Integer> {
        public ProgressDialog progressDialog;
		public int resultCount = 0;
		public Pedido pedido = null;
        public List<Pedido> pedidos = null;

		public RepetirTask(ListaOperacionesHistoricos activity, Pedido pedido) {
            super(activity);
            this.pedido = pedido;
        }

        public RepetirTask(ListaOperacionesHistoricos activity, List<Pedido> pedidos) {
            super(activity);
            this.pedidos = pedidos;
        }

        /**
         * Shows the spinner again when the task is attached to an activity; onDetached dismisses
         * it and drops the reference.
         */
        @Override
        public void onAttached() {
            this.showProgressDialog();
        }


        @Override
        public void onDetached() {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        }


        @Override
        public Integer doInBackground(String... strings) {
			// A single pedido takes precedence; with neither field set the count stays 0.
			if(pedido != null) {
				resultCount = MyApp.getInstance().pedidoController.duplicateOrder(pedido);
			} else {
				if(pedidos != null) {
					resultCount = MyApp.getInstance().pedidoController.duplicateOrders(pedidos);
				}
			}
       		 // The count is also kept in resultCount, which onPostExecute reads instead of its
       		 // argument.
       		 return resultCount; 
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // The dialog is dismissed only while the task still has an activity.
            if (this.progressDialog != null && this.activity != null) {
                this.progressDialog.dismiss();
            }
            // A count of 0 means nothing was duplicated, so only a toast appears and the list is
            // not reloaded.
            if (resultCount > 0) {
                reloadList();
			} else {
					Toast.makeText(ListaOperacionesHistoricos.this, ListaOperacionesHistoricos.this.getString(R.string.no_hubo_pedidos_repetidos), Toast.LENGTH_SHORT).show();
				}
        }

        public final void showProgressDialog() {
            this.progressDialog = new ProgressDialog(this.activity);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setMessage(ListaOperacionesHistoricos.this.getString(R.string.repitiendo_pedidos));
            // With cancelable false, back does not dismiss the spinner; the cancel listener, which
            // cancels the task, runs only if the dialog is cancelled from code.
            this.progressDialog.setCancelable(false);
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                        }
                    }
            );
            this.progressDialog.show();
        }

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			this.showProgressDialog();
			
		}
		
	}

	/**
	 * Releases the click guard, then shows a warning that can be dismissed by touching outside it;
	 * the OK callback does nothing beyond the dialog's own handling.
	 */
	public final void showWarningDialog(String message) {
		clickInProgress = false;
		MaterialDialog dialog = new MaterialDialog(ListaOperacionesHistoricos.this, MaterialDialog.getDEFAULT_BEHAVIOR());

		dialog.title(R.string.pedido_between_checkin_checkout_popup_title, null);
		dialog.message(null, message, null);
		dialog.cancelOnTouchOutside(true);
		dialog.cancelable(true);
		dialog.icon(R.drawable.ic_warning_alert_dialog, null);
		dialog.positiveButton(R.string.ok, null, new Function1<MaterialDialog, Unit>() {
			@Override
			public Unit invoke(MaterialDialog materialDialog) {
				return null;
			}
		});
		dialog.show();
	}

	/**
	 * No-compra starts MotNoCompra; venta, presupuesto and devolución start ListaPedidosItems with
	 * the same type; any other value, such as -1 when the extra was missing, starts
	 * ListaPedidosItems as type 1. The caller finishes this screen right after.
	 */
	public final void openNuevaOperacion() {
		Intent intent;
		Bundle bundle = new Bundle();

        if (tipoOperacion == Pedido.TIPO_OPERACION_NOCOMPRA) {
            intent = new Intent(ListaOperacionesHistoricos.this, MotNoCompra.class);
            bundle.putInt("TIPOOP", tipoOperacion);
            bundle.putString("subTitleDatosPDV", subTitle);
            intent.putExtras(bundle);
        } else if (tipoOperacion == Pedido.TIPO_OPERACION_VENTA || tipoOperacion == Pedido.TIPO_OPERACION_PRESUPUESTO ||
                tipoOperacion == Pedido.TIPO_OPERACION_DEVOLUCION) {
            intent = new Intent(ListaOperacionesHistoricos.this, ListaPedidosItems.class);
            bundle.putInt("TIPOOP", tipoOperacion);
            bundle.putString("subTitleDatosPDV", subTitle);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(ListaOperacionesHistoricos.this, ListaPedidosItems.class);
            bundle.putInt("TIPOOP", 1);
            bundle.putString("subTitleDatosPDV", subTitle);
            intent.putExtras(bundle);
        }
	    FireBaseUtil.logAnalyticsEvent(getApplicationContext(), "OPERACIONES_PEDIDO", "Ingresar_desde_historico", "click + Ped");
        startActivity(intent);
    }
}
