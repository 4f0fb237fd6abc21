/*
 * Maps drawable names to fixed int identifiers held as public static final fields, with no methods
 * or behaviour of its own. Some fields get a literal in their declaration. The rest are blank
 * finals filled in by the static initializer at the bottom, so the values are spread over two
 * places. Read together, the values run upward by one in name order from 2131230726, with jumps
 * noted below. Following the sequence therefore means reading both the declarations and the static
 * block.
 */
package app.resources2;

/**
 * The class is final and holds only static constants, so callers use it purely as a namespace, as
 * in DrawableIds.abc_vector_test.
 */
public final class DrawableIds {
    /**
     * A blank final like this one is not a compile-time constant, so other classes read it at run
     * time. The first such read runs the static block below, which assigns 2131230726 here.
     * Dropping its assignment from that block, or assigning it twice, stops the class from
     * compiling. It also cannot serve as a switch case label.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * A field initialised with a literal, like this one (2131230727), is a compile-time constant.
     * The compiler copies the number into every class that uses it, so a changed value reaches
     * callers only once they are recompiled as well. Only fields of this form can be used as case
     * labels in a switch.
     */
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * Values interleave between the two forms: the static block sets 2131230730 for
     * abc_btn_check_material_anim, and this line continues with 2131230731, so neither place alone
     * shows the whole sequence.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230738;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230740;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131230744;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230748;
    public static final int abc_ic_clear_material = 2131230749;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131230751;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131230754;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 2131230758;
    public static final int abc_ic_voice_search_api_material = 2131230759;
    public static final int abc_item_background_holo_dark = 2131230760;
    public static final int abc_item_background_holo_light = 2131230761;
    public static final int abc_list_divider_material = 2131230762;
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 2131230764;
    public static final int abc_list_longpressed_holo = 2131230765;
    public static final int abc_list_pressed_holo_dark = 2131230766;
    public static final int abc_list_pressed_holo_light = 2131230767;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230768;
    public static final int abc_list_selector_background_transition_holo_light = 2131230769;
    public static final int abc_list_selector_disabled_holo_dark = 2131230770;
    public static final int abc_list_selector_disabled_holo_light = 2131230771;
    public static final int abc_list_selector_holo_dark = 2131230772;
    public static final int abc_list_selector_holo_light = 2131230773;
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    /**
     * Worked example of the interleaving: numbers 2131230774 to 2131230778 are assigned in the
     * static block, and the run resumes here at 2131230779, continuing to 2131230783 four lines
     * down.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230779;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230781;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230782;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230783;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_star_black_48dp;
    public static final int abc_star_half_black_48dp;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    /**
     * The single literal in a long run of blank finals. The static block gives 2131230793 to the
     * field just above and 2131230795 to the one just below, around this 2131230794.
     */
    public static final int abc_tab_indicator_mtrl_alpha = 2131230794;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl;
    public static final int abc_text_select_handle_middle_mtrl;
    public static final int abc_text_select_handle_right_mtrl;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    public static final int abc_vector_test = 2131230804;
    /**
     * The sequence skips from 2131230804 on the line above to 2131230826 here. The 21 numbers from
     * 2131230805 through 2131230825 are not named in this class.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230826;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230827;
    public static final int btn_checkbox_unchecked_mtrl = 2131230828;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230829;
    /**
     * A smaller jump: after 2131230829 the next value is 2131230833, leaving 2131230830 to
     * 2131230832 unnamed here.
     */
    public static final int btn_radio_off_mtrl = 2131230833;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230834;
    public static final int btn_radio_on_mtrl = 2131230835;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230836;
    /**
     * The sequence jumps from 2131230836 to 2131231033 and then runs by one through 2131231044 for
     * the notification entries.
     */
    public static final int notification_action_background = 2131231033;
    public static final int notification_bg = 2131231034;
    public static final int notification_bg_low = 2131231035;
    public static final int notification_bg_low_normal = 2131231036;
    public static final int notification_bg_low_pressed = 2131231037;
    public static final int notification_bg_normal = 2131231038;
    public static final int notification_bg_normal_pressed = 2131231039;
    public static final int notification_icon_background = 2131231040;
    public static final int notification_template_icon_bg = 2131231041;
    public static final int notification_template_icon_low_bg = 2131231042;
    public static final int notification_tile_bg = 2131231043;
    public static final int notify_panel_notification_icon_bg = 2131231044;
    /**
     * The last jump, from 2131231044 to 2131231112; these two fields close the class at
     * 2131231113.
     */
    public static final int tooltip_frame_dark = 2131231112;
    public static final int tooltip_frame_light = 2131231113;

    static {
        // These assignments run once, when the class is initialised, in the order written, and
        // each targets a blank final declared above. No assignment reads another field, so their
        // order has no effect on the values. They are kept in ascending order, from 2131230726
        // here to 2131230803 on the last line.
        abc_ab_share_pack_mtrl_alpha = 2131230726;
        abc_btn_borderless_material = 2131230728;
        abc_btn_check_material = 2131230729;
        abc_btn_check_material_anim = 2131230730;
        abc_btn_colored_material = 2131230733;
        abc_btn_default_mtrl_shape = 2131230734;
        abc_btn_radio_material = 2131230735;
        abc_btn_radio_material_anim = 2131230736;
        abc_cab_background_internal_bg = 2131230741;
        abc_cab_background_top_material = 2131230742;
        abc_cab_background_top_mtrl_alpha = 2131230743;
        abc_dialog_material_background = 2131230745;
        abc_edit_text_material = 2131230746;
        abc_ic_ab_back_material = 2131230747;
        abc_ic_commit_search_api_mtrl_alpha = 2131230750;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230752;
        abc_ic_menu_cut_mtrl_alpha = 2131230753;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230755;
        abc_ic_menu_selectall_mtrl_alpha = 2131230756;
        abc_ic_menu_share_mtrl_alpha = 2131230757;
        abc_list_divider_mtrl_alpha = 2131230763;
        abc_menu_hardkey_panel_mtrl_mult = 2131230774;
        abc_popup_background_mtrl_mult = 2131230775;
        abc_ratingbar_indicator_material = 2131230776;
        abc_ratingbar_material = 2131230777;
        abc_ratingbar_small_material = 2131230778;
        abc_seekbar_thumb_material = 2131230784;
        abc_seekbar_tick_mark_material = 2131230785;
        abc_seekbar_track_material = 2131230786;
        abc_spinner_mtrl_am_alpha = 2131230787;
        abc_spinner_textfield_background_material = 2131230788;
        abc_star_black_48dp = 2131230789;
        abc_star_half_black_48dp = 2131230790;
        abc_switch_thumb_material = 2131230791;
        abc_switch_track_mtrl_alpha = 2131230792;
        abc_tab_indicator_material = 2131230793;
        abc_text_cursor_material = 2131230795;
        abc_text_select_handle_left_mtrl = 2131230796;
        abc_text_select_handle_middle_mtrl = 2131230797;
        abc_text_select_handle_right_mtrl = 2131230798;
        abc_textfield_activated_mtrl_alpha = 2131230799;
        abc_textfield_default_mtrl_alpha = 2131230800;
        abc_textfield_search_activated_mtrl_alpha = 2131230801;
        abc_textfield_search_default_mtrl_alpha = 2131230802;
        // The last assignment of the block. abc_tab_indicator_mtrl_alpha (2131230794) and
        // abc_vector_test (2131230804) fall around this number but are set by literals in their
        // declarations, so they do not appear here.
        abc_textfield_search_material = 2131230803;
    }
}
