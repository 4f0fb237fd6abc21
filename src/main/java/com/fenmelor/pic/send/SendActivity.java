/*
 * Hosts a single send fragment in the content frame. On back or up navigation it first lets that
 * fragment run finishOrConfirm and then always closes itself.
 */
package com.fenmelor.pic.send;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.fenmelor.pic.R;

import app.views.BaseActivity2;

@SuppressLint("NewApi")
public class SendActivity extends BaseActivity2 {

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        // The fragment is added under the tag "send", and the back handlers below rely on it being
        // the first fragment in the manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                SendFragment.Companion.newInstance(), "send").commit();
    }


    @Override
    public void onBackPressed() {
        ((SendFragment)getSupportFragmentManager().getFragments().get(0)).finishOrConfirm();
        // finish runs right after finishOrConfirm returns, whatever that call did.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        ((SendFragment)getSupportFragmentManager().getFragments().get(0)).finishOrConfirm();
        finish();
        return true;
    }
}
