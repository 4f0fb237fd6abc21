/*
 * Supplies RetrofitClient by calling AppModule.provideAxPicClient, a no-argument method. It is the
 * root input for AxPicServiceFactory.
 */
package app.di;

import app.network.RetrofitClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitClientFactory implements Factory<RetrofitClient> {
  public final AppModule module;

  public RetrofitClientFactory(AppModule module) {
    this.module = module;
  }

  public static RetrofitClientFactory create(AppModule module) {
    return new RetrofitClientFactory(module);
  }

  public static RetrofitClient proxyProvideRetrofitClient(AppModule instance) {
    // The module method's name differs from the bound type. A null client throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAxPicClient());
  }

  @Override
  public RetrofitClient get() {
    return proxyProvideRetrofitClient(module);
  }
}
