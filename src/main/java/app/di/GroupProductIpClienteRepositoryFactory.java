/*
 * Supplies GroupProductIpClienteRepository to Dagger. get() takes an AppPreferences from
 * dependencyProvider, and the static provide method passes it to the module's
 * provideGroupProductIPClienteRepository, turning a null result into an error. Its output type is
 * an input of GroupProductCoberturaRepositoryFactory and of both cobertura use case factories.
 */
package app.di;

import app.milavio.GroupProductIpClienteRepository;
import answers.AppPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupProductIpClienteRepositoryFactory implements Factory<GroupProductIpClienteRepository> {
    public final AppModule component;

    /**
     * Source of the AppPreferences, the module's only input.
     */
    public final Provider<AppPreferences> dependencyProvider;

    public GroupProductIpClienteRepositoryFactory(AppModule component, Provider<AppPreferences> dependencyProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public GroupProductIpClienteRepository get() {
        // The AppPreferences is fetched on every call and passed to the module.
        return provideGroupProductIpClienteRepository(component, dependencyProvider.get());
    }

    /**
     * Stores the module and provider without resolving the provider.
     */
    public static GroupProductIpClienteRepositoryFactory create(AppModule component, Provider<AppPreferences> dependencyProvider) {
        return new GroupProductIpClienteRepositoryFactory(component, dependencyProvider);
    }

    /**
     * The parameter is named as a DAO but is the AppPreferences from dependencyProvider.
     */
    public static GroupProductIpClienteRepository provideGroupProductIpClienteRepository(AppModule component, AppPreferences groupProductIpClienteDao) {
        // checkNotNullFromProvides throws if the module returns null.
        return Preconditions.checkNotNullFromProvides(component.provideGroupProductIPClienteRepository(groupProductIpClienteDao));
    }
}
