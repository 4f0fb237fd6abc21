/*
 * Shows an enlarged image with caption texts, all taken from intent extras. razonsocial and
 * direccion, when present and non-empty, replace DESCRI and the prefixed ARTICULO code. A touch on
 * the screen or the up arrow closes it.
 */
package com.fenmelor.pic.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenmelor.pic.R;

import app.views.BaseActivity;

import app.prefs.Palette;

public class FotoAmpliada extends BaseActivity {
   Toolbar toolbar;

   @Override
   public boolean onSupportNavigateUp() {
      finish();
      return true;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      setContentView(R.layout.a_molde_imagen_preview);

      toolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      setTitle("");

      Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
         String articulo = extras.getString("ARTICULO");
         String descri = extras.getString("DESCRI");
         String razonsocial = "";
         if (extras.containsKey("razonsocial")) {
            razonsocial = extras.getString("razonsocial");
         }
         String direccion = "";
         if (extras.containsKey("direccion")) {
            direccion = extras.getString("direccion");
         }
         String stock = "";
         if (extras.containsKey("STOCK")) {
            stock = extras.getString("STOCK");
         }
         String imgPath = extras.getString("RUTA");
         boolean esInStock = false;
         if (extras.containsKey("ESSINSTOCK")) {
            esInStock = extras.getBoolean("ESSINSTOCK");
         }
         boolean esoNoFotoProfile = false;
         if (extras.containsKey("foto_profile")) {
            esoNoFotoProfile = extras.getBoolean("foto_profile");
         }

         TextView txtCod = (TextView) findViewById(R.id.txtFotoActivityCod);
         TextView txtDescrip = (TextView) findViewById(R.id.txtFotoActivityDescrip);
         TextView txtStock = (TextView) findViewById(R.id.txtFotoActivityStock);
         // With razonsocial "Shop" the first line reads "Shop"; with no razonsocial extra it falls
         // back to DESCRI.
         txtDescrip.setText((razonsocial.length() > 0 ? razonsocial : descri));
         txtCod.setText((direccion.length() > 0 ? direccion : Palette.hashPrefix + articulo));
         txtStock.setText("stock: " + stock);
         // ESSINSTOCK true only recolors the stock text; the text itself is set either way.
         if (esInStock) {
            txtStock.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.estadoNoCompra));
         }
         // The stock line is hidden whenever the STOCK key is absent, even though its text was
         // already set to "stock: ".
         if (!extras.containsKey("STOCK")) {
            txtStock.setVisibility(View.GONE);
         }
         // The file at RUTA is decoded only when the path is non-empty; otherwise the layout's
         // image stays.
         if (imgPath != null && !imgPath.isEmpty()) {
            ImageView imagen = (ImageView) findViewById(R.id.imgFotoActivityImage);
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            imagen.setImageBitmap(bitmap);
         }
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Any touch-down that reaches the activity goes back, and returning true marks every touch
      // event as handled.
      if (event.getAction() == MotionEvent.ACTION_DOWN) onBackPressed();
      return true;
   }
}
