/*
 * Robolectric test of SplashActivity with no licence: it checks the licence status text, then
 * advances the main looper by two seconds and expects LicenseManager to be the next activity
 * started.
 */
package com.fenmelor.pic.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.views.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutLicenceShowsItsStateAndOpensTheLicenceScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TextView licencia = splash.findViewById(R.id.tvLicencia);
        // With no licence stored, tvLicencia shows the splash_sin_licencia string.
        assertEquals(splash.getString(R.string.splash_sin_licencia), licencia.getText().toString());

        // Advancing the main looper's clock by two seconds runs whatever the splash posted within
        // that time, and the application shadow records the activity started as a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LicenseManager.class.getName(), next.getComponent().getClassName());
    }
}
