/*
 * Supplies the Context for Dagger. get() obtains the MyApp from appProvider and passes it, with
 * the stored AppModule, to the static provideContext. That method calls the module's
 * provideContext and wraps the result in checkNotNullFromProvides, so a null from the module fails
 * at once instead of being injected.
 */
package app.di;

import android.content.Context;

import com.fenmelor.pic.model.MyApp;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
    public final AppModule component;

    public final Provider<MyApp> appProvider;

    public ContextFactory(AppModule component, Provider<MyApp> appProvider) {
        this.component = component;
        this.appProvider = appProvider;
    }
    @Override
    public Context get() {
        return provideContext(component, appProvider.get());
    }

    public static ContextFactory create(AppModule component, Provider<MyApp> appProvider) {
        return new ContextFactory(component, appProvider);
    }

    public static Context provideContext(AppModule component, MyApp application) {
        return Preconditions.checkNotNullFromProvides(component.provideContext(application));
    }
}
