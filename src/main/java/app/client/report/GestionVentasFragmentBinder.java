package app.client.report;

import androidx.lifecycle.ViewModelProvider;

public final class GestionVentasFragmentBinder {

    /* Injects the ViewModel factory into the fragment */
    public static void setGestionVentasPage(GestionVentasFragment gestionVentasPage, ViewModelProvider.Factory factory) {
        // Must run before onCreateView, which passes this factory when it obtains the ViewModel.
        gestionVentasPage.pageListener = factory;
    }
}
