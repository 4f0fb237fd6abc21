/*
 * Supplies GroupProductArticleRepository to Dagger. get() takes an AppPreferences from
 * dependencyProvider and passes it, with the stored AppModule, to the static provide method. That
 * method calls the module's provideGroupProductArticleRepository and turns a null result into an
 * error.
 */
package app.di;

import app.milavio.GroupProductArticleRepository;
import answers.AppPreferences;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupProductArticleRepositoryFactory implements Factory<GroupProductArticleRepository> {
    public final AppModule component;

    /**
     * Source of the AppPreferences, the module's only input.
     */
    public final Provider<AppPreferences> dependencyProvider;

    public GroupProductArticleRepositoryFactory(AppModule component, Provider<AppPreferences> dependencyProvider) {
        this.component = component;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public GroupProductArticleRepository get() {
        // The AppPreferences is fetched on every call and passed to the module.
        return provideGroupProductArticleRepository(component, dependencyProvider.get());
    }

    /**
     * Stores the module and provider without resolving the provider.
     */
    public static GroupProductArticleRepositoryFactory create(AppModule component, Provider<AppPreferences> dependencyProvider) {
        return new GroupProductArticleRepositoryFactory(component, dependencyProvider);
    }

    /**
     * The module builds the article repository from the AppPreferences.
     */
    public static GroupProductArticleRepository provideGroupProductArticleRepository(AppModule component, AppPreferences dependency) {
        // checkNotNullFromProvides throws if the module returns null.
        return Preconditions.checkNotNullFromProvides(component.provideGroupProductArticleRepository(dependency));
    }
}
