/*
 * Supplies AxPicSession straight from AppModule.provideAxPicSession, which takes no arguments, so
 * this factory depends on no other binding.
 */
package app.di;

import app.network.AxPicSession;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AxPicSessionFactory implements Factory<AxPicSession> {
  public final AppModule module;

  public AxPicSessionFactory(AppModule module) {
    this.module = module;
  }

  public static AxPicSessionFactory create(AppModule module) {
    return new AxPicSessionFactory(module);
  }

  public static AxPicSession proxyProvideAxPicSession(AppModule instance) {
    // A null session from the module fails fast with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAxPicSession());
  }

  @Override
  public AxPicSession get() {
    return proxyProvideAxPicSession(module);
  }
}
