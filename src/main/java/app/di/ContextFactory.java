package app.di;

import android.content.Context;

import com.fenmelor.pic.model.MyApp;

import ma.a_2;
import s9.c_2;
import s9.f_2;

/**
 * Supplies the Context that AppModule derives from the MyApp instance.
 */
public final class ContextFactory implements c_2<Context> {
    public final AppModule component;

    public final a_2<MyApp> appProvider;

    public ContextFactory(AppModule component, a_2<MyApp> appProvider) {
        this.component = component;
        this.appProvider = appProvider;
    }
    @Override
    public Context get() {
        // appProvider is queried on every call, and the result is handed to the module.
        return provideContext(component, appProvider.get());
    }

    public static ContextFactory create(AppModule component, a_2<MyApp> appProvider) {
        return new ContextFactory(component, appProvider);
    }

    public static Context provideContext(AppModule component, MyApp application) {
        return f_2.e(component.provideContext(application));
    }
}
