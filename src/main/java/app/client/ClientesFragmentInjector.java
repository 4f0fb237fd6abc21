package app.client;

import androidx.lifecycle.ViewModelProvider;

public final class ClientesFragmentInjector {

    /**
     * Lives in ClientesFragment's package because viewModelFactory is package-private there.
     */
    public static void injectViewModelFactory(ClientesFragment instance,
                                              ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
