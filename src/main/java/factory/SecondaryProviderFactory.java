/*
 * Dagger provider for the secondary Product, shared through InstanceHolder's single instance. Each
 * get makes a new call to ProviderModule.provideSecondary, and checkNotNull throws if that call
 * returns null.
 */
package factory;

public final class SecondaryProviderFactory implements javax.inject.Provider<Product> {
  public static SecondaryProviderFactory create() {
    return InstanceHolder.getInstance();
  }

  public static Product provideInstance() {
    return dagger.internal.Preconditions.checkNotNull(ProviderModule.provideSecondary(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Product get() {
    return provideInstance();
  }

  public static final class InstanceHolder {
    public static final SecondaryProviderFactory INSTANCE = new SecondaryProviderFactory();

    public static SecondaryProviderFactory getInstance() {
      return INSTANCE;
    }
  }
}
