/*
 * Static helpers that assign injected values straight to HomeFragment's fields, which therefore
 * must be visible from this package.
 */
package app.pedidos.di;

import androidx.lifecycle.ViewModelProvider;

import app.repositories.SettingRepository;

public final class HomeFragmentMembersInjector {

    public static void injectSettingRepository(HomeFragment fragment, SettingRepository settingRepository) {
        fragment.settingRepository = settingRepository;
    }

    public static void injectViewModelFactory(HomeFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }

}
