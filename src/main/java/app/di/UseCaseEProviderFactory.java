package app.di;

import app.milavio.GroupProductSourceEntityRepository;
import answers.AppPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies GroupProductSourceEntityRepository, which other factories receive as useCaseEProvider.
 */
public final class UseCaseEProviderFactory implements Factory<GroupProductSourceEntityRepository> {
    public final AppModule component;

    public final Provider<AppPreferences> dependencyProvider;

    public UseCaseEProviderFactory(AppModule component, Provider<AppPreferences> dependencyProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public GroupProductSourceEntityRepository get() {
        // The AppPreferences is fetched on every call and passed to the module.
        return provideUseCaseE(component, dependencyProvider.get());
    }

    public static UseCaseEProviderFactory create(AppModule component, Provider<AppPreferences> dependencyProvider) {
        return new UseCaseEProviderFactory(component, dependencyProvider);
    }

    /**
     * The parameter is named as a DAO but is the AppPreferences from dependencyProvider.
     */
    public static GroupProductSourceEntityRepository provideUseCaseE(AppModule component, AppPreferences groupProductIpClienteDao) {
        return Preconditions.checkNotNullFromProvides(component.provideGroupProductSourceEntityRepository(groupProductIpClienteDao));
    }
}
