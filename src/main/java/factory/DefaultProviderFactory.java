/*
 * Dagger provider for the default Product: create returns the one instance kept in InstanceHolder.
 * Every get calls ProviderModule.provideDefault, and checkNotNull rejects a null result with the
 * given message.
 */
package factory;

public final class DefaultProviderFactory implements javax.inject.Provider<Product> {
  public static DefaultProviderFactory create() {
    return InstanceHolder.getInstance();
  }

  public static Product provideInstance() {
    return dagger.internal.Preconditions.checkNotNull(ProviderModule.provideDefault(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Product get() {
    return provideInstance();
  }

  public static final class InstanceHolder {
    public static final DefaultProviderFactory INSTANCE = new DefaultProviderFactory();

    public static DefaultProviderFactory getInstance() {
      return INSTANCE;
    }
  }
}
