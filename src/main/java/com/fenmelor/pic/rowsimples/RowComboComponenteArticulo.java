/*
 * Pairs one article with the quantity chosen for it inside a combo component, serialized by Gson
 * under the keys "art" and "quantitySelected".
 */
package com.fenmelor.pic.rowsimples;

import com.fenmelor.pic.model.Articulo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RowComboComponenteArticulo implements Serializable{
    
    @SerializedName("art")
    public Articulo article;
    
    @SerializedName("quantitySelected")
    public int quantitySelected;
    
    public RowComboComponenteArticulo(Articulo article, int quantitySelected) {
        this.article = article;
        this.quantitySelected = quantitySelected;
    }

    public Articulo getArticle() {
        return article;
    }

    public int getQuantitySelected() {
        return quantitySelected;
    }

    /**
     * The component reads this value for its totals and selection, so a value of zero removes the
     * article from getSelectedItems and from calculateTotal.
     */
    public void setQuantitySelected(int quantitySelected) {
        this.quantitySelected = quantitySelected;
    }
    
}
