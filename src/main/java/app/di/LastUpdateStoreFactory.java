/*
 * Supplies LastUpdateStore by passing an Android Context to AppModule.provideLastUpdateStore on
 * each get(). It is the only factory here whose input is a Context rather than a repository or
 * service.
 */
package app.di;

import android.content.Context;
import app.db.LastUpdateStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LastUpdateStoreFactory implements Factory<LastUpdateStore> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public LastUpdateStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LastUpdateStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new LastUpdateStoreFactory(module, contextProvider);
  }

  public static LastUpdateStore proxyProvideLastUpdateStore(AppModule instance, Context context) {
    // A null store from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLastUpdateStore(context));
  }

  @Override
  public LastUpdateStore get() {
    return proxyProvideLastUpdateStore(module, contextProvider.get());
  }
}
