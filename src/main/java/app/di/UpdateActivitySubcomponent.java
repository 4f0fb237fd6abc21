package app.di;

import com.fenmelor.pic.update.UpdateActivity;
import dagger.android.AndroidInjector;

/**
 * {@link AndroidInjector} for {@link com.fenmelor.pic.update.UpdateActivity}.
 */
public interface UpdateActivitySubcomponent extends AndroidInjector<UpdateActivity> {
  /**
   * The injector factory for {@link UpdateActivity}.
   */
  interface Builder extends AndroidInjector.Factory<UpdateActivity> {
  }
}
