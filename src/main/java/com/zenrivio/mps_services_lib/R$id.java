/*
 * Maps each view or value identifier name used by this library to a fixed 32-bit Android resource
 * ID, so layouts and code can refer to the same element through one symbolic constant. Every value
 * lies between 2131558400 and 2131558770, which is 0x7F0D0000 to 0x7F0D0172 in the platform's
 * packed package/type/entry form. So all fields share package byte 0x7F and type byte 0x0D, and
 * they differ only in the low 16-bit entry index. The class has no state and no methods, and
 * callers only read its constants.
 */
package com.zenrivio.mps_services_lib;

/**
 * The class is final and holds only static constants, so it needs no instance. Each field is a
 * compile-time constant, so javac copies the number into every class that reads it. A changed
 * value here therefore reaches already compiled callers only after they are rebuilt.
 */
public final class R$id
{
  /**
   * Worked example of the packed form: 2131558758 minus 0x7F000000 (2130706432) leaves 852326,
   * which is 0x0D0166. This ID is therefore type 0x0D with entry 0x166 (358).
   */
  public static final int action0 = 2131558758;
  public static final int action_bar = 2131558527;
  /**
   * This is the lowest value in the class, 0x7F0D0000, entry index 0. Values do not follow the
   * alphabetical field order, so a field's position or its neighbours say nothing about the order
   * of the IDs.
   */
  public static final int action_bar_activity_content = 2131558400;
  public static final int action_bar_container = 2131558526;
  public static final int action_bar_root = 2131558522;
  public static final int action_bar_spinner = 2131558401;
  public static final int action_bar_subtitle = 2131558496;
  public static final int action_bar_title = 2131558495;
  public static final int action_context_bar = 2131558528;
  public static final int action_divider = 2131558763;
  public static final int action_menu_divider = 2131558402;
  public static final int action_menu_presenter = 2131558403;
  public static final int action_mode_bar = 2131558524;
  public static final int action_mode_bar_stub = 2131558523;
  public static final int action_mode_close_button = 2131558497;
  public static final int activity_chooser_view_content = 2131558498;
  public static final int alertTitle = 2131558510;
  public static final int always = 2131558462;
  public static final int beginning = 2131558457;
  public static final int book_now = 2131558477;
  public static final int bottom = 2131558429;
  public static final int buttonPanel = 2131558505;
  public static final int buyButton = 2131558474;
  public static final int buy_now = 2131558478;
  public static final int buy_with_google = 2131558479;
  public static final int cancel_action = 2131558759;
  public static final int center = 2131558430;
  public static final int center_horizontal = 2131558431;
  public static final int center_vertical = 2131558432;
  public static final int checkbox = 2131558519;
  public static final int chronometer = 2131558766;
  public static final int classic = 2131558480;
  public static final int clip_horizontal = 2131558444;
  public static final int clip_vertical = 2131558445;
  public static final int collapseActionView = 2131558463;
  public static final int contentPanel = 2131558511;
  public static final int custom = 2131558517;
  public static final int customPanel = 2131558516;
  public static final int decor_content_parent = 2131558525;
  public static final int default_activity_button = 2131558501;
  public static final int design_bottom_sheet = 2131558701;
  public static final int design_menu_item_action_area = 2131558708;
  public static final int design_menu_item_action_area_stub = 2131558707;
  public static final int design_menu_item_text = 2131558706;
  public static final int design_navigation_view = 2131558705;
  public static final int disableHome = 2131558414;
  public static final int edit_query = 2131558529;
  public static final int end = 2131558433;
  public static final int end_padder = 2131558770;
  public static final int enterAlways = 2131558421;
  public static final int enterAlwaysCollapsed = 2131558422;
  public static final int exitUntilCollapsed = 2131558423;
  public static final int expand_activities_button = 2131558499;
  public static final int expanded_menu = 2131558518;
  public static final int fill = 2131558446;
  public static final int fill_horizontal = 2131558447;
  public static final int fill_vertical = 2131558434;
  public static final int fixed = 2131558467;
  public static final int grayscale = 2131558481;
  public static final int holo_dark = 2131558469;
  public static final int holo_light = 2131558470;
  public static final int home = 2131558404;
  public static final int homeAsUp = 2131558415;
  public static final int hybrid = 2131558459;
  public static final int icon = 2131558503;
  public static final int ifRoom = 2131558464;
  public static final int image = 2131558500;
  public static final int info = 2131558769;
  public static final int item_touch_helper_previous_elevation = 2131558405;
  public static final int left = 2131558435;
  public static final int line1 = 2131558764;
  public static final int line3 = 2131558768;
  public static final int listMode = 2131558411;
  public static final int list_item = 2131558502;
  public static final int match_parent = 2131558476;
  public static final int media_actions = 2131558762;
  public static final int middle = 2131558458;
  public static final int mini = 2131558456;
  public static final int monochrome = 2131558482;
  public static final int multiply = 2131558439;
  public static final int navigation_header_container = 2131558704;
  public static final int never = 2131558465;
  public static final int none = 2131558416;
  public static final int normal = 2131558412;
  public static final int parallax = 2131558427;
  public static final int parentPanel = 2131558507;
  public static final int pin = 2131558428;
  public static final int production = 2131558471;
  public static final int progress_circular = 2131558406;
  public static final int progress_horizontal = 2131558407;
  public static final int radio = 2131558521;
  public static final int right = 2131558436;
  public static final int sandbox = 2131558472;
  public static final int satellite = 2131558460;
  public static final int screen = 2131558440;
  public static final int scroll = 2131558424;
  public static final int scrollIndicatorDown = 2131558515;
  public static final int scrollIndicatorUp = 2131558512;
  public static final int scrollView = 2131558513;
  public static final int scrollable = 2131558468;
  /**
   * The search_ fields are not numbered in the order they are listed. search_bar is 2131558530 and
   * search_badge is 2131558531, one above it. submit_area (2131558538) falls between
   * search_close_btn (2131558537) and search_go_btn (2131558539). Sorting by name and sorting by
   * ID therefore give different sequences.
   */
  public static final int search_badge = 2131558531;
  public static final int search_bar = 2131558530;
  public static final int search_button = 2131558532;
  public static final int search_close_btn = 2131558537;
  public static final int search_edit_frame = 2131558533;
  public static final int search_go_btn = 2131558539;
  public static final int search_mag_icon = 2131558534;
  public static final int search_plate = 2131558535;
  public static final int search_src_text = 2131558536;
  public static final int search_voice_btn = 2131558540;
  public static final int select_dialog_listview = 2131558541;
  public static final int selectionDetails = 2131558475;
  public static final int shortcut = 2131558520;
  public static final int showCustom = 2131558417;
  public static final int showHome = 2131558418;
  public static final int showTitle = 2131558419;
  /**
   * snackbar_text (2131558702) is one below snackbar_action (2131558703), even though
   * snackbar_action sorts first by name.
   */
  public static final int snackbar_action = 2131558703;
  public static final int snackbar_text = 2131558702;
  public static final int snap = 2131558425;
  public static final int spacer = 2131558506;
  public static final int split_action_bar = 2131558408;
  public static final int src_atop = 2131558441;
  public static final int src_in = 2131558442;
  public static final int src_over = 2131558443;
  public static final int start = 2131558437;
  public static final int status_bar_latest_event_content = 2131558761;
  public static final int strict_sandbox = 2131558473;
  public static final int submit_area = 2131558538;
  public static final int tabMode = 2131558413;
  public static final int terrain = 2131558461;
  /**
   * 2131558618 is entry 0xDA, well apart from the nearby names textSpacerNoButtons (2131558514)
   * and text2 (2131558767). Similar names here carry unrelated entry indices.
   */
  public static final int text = 2131558618;
  public static final int text2 = 2131558767;
  public static final int textSpacerNoButtons = 2131558514;
  public static final int time = 2131558765;
  public static final int title = 2131558504;
  public static final int title_template = 2131558509;
  public static final int top = 2131558438;
  public static final int topPanel = 2131558508;
  public static final int touch_outside = 2131558700;
  public static final int up = 2131558409;
  public static final int useLogo = 2131558420;
  public static final int view_offset_helper = 2131558410;
  public static final int withText = 2131558466;
  /**
   * The highest entry index is end_padder's 2131558770 (0x7F0D0172), not this last-listed field's
   * 2131558426. Fields are ordered by character code, so uppercase letters and digits sort before
   * the underscore, as with buyButton before buy_now and text2 before textSpacerNoButtons.
   */
  public static final int wrap_content = 2131558426;
}
