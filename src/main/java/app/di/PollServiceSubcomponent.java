package app.di;

import com.fenmelor.pic.services.PollService;
import dagger.android.AndroidInjector;

/**
 * {@link AndroidInjector} for {@link com.fenmelor.pic.services.PollService}.
 */
public interface PollServiceSubcomponent extends AndroidInjector<PollService> {
  /**
   * The injector factory for {@link PollService}.
   */
  interface Builder extends AndroidInjector.Factory<PollService> {
  }
}
