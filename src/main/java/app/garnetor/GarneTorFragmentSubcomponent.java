package app.garnetor;

import com.fenmelor.pic.cmqaxum2.garnetor.GarneTorFragment;

import dagger.android.AndroidInjector;

/**
 * Injector for {@link GarneTorFragment}.
 */
public interface GarneTorFragmentSubcomponent extends AndroidInjector<GarneTorFragment> {

  /**
   * Creates the injector bound to a given GarneTorFragment instance.
   */
  interface Builder extends AndroidInjector.Factory<GarneTorFragment> {}
}
