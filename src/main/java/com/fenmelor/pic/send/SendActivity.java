package com.fenmelor.pic.send;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.fenmelor.pic.R;

import app.views.b_2;

@SuppressLint("NewApi")
public class SendActivity extends b_2 {

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        I().k().s(R.id.content_frame,
                SendFragment.COMPANION.newInstance(), "send").i();
    }


    @Override
    public void onBackPressed() {
        ((SendFragment)I().q0().get(0)).finishOrConfirm();
        finish();
    }

    @Override
    public boolean Z() {
        ((SendFragment)I().q0().get(0)).finishOrConfirm();
        finish();
        return true;
    }
}
