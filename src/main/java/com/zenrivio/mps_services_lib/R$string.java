/*
 * Names string resources with packed IDs of type 0x06 under package 0x7F, from 2131099648
 * (0x7F060000) to 2131100298 (0x7F06028A). Each value only identifies a string in the resource
 * table. The text, which can vary by locale or configuration, comes from a platform lookup such as
 * Context.getString. Fields are sorted by character code, so the capitalised names come before the
 * lowercase abc_ ones regardless of their numeric values.
 */
package com.zenrivio.mps_services_lib;

public final class R$string
{
  /**
   * 2131099751 is 0x7F060067 (entry 103), and ConfirmationSMS_Rejected follows directly at
   * 2131099752.
   */
  public static final int ConfirmationSMS_Accepted = 2131099751;
  public static final int ConfirmationSMS_Rejected = 2131099752;
  public static final int EmergencySMS_Signature = 2131099775;
  public static final int MPSPriorityTextSignature = 2131099844;
  public static final int PriorityCallAnotherCallInProgressMessage = 2131099901;
  public static final int PriorityCallDefaultLocation = 2131099902;
  public static final int PriorityCallInProgressNotification = 2131099903;
  public static final int PriorityCallMissedNotification = 2131099905;
  public static final int PriorityCallRequestArrived = 2131099906;
  public static final int PriorityCallRequestSignature = 2131099907;
  public static final int SetupAccessSignature = 2131099977;
  public static final int TrackAndLocateSMS_Signature = 2131100030;
  /**
   * 2131099648 is the lowest value in the class and entry 0 of the type. The 19 abc_ fields run
   * consecutively from it through 2131099666.
   */
  public static final int abc_action_bar_home_description = 2131099648;
  public static final int abc_action_bar_home_description_format = 2131099649;
  public static final int abc_action_bar_home_subtitle_description_format = 2131099650;
  public static final int abc_action_bar_up_description = 2131099651;
  public static final int abc_action_menu_overflow_description = 2131099652;
  public static final int abc_action_mode_done = 2131099653;
  public static final int abc_activity_chooser_view_see_all = 2131099654;
  public static final int abc_activitychooserview_choose_application = 2131099655;
  public static final int abc_capital_off = 2131099656;
  public static final int abc_capital_on = 2131099657;
  public static final int abc_search_hint = 2131099658;
  public static final int abc_searchview_description_clear = 2131099659;
  public static final int abc_searchview_description_query = 2131099660;
  public static final int abc_searchview_description_search = 2131099661;
  public static final int abc_searchview_description_submit = 2131099662;
  public static final int abc_searchview_description_voice = 2131099663;
  public static final int abc_shareactionprovider_share_with = 2131099664;
  public static final int abc_shareactionprovider_share_with_application = 2131099665;
  public static final int abc_toolbar_collapse_description = 2131099666;
  /**
   * 2131100221 is 0x7F06023D. Neighbours by name such as app_name (2131100083) sit lower, another
   * case where name order and ID order differ.
   */
  public static final int accept = 2131100221;
  public static final int app_name = 2131100083;
  public static final int app_url = 2131100085;
  public static final int appbar_scrolling_view_behavior = 2131100223;
  public static final int bottom_sheet_behavior = 2131100228;
  public static final int character_counter_pattern = 2131100231;
  /**
   * The common_ fields take consecutive IDs from 2131099683 to 2131099710 in the same order as
   * their names. Here, unlike most of the class, name order and value order agree.
   */
  public static final int common_android_wear_notification_needs_update_text = 2131099683;
  public static final int common_android_wear_update_text = 2131099684;
  public static final int common_android_wear_update_title = 2131099685;
  public static final int common_google_play_services_enable_button = 2131099686;
  public static final int common_google_play_services_enable_text = 2131099687;
  public static final int common_google_play_services_enable_title = 2131099688;
  public static final int common_google_play_services_error_notification_requested_by_msg = 2131099689;
  public static final int common_google_play_services_install_button = 2131099690;
  public static final int common_google_play_services_install_text_phone = 2131099691;
  public static final int common_google_play_services_install_text_tablet = 2131099692;
  public static final int common_google_play_services_install_title = 2131099693;
  public static final int common_google_play_services_invalid_account_text = 2131099694;
  public static final int common_google_play_services_invalid_account_title = 2131099695;
  public static final int common_google_play_services_needs_enabling_title = 2131099696;
  public static final int common_google_play_services_network_error_text = 2131099697;
  public static final int common_google_play_services_network_error_title = 2131099698;
  public static final int common_google_play_services_notification_needs_installation_title = 2131099699;
  public static final int common_google_play_services_notification_needs_update_title = 2131099700;
  public static final int common_google_play_services_notification_ticker = 2131099701;
  public static final int common_google_play_services_unknown_issue = 2131099702;
  public static final int common_google_play_services_unsupported_text = 2131099703;
  public static final int common_google_play_services_unsupported_title = 2131099704;
  public static final int common_google_play_services_update_button = 2131099705;
  public static final int common_google_play_services_update_text = 2131099706;
  public static final int common_google_play_services_update_title = 2131099707;
  public static final int common_open_on_phone = 2131099708;
  public static final int common_signin_button_text = 2131099709;
  public static final int common_signin_button_text_long = 2131099710;
  public static final int create_calendar_message = 2131100235;
  public static final int create_calendar_title = 2131100236;
  public static final int decline = 2131100241;
  /**
   * This is a string resource, so any numeric content it holds comes back from the string lookup
   * as text, not as an int.
   */
  public static final int ga_dispatch_time = 2131100121;
  public static final int ga_trackingId = 2131100122;
  public static final int hello_world = 2131100255;
  public static final int invite_text_new_part1 = 2131100135;
  public static final int invite_text_new_part2 = 2131100136;
  public static final int menu_settings = 2131100265;
  /**
   * This field (2131099712) and wallet_buy_button_place_holder (2131099713) continue the low run
   * just after common_signin_button_text_long (2131099710), with 2131099711 not used by any field
   * here.
   */
  public static final int status_bar_notification_info_overflow = 2131099712;
  public static final int store_picture_message = 2131100297;
  public static final int store_picture_title = 2131100298;
  public static final int wallet_buy_button_place_holder = 2131099713;
}
