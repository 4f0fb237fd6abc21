/*
 * Shows the splash screen by placing a new SplashFragment in content_frame under the tag "splash".
 * Both Up and Back just finish the activity.
 */
package com.fenmelor.pic.splash;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.fenmelor.pic.R;

import screens.SplashFragment;

import app.views.BaseActivity2;

@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity2 {

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // This runs on every creation, recreation included, because savedInstanceState is not
        // checked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, SplashFragment.newInstance(), "splash")
                .commit();
    }

}
