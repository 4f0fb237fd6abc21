/*
 * Maps string names to fixed int identifiers. The fields are split between literal-initialised
 * constants and blank finals filled in by the static block. Their values count up by one from
 * 2131886084 to 2131886110, with two later entries at 2131886695 and 2131886711.
 */
package app.resources2;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131886084;
    /**
     * A blank final whose value, 2131886085, falls between the literals on the lines around it and
     * is assigned only in the static block below.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131886086;
    public static final int abc_action_mode_done = 2131886087;
    /**
     * The longest run of blank finals starts here: these fourteen fields hold 2131886088 through
     * 2131886101 in order.
     */
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application;
    public static final int abc_capital_off;
    public static final int abc_capital_on;
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131886102;
    public static final int abc_searchview_description_clear = 2131886103;
    public static final int abc_searchview_description_query = 2131886104;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131886106;
    public static final int abc_searchview_description_voice = 2131886107;
    public static final int abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = 2131886110;
    /**
     * The values jump from 2131886110 to 2131886695, then to 2131886711 on the next line; the
     * numbers in between are not named here.
     */
    public static final int search_menu_title = 2131886695;
    public static final int status_bar_notification_info_overflow = 2131886711;

    static {
        abc_action_bar_up_description = 2131886085;
        abc_activity_chooser_view_see_all = 2131886088;
        abc_activitychooserview_choose_application = 2131886089;
        abc_capital_off = 2131886090;
        abc_capital_on = 2131886091;
        abc_menu_alt_shortcut_label = 2131886092;
        abc_menu_ctrl_shortcut_label = 2131886093;
        abc_menu_delete_shortcut_label = 2131886094;
        abc_menu_enter_shortcut_label = 2131886095;
        abc_menu_function_shortcut_label = 2131886096;
        abc_menu_meta_shortcut_label = 2131886097;
        abc_menu_shift_shortcut_label = 2131886098;
        abc_menu_space_shortcut_label = 2131886099;
        abc_menu_sym_shortcut_label = 2131886100;
        abc_prepend_shortcut_label = 2131886101;
        abc_searchview_description_search = 2131886105;
        abc_shareactionprovider_share_with = 2131886108;
        // The last assignment (2131886109). The block assigns each of the 18 blank finals declared
        // above exactly once, as the compiler requires.
        abc_shareactionprovider_share_with_application = 2131886109;
    }
}
