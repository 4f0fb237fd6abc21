/*
 * Scrolls the discount list to its last row, index getCount() - 1, after the save button has added
 * an entry.
 */
package com.fenmelor.pic.views;

public class ScrollAfterSaveRunnable implements Runnable {
    public final SaveDiscountListener saveListener;

    public ScrollAfterSaveRunnable(SaveDiscountListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void run() {

        saveListener.list.setSelection(saveListener.dialogListener.screen.adapterOpciones.getCount() - 1);

    }
}
