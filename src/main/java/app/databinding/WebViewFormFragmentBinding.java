/*
 * Abstract binding for the fragment_webviewform layout, typed to accept a DefaultViewModel.
 * inflate passes the default binding component to inflateWithComponent. That method inflates the
 * layout through ViewDataBinding.inflateInternal and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base2.DefaultViewModel;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

public abstract class WebViewFormFragmentBinding extends ViewDataBinding {
    /**
     * The back button, progress bar, toolbar and web view are taken, but no field keeps them.
     */
    public WebViewFormFragmentBinding(Object bindingComponent, View root, int localFieldCount,
        androidx.appcompat.widget.AppCompatButton buttonBack, android.widget.ProgressBar progressBar,
        androidx.appcompat.widget.Toolbar toolbar, android.webkit.WebView webview
    ) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(DefaultViewModel viewModel);

    public static WebViewFormFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WebViewFormFragmentBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (WebViewFormFragmentBinding)ViewDataBinding.inflateInternal(inflater, com.fenmelor.pic.R.layout.fragment_webviewform, root, attachToRoot, bindingComponent);
    }
}
