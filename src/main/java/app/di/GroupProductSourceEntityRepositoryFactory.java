/*
 * Supplies GroupProductSourceEntityRepository to Dagger. get() takes an AppPreferences from
 * dependencyProvider, and the static provide method passes it, with the stored AppModule, to the
 * module's provideGroupProductSourceEntityRepository, turning a null result into an error. Both
 * monthly volumen use case factories take this type as their third input.
 */
package app.di;

import app.milavio.GroupProductSourceEntityRepository;
import answers.AppPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupProductSourceEntityRepositoryFactory implements Factory<GroupProductSourceEntityRepository> {
    public final AppModule component;

    /**
     * Source of the AppPreferences, the module's only input.
     */
    public final Provider<AppPreferences> dependencyProvider;

    public GroupProductSourceEntityRepositoryFactory(AppModule component, Provider<AppPreferences> dependencyProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public GroupProductSourceEntityRepository get() {
        // The AppPreferences is fetched on every call and passed to the module.
        return provideGroupProductSourceEntityRepository(component, dependencyProvider.get());
    }

    /**
     * Stores the module and provider without resolving the provider.
     */
    public static GroupProductSourceEntityRepositoryFactory create(AppModule component, Provider<AppPreferences> dependencyProvider) {
        return new GroupProductSourceEntityRepositoryFactory(component, dependencyProvider);
    }

    /**
     * The parameter is named as a DAO but is the AppPreferences from dependencyProvider.
     */
    public static GroupProductSourceEntityRepository provideGroupProductSourceEntityRepository(AppModule component, AppPreferences groupProductIpClienteDao) {
        // checkNotNullFromProvides throws if the module returns null.
        return Preconditions.checkNotNullFromProvides(component.provideGroupProductSourceEntityRepository(groupProductIpClienteDao));
    }
}
