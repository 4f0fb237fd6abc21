/*
 * Maps layout names to fixed int identifiers and has no methods. As in the drawable class, some
 * fields get a literal in their declaration and the rest are blank finals assigned in the static
 * block. Both kinds together count upward by one in name order from 2131558426, with gaps after
 * the abc_ entries.
 */
package app.resources2;

public final class LayoutIds {
    /**
     * A blank final set to 2131558426 in the static block. Reading it from another class triggers
     * that block once, and it cannot be used as a switch case label.
     */
    public static final int abc_action_bar_title_item;
    /**
     * The literal 2131558427 is a compile-time constant, so callers compiled against it keep this
     * number until they are rebuilt.
     */
    public static final int abc_action_bar_up_container = 2131558427;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2131558430;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view;
    public static final int abc_activity_chooser_view_list_item;
    public static final int abc_alert_dialog_button_bar_material = 2131558434;
    public static final int abc_alert_dialog_material = 2131558435;
    public static final int abc_alert_dialog_title_material = 2131558436;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2131558446;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    /**
     * The last literal in the abc_ run. The static block gives 2131558451 to abc_search_view above
     * and 2131558453 to abc_tooltip below.
     */
    public static final int abc_select_dialog_material = 2131558452;
    public static final int abc_tooltip;
    /**
     * After abc_tooltip (2131558453) the sequence jumps to 2131558478 here, and then to 2131558602
     * on the next line.
     */
    public static final int custom_dialog = 2131558478;
    public static final int notification_action = 2131558602;
    public static final int notification_action_tombstone = 2131558603;
    public static final int notification_template_custom_big = 2131558610;
    public static final int notification_template_icon_group = 2131558611;
    public static final int notification_template_part_chronometer = 2131558615;
    public static final int notification_template_part_time = 2131558616;
    public static final int select_dialog_item_material = 2131558675;
    public static final int select_dialog_multichoice_material = 2131558676;
    public static final int select_dialog_singlechoice_material = 2131558677;
    /**
     * Assigned 2131558679 in the static block, two above select_dialog_singlechoice_material at
     * 2131558677; 2131558678 is not named in this class.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        abc_action_bar_title_item = 2131558426;
        abc_action_menu_item_layout = 2131558428;
        abc_action_menu_layout = 2131558429;
        abc_action_mode_close_item_material = 2131558431;
        abc_activity_chooser_view = 2131558432;
        abc_activity_chooser_view_list_item = 2131558433;
        abc_cascading_menu_item_layout = 2131558437;
        abc_dialog_title_material = 2131558438;
        abc_expanded_menu_layout = 2131558439;
        abc_list_menu_item_checkbox = 2131558440;
        abc_list_menu_item_icon = 2131558441;
        abc_list_menu_item_layout = 2131558442;
        abc_list_menu_item_radio = 2131558443;
        abc_popup_menu_header_item_layout = 2131558444;
        abc_popup_menu_item_layout = 2131558445;
        abc_screen_simple = 2131558447;
        abc_screen_simple_overlay_action_mode = 2131558448;
        abc_screen_toolbar = 2131558449;
        abc_search_dropdown_item_icons_2line = 2131558450;
        abc_search_view = 2131558451;
        abc_tooltip = 2131558453;
        // The only assignment outside the abc_ run, placed last to keep the block in ascending
        // order.
        support_simple_spinner_dropdown_item = 2131558679;
    }
}
