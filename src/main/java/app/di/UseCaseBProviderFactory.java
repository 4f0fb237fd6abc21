package app.di;

import app.milavio.GroupProductArticleRepository;
import answers.AppPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies GroupProductArticleRepository, which other factories receive as useCaseBProvider.
 */
public final class UseCaseBProviderFactory implements Factory<GroupProductArticleRepository> {
    public final AppModule component;

    public final Provider<AppPreferences> dependencyProvider;

    public UseCaseBProviderFactory(AppModule component, Provider<AppPreferences> dependencyProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public GroupProductArticleRepository get() {
        // The AppPreferences is fetched on every call and passed to the module.
        return provideUseCaseB(component, dependencyProvider.get());
    }

    public static UseCaseBProviderFactory create(AppModule component, Provider<AppPreferences> dependencyProvider) {
        return new UseCaseBProviderFactory(component, dependencyProvider);
    }

    /**
     * The module builds the article repository from the AppPreferences.
     */
    public static GroupProductArticleRepository provideUseCaseB(AppModule component, AppPreferences dependency) {
        return Preconditions.checkNotNullFromProvides(component.provideGroupProductArticleRepository(dependency));
    }
}
