package com.fenmelor.pic.domain;

import static com.fenmelor.pic.cmqaxum2.ReportScreens.openFromHome;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.page;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.saveOrder;
import static com.fenmelor.pic.cmqaxum2.ReportScreens.text;
import static org.junit.Assert.assertEquals;

import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.cmqaxum2.avance.tab.AvancePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The day's coverage rule, as the Avance day page shows it. */
@RunWith(RobolectricTestRunner.class)
public class GetAvanceGeneralDailyUseCaseTest {

    @Test
    public void aClientCoversWithABultoOrSixUnitsOfExactlyTheGroupsProduct() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            // The server lists group 2 ("Aguas") under the code A0031, which only contains A003.
            SQLiteUtils.execSql("UPDATE GroupProductArticulo SET idGroupProductArticulo = ? WHERE idGroupProductArticulo = ?",
                    new Object[]{"A0031", "A003"});
            // Two lines of the same product add up: 5 + 1 units of A001 reach the 6 that cover.
            saveOrder("1002", "A001", "0.5", "A001", "0.1");
            // A bulto of A003 is no product of "Cobertura combo"'s pending group for 1003.
            saveOrder("1003", "A003", "1");

            assertEquals("1 cobertura", text(page(openFromHome(R.id.btnAxum2AvanceMonthly), AvancePageFragment.class, 1),
                    R.id.txt_current_cobertura));
        }
    }
}
