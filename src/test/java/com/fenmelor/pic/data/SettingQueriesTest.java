package com.fenmelor.pic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenmelor.pic.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyApp opens the app's database at start; a setting is saved and read back through its queries. */
@RunWith(RobolectricTestRunner.class)
public class SettingQueriesTest {

    @Test
    public void savedSettingIsReadBackByName() {
        new Setting("Stock.Modo", "3").guardar();

        assertEquals("3", new SettingQueries().findByName("Stock.Modo").getValue());
        assertNull(new SettingQueries().findByName("Stock.Intervalo"));
    }
}
