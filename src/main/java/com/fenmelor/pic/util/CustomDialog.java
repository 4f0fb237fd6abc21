/*
 * Fills one of two dialog layouts with values given to the constructor. One is a notice layout
 * with a title and observation boxes split out of a single string; the other is a tax summary
 * layout with an order's formatted totals and bundle and unit counts summed from a sales query.
 * The constructor only stores its arguments; onCreate inflates the layout, finds its views and
 * fills them, calling loadTotals before the counts are printed.
 */
package com.fenmelor.pic.util;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.db.ReportQueries;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.Pedido;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener{

	public Activity activity;
	public TextView titleView;
	public TextView titleMajorView;
	public RelativeLayout mainLayout;
	public LinearLayout titleLayout;
	public LinearLayout observationsLayout;
	public Button okButton;
	public String title;
	public String observations = "";
	public int layoutId;
	/**
	 * Picks the OK button background in the tax layout; values 1, 2 and 4 each have their own
	 * drawable, and any other value keeps the layout's own background.
	 */
	public int dialogType;
	/**
	 * Set by loadTotals and printed in the tax layout; both stay 0 when no order is given or the
	 * query fails.
	 */
	public double bultos = 0, units = 0;
	public Pedido pedido = null;
	
	public CustomDialog(Activity activity,String observaciones, int layoutId, int dialogType, String title, Pedido pedido) {
		super(activity);
		this.activity = activity;
		this.observations = observaciones;
		this.layoutId = layoutId;
		this.dialogType = dialogType;
		this.title = title;
		this.pedido = pedido;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window rejects feature requests once
		// content is set.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		titleView = (TextView) findViewById(R.id.tvCustomDialogTitulo);
		titleMajorView =(TextView) findViewById(R.id.tvCustomDialogTitleMayor);
		ImageView iconView = (ImageView) findViewById(R.id.ivCustomDialogIcon);
		this.mainLayout = (RelativeLayout) findViewById(R.id.rlPrincipal);
		this.titleLayout = (LinearLayout) findViewById(R.id.llTituloAndIconCustomDialog);
		this.observationsLayout = (LinearLayout) findViewById(R.id.llObservacionCustomDialog);
		this.okButton = (Button) findViewById(R.id.btCustomDialogOK);
		// The button is looked up and wired for every layout, so any layoutId passed in must
		// contain btCustomDialogOK.
		okButton.setOnClickListener(this);
		
		int sdk = android.os.Build.VERSION.SDK_INT;     
	     
        // Only these two layouts get content; any other layout shows just the wired OK button.
        if( layoutId == R.layout.custom_dialog ) {
		    mainLayout.setBackgroundResource(R.color.greyVeryLgt);
		    
		    titleMajorView.setText(title);
		    		    
		    // Before Lollipop the window title carries the text and the custom title row is
		    // hidden; from Lollipop on, the small title view is hidden and the large title view
		    // shows the text.
		    if ( sdk < Build.VERSION_CODES.LOLLIPOP ){
		    	setTitle(title);
		    	titleLayout.setVisibility(LinearLayout.GONE );		    	
		    }else{
		    	titleView.setVisibility(TextView.GONE );
		    	titleView.setBackgroundResource(R.color.greyMed);
		    	titleView.setText(title);
		    }
		    		    
	        if(observations != null) {
	        	String observ = observations;
	        	String observ_split = observ;
	       
	        	// Existing "|" characters become "-" first, so only the two markers act as
	        	// separators. For example, "a|b{NewLine}c__d" becomes "a-b|c|d" and yields three
	        	// boxes: "a-b", "c" and "d". split drops trailing empty pieces, so "x__" gives one
	        	// box, while a leading marker gives an empty first box.
	        	if(observ.contains("{NewLine}") || observ.contains("__")) {
	        		observ_split = observ_split.replace("|", "-");
	        		observ_split = observ_split.replace("{NewLine}", "|");
	        		observ_split = observ_split.replace("__", "|");
	        		
	        		int idx_limit = observ_split.indexOf("|");
	        		if(idx_limit >= 0) {
	        			String[] arr = observ_split.split("\\|");
	        			for (String s : arr) {
	        				addObservationView(s);
						}
	        		}
	        	}else {
	        		// Text without markers becomes a single box, and even an empty string adds one
	        		// empty box; null observations add nothing.
	        		addObservationView(observ);
	        	}
	        }
	    }else if( layoutId == R.layout.dialog_impuestos ) {

		    TextView totalNetoView = (TextView) findViewById(R.id.tvDialogNeto);
		    TextView totalDescView = (TextView) findViewById(R.id.tvDialogDesc);
		    TextView totalIVAView = (TextView) findViewById(R.id.tvDialogIva);
		    TextView totalImpIntView = (TextView) findViewById(R.id.tvDialogImpInt);
		    TextView totalPercepView = (TextView) findViewById(R.id.tvDialogPercep);
		    TextView totalPercepIvaView = (TextView) findViewById(R.id.tvDialogPercepIva);
		    TextView totalView = (TextView) findViewById(R.id.tvDialogTotal);
		   
		    TextView tvDialogBultoUnidad = (TextView) findViewById(R.id.tvDialogBultoUnidad);
		    
		    String strTotalNeto = "";
		    String strTotalDesc = "";
		    String strTotalIVA = "";
		    String strTotalImpInt = "";
		    String strTotalPercep = "";
		    String strTotalPercepIva = "";
		    String strTotal = "";
		    
		    // Without an order every total stays an empty string and the counts stay 0.
		    if ( pedido != null ) {
		    	strTotalNeto = FormatUtil.formatDollars(pedido.totalNeto);
			    strTotalDesc = FormatUtil.formatDollars(pedido.totalDesc);
			    strTotalIVA = FormatUtil.formatDollars(pedido.totalIVA);
			    strTotalImpInt = FormatUtil.formatDollars(pedido.totalImpInt);
			    strTotalPercep = FormatUtil.formatDollars(pedido.totalPercep);
			    strTotalPercepIva = FormatUtil.formatDollars(pedido.totalPercepIva);				    
			    strTotal = FormatUtil.formatDollars(pedido.total);
			    
			    // Must run before the count line below, which prints the bultos and units this
			    // sets.
			    loadTotals(pedido);
		    }
		    
		    totalNetoView.setText(strTotalNeto);
		    totalDescView.setText(strTotalDesc);
		    totalIVAView.setText(strTotalIVA);
		    totalImpIntView.setText(strTotalImpInt);
		    totalPercepView.setText(strTotalPercep);
		    totalPercepIvaView.setText(strTotalPercepIva);
		    totalView.setText(strTotal);
		    
		    // Doubles print with a decimal, so 3 bundles and 11 units show as "(B: 3.0  U: 11.0)".
		    tvDialogBultoUnidad.setText("(B: " + String.valueOf(bultos) + "  U: " + String.valueOf(units) + ")" );
		    
		    if(dialogType == 1) {
				okButton.setBackgroundResource(R.drawable.selector_color_pedidos_con_radio);
			}
			if(dialogType == 2) {
				okButton.setBackgroundResource(R.drawable.selector_color_presupuesto_con_radio);
			}
			if(dialogType == 4) {
		 		okButton.setBackgroundResource(R.drawable.selector_color_devolucion_con_radio);
			}

	        if ( sdk < Build.VERSION_CODES.LOLLIPOP ){
	        	setTitle(title);
	        }
	        
	        
	    }
	}
	
	/**
	 * Appends one styled text box to observationsLayout; that field is only set in onCreate, so
	 * this must not be called before it.
	 */
	public final void addObservationView(String message ) {
		TextView view=new TextView(activity);
		view.setText(message);
		view.setTextColor(activity.getResources().getColor(R.color.togo));
		view.setTextSize(17);
		view.setPadding(10, 3, 10, 3);//in pixels
		view.setTypeface(null,Typeface.NORMAL);
		view.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// These margins are also in pixels: 10 on the left and right, and 20 below to separate
		// consecutive boxes.
		params.setMargins(10,0,10,20);		
		view.setLayoutParams(params);
		view.setBackground(activity.getResources().getDrawable(R.drawable.rounded_textview_custom_dialog_observaciones));		
		this.observationsLayout.addView(view);
	}
	
	@Override
	public void onClick(View v) {
		// Only the OK button has this listener, and any click dismisses the dialog.
		switch (v.getId()){
		default:
			 { this.dismiss(); }
		}
	}
	
	/**
	 * Sums quantities for this order among the sales between dayCalendar(0) and dayCalendar(1) and
	 * stores the sums in bultos and units.
	 */
	public final void loadTotals(Pedido pedido) {
		long dateFrom = DateUtil.dayCalendar(0).getTimeInMillis();
		long dateTo = DateUtil.dayCalendar(1).getTimeInMillis();

		Cursor c = null;
		try {
			c = ReportQueries.getArticleSalesForOrder(dateFrom, dateTo, pedido.getId());
			
			double cantBA = 0, cantUA = 0, cantUC = 0;
			
			// If a row's column 4 is positive, only that value is added to units; otherwise column
			// 2 goes to bundles and column 3 to units. Rows (2,5,0) and (1,1,6) give 2 bundles and
			// 5 + 6 = 11 units.
			while( c.moveToNext() ) {
				int cantidaba = c.getInt(2);
				int cantidadua = c.getInt(3);
				int cantidadc = c.getInt(4);
				cantBA += cantidadc > 0 ? 0 : cantidaba;
				cantUA += cantidadc > 0 ? 0 : cantidadua;
				cantUC += cantidadc > 0 ? cantidadc : 0;
			}		
			
			bultos = cantBA;
			units = cantUA + cantUC;
		} catch(Exception e) {
			// On any failure the fields keep their earlier values, and the finally block still
			// closes the cursor.
			e.printStackTrace();
		} finally {
			if ( c != null ) c.close();
		}
	}
}
