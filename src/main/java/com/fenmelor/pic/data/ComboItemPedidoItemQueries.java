/*
 * Finds every combo row linked to an order item through its numeric pedidoItem, or one row by
 * codigo.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.ComboItemPedidoItem;
import com.fenmelor.pic.util.ModelQuery;

import java.util.List;

public class ComboItemPedidoItemQueries
extends ModelQuery<ComboItemPedidoItem> {

	public List<ComboItemPedidoItem> findByPedidoItem(long pedidoItem) {
		return where("pedidoItem = ?", pedidoItem).execute();
	}

	public ComboItemPedidoItem findByCodigo(String codigo) {
		return where("codigo = ?", codigo).executeSingle();
	}	

}
