/*
 * Gives symbolic names to integer resource IDs of type 0x0A under package 0x7F, from 2131361792
 * (0x7F0A0000) to 2131361825 (0x7F0A0021). Each field holds an index into the resource table, not
 * the configured number itself, which has to be fetched at run time through the platform lookup,
 * for example Resources.getInteger.
 */
package com.zenrivio.mps_services_lib;

public final class R$integer
{
  public static final int MPSPrioritySMSReceived = 2131361795;
  public static final int PriorityCallRequest = 2131361800;
  /**
   * 2131361803 and 2131361804 are 0x7F0A000B and 0x7F0A000C, two adjacent table entries, not
   * values to use directly in arithmetic.
   */
  public static final int TrackTime = 2131361803;
  public static final int TrackTimeInterval = 2131361804;
  public static final int abc_config_activityDefaultDur = 2131361816;
  public static final int abc_config_activityShortDur = 2131361817;
  public static final int abc_max_action_buttons = 2131361792;
  public static final int bottom_sheet_slide_duration = 2131361818;
  public static final int cancel_button_image_alpha = 2131361819;
  public static final int countDownIntervalForButtonPressCheck = 2131361805;
  public static final int design_snackbar_text_max_lines = 2131361811;
  public static final int geofenceTrackInterval = 2131361806;
  public static final int google_play_services_version = 2131361821;
  public static final int maxTimeForButtonPressCheck = 2131361807;
  public static final int noOfHardButtonPressForInitiatingEmergency = 2131361808;
  public static final int prCallNotificationVibrationInterval = 2131361810;
  public static final int status_bar_notification_info_maxnum = 2131361825;
}
