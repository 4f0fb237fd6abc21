/*
 * Supplies DataSync from AppModule.provideDataSync, which takes no arguments. Each get() calls the
 * module again and rejects a null result with NullPointerException.
 */
package app.di;

import answers.DataSync;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataSyncFactory implements Factory<DataSync> {
  public final AppModule module;

  public DataSyncFactory(AppModule module) {
    this.module = module;
  }

  public static DataSyncFactory create(AppModule module) {
    return new DataSyncFactory(
        module);
  }

  /**
   * Static form of get(), usable with just a module instance.
   */
  public static DataSync proxyProvideDataSync(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataSync());
  }

  @Override
  public DataSync get() {
    return proxyProvideDataSync(module);
  }
}
