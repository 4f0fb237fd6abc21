/*
 * Scrolls the discount list to its last row, index getCount() - 1, after the plus button has added
 * an entry.
 */
package com.fenmelor.pic.views;

public class ScrollAfterAddRunnable implements Runnable {
    public final AddDiscountListener addListener;

    public ScrollAfterAddRunnable(AddDiscountListener addListener) {
        this.addListener = addListener;
    }

    @Override
    public void run() {

        addListener.list.setSelection(addListener.dialogListener.screen.adapterOpciones.getCount() - 1);

    }
}
