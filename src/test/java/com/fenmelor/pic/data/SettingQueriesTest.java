package com.fenmelor.pic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.fenmelor.pic.model.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MyApp comes in with the app's core
public class SettingQueriesTest {

    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClass(Setting.class).create());
    }

    @Test
    public void savedSettingIsReadBackByName() {
        new Setting("Stock.Modo", "3").guardar();

        assertEquals("3", new SettingQueries().findByName("Stock.Modo").getValue());
        assertNull(new SettingQueries().findByName("Stock.Intervalo"));
    }
}
