/*
 * Screen that hosts the client list fragment in its content frame and sends both the back button
 * and the toolbar up arrow to that fragment's cerrarOSalir instead of the default behavior.
 */
package com.fenmelor.pic.clientlist;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.fenmelor.pic.R;

import app.client.ClientesFragment;

import app.views.BaseActivity2;

public class ClientsListActivity extends BaseActivity2 {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_list);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace drops any fragment already in content_frame; the tag "clientList" lets the
		// fragment be found again by tag.
		ft.replace(R.id.content_frame, ClientesFragment.newInstance(), "clientList");
		ft.commit();

	}


	@Override
	public void onBackPressed() {
		// Takes the first fragment the manager holds and casts it, which relies on the fragment
		// added in onCreate being at index 0.
		ClientesFragment clientesFragment = (ClientesFragment) getSupportFragmentManager().getFragments().get(0);
		clientesFragment.cerrarOSalir();
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		ClientesFragment clientesFragment = (ClientesFragment) getSupportFragmentManager().getFragments().get(0);
		clientesFragment.cerrarOSalir();
		// Returning true marks the up navigation as handled, since the fragment has taken over.
		return true;
	}

}
