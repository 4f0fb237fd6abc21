package app.di;

import com.fenmelor.pic.services.StockAutoUpdateService;
import dagger.android.AndroidInjector;

/**
 * {@link AndroidInjector} for {@link StockAutoUpdateService}.
 */
public interface StockAutoUpdateServiceSubcomponent extends AndroidInjector<StockAutoUpdateService> {
  /**
   * The injector factory for {@link StockAutoUpdateService}.
   */
  interface Builder extends AndroidInjector.Factory<StockAutoUpdateService> {
  }
}
