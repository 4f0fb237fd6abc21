package app.di;

import com.fenmelor.pic.webviewform.WebViewFormActivity;
import dagger.android.AndroidInjector;

/**
 * {@link AndroidInjector} for {@link com.fenmelor.pic.webviewform.WebViewFormActivity}.
 */
public interface WebViewFormActivitySubcomponent extends AndroidInjector<WebViewFormActivity> {
  /**
   * The injector factory for {@link WebViewFormActivity}.
   */
  interface Builder extends AndroidInjector.Factory<WebViewFormActivity> {
  }
}
