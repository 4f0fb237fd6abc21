package com.fenmelor.pic;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner; import org.robolectric.annotation.Config;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class SmokeTest { @Test public void t() { assertEquals("PIC", org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.app_name)); } }
