/*
 * Holds one component of a combo (name, detail, quantity, discount, price list and its selectable
 * article options), with Gson mapping each field to the JSON key in its annotation. The
 * constructor stores the options list and sorts it in place by stock. Each option carries its own
 * selected quantity, and three methods walk the options on every call: calculateTotal prices them,
 * getTotalQuantity sums them and getSelectedItems filters them. isComplete starts false and
 * changes only through setComplete or direct field access.
 */
package com.fenmelor.pic.rowsimples;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RowComboComponente implements Serializable{
    
    @SerializedName("name")
    public String name;
    
    @SerializedName("detail")
    public String detail;
    
    @SerializedName("quantity")
    public int quantity;
    
    @SerializedName("discount")
    public double discount;
    
    @SerializedName("options")
    public List<RowComboComponenteArticulo> options;
    
    @SerializedName("isComplete")
    public boolean isComplete;
    
    @SerializedName("lisaPrecio")
    public String priceList;
    
    @SerializedName("combocomponentecode")
    public String comboComponenteCode;
    
    @SerializedName("combocode")
    public String comboCode;
    
    public RowComboComponente(String comboCode, String comboComponenteCode, int quantity, double discount, String name, String detail, String priceList, List<RowComboComponenteArticulo> options) {
        this.name = name;
        this.detail = detail;
        this.quantity = quantity;
        setDiscount(discount);
        setComboCode(comboCode);
        setComboComponenteCode(comboComponenteCode);
        // The same list object is kept and then reordered by the sort below, so the caller's list
        // changes order too; a null list makes Collections.sort throw NullPointerException.
        this.options = options;
        // Highest stock first; articles without stock info go last
        Collections.sort(options, new Comparator<RowComboComponenteArticulo>() {
            
            @Override
            public int compare(RowComboComponenteArticulo lhs, RowComboComponenteArticulo rhs) {
                // When both stocks are null the comparator returns 0, so those articles stay in
                // their current relative order because the sort is stable; a null on the right
                // only places the non-null left item first.
                if(rhs.getArticle().bultosEnStock == null) {
                    return (lhs.getArticle().bultosEnStock == null ? 0 : -1);
                }
                if(lhs.getArticle().bultosEnStock == null) {
                    return 1;
                }
                // Arguments are swapped (rhs against lhs) to get descending order; for example,
                // stocks 3, null, 7 sort to 7, 3, null.
                return Integer.valueOf(rhs.getArticle().bultosEnStock.intValue()).compareTo(Integer.valueOf(lhs.getArticle().bultosEnStock.intValue()));
            }
        });
        setPriceList(priceList);
        this.isComplete = false;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getComboCode() {
        return comboCode;
    }

    public String getComboComponenteCode() {
        return comboComponenteCode;
    }

    public double getDiscount() {
        return discount;
    }

    public double calculateTotal(String priceListSelected, String selectedCarga) {
        // A null or empty load counts as 1.0; any other text must parse as a double or
        // NumberFormatException escapes.
        double cantidadCarga = ((selectedCarga == null || selectedCarga.isEmpty()) ? 1.0 : Double.parseDouble(selectedCarga));
        double total = 0.0;
        for (RowComboComponenteArticulo row : options) {
            // With no price list selected nothing is added, so the method returns 0.0.
            if(priceListSelected != null) {
                if(row.getQuantitySelected() > 0) {
                    double precio = row.getArticle().getPrecio(priceListSelected);
                    // The discount acts as a percentage multiplier on each line: a price of 10
                    // with 2 selected, a load of 1.5 and a discount of 50 adds 10*2*1.5*50/100 =
                    // 15.
                    total += precio*row.getQuantitySelected()*cantidadCarga*discount/100;
                }
            }
        }
        return total;
    }

    public String getDetail() {
        return detail;
    }

    public String getPriceList() {
        return priceList;
    }

    public String getName() {
        return name;
    }

    public List<RowComboComponenteArticulo> getOptions() {
        return options;
    }

    /**
     * Adds every option's selected quantity, including zeros, so the result is the total number of
     * units picked for this component.
     */
    public int getTotalQuantity() {
        int quantity = 0;
        for (RowComboComponenteArticulo row : options) {
            quantity += row.getQuantitySelected();
        }
        return quantity;
    }

    /**
     * Builds a new list on each call with only the options whose selected quantity is above zero,
     * in the stock order set by the constructor.
     */
    public ArrayList<RowComboComponenteArticulo> getSelectedItems() {
        ArrayList<RowComboComponenteArticulo> rows = new ArrayList<>();
        for (RowComboComponenteArticulo row : options) {
            if(row.getQuantitySelected() > 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComboCode(String code) {
        this.comboCode = code;
    }

    public void setComboComponenteCode(String code) {
        this.comboComponenteCode = code;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setPriceList(String priceList) {
        this.priceList = priceList;
    }
    
}
