/*
 * Holds drawable identifiers as named int constants and has no logic, so the only rules to keep
 * concern the values themselves. Every value has the upper half 0x7f07, and its lower half rises
 * strictly from 0x0006 to 0x00c5 as the names go in alphabetical order, so no two names share a
 * value. Because each field is a static final int set from a literal, the compiler copies the
 * number into every class that reads it. A changed value takes effect in those classes only after
 * they are recompiled.
 */
package app.res.ids;

/**
 * Declared final, so it cannot be subclassed; it declares no constructor or methods, and the
 * constants are read through the class name rather than through an instance.
 */
public final class DrawableIds {
	/**
	 * The first value is 0x7f070006, so the numbers below it in the 0x7f07 block belong to no name
	 * in this class.
	 */
	public final static int abc_ab_share_pack_mtrl_alpha=0x7f070006;
	public final static int abc_action_bar_item_background_material=0x7f070007;
	public final static int abc_btn_borderless_material=0x7f070008;
	public final static int abc_btn_check_material=0x7f070009;
	public final static int abc_btn_check_material_anim=0x7f07000a;
	/**
	 * Names that differ only in a numeric suffix, such as _000 and _015 here, are separate
	 * constants with the consecutive values 0x7f07000b and 0x7f07000c; one cannot be computed from
	 * the other's name.
	 */
	public final static int abc_btn_check_to_on_mtrl_000=0x7f07000b;
	public final static int abc_btn_check_to_on_mtrl_015=0x7f07000c;
	public final static int abc_btn_colored_material=0x7f07000d;
	public final static int abc_btn_default_mtrl_shape=0x7f07000e;
	public final static int abc_btn_radio_material=0x7f07000f;
	public final static int abc_btn_radio_material_anim=0x7f070010;
	public final static int abc_btn_radio_to_on_mtrl_000=0x7f070011;
	public final static int abc_btn_radio_to_on_mtrl_015=0x7f070012;
	public final static int abc_btn_switch_to_on_mtrl_00001=0x7f070013;
	public final static int abc_btn_switch_to_on_mtrl_00012=0x7f070014;
	public final static int abc_cab_background_internal_bg=0x7f070015;
	public final static int abc_cab_background_top_material=0x7f070016;
	public final static int abc_cab_background_top_mtrl_alpha=0x7f070017;
	public final static int abc_control_background_material=0x7f070018;
	public final static int abc_dialog_material_background=0x7f070019;
	public final static int abc_edit_text_material=0x7f07001a;
	public final static int abc_ic_ab_back_material=0x7f07001b;
	public final static int abc_ic_arrow_drop_right_black_24dp=0x7f07001c;
	public final static int abc_ic_clear_material=0x7f07001d;
	public final static int abc_ic_commit_search_api_mtrl_alpha=0x7f07001e;
	public final static int abc_ic_go_search_api_material=0x7f07001f;
	public final static int abc_ic_menu_copy_mtrl_am_alpha=0x7f070020;
	public final static int abc_ic_menu_cut_mtrl_alpha=0x7f070021;
	public final static int abc_ic_menu_overflow_material=0x7f070022;
	public final static int abc_ic_menu_paste_mtrl_am_alpha=0x7f070023;
	public final static int abc_ic_menu_selectall_mtrl_alpha=0x7f070024;
	public final static int abc_ic_menu_share_mtrl_alpha=0x7f070025;
	public final static int abc_ic_search_api_material=0x7f070026;
	public final static int abc_ic_star_black_16dp=0x7f070027;
	public final static int abc_ic_star_black_36dp=0x7f070028;
	public final static int abc_ic_star_black_48dp=0x7f070029;
	public final static int abc_ic_star_half_black_16dp=0x7f07002a;
	public final static int abc_ic_star_half_black_36dp=0x7f07002b;
	public final static int abc_ic_star_half_black_48dp=0x7f07002c;
	public final static int abc_ic_voice_search_api_material=0x7f07002d;
	public final static int abc_item_background_holo_dark=0x7f07002e;
	public final static int abc_item_background_holo_light=0x7f07002f;
	public final static int abc_list_divider_material=0x7f070030;
	public final static int abc_list_divider_mtrl_alpha=0x7f070031;
	public final static int abc_list_focused_holo=0x7f070032;
	public final static int abc_list_longpressed_holo=0x7f070033;
	public final static int abc_list_pressed_holo_dark=0x7f070034;
	public final static int abc_list_pressed_holo_light=0x7f070035;
	public final static int abc_list_selector_background_transition_holo_dark=0x7f070036;
	public final static int abc_list_selector_background_transition_holo_light=0x7f070037;
	public final static int abc_list_selector_disabled_holo_dark=0x7f070038;
	public final static int abc_list_selector_disabled_holo_light=0x7f070039;
	public final static int abc_list_selector_holo_dark=0x7f07003a;
	public final static int abc_list_selector_holo_light=0x7f07003b;
	public final static int abc_menu_hardkey_panel_mtrl_mult=0x7f07003c;
	public final static int abc_popup_background_mtrl_mult=0x7f07003d;
	public final static int abc_ratingbar_indicator_material=0x7f07003e;
	public final static int abc_ratingbar_material=0x7f07003f;
	public final static int abc_ratingbar_small_material=0x7f070040;
	public final static int abc_scrubber_control_off_mtrl_alpha=0x7f070041;
	public final static int abc_scrubber_control_to_pressed_mtrl_000=0x7f070042;
	public final static int abc_scrubber_control_to_pressed_mtrl_005=0x7f070043;
	public final static int abc_scrubber_primary_mtrl_alpha=0x7f070044;
	public final static int abc_scrubber_track_mtrl_alpha=0x7f070045;
	public final static int abc_seekbar_thumb_material=0x7f070046;
	public final static int abc_seekbar_tick_mark_material=0x7f070047;
	public final static int abc_seekbar_track_material=0x7f070048;
	public final static int abc_spinner_mtrl_am_alpha=0x7f070049;
	public final static int abc_spinner_textfield_background_material=0x7f07004a;
	public final static int abc_switch_thumb_material=0x7f07004b;
	public final static int abc_switch_track_mtrl_alpha=0x7f07004c;
	public final static int abc_tab_indicator_material=0x7f07004d;
	public final static int abc_tab_indicator_mtrl_alpha=0x7f07004e;
	public final static int abc_text_cursor_material=0x7f07004f;
	public final static int abc_text_select_handle_left_mtrl_dark=0x7f070050;
	public final static int abc_text_select_handle_left_mtrl_light=0x7f070051;
	public final static int abc_text_select_handle_middle_mtrl_dark=0x7f070052;
	public final static int abc_text_select_handle_middle_mtrl_light=0x7f070053;
	public final static int abc_text_select_handle_right_mtrl_dark=0x7f070054;
	public final static int abc_text_select_handle_right_mtrl_light=0x7f070055;
	public final static int abc_textfield_activated_mtrl_alpha=0x7f070056;
	public final static int abc_textfield_default_mtrl_alpha=0x7f070057;
	public final static int abc_textfield_search_activated_mtrl_alpha=0x7f070058;
	public final static int abc_textfield_search_default_mtrl_alpha=0x7f070059;
	public final static int abc_textfield_search_material=0x7f07005a;
	/**
	 * As a worked value, 0x7f07005b is 0x7f070000 (2131165184) plus 0x5b (91), which gives
	 * 2131165275. The next declared value is 0x7f07005e, so 0x7f07005c and 0x7f07005d have no name
	 * here.
	 */
	public final static int abc_vector_test=0x7f07005b;
	public final static int btn_checkbox_checked_mtrl=0x7f07005e;
	public final static int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f07005f;
	public final static int btn_checkbox_unchecked_mtrl=0x7f070060;
	public final static int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f070061;
	/**
	 * The values skip 0x7f070062 and 0x7f070063 between the checkbox and radio entries, so they
	 * cannot be treated as a contiguous range to loop over.
	 */
	public final static int btn_radio_off_mtrl=0x7f070064;
	public final static int btn_radio_off_to_on_mtrl_animation=0x7f070065;
	public final static int btn_radio_on_mtrl=0x7f070066;
	public final static int btn_radio_on_to_off_mtrl_animation=0x7f070067;
	/**
	 * The largest jump in this class comes here, from 0x7f070067 to 0x7f0700b2; a lookup that maps
	 * values back to names has to treat every number in between as having no entry.
	 */
	public final static int notification_action_background=0x7f0700b2;
	public final static int notification_bg=0x7f0700b3;
	public final static int notification_bg_low=0x7f0700b4;
	public final static int notification_bg_low_normal=0x7f0700b5;
	public final static int notification_bg_low_pressed=0x7f0700b6;
	public final static int notification_bg_normal=0x7f0700b7;
	public final static int notification_bg_normal_pressed=0x7f0700b8;
	public final static int notification_icon_background=0x7f0700b9;
	public final static int notification_template_icon_bg=0x7f0700ba;
	public final static int notification_template_icon_low_bg=0x7f0700bb;
	public final static int notification_tile_bg=0x7f0700bc;
	public final static int notify_panel_notification_icon_bg=0x7f0700bd;
	/**
	 * After 0x7f0700bd the values skip to 0x7f0700c4, which leaves six numbers, 0x7f0700be through
	 * 0x7f0700c3, undeclared.
	 */
	public final static int tooltip_frame_dark=0x7f0700c4;
	/**
	 * This is the highest value in the class. Every value here stays below 0x80000000, so each one
	 * is a positive signed int, and comparing the values as ints gives the same order as the
	 * declarations.
	 */
	public final static int tooltip_frame_light=0x7f0700c5;
}
