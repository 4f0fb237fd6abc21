package com.fenmelor.pic.cmqaxum2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.home.HomeActivity;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.checkin.CheckinEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Drives the report screens as a user reaches them: Home's buttons, the pages, their rows. */
public final class ReportScreens {

    private ReportScreens() {
    }

    /** Lets the use cases finish on their IO threads and the screens draw what they post. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
    }

    /** Home started directly (behind the licence check), then one of its buttons. */
    public static FragmentActivity openFromHome(int button) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<? extends FragmentActivity> type =
                    Class.forName(started.getComponent().getClassName()).asSubclass(FragmentActivity.class);
            FragmentActivity screen = Robolectric.buildActivity(type, started).setup().get();
            settle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the navigation graph shows now. */
    public static Fragment current(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.mainNavigationFragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The live tab page of the given class and "type" argument (1 day, 2 month). */
    public static Fragment page(FragmentActivity activity, Class<? extends Fragment> type, int pageType) {
        return page(activity, type, pageType, null);
    }

    /** The same, for the inner pages that also carry their period ("DAILY", "MONTHLY"). */
    public static Fragment page(FragmentActivity activity, Class<? extends Fragment> type, int pageType, String timeType) {
        Fragment found = null;
        for (Fragment fragment : fragments(activity.getSupportFragmentManager(), type)) {
            if (fragment.getView() != null && fragment.getView().isAttachedToWindow()
                    && fragment.requireArguments().getInt("type") == pageType
                    && (timeType == null || timeType.equals(fragment.requireArguments().getString("timeType")))) {
                found = fragment;
            }
        }
        if (found == null) throw new AssertionError("no " + type.getSimpleName() + " page " + pageType);
        return found;
    }

    /** Every fragment of the class under the manager, pages within pages included. */
    public static List<Fragment> fragments(FragmentManager manager, Class<? extends Fragment> type) {
        List<Fragment> found = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) found.add(fragment);
            found.addAll(fragments(fragment.getChildFragmentManager(), type));
        }
        return found;
    }

    public static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    public static void click(Fragment fragment, int id) throws InterruptedException {
        fragment.requireView().findViewById(id).performClick();
        settle();
    }

    /** The row's view at the position, laid out by the list. */
    public static View row(Fragment fragment, int list, int position) {
        RecyclerView recycler = fragment.requireView().findViewById(list);
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String rowText(Fragment fragment, int list, int position, int id) {
        return ((TextView) row(fragment, list, position).findViewById(id)).getText().toString();
    }

    public static void up(FragmentActivity activity) throws InterruptedException {
        ((androidx.appcompat.app.AppCompatActivity) activity).onSupportNavigateUp();
        settle();
    }

    /** An order saved as the order screen saves it: article and quantity ("bultos" or "bultos.unidades") a line. */
    public static void saveOrder(String cliente, String... lines) {
        Cliente client = Cliente.getAll().findByCodigo(cliente);
        MyApp.getInstance().appPreferences.setClienteActual(client);
        Pedido order = new Pedido(MyApp.getInstance().appPreferences.getVendedorActualCodigo(), client, 1);
        for (int i = 0; i < lines.length; i += 2) {
            order.addItem(lines[i], lines[i + 1], "0", "0", "0", "1", "0", "", "", "", null, 100, 100, "", null);
        }
        MyApp.getInstance().pedidoController.saveOrderWithCheckin(order);
        MyApp.getInstance().dataSync.loadPedidosHoy();
    }

    /** A valid visit of today, checked in and out. */
    public static void visit(String cliente) {
        CheckinEntity visit = new CheckinEntity();
        visit.codigoCliente = cliente;
        visit.codigoEmpleado = MyApp.getInstance().appPreferences.getCodigoVendedor();
        visit.fechaHoraCheckin = new Date();
        visit.motivoInvalidezCheckin = "";
        MyApp.getInstance().checkinController.saveCheckin(visit);
        visit.fechaHoraCheckout = visit.fechaHoraCheckin;
        visit.motivoInvalidezCheckout = "";
        MyApp.getInstance().checkinController.updateCheckin(visit);
    }
}
