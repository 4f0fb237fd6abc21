/*
 * Query helpers for GroupProductArticulo: single-row lookups by group id or row Id, and a list
 * lookup by product code.
 */
package com.fenmelor.pic.data.cmqaxum2

import com.fenmelor.pic.model.cmqaxum2.garnetor.GroupProductArticulo
import com.fenmelor.pic.util.ModelQuery

class GroupProductArticuloQueries : ModelQuery<GroupProductArticulo>() {

    fun findByGroupProductID(groupProductID: String?): GroupProductArticulo? {
        where("idGroupProduct = ?", groupProductID)
        return executeSingle()
    }

    fun findById(id: Int): GroupProductArticulo? {
        where("Id = ?", id)
        return executeSingle()
    }

    /**
     * Matches against idGroupProductArticulo, the column the sales query joins to
     * pedidoItem.codProducto; every matching row is returned.
     */
    fun findListByCodigoArticulo(codigoArticulo:String?):List<GroupProductArticulo>{
        return where("idGroupProductArticulo = ?", codigoArticulo).execute()
    }

}
