/*
 * Names layout resources, each holding a packed ID of type 0x03 under package 0x7F, from
 * 2130903040 (0x7F030000) to 2130903183 (0x7F03008F). These IDs are what platform calls such as
 * LayoutInflater.inflate or Activity.setContentView take, and the XML layout is resolved from the
 * resource table at run time. Fields are compile-time constants, so their numbers are copied into
 * the code that uses them.
 */
package com.zenrivio.mps_services_lib;

public final class R$layout
{
  /**
   * 2130903040 is exactly 0x7F030000, entry 0, the first index of the layout type.
   */
  public static final int abc_action_bar_title_item = 2130903040;
  public static final int abc_action_bar_up_container = 2130903041;
  public static final int abc_action_bar_view_list_nav_layout = 2130903042;
  public static final int abc_action_menu_item_layout = 2130903043;
  public static final int abc_action_menu_layout = 2130903044;
  public static final int abc_action_mode_bar = 2130903045;
  public static final int abc_action_mode_close_item_material = 2130903046;
  public static final int abc_activity_chooser_view = 2130903047;
  public static final int abc_activity_chooser_view_list_item = 2130903048;
  public static final int abc_alert_dialog_button_bar_material = 2130903049;
  public static final int abc_alert_dialog_material = 2130903050;
  public static final int abc_dialog_title_material = 2130903051;
  public static final int abc_expanded_menu_layout = 2130903052;
  public static final int abc_list_menu_item_checkbox = 2130903053;
  public static final int abc_list_menu_item_icon = 2130903054;
  public static final int abc_list_menu_item_layout = 2130903055;
  public static final int abc_list_menu_item_radio = 2130903056;
  public static final int abc_popup_menu_item_layout = 2130903057;
  public static final int abc_screen_content_include = 2130903058;
  public static final int abc_screen_simple = 2130903059;
  public static final int abc_screen_simple_overlay_action_mode = 2130903060;
  public static final int abc_screen_toolbar = 2130903061;
  public static final int abc_search_dropdown_item_icons_2line = 2130903062;
  public static final int abc_search_view = 2130903063;
  public static final int abc_select_dialog_material = 2130903064;
  /**
   * Entries jump here from 0x18 (abc_select_dialog_material, 2130903064) to 0x32 (2130903090), so
   * indices are not dense across the listed fields. One layout ID cannot be computed from another
   * by adding an offset.
   */
  public static final int design_bottom_sheet_dialog = 2130903090;
  public static final int design_layout_snackbar = 2130903091;
  public static final int design_layout_snackbar_include = 2130903092;
  public static final int design_layout_tab_icon = 2130903093;
  public static final int design_layout_tab_text = 2130903094;
  public static final int design_menu_item_action_area = 2130903095;
  public static final int design_navigation_item = 2130903096;
  public static final int design_navigation_item_header = 2130903097;
  public static final int design_navigation_item_separator = 2130903098;
  public static final int design_navigation_item_subheader = 2130903099;
  public static final int design_navigation_menu = 2130903100;
  public static final int design_navigation_menu_item = 2130903101;
  public static final int notification_media_action = 2130903123;
  public static final int notification_media_cancel_action = 2130903124;
  public static final int notification_template_big_media = 2130903126;
  public static final int notification_template_big_media_narrow = 2130903127;
  public static final int notification_template_lines = 2130903128;
  public static final int notification_template_media = 2130903129;
  public static final int notification_template_part_chronometer = 2130903130;
  public static final int notification_template_part_time = 2130903131;
  public static final int select_dialog_item_material = 2130903158;
  public static final int select_dialog_multichoice_material = 2130903159;
  public static final int select_dialog_singlechoice_material = 2130903160;
  /**
   * This field is last by name and highest by value: 2130903183 minus 2130903040 is 143, which is
   * entry 0x8F.
   */
  public static final int support_simple_spinner_dropdown_item = 2130903183;
}
