/*
 * Shows a read-only location field. Tapping it asks for fine location permission, then either
 * offers to open the system location settings when the GPS provider is off, or shows a GPS dialog
 * that a background thread refreshes every two seconds through gpsHandler. Pressing OK copies
 * LocationTracker's current location text into the field and saves it. The tracker, location
 * manager, dialog, handler and dialogShowing flag are static, so every instance shares them, and
 * onDestroy stops the polling loop, closes the dialog and drops the tracker.
 */
package app.survey;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.pic.R;
import com.fenmelor.pic.util.ValidatedEditText;
import app.location.LocationTracker;
import app.permission.Action;
import app.permission.PermissionDialogs;
import app.permission.PermissionRationaleCallback;
import app.permission.PermissionRequester;

import java.util.Date;

public class GpsLocationQuestion extends QuestionFragment {

	/**
	 * Created on the first permitted tap while GPS is on; that call only creates it, and the
	 * dialog appears from the next call onward.
	 */
	public static LocationTracker locationTracker;
	public static LocationManager locationManager;

	/**
	 * Created by checkGpsAndShowDialog and updated by gpsHandler, which sets its message, so it
	 * must exist before location messages are handled.
	 */
	public static AlertDialog gpsDialog;

	public ValidatedEditText locationView;

	public static Handler gpsHandler = null;

	/**
	 * Loop condition for the polling thread; OK, Cancel and onDestroy set it false to end the
	 * loop.
	 */
	public static boolean dialogShowing = false;

	public static String logTag = "FormRelev_GPS";
	public static String getLogTag() {
		return logTag;
	}

	@Override
	public void buildComponent(ViewGroup rootLayout) {

		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		// A message with what equal to 1 carries a Location in obj and is shown as a summary; any
		// other code shows the waiting text.
		gpsHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				Log.d(getLogTag(),"Handler returned with message: " + msg.toString());
				switch (msg.what) {
					case 1:
						Location location = (Location) msg.obj;

						StringBuffer alertText = new StringBuffer();
						alertText.append("GPS Conectado \n");
						alertText.append("Lat: ").append(location.getLatitude())
								.append("\n");

						alertText.append("Lon: ").append(location.getLongitude())
								.append("\n");

						alertText.append("Precisión Hor: ").append(location.getAccuracy())
								.append(" m\n");

						alertText.append("Alt: ").append(location.getAltitude())
								.append(" m\n");

						alertText.append("Curso: ").append(location.getBearing())
								.append(" \n");

						// getSpeed is in metres per second, and multiplying by 3.6 gives km/h, so
						// 10 m/s is shown as 36.0.
						float speed = location.getSpeed() * 3.6F;

						alertText.append("Velocidad: ").append(speed)
								.append(" km/h\n");

						alertText.append("Fecha: ").append(new Date(location.getTime()));

						gpsDialog.setMessage(alertText.toString());
						break;

					default:
						gpsDialog.setMessage("Aguarde. Conectando GPS..");
						break;
				}
			}
		};

		TextView questionTextView = new TextView(this.getActivity());
		questionTextView.setText(getQuestion().getQuestionText());
		questionTextView.setPadding(15, 5, 0, 0);

		Typeface tfBold = Typeface.DEFAULT_BOLD;
		questionTextView.setTypeface(tfBold);
		questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		//Ponemos los contenedores donde vamos a insertar
		locationView = new ValidatedEditText(this.getActivity());

		//Agregamos el ICON para editar
		locationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_menu_mylocation, 0);

		// Not focusable by touch, so a tap reaches the click listener instead of placing a cursor.
		locationView.setFocusableInTouchMode(false);
		//Evento al recibir el click
		locationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requestLocationPermission(view);
			}
		});
		locationView.setInputType(InputType.TYPE_NULL);
		// As with TYPE_NULL above, this listener accepts no characters and consumes backspace, so
		// only code can change the text.
		locationView.setKeyListener(new NumberKeyListener() {

			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_NULL;
			}

			@Override
			public boolean backspace(View view, Editable content, int keyCode,
									 KeyEvent event) {
				return true;
			}

			@Override
			public char[] getAcceptedChars() {
				return new char[]{};
			}

		});
		locationView.setHorizontallyScrolling(false);
		locationView.setSingleLine();

		//Se agregan las componentes a los contenedores.
		rootLayout.addView(questionTextView);
		rootLayout.addView(locationView);
	}

	/**
	 * Request code 100 is passed to the requester; on grant checkGpsAndShowDialog runs with the
	 * tapped view's context, and on denial a settings dialog is shown.
	 */
	public final void requestLocationPermission(View view) {
		this.permissionCallback = PermissionRequester.forFragment(this)
				.request(Manifest.permission.ACCESS_FINE_LOCATION)
				.setGrantedListener(new Action() { @Override public void run() { onPermissionGranted(GpsLocationQuestion.this, view.getContext()); }})
				.setDeniedListener(new Action() { @Override public void run() { PermissionDialogs.showSettingsDialog(getActivity(), 4); }})
				.setRationaleCallback(new PermissionRationaleCallback() { @Override public void onPermissionRationale(String permission) {
					PermissionDialogs.showMessageDialog(getActivity(), getString(R.string.msgExplicativoPermisoAUbicacion));
				}})
				.request(100);
	}

	public final void checkGpsAndShowDialog(Context context) {
		//Seteamos el context del builder con el tema correspondiente.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.QuestionAlertDialogTheme);
			builder.setTitle("El GPS no está habilitado")
					.setMessage("Desea ir a acceso a ubicaciones y habilitar GPS? Para volver, presione el botón Atras")
					.setCancelable(true)
					.setPositiveButton("Si", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, final int id) {
							startActivityForResult(
									new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
									4);
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

			return;
		} else {
			if (locationTracker == null) {
				locationTracker = new LocationTracker(locationManager, null, "SurveyForm");
			} else {
				//Seteamos el context del builder con el tema correspondiente.
				AlertDialog.Builder gpsDialogBuilder = new AlertDialog.Builder(context, R.style.QuestionAlertDialogTheme);
				gpsDialogBuilder.setTitle("GPS");
				// Not cancelable, so the dialog closes only through OK or Cancel.
				gpsDialogBuilder.setMessage("Aguarde..")
						.setCancelable(false)
						.setIcon(R.mipmap.ic_dialog_alert_light)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								try {
									String value = LocationTracker.getLocationText();
									getLocationView(GpsLocationQuestion.this).setText(value);
									saveResponse(value);
									setDialogShowing(false);
								} catch (Exception e) {
								}
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								setDialogShowing(false);
								dialog.cancel();
							}
						});
				gpsDialog = gpsDialogBuilder.create();
				gpsDialog.show();
				// Set after the dialog is shown so the thread started below sees true on its first
				// check.
				setDialogShowing(true);

				new Thread() {
					public void run() {
						// Each pass asks LocationTracker to post the latest location to
						// gpsHandler, then waits 2000 ms; the loop ends once the flag clears or
						// the tracker reports it is unavailable.
						while (isDialogShowing() && LocationTracker.isAvailable()) {
							try {
								LocationTracker.sendLocation(getGpsHandler());
								Thread.sleep(2000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}
				}.start();
			}
		}
	}

	public static void onPermissionGranted(GpsLocationQuestion question, Context context) {
		question.checkGpsAndShowDialog(context);
	}

	public static boolean isDialogShowing() {
		return dialogShowing;
	}

	public static boolean setDialogShowing(boolean dialogShowing) {
		GpsLocationQuestion.dialogShowing = dialogShowing;
		return dialogShowing;
	}

	@Override
	public void clearResponse() {
		locationView.setText("");
		saveResponse(null);
	}

	@Override
	public void restoreResponse(String response) {
		if(response!=null){
			locationView.setText(response);
		} else{
			locationView.setText("");
		}
	}

	public static ValidatedEditText getLocationView(GpsLocationQuestion question) {
		return question.locationView;
	}

	public static Handler getGpsHandler() {
		return gpsHandler;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a RESULT_OK reply with code 100 runs the check again; the settings screen's code 4
		// is not handled here.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				// El permiso y el gps se habían otorgado, entonces mostramos el Dialog
				checkGpsAndShowDialog(getContext());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Ends the polling loop and closes the GPS dialog opened by this fragment.
		setDialogShowing(false);
		if (gpsHandler != null) {
			gpsHandler.removeCallbacksAndMessages(null);
		}
		if (gpsDialog != null && gpsDialog.isShowing()) {
			gpsDialog.dismiss();
		}

		if (locationTracker != null) {
			locationTracker.stopUpdates();
			locationTracker = null;
		}
	}
}
