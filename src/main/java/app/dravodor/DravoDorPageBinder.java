package app.dravodor;

import b1.r_2;

import com.fenmelor.pic.cmqaxum2.dravodor.tab.DravoDorPageFragment;

public final class DravoDorPageBinder {

    /* Injects the ViewModel factory into the fragment */
    public static void setDravoDorPage(DravoDorPageFragment clientesPage, r_2.b_2 factory) {
        clientesPage.viewModelFactory = factory;
    }
}
