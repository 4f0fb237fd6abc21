/*
 * Declares the binding type for the rate-my-app dialog layout and the two ways to inflate it. The
 * constructor receives the nine views found in the layout, but it forwards only the binding
 * component, root view and field count to ViewDataBinding, so this type does not keep the views.
 * The three-argument inflate passes DataBindingUtil's default component to the four-argument form.
 * That form inflates fragment_dialog_rate_my_app and casts the binding it gets back.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import app.survey2.RateMyAppViewModel;
import com.fenmelor.pic.R;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

public abstract class DialogRateMyAppBinding extends ViewDataBinding {
    public DialogRateMyAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton btClose, AppCompatButton buttonEmpecemos, AppCompatButton buttonEnviar,
            AppCompatButton buttonSalir, CardView card, ImageView ivIcon,
            ProgressBar pbEnviando, TextView tvMessage, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(RateMyAppViewModel viewModel);

    public static DialogRateMyAppBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogRateMyAppBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        return (DialogRateMyAppBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dialog_rate_my_app, root, attachToRoot, component);
    }
}
