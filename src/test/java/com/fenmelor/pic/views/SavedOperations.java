package com.fenmelor.pic.views;

import static org.junit.Assert.assertTrue;

import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.Survey;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Orders and survey answers saved as the order entry and survey screens save them, through the
 * app's PedidoController and AnswerRepository, on tables filled by the update.
 */
public final class SavedOperations {

    private SavedOperations() {
    }

    /**
     * One operation of the given type for the client: each article with its quantity ("bultos" or
     * "bultos.unidades"), priced from the client's price list, added and saved as CargaPedidos does.
     */
    public static Pedido order(int tipoOperacion, String clientCode, String... articlesAndQuantities) {
        MyApp app = MyApp.getInstance();
        Cliente cliente = app.appPreferences.getCliente(clientCode);
        app.appPreferences.setClienteActual(cliente);
        Pedido pedido = app.pedidoController.getOrNewPedido(-1, tipoOperacion, cliente);
        for (int i = 0; i < articlesAndQuantities.length; i += 2) {
            Articulo articulo = app.appPreferences.getArticulo(articlesAndQuantities[i]);
            assertTrue(app.pedidoController.addItem(pedido, RuntimeEnvironment.getApplication(), articulo.codigo,
                    articlesAndQuantities[i + 1], "", "", "", "", "", "", "", "", null, "", null, cliente,
                    articulo.getPrecio(cliente.lista)).success);
        }
        pedido.isReadyToSend = Boolean.TRUE;
        app.pedidoController.saveOrderWithCheckin(pedido);
        return pedido;
    }

    /** A sale (operation type 1). */
    public static Pedido sale(String clientCode, String... articlesAndQuantities) {
        return order(Pedido.TIPO_OPERACION_VENTA, clientCode, articlesAndQuantities);
    }

    /** The client's answer to one question of the downloaded survey, kept as SurveyForm keeps it. */
    public static void answer(String clientCode, String surveyCode, String questionId, String text) {
        MyApp app = MyApp.getInstance();
        Cliente cliente = app.appPreferences.getCliente(clientCode);
        app.appPreferences.setClienteActual(cliente);
        Survey survey = app.appPreferences.getSurvey(surveyCode);
        HashMap<String, Answer> answers = new HashMap<>();
        answers.put(questionId, new Answer(app.appPreferences.getDeviceId(), cliente.codigo, cliente.tipoCodigo,
                survey.codigo, questionId, text));
        app.answerRepository.saveAnswers(answers, survey, cliente, false);
    }
}
