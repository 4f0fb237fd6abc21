package app.client.report;

import b1.r_2;

public final class GestionVentasFragmentBinder {

    /* Injects the ViewModel factory into the fragment */
    public static void setGestionVentasPage(GestionVentasFragment gestionVentasPage, r_2.b_2 factory) {
        // Must run before onCreateView, which passes this factory when it obtains the ViewModel.
        gestionVentasPage.pageListener = factory;
    }
}
