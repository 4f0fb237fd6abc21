/*
 * Hosts the update screen: onCreate puts a fresh UpdateFragment into content_frame under the tag
 * "update". The toolbar Up action and Back both call that fragment's pauseUpdate before finishing.
 */
package com.fenmelor.pic.update;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.fenmelor.pic.R;

import app.views.BaseActivity2;

@SuppressLint("NewApi")
public class UpdateActivity extends BaseActivity2 {

    @Override
    public boolean onSupportNavigateUp() {
        ((UpdateFragment)getSupportFragmentManager().getFragments().get(0)).pauseUpdate();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        ((UpdateFragment)getSupportFragmentManager().getFragments().get(0)).pauseUpdate();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, UpdateFragment.Companion.newInstance(), "update")
                .commit();
    }

}
