/*
 * Supplies GroupProductRepository to Dagger. get() takes an AppPreferences from dependencyProvider
 * and hands it, with the stored AppModule, to the static provide method, which calls the module's
 * provideGroupProductRepository and turns a null result into an error. Six use case factories in
 * this package take this type as their first repository input.
 */
package app.di;

import app.milavio.GroupProductRepository;
import answers.AppPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupProductRepositoryFactory implements Factory<GroupProductRepository> {
    public final AppModule component;

    /**
     * Source of the AppPreferences, the module's only input.
     */
    public final Provider<AppPreferences> dependencyProvider;

    public GroupProductRepositoryFactory(AppModule component, Provider<AppPreferences> dependencyProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public GroupProductRepository get() {
        // The AppPreferences is fetched on every call and passed to the module.
        return provideGroupProductRepository(component, dependencyProvider.get());
    }

    public static GroupProductRepositoryFactory create(AppModule component, Provider<AppPreferences> dependencyProvider) {
        return new GroupProductRepositoryFactory(component, dependencyProvider);
    }

    /**
     * The module builds the group product repository from the AppPreferences.
     */
    public static GroupProductRepository provideGroupProductRepository(AppModule component, AppPreferences pedidoCache) {
        // checkNotNullFromProvides throws if the module returns null.
        return Preconditions.checkNotNullFromProvides(component.provideGroupProductRepository(pedidoCache));
    }
}
