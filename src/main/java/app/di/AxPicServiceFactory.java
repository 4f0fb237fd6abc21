/*
 * Supplies AxPicService by resolving a RetrofitClient and passing it to
 * AppModule.provideAxPicService on each get(). GroupProductVolumenRepositoryFactory consumes this
 * service as its network input.
 */
package app.di;

import app.network.AxPicService;
import app.network.RetrofitClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AxPicServiceFactory implements Factory<AxPicService> {
  public final AppModule module;

  public final Provider<RetrofitClient> retrofitClientProvider;

  public AxPicServiceFactory(AppModule module, Provider<RetrofitClient> retrofitClientProvider) {
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
  }

  public static AxPicServiceFactory create(AppModule module,
      Provider<RetrofitClient> retrofitClientProvider) {
    return new AxPicServiceFactory(module, retrofitClientProvider);
  }

  public static AxPicService proxyProvideAxPicService(AppModule instance, RetrofitClient client) {
    return Preconditions.checkNotNullFromProvides(instance.provideAxPicService(client));
  }

  @Override
  public AxPicService get() {
    // With RetrofitClientFactory behind retrofitClientProvider, every call here also asks the
    // module for a client again, unless that binding is scoped.
    return proxyProvideAxPicService(module, retrofitClientProvider.get());
  }
}
