/*
 * Drives the order screens through Robolectric on the data that ServerStandIn's update loads. Most
 * tests open ListaPedidosItems directly through OrderScreens.operation; the first reaches it from
 * the client list and operations menu. Lines are then loaded on the item form, the catalog, a
 * combo's component screens or the return form. Each child screen must be followed by
 * OrderScreens.back so the order screen gets its result and redraws its totals. Checks read both
 * the figures on screen and the Pedido rows the app stored; the asserted totals agree with A001 at
 * 850 a pack, A002 at 800 (780 on list 2), A003 at 450 and IVA at 21 %.
 */
package com.fenmelor.pic.views;

import static com.fenmelor.pic.views.OrderScreens.back;
import static com.fenmelor.pic.views.OrderScreens.enterItems;
import static com.fenmelor.pic.views.OrderScreens.layOut;
import static com.fenmelor.pic.views.OrderScreens.load;
import static com.fenmelor.pic.views.OrderScreens.materialMessage;
import static com.fenmelor.pic.views.OrderScreens.operation;
import static com.fenmelor.pic.views.OrderScreens.settle;
import static com.fenmelor.pic.views.OrderScreens.started;
import static com.fenmelor.pic.views.OrderScreens.text;
import static com.fenmelor.pic.views.OrderScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.model.results.PedidoCRUDResult;
import com.fenmelor.pic.send.SendActivity;

import app.client.ClientesFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Order entry from a client's operations, on the articles, prices and clients the update downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class OrderEntryTest {

    /**
     * Client 1001 reaches the order screen as a user does. The totals trace as follows: A001 12 x
     * 850 = 10200 less 5 % (510), A002 800 less 10 % (80), and A003 2 x 450 = 900. That gives neto
     * 9690 + 720 + 900 = 11310, discounts 510 + 80 = 590, IVA 21 % of 11310 = 2375.10, and total
     * 13685.10.
     */
    @Test
    public void anOrderOfThreeItemsShowsItsTotalsIsSavedAndSent() throws Exception {
        // Passing null leaves the choice of client to the client list, which
        // ClientesFragmentTest.openList drives on the next line.
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, null)) {
            // Client 1001, first in the list, and its operations menu's "Pedidos".
            Menu_Operaciones menu = Menu_OperacionesTest.open(ClientesFragmentTest.openList(-1, -1), 0);
            menu.findViewById(R.id.btnPedidos).performClick();
            // started asserts that the Pedidos button launched ListaPedidosItems and builds it
            // from that intent, so the extras the menu set are the ones under test.
            ActivityController<ListaPedidosItems> order = started(menu, ListaPedidosItems.class);
            // A001: 12 packs pass the client's bonus (5 % from 10); A002 with 10 % typed; A003 as listed.
            enterItems(order, new String[] {"A001", "12"}, new String[] {"A002", "1", "10"}, new String[] {"A003", "2"});

            assertEquals("$11310.00", text(order.get(), R.id.txt_pedidos_neto));
            assertEquals("$590.00", text(order.get(), R.id.txt_pedidos_descuentos));
            assertEquals("$2375.10", text(order.get(), R.id.txt_pedidos_impuestos));
            assertEquals("$13685.10", text(order.get(), R.id.txt_pedidos_total));
            // enterItems has already finished the item form, so exactly one Pedido is expected,
            // and it is marked ready to send.
            List<Pedido> pedidos = Pedido.getAll().execute();
            assertEquals(1, pedidos.size());
            assertTrue(pedidos.get(0).isReadyToSend);
            List<PedidoItem> items = pedidos.get(0).getItems();
            // A001's bonus discount is stored in desc just as a typed discount is, as the string
            // form of a double.
            assertEquals("5.0", items.get(0).desc);
            assertEquals("10.0", items.get(1).desc);

            // The menu item with id 11 must start SendActivity, which the next line requires; its
            // send button then posts to ServerStandIn.
            shadowOf(order.get()).clickMenuItem(11);
            SendActivity send = started(order.get(), SendActivity.class).get();
            send.findViewById(R.id.btEnviar).performClick();
            // Sending completes outside this thread, so the test polls until the stored order's
            // flagEnviado turns 1. It allows up to 100 settle rounds, each idling the looper four
            // times around about 180 ms of sleeps.
            for (int i = 0; i < 100 && Pedido.getAll().execute().get(0).flagEnviado != 1; i++) settle();
            assertEquals(1, Pedido.getAll().execute().get(0).flagEnviado);
            // ServerStandIn's record must show 1 under received.pedidos.items for the one order
            // sent.
            assertEquals(1, server.received().getAsJsonObject("received").getAsJsonObject("pedidos").get("items").getAsInt());
        }
    }

    @Test
    public void theHeaderSetsDeliveryDatePaymentFormNotesAndDocumentNumber() throws Exception {
        // Passing "1001" makes OrderScreens.start set that client as current, so operation can
        // open the order screen with no menu in between.
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            // One line is loaded first so the header edits an order that already exists.
            enterItems(order, new String[] {"A003", "1"});
            order.get().findViewById(R.id.llEncabezadoPedido2).performClick();
            ListaPedidosHeader header = started(order.get(), ListaPedidosHeader.class).get();
            // The delivery-date row must be visible before its picker is used.
            assertEquals(View.VISIBLE, header.findViewById(R.id.llFechaEntrega).getVisibility());
            ((Spinner) header.findViewById(R.id.spinnerFormaPago)).setSelection(1);
            type(header, R.id.etObservaciones, "Entregar, por la tarde");
            header.findViewById(R.id.btnSelectDate).performClick();
            // settle lets the picker's DialogFragment transaction commit, so findFragmentByTag
            // finds it.
            settle();
            DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) header.getSupportFragmentManager().findFragmentByTag("Date Picker")).getDialog();
            // DatePickerDialog months are zero-based, so month 0 is shown as 01 on the order
            // screen.
            picker.updateDate(2030, 0, 15);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            // OK finishes the header with a result; back then hands that result to the order
            // screen, which redraws its header fields.
            header.findViewById(R.id.btOkPedidosHeader).performClick();
            back(order, header);

            assertEquals("Contado", text(order.get(), R.id.tvFormaPagoPedido));
            // The comma typed in the notes comes back as a hyphen on the order screen.
            assertEquals("Entregar- por la tarde", text(order.get(), R.id.tvObsPedido));
            assertEquals("15/01/2030", text(order.get(), R.id.tvFechaEntregaPedido));
            Pedido pedido = Pedido.getAll().execute().get(0);
            // The payment form is stored as a code, not as the label shown above; spinner position
            // 1 maps to this value.
            assertEquals(".00301", pedido.formaDePago);

            // Only the document number changes: it is saved too.
            order.get().findViewById(R.id.llEncabezadoPedido2).performClick();
            // The second visit changes only etNroDocumento, checking that an edit touching no
            // other header field is still saved.
            header = started(order.get(), ListaPedidosHeader.class).get();
            type(header, R.id.etNroDocumento, "R-0001");
            header.findViewById(R.id.btOkPedidosHeader).performClick();
            back(order, header);
            assertEquals("R-0001", Pedido.getAll().execute().get(0).nroFactura);
        }
    }

    /**
     * Unlike the test above, no line is loaded. OK on the header of an order with no items must
     * still leave one Pedido stored, carrying the document number.
     */
    @Test
    public void aNewOrdersHeaderWithOnlyADocumentNumberKeepsTheOrder() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            order.get().findViewById(R.id.llEncabezadoPedido2).performClick();
            ListaPedidosHeader header = started(order.get(), ListaPedidosHeader.class).get();
            type(header, R.id.etNroDocumento, "R-0001");
            header.findViewById(R.id.btOkPedidosHeader).performClick();
            back(order, header);

            List<Pedido> pedidos = Pedido.getAll().execute();
            assertEquals(1, pedidos.size());
            assertEquals("R-0001", pedidos.get(0).nroFactura);
        }
    }

    @Test
    public void theCatalogAddsTheQuantitiesTypedOnItsRows() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            // The distributor's settings offer the catalog.
            assertEquals(View.VISIBLE, order.get().findViewById(R.id.llCargaNewItemTipoCatalogo).getVisibility());
            order.get().findViewById(R.id.llCargaNewItemTipoCatalogo).performClick();
            ListaArticulosConCarga catalog = started(order.get(), ListaArticulosConCarga.class).get();
            ListView rows = catalog.findViewById(R.id.lvCustomTema);
            // populateItems makes the ListView create its row views, so getChildAt(0) returns a
            // row instead of null.
            shadowOf(rows).populateItems();
            View cola = rows.getChildAt(0);
            // Codes are shown with a leading '#'; the first row is A001.
            assertEquals("#A001", text(cola, R.id.tvCodigo_CargaPedListaArt));
            // Each tap on the plus button raises the row's quantity by one, so two taps give "2".
            cola.findViewById(R.id.btn_cargaCantPosListaArticulo).performClick();
            cola.findViewById(R.id.btn_cargaCantPosListaArticulo).performClick();
            assertEquals("2", text(cola, R.id.et_cargaCantListaArticulo));
            // This menu item stores the rows that have a quantity as order items; settle lets that
            // finish before the catalog is left.
            shadowOf(catalog).clickMenuItem(R.id.mi_graba_items_lista_art);
            settle();
            // onBackPressed finishes the catalog, and back then delivers its result to the order
            // screen.
            catalog.onBackPressed();
            back(order, catalog);

            List<PedidoItem> items = Pedido.getAll().execute().get(0).getItems();
            assertEquals(1, items.size());
            assertEquals("A001", items.get(0).codProducto);
            // Only A001 was loaded: 2 x 850 = 1700, plus 21 % IVA is 2057.
            assertEquals("$2057.00", text(order.get(), R.id.txt_pedidos_total));
        }
    }

    @Test
    public void aCatalogRowTakesTheBonusDiscountAndRollsOverUnitsPastThePack() throws Exception {
        // The row's subtotal takes the client's bonus as soon as the quantity passes its
        // threshold, before anything is saved.
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            order.get().findViewById(R.id.llCargaNewItemTipoCatalogo).performClick();
            ListaArticulosConCarga catalog = started(order.get(), ListaArticulosConCarga.class).get();
            ListView rows = catalog.findViewById(R.id.lvCustomTema);
            shadowOf(rows).populateItems();
            View cola = rows.getChildAt(0); // A001, $850 a bulto of 6 units
            // Eleven taps bring the row to 11 bultos, one past the bonus threshold.
            for (int i = 0; i < 11; i++) cola.findViewById(R.id.btn_cargaCantPosListaArticulo).performClick();
            // Client 1001's bonus B1 gives 5% on A001 above 10 bultos: 11 x $850 less 5% is $8882.50, plus 21% IVA.
            assertEquals("$10747.83", text(catalog, R.id.tvSubTotalPrecioListaArticulo));

            // typeInPrompt goes through the row's value dialog, which is how a value typed into
            // the field is entered.
            typeInPrompt(cola, R.id.et_cargaCantListaArticulo, "1.9"); // below the 11 bultos, 9 units
            // The row does not keep "1.9" as typed; it shows "1.05" instead.
            assertEquals("1.05", text(cola, R.id.et_cargaCantListaArticulo));
        }
    }

    /** A tap on the row's field opens the value prompt; the value is typed and confirmed. */
    private static void typeInPrompt(View row, int field, String value) {
        // The row's field opens the prompt only on a click, so setText on the field itself would
        // bypass it.
        row.findViewById(field).performClick();
        // The prompt is taken as the latest dialog, so nothing else may open a dialog between the
        // tap and this call.
        Dialog prompt = ShadowDialog.getLatestDialog();
        // androidx.appcompat.R.id.custom is the frame an AlertDialog puts its custom view in; its
        // first child is cast to EditText, and that cast fails if the prompt's view changes.
        ViewGroup custom = prompt.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(value);
        // OrderScreens.button handles both androidx and platform AlertDialogs; settle then lets
        // the row apply the value.
        OrderScreens.button(prompt, DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void aSpecialCodeIsAddedWithoutAnArticle() throws Exception {
        // No OrderScreens here: only the update runs, without the discount and electronic-invoice
        // options, and no screen is opened.
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            Cliente client = Cliente.getAll().findByCodigo("1001");
            // The order is built in memory for the current seller, client 1001 and operation type
            // 1.
            Pedido order = new Pedido(MyApp.getInstance().appPreferences.getVendedorActualCodigo(), client, 1);
            // As the item form passes them: code, quantity, discounts, ..., and the document number.
            PedidoCRUDResult result = MyApp.getInstance().pedidoController.addItem(order, MyApp.getInstance(), ".0061",
                    "1", "", "", "", "", "", "", "", "0001-00000123", null, "", null, client, 0);
            // The code is accepted as given and stored unchanged on the first item.
            assertTrue(result.success);
            assertEquals(".0061", order.getItems().get(0).codProducto);
        }
    }

    @Test
    public void combinedDiscountsCompoundAndPerceptionsJoinTheTaxes() throws Exception {
        // Client 1003 carries the perception that joins the taxes below.
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1003")) {
            // The option is set before the order screen opens, so the item form reads it when it
            // starts.
            MyApp.getInstance().appPreferences.setDescuentoAdicional(true);
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            order.get().findViewById(R.id.tvCargaNewItem).performClick();
            CargaPedidos form = started(order.get(), CargaPedidos.class).get();
            type(form, R.id.txtCodProd, "A002");
            type(form, R.id.txtCant, "8");
            // The combined-discount dialog collects one value at a time; each typed value is added
            // with the plus button.
            form.findViewById(R.id.btDescuentoCombinado).performClick();
            Dialog combined = ShadowDialog.getLatestDialog();
            for (String discount : new String[] {"5", "5"}) {
                ((TextView) combined.findViewById(R.id.etDescuentoCombinado)).setText(discount);
                combined.findViewById(R.id.btMasDescuentoCombinado).performClick();
            }
            // Saving compounds the two 5 % discounts: 1 - 0.95 x 0.95 = 0.0975, shown as 9.75.
            combined.findViewById(R.id.btGuardarDescuentoCombinado).performClick();
            settle();
            assertEquals("9.75", text(form, R.id.txtDesc));
            // b_CargarP loads the line; b_FinP then finishes the form, and back returns to the
            // order screen.
            form.findViewById(R.id.b_CargarP).performClick();
            settle();
            form.findViewById(R.id.b_FinP).performClick();
            back(order, form);

            PedidoItem item = Pedido.getAll().execute().get(0).getItems().get(0);
            // The separate parts are stored joined by ';', beside the compounded discount.
            assertEquals("5;5", item.descuentosCombinados);
            // 8 x 800 less 9.75 % is 5776; IVA 21 % and the client's 3.5 % perception above 1000.
            assertEquals("$5776.00", text(order.get(), R.id.txt_pedidos_neto));
            // IVA at 21 % of 5776 is 1212.96 and the 3.5 % perception is 202.16, giving taxes of
            // 1415.12 and a total of 5776 + 1415.12 = 7191.12.
            assertEquals("$1415.12", text(order.get(), R.id.txt_pedidos_impuestos));
            assertEquals("$7191.12", text(order.get(), R.id.txt_pedidos_total));
        }
    }

    @Test
    public void anItemIsPricedFromTheListChosenOnItsForm() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            // The company's option "LP", as its licence carries it: price lists on the item form.
            MyApp.getInstance().appPreferences.setListaPrecios(true);
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            order.get().findViewById(R.id.tvCargaNewItem).performClick();
            CargaPedidos form = started(order.get(), CargaPedidos.class).get();
            type(form, R.id.txtCodProd, "A002");
            type(form, R.id.txtCant, "2");
            ((Spinner) form.findViewById(R.id.listaLP)).setSelection(1);
            // settle lets the form reprice the line after the list changes and before it is
            // loaded.
            settle();
            form.findViewById(R.id.b_CargarP).performClick();
            settle();
            form.findViewById(R.id.b_FinP).performClick();
            back(order, form);

            // Spinner position 1 is stored as list "2".
            assertEquals("2", Pedido.getAll().execute().get(0).getItems().get(0).listaprecio);
            // 2 x 780 on list 2, plus IVA.
            assertEquals("$1887.60", text(order.get(), R.id.txt_pedidos_total));
        }
    }

    @Test
    public void aComboIsLoadedOnceEachOfItsComponentsIsComplete() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1002")) {
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            order.get().findViewById(R.id.tvCargaNewItem).performClick();
            // The form's controller is kept because the component screens return to the form, not
            // to the order screen.
            ActivityController<CargaPedidos> carga = started(order.get(), CargaPedidos.class);
            CargaPedidos form = carga.get();
            type(form, R.id.txtCodProd, "CB1");
            type(form, R.id.txtCant, "1");
            form.findViewById(R.id.b_CargarP).performClick();
            settle();
            // A combo whose components are not yet filled is refused with this warning.
            assertEquals(form.getString(R.string.combo_details_must_be_filled), materialMessage());

            RecyclerView components = form.findViewById(R.id.recycler_view_combo_options);
            for (int component = 0; component < 2; component++) {
                // layOut runs on each pass so the RecyclerView has child views to tap; the tap
                // starts CargaComboComponente.
                layOut(components).getChildAt(component).performClick();
                CargaComboComponente options = started(form, CargaComboComponente.class).get();
                RecyclerView articles = options.findViewById(R.id.recycler_view_product_options);
                // Gaseosas: two of A001 or A002; Agua: one A003.
                for (int pick = 0; pick < (component == 0 ? 2 : 1); pick++) {
                    // Each plus tap picks one unit of the option at that position. Component 0
                    // takes two picks and component 1 takes one.
                    layOut(articles).getChildAt(pick).findViewById(R.id.btn_combo_opcion_mas).performClick();
                }
                options.findViewById(R.id.btn_accept_detail).performClick();
                // The accepted detail returns to the item form, which updates that component's
                // state.
                back(carga, options);
            }
            // Only the second component's state is checked here.
            assertEquals("Completo", text(layOut(components).getChildAt(1), R.id.tv_combo_componente_estado));
            form.findViewById(R.id.b_CargarP).performClick();
            settle();

            PedidoItem combo = Pedido.getAll().execute().get(0).getItems().get(0);
            assertEquals("CB1", combo.codProducto);
            // Neither component's pick list is inspected; only the component count is. The total
            // works out as (820 + 780) = 1600 less 10 % = 1440, plus 430 less 5 % = 408.50. That
            // makes 1848.50, and 21 % IVA gives 2236.685, shown as 2236.69 on the form's line
            // total.
            assertEquals(2, combo.getComboComponenteList().size());
            // List L2: (820 + 780) less 10 % and 430 less 5 %, plus IVA.
            assertEquals("T: $2236.69", text(form, R.id.row_item_carga_total));
        }
    }

    @Test
    public void theItemFormShowsWhatItRefuses() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1003")) {
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            order.get().findViewById(R.id.tvCargaNewItem).performClick();
            CargaPedidos form = started(order.get(), CargaPedidos.class).get();

            // An unknown code sets an error on the code field rather than opening a dialog.
            load(form, "ZZZ", "1");
            assertEquals(form.getString(R.string.articulo_inexistente), ((TextView) form.findViewById(R.id.txtCodProd)).getError().toString());
            // A004 came blocked with the stock.
            load(form, "A004", "1");
            // A blocked article is refused with a dialog, so no order is created yet.
            assertEquals(form.getString(R.string.articulobloqueadoinexistente), materialMessage());
            assertEquals(0, Pedido.getAll().execute().size());

            // Under the client's minimum sale (5000) the order is kept but the form does not close.
            load(form, "A001", "1");
            // One A001 at 850 is below the minimum of 5000, which the form flags while it is still
            // open.
            assertEquals(View.VISIBLE, form.findViewById(R.id.labelMinVenta).getVisibility());
            // Finishing below the minimum warns with the minimum appended; the form stays open,
            // and the loaded line remains saved.
            form.findViewById(R.id.b_FinP).performClick();
            settle();
            assertEquals(form.getString(R.string.pedido_error_tope_minimo_venta) + "5000", materialMessage());
            assertFalse(form.isFinishing());
            assertEquals(1, Pedido.getAll().execute().get(0).getItemsCount());
        }
    }

    @Test
    public void anItemIsEditedAndDeletedFromItsCard() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            ActivityController<ListaPedidosItems> order = operation(1, -1);
            enterItems(order, new String[] {"A002", "1"}, new String[] {"A003", "2"});
            // Cards follow the order the lines were loaded in, so child 1 is A003 and child 0 is
            // A002.
            RecyclerView cards = order.get().findViewById(R.id.rvPedidosItems);

            // Editing reopens the item form filled with that line's code.
            chooseFromCardMenu(layOut(cards).getChildAt(1), "Editar");
            CargaPedidos form = started(order.get(), CargaPedidos.class).get();
            assertEquals("A003", text(form, R.id.txtCodProd));
            type(form, R.id.txtCant, "3");
            form.findViewById(R.id.b_CargarP).performClick();
            settle();
            back(order, form);
            // The edited line keeps its place as the order's second item.
            assertEquals("3", Pedido.getAll().execute().get(0).getItems().get(1).cant);

            chooseFromCardMenu(layOut(cards).getChildAt(0), "Borrar");
            // Deleting asks for confirmation, and the positive button carries it out.
            OrderScreens.button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            List<PedidoItem> items = Pedido.getAll().execute().get(0).getItems();
            assertEquals(1, items.size());
            assertEquals("A003", items.get(0).codProducto);
            // Only A003 remains: 3 x 450 = 1350, plus 21 % IVA is 1633.50.
            assertEquals("$1633.50", text(order.get(), R.id.txt_pedidos_total));
        }
    }

    /** A long press on the card opens its menu, where the entry is chosen. */
    private static void chooseFromCardMenu(View card, String entry) {
        // A long press, not a click, opens the card's menu.
        card.performLongClick();
        settle();
        // The menu is expected as a platform AlertDialog with a list; an androidx dialog would
        // fail this cast.
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every entry whose text matches is clicked. If none matches, nothing happens and a later
        // check fails instead.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(entry)) shadowOf(menu).performItemClick(i);
        }
        settle();
    }

    @Test
    public void aReturnNeedsAReasonForEachItem() throws Exception {
        try (ServerStandIn server = ServerStandIn.start(); OrderScreens screens = OrderScreens.start(server, "1001")) {
            // Type 4 opens the operation screen as a return, whose new-item button starts
            // CargaDevolucion rather than CargaPedidos.
            ActivityController<ListaPedidosItems> devolucion = operation(4, -1);
            devolucion.get().findViewById(R.id.tvCargaNewItem).performClick();
            CargaDevolucion form = started(devolucion.get(), CargaDevolucion.class).get();
            // Loading without a reason is refused with a toast, and no order is created.
            load(form, "A002", "1");
            assertEquals("Debe seleccionar al menos un motivo de cambio", ShadowToast.getTextOfLatestToast());
            assertEquals(0, Pedido.getAll().execute().size());

            ((Spinner) form.findViewById(R.id.spMotivos)).setSelection(2);
            // The reason at spinner position 2 is stored as "02".
            form.findViewById(R.id.b_CargarP).performClick();
            settle();
            form.findViewById(R.id.b_FinP).performClick();
            back(devolucion, form);

            Pedido pedido = Pedido.getAll().execute().get(0);
            assertEquals(4, pedido.tipoOperacion);
            assertEquals("02", pedido.getItems().get(0).motCambio);
            // One A002 at 800 plus 21 % IVA is 968.
            assertEquals("$968.00", text(devolucion.get(), R.id.txt_pedidos_total));
        }
    }
}
