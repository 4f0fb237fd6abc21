/*
 * Holds a single fixed integer resource id named view_tree_view_model_store_owner.
 */
package app.resources;

public final class ViewTreeIds {
    public static final int view_tree_view_model_store_owner = 2131363548;
}
