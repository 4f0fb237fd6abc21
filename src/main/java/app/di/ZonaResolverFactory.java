/*
 * Supplies ZonaResolver from AppModule.provideZonaResolver, a no-argument method, so it sits at
 * the bottom of the zona chain that ZonaRepositoryFactory builds on.
 */
package app.di;

import answers.ZonaResolver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZonaResolverFactory implements Factory<ZonaResolver> {
  public final AppModule module;

  public ZonaResolverFactory(AppModule module) {
    this.module = module;
  }

  public static ZonaResolverFactory create(AppModule module) {
    return new ZonaResolverFactory(
        module);
  }

  public static ZonaResolver proxyProvideZonaResolver(AppModule instance) {
    // A null resolver throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideZonaResolver());
  }

  @Override
  public ZonaResolver get() {
    return proxyProvideZonaResolver(module);
  }
}
