/*
 * Builds the app's settings screen from an XML preference resource and attaches click handlers
 * that open dialogs, an information page, a suggestion email, a printer APK download and a
 * coverage alert list. Some categories are emptied depending on app settings and the Android
 * version. Dialog ids 0, 1 and 2 confirm license deletion, database backup and license update. The
 * license dialogs and the back key finish the screen with RESULT_OK on the launching intent, and
 * the two license dialogs add a flag extra for the caller to read. The information page is an HTML
 * table assembled from table counts, retention dates, memory, device data and filtered settings. A
 * database backup copies the file and then offers it through a share chooser.
 */
package com.fenmelor.pic.views;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.fenmelor.pic.R;
import com.fenmelor.pic.broadcast.PollAlarmReceiver;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Bonificacion;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.ComboItemPedidoItem;
import com.fenmelor.pic.model.Linea;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.model.Percepcion;
import com.fenmelor.pic.model.Question;
import com.fenmelor.pic.model.Rubro;
import com.fenmelor.pic.model.Setting;
import com.fenmelor.pic.model.SinCensar;
import com.fenmelor.pic.model.Zona;
import com.fenmelor.pic.model.contactos.ContactoLlamada;
import com.fenmelor.pic.util.FireBaseUtil;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EmailUtil;
import com.fenmelor.pic.util.MenuBackgroundHelper;
import com.fenmelor.pic.util.FormatUtil;
import com.fenmelor.pic.webviewform.WebViewFormActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

import app.prefs.Preferences2;

/**
 * PreferenceActivity, addPreferencesFromResource, findPreference, showDialog and
 * getExternalStorageDirectory are deprecated platform APIs, hence the suppression.
 */
@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity {
	/**
	 * Set to the activity in onCreate and null before it, so the listeners, dialogs,
	 * showDetailHtml, sendSuggestionEmail and backupDatabase rely on onCreate having run.
	 */
	public Context context;

	public Preferences() {
		Calendar.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences);
		context = this;

		// findPreference returns null when the key is missing from R.xml.preferences, and the next
		// call would then throw, so each key used here must exist in that XML.
		Preference borrarlic = (Preference) findPreference("borrar_lic");
		borrarlic.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// showDialog routes to onCreateDialog with this id. Returning false leaves the
				// click unconsumed, so default preference handling still runs.
				showDialog(0);
				return false;
			}
		});

		Preference actualizarlic = (Preference) findPreference("actualizar_lic");
		actualizarlic.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(2);
				return false;
			}
		});

		Preference backupbasedatos = (Preference) findPreference("backupBaseDatos");
		backupbasedatos.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(1);
				return false;
			}
		});

		Preference infogral = (Preference) findPreference("infogral");
		infogral.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				openDetailHtml(Preferences.this);
				return false;
			}
		});

		Preference enviodesugerencias = (Preference) findPreference("enviodesugerencias");
		enviodesugerencias.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				sendSuggestionEmail();
				return false;
			}
		});

		// Kept as a plain Preference because the same object is cast to CheckBoxPreference further
		// down, when auto-send is not allowed.
		final Preference checkenviodatos = findPreference("check_envio_datos");
		checkenviodatos.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// A checkbox preference stores its toggled value before the click listener runs,
				// so this read gets the state the user just chose.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				boolean check_envio_datos = prefs.getBoolean("check_envio_datos", false);
				FireBaseUtil.logAnalyticsEvent(context, "OPERACIONES_PEDIDO", "CHECK_ENVIO_AUTOM", "Check Envio Automatico:  " + (check_envio_datos ? ("ON") : (
						"OFF")));
				// The alarm is scheduled or cancelled according to the checkbox state just read,
				// so the schedule follows the toggle on each click.
				PollAlarmReceiver.Companion.schedulePollAlarm(context, check_envio_datos, 30L, false);
				return false;
			}
		});

		// A server-side AxPic.EnvioAutomatico setting takes precedence: the whole category is
		// emptied, so the user cannot toggle auto-send locally.
		if (MyApp.getInstance().settingsRepository.getSetting("AxPic.EnvioAutomatico") != null) {
			PreferenceCategory envioAutoPreferenceCategory = (PreferenceCategory) findPreference("envioAutoPreferenceCategory");
			envioAutoPreferenceCategory.setTitle("---");
			envioAutoPreferenceCategory.removeAll();
		} else if (!MyApp.getInstance().appPreferences.isAutoSendAllowed()) {
			// Disabling alone would keep a stored true, so the box is also unchecked, which
			// persists false under check_envio_datos.
			checkenviodatos.setEnabled(false);
			((CheckBoxPreference) checkenviodatos).setChecked(false);
		}

		Preference downloadimpresoraapk = (Preference) findPreference("dowloadimpresoraapk");
		downloadimpresoraapk.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The download starts only when order printing is enabled; otherwise a toast
				// explains that it was cancelled.
				if (MyApp.getInstance().appPreferences.isOrderPrintingEnabled())
					downloadPrinterApk();
				else
					Toast.makeText(context, "Descarga anulada. No tiene habilitado la impresión de pedidos", Toast.LENGTH_LONG).show();
				return false;
			}
		});

		Preference cantidadMinVentaPorRubro = (Preference) findPreference("cantidad_min_venta_por_rubro");
		cantidadMinVentaPorRubro.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The boolean extra "preferences" marks that the alert list was opened from this
				// screen.
				Intent intent = new Intent(Preferences.this, ListaAlertasCobertura.class);
				intent.putExtra("preferences", true);
				startActivity(intent);
				return false;
			}
		});

		boolean newPrice = MyApp.getInstance().appPreferences.isNewPrice();
		PreferenceCategory artsugcategory = (PreferenceCategory) findPreference("art_sug_category");
		PreferenceCategory pedcategory = (PreferenceCategory) findPreference("pedidos_category");
		PreferenceCategory covcategory = (PreferenceCategory) findPreference("cobertura_category");
		PreferenceCategory imprcategory = (PreferenceCategory) findPreference("impresora_category");
		// Hidden categories keep their header, retitled "---", and lose all their children rather
		// than being removed from the screen.
		if (newPrice) {
			artsugcategory.setTitle("---");
			artsugcategory.removeAll();
			pedcategory.setTitle("---");
			pedcategory.removeAll();
			covcategory.setTitle("---");
			covcategory.removeAll();
			imprcategory.setTitle("---");
			imprcategory.removeAll();
		}

		// One variable is reused for both conditional categories below, and each block looks up
		// its own key first.
		PreferenceCategory manageViewPreferences;
		if (!MyApp.getInstance().appPreferences.isElectronicInvoicingEnabled()) {
			manageViewPreferences = (PreferenceCategory) findPreference("pedidos_facturacion_electronica_category");
			manageViewPreferences.setTitle("---");
			manageViewPreferences.removeAll();
		}

		// On API levels below 19 the PDF category is emptied the same way.
		if(Build.VERSION.SDK_INT < 19){
			manageViewPreferences = (PreferenceCategory) findPreference("pdf_category");
			manageViewPreferences.setTitle("---");
			manageViewPreferences.removeAll();
		}
	}

	/**
	 * Static entry point used by the infogral click listener and forwarded to the instance method.
	 */
	public static void openDetailHtml(Preferences preferences) {
		preferences.showDetailHtml();
	}

	/**
	 * The whole HTML page is built first and handed over as the detalle_html extra, with request
	 * code 1.
	 */
	public final void showDetailHtml() {
		Intent i = new Intent(context, WebViewFormActivity.class);
		i.putExtra("detalle_html", buildInfoHtml());
		startActivityForResult(i, 1);
	}

	public void downloadPrinterApk() {
		// ACTION_VIEW on an https URI lets whatever app handles web links, usually a browser,
		// perform the download.
		Uri apk = Uri.parse("https://downloads.example/app/Impresora.apk");
		startActivity(new Intent(Intent.ACTION_VIEW, apk));
	}

	public void sendSuggestionEmail() {
		// The subject combines the company name, seller code and app version, so the recipient can
		// tell which installation sent the suggestion.
		String asuntoEmail = "Sugerencias  (" + MyApp.getInstance().appPreferences.getCompanyName() + " - vend."+ MyApp.getInstance().appPreferences.getSellerCode() +" - " + MyApp.getInstance().appPreferences.getAppVersion() + ")";
		String cuerpoEmail = "escriba aquí su sugerencia";
		EmailUtil.sendEmail(context, "sugerencias@vendor.example", asuntoEmail, cuerpoEmail);
	}

	/**
	 * Each section sits in its own try block, so a failure keeps the rows already appended and
	 * skips only the rest of that block. The four rows after the memory and platform blocks are
	 * unguarded, and an exception there reaches the caller.
	 */
	public String buildInfoHtml() {
		StringBuffer infoGral = new StringBuffer();

		// This colour is injected into the CSS as the background of the header cells, so the table
		// matches the menu theme.
		String colorInterfaz = MenuBackgroundHelper.getMenuColorHtml(getApplicationContext());

		infoGral.append("<html><head><style type=\"text/css\">");

		infoGral.append("#info{font-family: Verdana, Arial,sans-serif;width:100%;border-collapse:collapse;}");
		infoGral.append("#info td, #info th {font-size:1em;border:1px solid #BDBDBD;padding:3px 7px 2px 7px;}");
		infoGral.append("#info th { font-size:1.1em;text-align:left;padding-top:5px;padding-bottom:4px;background-color:" + colorInterfaz + ";color:#ffffff;}");
		infoGral.append("#info tr.alt td{color:#000000;background-color:#EAF2D3;}#info tr.cab th {color:#FFFFFF;background-color:" + colorInterfaz + ";}#info tr.cabsettingnuevas th {color:#FFFFFF;background-color:#607D8B;}");

		infoGral.append("</style></head><body>");

		infoGral.append("<table id= \"info\">");

		infoGral.append("<tr class=\"cab\">");
		infoGral.append("<th>Empresa:</th>");
		infoGral.append("<th colspan=\"2\" >" + MyApp.getInstance().appPreferences.getCompanyName() + "</th>");
		infoGral.append("</tr>");
		infoGral.append("<tr class=\"cab\">");
		infoGral.append("<th>Version:</th>");
		infoGral.append("<th colspan=\"2\">Android- " + MyApp.getInstance().appPreferences.getAppVersion() + "</th>");
		infoGral.append("</tr>");

		Runtime info = Runtime.getRuntime();

		info.gc();
		try {
			// getDatabasePath returns a path even when the file is absent, and File.length() is
			// then 0. For example, 2,621,440 bytes / 1024 gives 2560.00 kB. String.format uses the
			// default locale, so the decimal separator can be a comma.
			File dbAxFile = getDatabasePath("AxumDatabase.db");
			long dbAxSize = dbAxFile.length();
			double kbFactor = 1024;
			double dbAxSizeKB = dbAxSize / kbFactor;
			infoGral.append("<tr><td>Base de Datos: </td><td>" + "AxumDatabase.db" + "</td><td>" + String.format(" %.2f", dbAxSizeKB) + "kB</td></tr>");
		} catch (Exception dbException) {/* empty */}

		try {
			// If any of these queries throws, the remaining counts in this block are not shown.
			long countRubroCursor = Rubro.getAll().count();
			infoGral.append("<tr><td>Rubros: </td><td colspan=\"2\">" + countRubroCursor + "</td></tr>");

			long lineaCursor = Linea.getAll().count();
			infoGral.append("<tr><td>Lineas: </td><td colspan=\"2\">" + lineaCursor + "</td></tr>");

			long artCursor = Articulo.getAll().count();
			infoGral.append("<tr><td>Articulos: </td><td colspan=\"2\">" + artCursor + "</td></tr>");

			long zonaCursor = Zona.getAll().count();
			infoGral.append("<tr><td>Zonas: </td><td colspan=\"2\">" + zonaCursor + "</td></tr>");

			long clientesCursor = Cliente.getAll().count();
			infoGral.append("<tr><td>Clientes: </td><td colspan=\"2\">" + clientesCursor + "</td></tr>");

			long bonifCursor = Bonificacion.getAll().count();
			infoGral.append("<tr><td>Bonificaciones: </td><td colspan=\"2\">" + bonifCursor+ "</td></tr>");

			long percepcionesCursor = Percepcion.getAll().count();
			infoGral.append("<tr><td>Percepciones: </td><td colspan=\"2\">" + percepcionesCursor + "</td></tr>");

			// Empty row used as a visual separator before the survey counts.
			infoGral.append("<tr><td></td><td colspan=\"2\"></td></tr>");

			long countEncuestaCursor = Question.getAll().count();
			infoGral.append("<tr><td>Preguntas: </td><td colspan=\"2\">" + countEncuestaCursor + "</td></tr>");

			long countEncuestaRespCursor = Answer.getAll().count();
			infoGral.append("<tr><td>Respuestas: </td><td colspan=\"2\">" + countEncuestaRespCursor + "</td></tr>");

			long countSinCensarCursor = SinCensar.getAll().count();
			infoGral.append("<tr><td>Clientes Sin Censar: </td><td colspan=\"2\">" + countSinCensarCursor + "</td></tr>");
		} catch (Exception regTable) {/* empty */}

		try {
			long pedidosCursor = Pedido.getAll().count();
			long itemCursor = PedidoItem.getAll().count();
			infoGral.append("<tr><td>Pedidos: </td><td>" + pedidosCursor + " </td><td>" + itemCursor + " items</td></tr>");

			long itemComboCursor = ComboItemPedidoItem.getAll().count();
			infoGral.append("<tr><td>Combos Items: </td><td colspan=\"2\">" + itemComboCursor + "</td></tr>");

			long llamadasCursor = ContactoLlamada.getAll().count();
			infoGral.append("<tr><td>Llamadas: </td><td colspan=\"2\">" + llamadasCursor + "</td></tr>");

			// The retention day count is negated before DateUtil.dayCalendar, and the resulting
			// calendar is shown as an ISO UTC timestamp. A null retention value makes intValue()
			// throw, which skips the rows after it in this block.
			Calendar cDelRespEnc = DateUtil.dayCalendar(-MyApp.getInstance().appPreferences.getAnswerRetentionDays().intValue());
			String delrespuestas = DateUtil.formatIsoTimestampUtc(cDelRespEnc);
			infoGral.append("<tr><td>Borrar Resp.: </td><td colspan=\"2\">"+delrespuestas+ "</td></tr>");

			Calendar cDelRespPed = DateUtil.dayCalendar(-MyApp.getInstance().appPreferences.getOrderRetentionDays().intValue());
			String delpedidos = DateUtil.formatIsoTimestampUtc(cDelRespPed);
			infoGral.append("<tr><td>Borrar Ped.: </td><td colspan=\"2\">"+delpedidos+ "</td></tr>");

			Calendar cDelRespLlam = DateUtil.dayCalendar(-MyApp.getInstance().appPreferences.getCallRetentionDays().intValue());
			String delLlamadas = DateUtil.formatIsoTimestampUtc(cDelRespLlam);
			infoGral.append("<tr><td>Borrar Llam.: </td><td colspan=\"2\">" + delLlamadas + "</td></tr>");
		} catch (Exception regTable) {/* empty */}

		try {
			ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mInfo);
			// availMem is in bytes, and integer division by 1048576 (1024 × 1024) gives whole
			// megabytes. For example, 1,610,612,736 bytes shows as 1536 MB.
			infoGral.append("<tr><td>RAM Libre:</td><td>" + mInfo.availMem / 1048576L + " MB </td><td></td></tr>");
		} catch (Exception ramException) {/* empty */}

		try {
			infoGral.append("<tr><td>Plataforma: </td><td colspan=\"2\" >" + MyApp.getDeviceInfo() + "</td></tr>");
		} catch (Exception gE) {/* empty */}

		infoGral.append("<tr><td>F.Venc: </td><td colspan=\"2\" >" + MyApp.getInstance().appPreferences.getExpirationDate() + "</td></tr>");
		infoGral.append("<tr><td>IMEI: </td><td colspan=\"2\" >" + MyApp.getInstance().appPreferences.getImei() + "</td></tr>");
		infoGral.append("<tr><td>SDCard: </td><td colspan=\"2\" >" + Environment.getExternalStorageDirectory().getAbsolutePath() + "</td></tr>");
		// The inner call removes ",-" and the outer call then turns the remaining commas into
		// spaces. For example, "A,-B,C" becomes "AB,C" and then "AB C".
		infoGral.append("<tr><td>Setup: </td><td colspan=\"2\" >" + FormatUtil.replaceAllOccurrences(FormatUtil.replaceAllOccurrences(MyApp.getInstance().appPreferences.getSetup(), ",-", ""), ",", " ") + "</td></tr>");

		// SETTINGS NUEVOS

		List<Setting> settings = MyApp.getInstance().settingsRepository.getAll();
		infoGral.append("<tr class=\"cabsettingnuevas\"><th>Settings:</th><th colspan=\"2\" >");
		// Matching is case-insensitive through toLowerCase. "Stock.Modo" passes only as an exact
		// name, while other Stock names must start with "stock.modotiempo". Something like
		// "Pedidos.NumeroPedidoIncremental" is dropped by the exclusions.
		for (Setting setting : settings) {
			// Only order, AxPic and stock mode settings are listed, without a few internal keys
			if ((setting.getName().toLowerCase().startsWith("pedidos.") || setting.getName().toLowerCase().startsWith("axpic.") || setting.getName().toLowerCase().startsWith("stock.modotiempo") || setting.getName().equalsIgnoreCase("stock.modo")) && !setting.getName().toLowerCase().contains("numeropedidoincremental") && !setting.getName().toLowerCase().contains("formatofilename") && !setting.getName().toLowerCase().contains("extensionarchivo")) {

				// The label replacements are case-sensitive. "AxPic.EnvioAutomatico" becomes
				// "EnvioAuto", "Stock.ModoTiempoReal.Intervalo" becomes "Stock.ModTR.Interv.", and
				// a lowercase "pedidos.x" loses only "pedidos" and shows as ".x".
				infoGral.append("<tr><td>" + setting.getName().replace("Pedidos.", "").replace("pedidos", "").replace("AxPic.", "").replace("EnvioAutomatico", "EnvioAuto").replace("Stock.ModoTiempoReal.MaxTiempoActualizacion", "Stock.ModTR.MaxTA.").replace("Stock.ModoTiempoReal.Intervalo", "Stock.ModTR.Interv.") + ": </td><td colspan=\"2\" >" + setting.getValue() + "</td></tr>");
			}
		}
		infoGral.append("</table></body></html>");
		return infoGral.toString();
	}

	/**
	 * Nothing happens when the file does not exist. FileProvider.getUriForFile throws
	 * IllegalArgumentException if the authority is not declared or the file lies outside its
	 * configured paths.
	 */
	public final void shareFile(Context context, String path) {
		final File f = new File(path);

		if (f.exists()) {
			Uri uri = FileProvider.getUriForFile(Preferences.this, "com.fenmelor.pic.fileprovider", f);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("*/*");
			context.startActivity(Intent.createChooser(intent, getString(R.string.share_backup_db)));
		}
	}

	/**
	 * The activity calls this once per id through showDialog and reuses the created dialog
	 * afterwards. Unknown ids return null.
	 */
	@Override
	public Dialog onCreateDialog(final int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch (id) {
			case 0:
				builder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
				builder.setMessage("Desea Borrar Licencia?");
				builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Preferences2.saveVersionInfoBd(Preferences.this.context, "");
						MyApp.resetAppState();
						// The launching intent is reused as the result, so the caller gets its
						// original extras plus borrar_lic=true, after the stored version info and
						// app state have been reset.
						Intent intent = getIntent();
						intent.putExtra("borrar_lic", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				break;
			case 1:
				// ACA ESTA EL DIÁLOGO
				builder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
				builder.setMessage("Desea Backup Base Datos?");
				builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// An IOException is printed and shown to the user, and the activity
							// finishes either way.
							backupDatabase();
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(context, "Error al realizar el backup de la base de datos", Toast.LENGTH_LONG).show();
						}
						finish();
					}
				});
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				break;
			case 2:
				// ACA ESTA EL DIÁLOGO
				builder = new AlertDialog.Builder(this, R.style.QuestionAlertDialogTheme);
				builder.setMessage("Desea Actualizar Licencia?");
				builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only the actualizar_lic flag is returned with RESULT_OK. Any update
						// itself must be done by whoever reads the result.
						Intent intent = getIntent();
						intent.putExtra("actualizar_lic", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				break;
			default:
				dialog = null;
		}
		return dialog;
	}

	/**
	 * The input stream opens before the existence check, so a missing database throws
	 * FileNotFoundException, an IOException, right away, and the dialog handler reports it.
	 */
	public void backupDatabase() throws IOException {
		File databaseFile = getDatabasePath("AxumDatabase.db");

		InputStream input = new FileInputStream(databaseFile);
		String outFileName = null;
		try {
			File backupdb = new File(MyApp.getBackupDir());
			// mkdir creates only the last directory level and its result is ignored. If the
			// directory still cannot be created, the FileOutputStream below throws.
			if (!backupdb.exists())
				backupdb.mkdir();

			if (databaseFile.exists()) {
				// FileOutputStream truncates an existing file, so each backup overwrites the
				// previous one at this fixed name.
				outFileName = backupdb + "/" + "AxumDatabase.db";
				OutputStream output = new FileOutputStream(outFileName);
				try {
					byte[] buffer = new byte[1024];
					int length;
					// read returns -1 at end of file, which ends the loop. The buffer is copied in
					// 1024-byte chunks, and only the bytes actually read are written.
					while ((length = input.read(buffer)) > 0) {
						output.write(buffer, 0, length);
					}

					output.flush();
				} finally {
					// The nested finally blocks close the output and then the input even when the
					// copy throws.
					output.close();
				}
			}
		} finally {
			input.close();
		}

		// Sharing starts only after both streams are closed, so the chooser always receives a
		// complete copy. outFileName stays null when no copy was made.
		if (outFileName != null) {
			shareFile(context, outFileName);
		}
	}

	/**
	 * Stores "A4" as the paper size and "0" as the print offset in the app preferences.
	 */
	public static void resetPrintDefaults() {
		MyApp.getInstance().appPreferences.setPaperSize("A4");
		MyApp.getInstance().appPreferences.setPrintOffset("0");
	}

	@Override
	public void onBackPressed() {
		// Back also returns RESULT_OK with the launching intent but adds neither license flag, so
		// the caller can tell it apart from the dialog outcomes.
		Intent output = getIntent();
		setResult(RESULT_OK, output);
		finish();
	}
}
