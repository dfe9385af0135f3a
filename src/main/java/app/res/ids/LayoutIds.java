/*
 * Holds layout identifiers as named int constants, built like the drawable identifier class but
 * with the upper half 0x7f0b, so no layout value equals a drawable value. The values rise strictly
 * in the alphabetical order of the names, from 0x7f0b0000 to 0x7f0b008a, so no two names share a
 * value. Like any static final int set from a literal, each value is copied at compile time into
 * the classes that read it.
 */
package app.res.ids;

/**
 * Declared final and has no members apart from the constants, which are read through the class
 * name.
 */
public final class LayoutIds {
	/**
	 * Unlike the drawable block, the lower half here starts at 0x0000, so this value is exactly
	 * 0x7f0b0000, which is 2131427328 in decimal.
	 */
	public final static int abc_action_bar_title_item=0x7f0b0000;
	public final static int abc_action_bar_up_container=0x7f0b0001;
	public final static int abc_action_menu_item_layout=0x7f0b0002;
	public final static int abc_action_menu_layout=0x7f0b0003;
	public final static int abc_action_mode_bar=0x7f0b0004;
	public final static int abc_action_mode_close_item_material=0x7f0b0005;
	public final static int abc_activity_chooser_view=0x7f0b0006;
	public final static int abc_activity_chooser_view_list_item=0x7f0b0007;
	public final static int abc_alert_dialog_button_bar_material=0x7f0b0008;
	public final static int abc_alert_dialog_material=0x7f0b0009;
	public final static int abc_alert_dialog_title_material=0x7f0b000a;
	public final static int abc_cascading_menu_item_layout=0x7f0b000b;
	public final static int abc_dialog_title_material=0x7f0b000c;
	public final static int abc_expanded_menu_layout=0x7f0b000d;
	public final static int abc_list_menu_item_checkbox=0x7f0b000e;
	public final static int abc_list_menu_item_icon=0x7f0b000f;
	public final static int abc_list_menu_item_layout=0x7f0b0010;
	public final static int abc_list_menu_item_radio=0x7f0b0011;
	public final static int abc_popup_menu_header_item_layout=0x7f0b0012;
	public final static int abc_popup_menu_item_layout=0x7f0b0013;
	public final static int abc_screen_content_include=0x7f0b0014;
	public final static int abc_screen_simple=0x7f0b0015;
	public final static int abc_screen_simple_overlay_action_mode=0x7f0b0016;
	public final static int abc_screen_toolbar=0x7f0b0017;
	public final static int abc_search_dropdown_item_icons_2line=0x7f0b0018;
	public final static int abc_search_view=0x7f0b0019;
	public final static int abc_select_dialog_material=0x7f0b001a;
	public final static int abc_tooltip=0x7f0b001b;
	/**
	 * The values jump from 0x7f0b001b to 0x7f0b0024 here and then to 0x7f0b0077 on the next line,
	 * so the numbers between declared values have no name in this class.
	 */
	public final static int custom_dialog=0x7f0b0024;
	public final static int notification_action=0x7f0b0077;
	public final static int notification_action_tombstone=0x7f0b0078;
	public final static int notification_template_custom_big=0x7f0b007f;
	public final static int notification_template_icon_group=0x7f0b0080;
	public final static int notification_template_part_chronometer=0x7f0b0084;
	public final static int notification_template_part_time=0x7f0b0085;
	public final static int select_dialog_item_material=0x7f0b0086;
	public final static int select_dialog_multichoice_material=0x7f0b0087;
	public final static int select_dialog_singlechoice_material=0x7f0b0088;
	/**
	 * The last value skips 0x7f0b0089, so the sequence keeps increasing without being contiguous.
	 */
	public final static int support_simple_spinner_dropdown_item=0x7f0b008a;
}
