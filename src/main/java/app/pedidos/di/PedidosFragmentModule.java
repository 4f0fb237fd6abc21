package app.pedidos.di;

import androidx.lifecycle.ViewModelProvider;

import app.repositories.SettingRepository;

public final class PedidosFragmentModule {

    public static void injectService(HomeFragment fragment, SettingRepository service) {
        fragment.settingRepository = service;
    }

    public static void injectCallback(HomeFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }

}
