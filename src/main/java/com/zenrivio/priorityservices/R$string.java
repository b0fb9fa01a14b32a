/*
 * Maps each named text resource of the app to the integer ID that the Android resource system uses
 * for it. Code passes these IDs to Context.getString or Resources.getString instead of looking
 * entries up by name at runtime. Every value shares the upper half 0x7f06, so all 663 constants
 * point into one package and one resource type, and only the low 16 bits pick the entry. The
 * fields are public static final ints with literal initializers, so they are compile-time
 * constants that hold no state, and no call order applies.
 */
package com.zenrivio.priorityservices;

/**
 * Being final and holding only constants, the class serves purely as a namespace and is never
 * meant to carry instance data. Each caller that reads a field gets its own inlined copy of the
 * value at compile time. A value changed here therefore reaches only the callers that are
 * recompiled. The numbers here and the packaged resource table must always move together in one
 * full rebuild.
 */
public final class R$string {
    /**
     * Worked decode of the layout: 0x7f060042 splits into package byte 0x7f, type byte 0x06 and
     * entry 0x0042, which is entry 66 of this type. In decimal the base 0x7f060000 is 2131099648,
     * so this value is 2131099648 + 66 = 2131099714. The middle stretch of values begins here and
     * runs up to 0x231.
     */
    public static final int ACCOUNT_TYPE = 0x7f060042;
    public static final int APP_Version = 0x7f060043;
    /**
     * Java names are case-sensitive, so Accept (entry 0x044) and the lowercase accept further down
     * (entry 0x23d) are two separate constants for two separate entries. Swapping one for the
     * other in a call changes which text appears, and the compiler will not object because both
     * are valid int fields.
     */
    public static final int Accept = 0x7f060044;
    public static final int AcceptedYoursRequest = 0x7f060045;
    public static final int AddGroup = 0x7f060046;
    public static final int Add_Circle = 0x7f060047;
    public static final int Add_Member = 0x7f060048;
    public static final int Add_Member_Before_Creating_Group = 0x7f060049;
    public static final int Add_Members_Cirlce = 0x7f06004a;
    public static final int Add_Primary_Contact = 0x7f06004b;
    public static final int Add_User = 0x7f06004c;
    public static final int Added_Member = 0x7f06004d;
    public static final int Admin = 0x7f06004e;
    public static final int Allow_Priority_Calls = 0x7f06004f;
    public static final int AlreadySelected = 0x7f060050;
    /**
     * App_Remainder (0x051) and App_Reminder on the next line (0x052) differ by one letter and by
     * one in value. Each names its own entry, so text edited under one does not show through the
     * other, and callers must pick the exact name they mean.
     */
    public static final int App_Remainder = 0x7f060051;
    public static final int App_Reminder = 0x7f060052;
    public static final int Back = 0x7f060053;
    public static final int BatteryLevel = 0x7f060054;
    public static final int BuddyContactsUnavailable = 0x7f060055;
    public static final int Buddy_Added = 0x7f060056;
    public static final int Buddy_Location_Not_Found = 0x7f060057;
    public static final int Caller = 0x7f060058;
    public static final int Cancel = 0x7f060059;
    public static final int Cancel_ShadowME_Request = 0x7f06005a;
    public static final int Cancelling_Deferred_Emergency = 0x7f06005b;
    public static final int CannotAddYourself = 0x7f06005c;
    public static final int CannotFetchLocationHistory = 0x7f06005d;
    public static final int Cannot_Add_Contact = 0x7f06005e;
    public static final int CheckAuthCode = 0x7f06005f;
    public static final int CheckIn = 0x7f060060;
    public static final int CheckInMessage = 0x7f060061;
    public static final int CheckIn_Successful = 0x7f060062;
    public static final int Choose_Contact = 0x7f060063;
    public static final int Circle = 0x7f060064;
    public static final int Confirm_Deletion = 0x7f060065;
    public static final int Confirm_Deletion_Causes_Group_Deletion = 0x7f060066;
    public static final int ConfirmationSMS_Accepted = 0x7f060067;
    public static final int ConfirmationSMS_Rejected = 0x7f060068;
    public static final int ConnectCharger = 0x7f060069;
    public static final int ContactNumber = 0x7f06006a;
    public static final int Contacts_Loading = 0x7f06006b;
    public static final int Copyright_symbol = 0x7f06006c;
    public static final int CreatePlace = 0x7f06006d;
    public static final int CreatingFence = 0x7f06006e;
    public static final int Creation_Error = 0x7f06006f;
    public static final int Dad = 0x7f060070;
    public static final int Daily_Tip = 0x7f060071;
    public static final int Deactivate = 0x7f060072;
    /**
     * Decline (0x073) and the lowercase decline (0x251) are another pair that differ only in case.
     * They resolve to different entries, so each use site has to name the intended one.
     */
    public static final int Decline = 0x7f060073;
    public static final int Declined_Request = 0x7f060074;
    public static final int DeferredEmergencyNotMessage = 0x7f060075;
    public static final int DeferredEmergencyNotTitle = 0x7f060076;
    public static final int Delete = 0x7f060077;
    public static final int Device_ID = 0x7f060078;
    public static final int Device_Name = 0x7f060079;
    public static final int DisabledLocation = 0x7f06007a;
    public static final int Dismiss = 0x7f06007b;
    /**
     * DoItNow holds 0x7f060232 even though it is listed between Dismiss (0x07b) and Done (0x07c).
     * The listing follows names, not values, so an ID cannot be worked out from its neighbours.
     * This is also the first value of a high stretch from 0x232 through 0x296, 101 entries, whose
     * values rise by one for each later name in this listing.
     */
    public static final int DoItNow = 0x7f060232;
    public static final int Done = 0x7f06007c;
    public static final int Edit = 0x7f06007d;
    public static final int Edit_Primary_Contact = 0x7f06007e;
    public static final int EmergencySMS_Signature = 0x7f06007f;
    public static final int Emergency_Alert_From = 0x7f060080;
    public static final int Emergency_Call = 0x7f060081;
    public static final int EmptyUsernamePassword = 0x7f060082;
    public static final int Enable_Network = 0x7f060083;
    public static final int EnablingCheckin = 0x7f060084;
    public static final int End_Session = 0x7f060085;
    public static final int EnterNumberFirst = 0x7f060086;
    public static final int Enter_Destination = 0x7f060087;
    public static final int Enter_Members = 0x7f060088;
    public static final int Error_Creating_Geofence = 0x7f060089;
    public static final int Eula_Check_Toast = 0x7f06008a;
    public static final int Eula_Title = 0x7f06008b;
    public static final int Eula_text = 0x7f06008c;
    public static final int ExceedBuddyCount = 0x7f06008d;
    public static final int Extended_Family = 0x7f06008e;
    public static final int FenceDeactivated = 0x7f06008f;
    public static final int Friendly_Name = 0x7f060090;
    public static final int Friends_in = 0x7f060091;
    public static final int From_Phone_Contacts = 0x7f060092;
    public static final int From_Safety_Network = 0x7f060093;
    public static final int FurtherInformation = 0x7f060094;
    public static final int GeoFence_Trespassing = 0x7f060095;
    public static final int Geofence_Alert = 0x7f060096;
    /**
     * Go_To_Panic_Session (0x233) comes right after DoItNow in value, while the similarly named
     * Go_To_Session two lines down holds 0x097. The two constants are unrelated numbers, and one
     * cannot stand in for the other.
     */
    public static final int Go_To_Panic_Session = 0x7f060233;
    public static final int Go_To_Session = 0x7f060097;
    /**
     * Like every constant here, this identifies a string entry and nothing more. Whatever text the
     * entry holds is read at runtime through Resources, so changing that text needs no Java edit.
     * If this field were renamed instead, each reference to the old name would stop compiling.
     */
    public static final int GoogleURLFireStation = 0x7f060098;
    public static final int GoogleURLHospitals = 0x7f060099;
    public static final int GroupName = 0x7f06009a;
    public static final int Group_Added = 0x7f06009b;
    public static final int Group_Creation = 0x7f06009c;
    public static final int Group_Deleted = 0x7f06009d;
    public static final int Group_Request_Not_Accepted = 0x7f06009e;
    /**
     * Group_checkin (0x234) continues the high stretch started by DoItNow. The name sorts among
     * the G entries of the middle stretch, but its value is far above theirs, so range checks on
     * IDs cannot be used to group related texts.
     */
    public static final int Group_checkin = 0x7f060234;
    public static final int Has_Accepted = 0x7f06009f;
    public static final int Has_Been_Sent = 0x7f0600a0;
    public static final int Has_been_Deleted = 0x7f0600a1;
    public static final int HasbeenAdded = 0x7f0600a2;
    public static final int Hospital = 0x7f0600a3;
    public static final int Initiating_SOScall = 0x7f0600a4;
    public static final int Initiating_prioritycall = 0x7f0600a5;
    public static final int IntChargesApply = 0x7f0600a6;
    public static final int InternetUnavailable = 0x7f0600a7;
    public static final int InvalidCredentials = 0x7f0600a8;
    public static final int Invite = 0x7f0600a9;
    public static final int InviteDuringSignup_Link = 0x7f0600aa;
    public static final int InviteSent = 0x7f0600ab;
    public static final int Invite_Contact = 0x7f0600ac;
    public static final int Invite_ShadowMe = 0x7f0600ad;
    public static final int Invite_Shadow_Me = 0x7f0600ae;
    public static final int Invite_other_contacts_to_groups = 0x7f0600af;
    public static final int Landing_add_people = 0x7f0600b0;
    public static final int Landing_locate = 0x7f0600b1;
    public static final int Landing_panic_alarm = 0x7f0600b2;
    public static final int Landing_shadow_me = 0x7f0600b3;
    public static final int Landing_smart_call = 0x7f0600b4;
    public static final int LessBuddyCount = 0x7f0600b5;
    public static final int Loading = 0x7f0600b6;
    public static final int LocateLocationDisabled = 0x7f0600b7;
    public static final int Locating_Caller = 0x7f0600b8;
    public static final int Location = 0x7f0600b9;
    public static final int LocationBlocked = 0x7f0600ba;
    public static final int LocationRestriction = 0x7f0600bb;
    public static final int Location_History_Text = 0x7f0600bc;
    public static final int Location_Not_Found = 0x7f0600bd;
    public static final int Location_Not_Received = 0x7f0600be;
    public static final int Location_Not_Shared = 0x7f0600bf;
    public static final int Location_Turned_Off = 0x7f0600c0;
    public static final int Location_call_settings = 0x7f0600c1;
    public static final int Location_call_settings_description = 0x7f0600c2;
    public static final int Locationdisabled = 0x7f0600c3;
    public static final int MPSPriorityTextSignature = 0x7f0600c4;
    public static final int MakePriorityCall = 0x7f060235;
    public static final int Make_Priority_call = 0x7f0600c5;
    public static final int MaxBuddy = 0x7f0600c6;
    public static final int McAfee_Me = 0x7f0600c7;
    public static final int McAfee_Priority_Call = 0x7f0600c8;
    public static final int McAfee_SOS_Call = 0x7f0600c9;
    public static final int Mcafee_Package = 0x7f0600ca;
    public static final int Medium_Text = 0x7f0600cb;
    public static final int Message = 0x7f0600cc;
    /**
     * Message_Emergency_Contact_After (0x236) and Message_Emergency_Contact_Before (0x237) are
     * consecutive in the high stretch. Before sorts after After by character code, which is why
     * its value is the larger one.
     */
    public static final int Message_Emergency_Contact_After = 0x7f060236;
    public static final int Message_Emergency_Contact_Before = 0x7f060237;
    public static final int Message_Not_Received = 0x7f0600cd;
    public static final int Message_Primary_Contact = 0x7f0600ce;
    public static final int MissedPanicCall = 0x7f0600cf;
    public static final int MissedPriorityCall = 0x7f0600d0;
    public static final int Missed_Priority_From = 0x7f0600d1;
    public static final int Month_Back = 0x7f0600d2;
    public static final int NewMsg = 0x7f0600d3;
    public static final int New_Message = 0x7f0600d4;
    /**
     * New_Message_shadowme (0x238) and New_message_ending (0x239) sit in the high stretch. The
     * nearby New_Message keeps 0x0d4 in the middle stretch, so the three are not a numeric series.
     */
    public static final int New_Message_shadowme = 0x7f060238;
    public static final int New_message_ending = 0x7f060239;
    public static final int Next = 0x7f0600d5;
    public static final int NoAddress = 0x7f0600d6;
    public static final int NoBuddies = 0x7f0600d7;
    public static final int NoContacts = 0x7f0600d8;
    public static final int No_Configured_Numbers = 0x7f0600d9;
    public static final int Nobody_InGroup = 0x7f0600da;
    public static final int Normal_Call = 0x7f0600db;
    public static final int Not_Accepted = 0x7f0600dc;
    public static final int Not_Accepted_Request = 0x7f0600dd;
    public static final int Not_Installed_App = 0x7f0600de;
    public static final int Not_Now = 0x7f0600df;
    public static final int Not_Valid_Text = 0x7f0600e0;
    public static final int Notification = 0x7f0600e1;
    public static final int Notification_Header = 0x7f0600e2;
    public static final int Notify_CheckIn = 0x7f0600e3;
    public static final int Notify_Entry_Exit = 0x7f0600e4;
    public static final int Notify_Settings = 0x7f0600e5;
    public static final int OTPText = 0x7f0600e6;
    /**
     * Since each value is a compile-time constant, fields such as this one can serve as case
     * labels in a switch on an int resource ID. They can also be compared with == against an ID
     * received from elsewhere.
     */
    public static final int Ok = 0x7f0600e7;
    public static final int Older = 0x7f0600e8;
    public static final int Other_Shadowers = 0x7f0600e9;
    public static final int Pair_Content = 0x7f0600ea;
    public static final int Pair_Title = 0x7f0600eb;
    public static final int PanicCallActive = 0x7f0600ec;
    public static final int PanicCallMissed = 0x7f0600ed;
    public static final int PanicTitle = 0x7f0600ee;
    public static final int Panic_Call = 0x7f0600ef;
    public static final int Pending_Group_Request = 0x7f0600f0;
    public static final int Pending_Request = 0x7f0600f1;
    /**
     * Pending_Request_shadowme (0x23a) belongs to the high stretch. Pending_Request, one line
     * earlier in spirit but elsewhere in the list, holds 0x0f1, so the two share only part of a
     * name.
     */
    public static final int Pending_Request_shadowme = 0x7f06023a;
    public static final int Perform_Signup_Process = 0x7f0600f2;
    public static final int PleasePickUp = 0x7f0600f3;
    public static final int Please_Enable_Network = 0x7f0600f4;
    public static final int Plz_Accept = 0x7f0600f5;
    public static final int Primary_Contact = 0x7f0600f6;
    public static final int Primary_Contact_Selected = 0x7f0600f7;
    /**
     * Part_1 is 0x0f8 and Part_2 on the next line is 0x0f9. Nothing in Java ties the pair
     * together, so code that needs both must name each constant explicitly rather than reach one
     * by adding 1 to the other.
     */
    public static final int Primary_Contact_Updated_Part_1 = 0x7f0600f8;
    public static final int Primary_Contact_Updated_Part_2 = 0x7f0600f9;
    public static final int Primary_Group_Cannot_Be_Deleted = 0x7f0600fa;
    public static final int PriorityCallActive = 0x7f0600fb;
    public static final int PriorityCallAlert = 0x7f0600fc;
    public static final int PriorityCallAnotherCallInProgressMessage = 0x7f0600fd;
    public static final int PriorityCallDefaultLocation = 0x7f0600fe;
    public static final int PriorityCallInProgressNotification = 0x7f0600ff;
    public static final int PriorityCallMissed = 0x7f060100;
    public static final int PriorityCallMissedNotification = 0x7f060101;
    public static final int PriorityCallRequestArrived = 0x7f060102;
    public static final int PriorityCallRequestSignature = 0x7f060103;
    public static final int PriorityCallToYourself = 0x7f060104;
    public static final int PriorityCall_BannerMessage = 0x7f060105;
    public static final int PrioritySmsInfo = 0x7f060106;
    public static final int PriorityTextReceived = 0x7f060107;
    public static final int Priority_Call = 0x7f060108;
    public static final int Priority_Call_Notification = 0x7f060109;
    public static final int Priority_Call_Text = 0x7f06010a;
    public static final int Priority_ShadowMe_Recommendation_Text = 0x7f06010b;
    public static final int Priority_Text = 0x7f06010c;
    public static final int Priority_Text_Goes_Here = 0x7f06010d;
    public static final int Priority_Text_Received = 0x7f06010e;
    public static final int Priority_call_settings = 0x7f06010f;
    public static final int Priority_call_settings_Circle_Members = 0x7f060110;
    public static final int Privacy_Policy = 0x7f060111;
    public static final int Privacy_Policy_Description = 0x7f060112;
    public static final int Provide_Feedback = 0x7f060113;
    public static final int Provide_Feedback_Content = 0x7f060114;
    public static final int RateApp = 0x7f060115;
    public static final int RateApp_Content = 0x7f060116;
    public static final int Re_Invite = 0x7f060117;
    public static final int Recommend_To_Friends = 0x7f060118;
    public static final int Recording_Done = 0x7f060119;
    public static final int Recording_Started = 0x7f06011a;
    public static final int RedirectToLocationContent = 0x7f06011b;
    public static final int RedirectToLocationHeader = 0x7f06011c;
    public static final int Refresh_Contacts = 0x7f06011d;
    public static final int Refreshing = 0x7f06011e;
    public static final int Reject = 0x7f06011f;
    public static final int RejectedYoursRequest = 0x7f060120;
    public static final int Remove = 0x7f060121;
    public static final int Removed_From_Group = 0x7f060122;
    public static final int Replace = 0x7f060123;
    public static final int Request_ShadowMe = 0x7f060124;
    public static final int Resend = 0x7f060125;
    public static final int SMS_call_settings = 0x7f060126;
    public static final int SOS_Active = 0x7f060127;
    public static final int SOS_Alarm_Calling_text = 0x7f060128;
    public static final int SOS_Alarm_Timer_text = 0x7f060129;
    public static final int SOS_Call = 0x7f06012a;
    public static final int SOS_Cancel = 0x7f06012b;
    public static final int SOS_Completion = 0x7f06012c;
    public static final int SOS_Later = 0x7f06012d;
    public static final int SOS_Notif_content = 0x7f06012e;
    public static final int SOS_Ok = 0x7f06012f;
    public static final int SOS_Settings = 0x7f060130;
    public static final int SOS_Skip = 0x7f060131;
    public static final int SOS_Trigger_Timer_text = 0x7f060132;
    /**
     * SOS_Trigger_Timer_text (0x132) comes before SOS_config_notif (0x133) because names here are
     * ordered by character code. In that order every uppercase letter precedes any lowercase one.
     * The same rule places Priority_Text_Received before Priority_call_settings.
     */
    public static final int SOS_config_notif = 0x7f060133;
    public static final int SOS_intiation_msg = 0x7f060134;
    public static final int SOS_seconds = 0x7f060135;
    public static final int SOS_suggest = 0x7f060136;
    public static final int Safe_Zone_Alert = 0x7f060137;
    public static final int SaveChange = 0x7f060138;
    public static final int SaveFence = 0x7f060139;
    public static final int SearchContacts = 0x7f06013a;
    public static final int SecureMe = 0x7f06013b;
    public static final int Secure_Me = 0x7f06013c;
    public static final int Select_Primary_Contact = 0x7f06013d;
    public static final int Select_Primary_Contact_Content = 0x7f06013e;
    public static final int Select_Primary_Contact_Title = 0x7f06013f;
    public static final int Select_Shadowme = 0x7f060140;
    public static final int Select_primary_contact = 0x7f060141;
    public static final int Send = 0x7f060142;
    public static final int Send_Alert = 0x7f060143;
    public static final int Sender = 0x7f060144;
    public static final int Sender_Emergency_Contact_Confirmation = 0x7f060145;
    public static final int Sender_Info = 0x7f060146;
    public static final int Session_Active = 0x7f060147;
    public static final int Session_Time = 0x7f060148;
    public static final int SetupAccessSignature = 0x7f060149;
    public static final int ShadowMe = 0x7f06014a;
    public static final int ShadowMeDest = 0x7f06014b;
    public static final int ShadowMeDestTitle = 0x7f06014c;
    public static final int ShadowMeExitError = 0x7f06014d;
    public static final int ShadowMeGroups = 0x7f06014e;
    public static final int ShadowMeInProgress = 0x7f06014f;
    public static final int ShadowMeInProgressText = 0x7f060150;
    public static final int ShadowMeRrequestFrom = 0x7f060151;
    public static final int ShadowMe_Header = 0x7f060152;
    public static final int ShadowMe_Request_Sent = 0x7f060153;
    public static final int ShadowMe_Trigger_Journey_Notf_Cont = 0x7f060154;
    public static final int ShadowMe_intiation_msg = 0x7f060155;
    public static final int Shadow_Me = 0x7f060156;
    public static final int Shadow_Me_Accept = 0x7f060157;
    /**
     * PART_ONE holds 0x158 and PART_TWO holds 0x159. As with the other split texts, the numbers
     * being adjacent gives code no right to compute one from the other.
     */
    public static final int Shadow_Me_Accepted_Text_PART_ONE = 0x7f060158;
    public static final int Shadow_Me_Accepted_Text_PART_TWO = 0x7f060159;
    public static final int Shadow_Me_Not_Accepted_Text = 0x7f06015a;
    public static final int Shadow_Me_Text = 0x7f06015b;
    public static final int Shadow_Me_Usage_Text = 0x7f06015c;
    public static final int ShadoweePanicMsg = 0x7f06015d;
    public static final int Shadowee_ShadowMeRequestAccepted = 0x7f06015e;
    public static final int Shadowee_ShadowMeRequestAwaited = 0x7f06015f;
    public static final int ShadowerPanicMsg = 0x7f060160;
    public static final int Shadower_ShadowMeRequestAccepted = 0x7f060161;
    public static final int Shadower_TimeoutMessage = 0x7f060162;
    public static final int Shadowers = 0x7f060163;
    public static final int ShadowmeMsg = 0x7f060164;
    public static final int Share_Feedback = 0x7f060165;
    public static final int ShdoweeLink = 0x7f060166;
    public static final int Show_Location_History = 0x7f060167;
    public static final int Show_Me = 0x7f060168;
    public static final int SignUp_NotAllowed_In_Rooted_Device = 0x7f060169;
    public static final int Sign_Up = 0x7f06016a;
    public static final int SigningUp = 0x7f06016b;
    public static final int SignupProgress = 0x7f06016c;
    public static final int Situation_Text_ShadowMe = 0x7f06016d;
    public static final int Some_Problem = 0x7f06016e;
    public static final int Sorry_No_Result = 0x7f06016f;
    public static final int Start = 0x7f060170;
    public static final int Stop_Alert = 0x7f060171;
    /**
     * Stop_Shadowing (0x23b) is listed between Stop_Alert (0x171) and Submit (0x172), yet it takes
     * its value from the high stretch. This shows again that position in this listing does not
     * predict the number.
     */
    public static final int Stop_Shadowing = 0x7f06023b;
    public static final int Submit = 0x7f060172;
    public static final int Temporary_Place = 0x7f060173;
    public static final int TextView = 0x7f060174;
    public static final int The_Message = 0x7f060175;
    public static final int This_Is = 0x7f060176;
    public static final int Timer_text = 0x7f060177;
    public static final int Timer_text2 = 0x7f060178;
    public static final int Timeup = 0x7f060179;
    public static final int Tip_Day = 0x7f06017a;
    public static final int Titan_Package = 0x7f06017b;
    public static final int Titan_Ware_Package = 0x7f06017c;
    public static final int Today = 0x7f06017d;
    public static final int TrackAndLocateSMS_Signature = 0x7f06017e;
    public static final int Try_It = 0x7f06017f;
    public static final int TurnOnNetwork = 0x7f060180;
    public static final int UnableToConnect = 0x7f060181;
    public static final int Uninstall_Content = 0x7f060182;
    /**
     * Resources.getString throws Resources.NotFoundException when the running package has no entry
     * for the given ID. That is the failure to expect if a constant here and the packaged resource
     * table fall out of step.
     */
    public static final int Unknown = 0x7f060183;
    public static final int Update = 0x7f060184;
    public static final int Update_App = 0x7f060185;
    public static final int Updated_Primary_Contact = 0x7f060186;
    public static final int Urgent_PickUp = 0x7f060187;
    public static final int ValidContact = 0x7f060188;
    public static final int ValidContactNumber = 0x7f060189;
    public static final int ValidateGroupName = 0x7f06018a;
    public static final int Validating_Phone_Number = 0x7f06018b;
    public static final int ValidationGoingOn = 0x7f06018c;
    public static final int Ver_Failure = 0x7f06018d;
    public static final int Ver_Successfull = 0x7f06018e;
    public static final int Verification_Failed = 0x7f06018f;
    public static final int View_Now = 0x7f060190;
    public static final int Voice_Message = 0x7f060191;
    public static final int Voice_Message_Sent = 0x7f060192;
    /**
     * We (0x23c) lies between Voice_Message_Sent (0x192) and Week_Back (0x193) in the listing. Its
     * value, however, follows Stop_Shadowing in the high stretch.
     */
    public static final int We = 0x7f06023c;
    public static final int Week_Back = 0x7f060193;
    public static final int Where_Headed = 0x7f060194;
    public static final int WrongNumber = 0x7f060195;
    public static final int Yesterday = 0x7f060196;
    public static final int You = 0x7f060197;
    public static final int You_Have_Panic_Request = 0x7f060198;
    public static final int You_Have_ShadowME_Request = 0x7f060199;
    public static final int Your_Added = 0x7f06019a;
    public static final int Your_Primary_Contact = 0x7f06019b;
    /**
     * abc_action_bar_home_description holds 0x7f060000, the lowest value here: entry 0 of the
     * type, decimal 2131099648. The 19 abc_ entries take 0x000 through 0x012, each one higher than
     * the last in listing order, and they open a low stretch that ends at 0x041.
     */
    public static final int abc_action_bar_home_description = 0x7f060000;
    public static final int abc_action_bar_home_description_format = 0x7f060001;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f060002;
    public static final int abc_action_bar_up_description = 0x7f060003;
    public static final int abc_action_menu_overflow_description = 0x7f060004;
    public static final int abc_action_mode_done = 0x7f060005;
    public static final int abc_activity_chooser_view_see_all = 0x7f060006;
    public static final int abc_activitychooserview_choose_application = 0x7f060007;
    public static final int abc_capital_off = 0x7f060008;
    public static final int abc_capital_on = 0x7f060009;
    public static final int abc_search_hint = 0x7f06000a;
    public static final int abc_searchview_description_clear = 0x7f06000b;
    public static final int abc_searchview_description_query = 0x7f06000c;
    public static final int abc_searchview_description_search = 0x7f06000d;
    public static final int abc_searchview_description_submit = 0x7f06000e;
    public static final int abc_searchview_description_voice = 0x7f06000f;
    public static final int abc_shareactionprovider_share_with = 0x7f060010;
    public static final int abc_shareactionprovider_share_with_application = 0x7f060011;
    public static final int abc_toolbar_collapse_description = 0x7f060012;
    /**
     * accept (0x23d) is the lowercase counterpart of Accept (0x044). It sits in the high stretch
     * just after We, because lowercase names sort after all uppercase ones.
     */
    public static final int accept = 0x7f06023d;
    public static final int action_about_us = 0x7f06019c;
    public static final int action_add_place = 0x7f06019d;
    public static final int action_check_in_later = 0x7f06019e;
    public static final int action_faq = 0x7f06019f;
    public static final int action_invite_friends = 0x7f0601a0;
    public static final int action_navigation_help = 0x7f0601a1;
    public static final int action_privacy_notice = 0x7f0601a2;
    public static final int action_rate_app = 0x7f0601a3;
    public static final int action_settings = 0x7f0601a4;
    public static final int action_shortcut = 0x7f0601a5;
    public static final int action_tour = 0x7f0601a6;
    /**
     * add_autocheckin (0x23e) falls between add_circles-style middle entries by name but takes the
     * next high-stretch value after accept.
     */
    public static final int add_autocheckin = 0x7f06023e;
    public static final int add_buddy_instruction = 0x7f0601a7;
    public static final int add_buddy_instruction_begin = 0x7f0601a8;
    public static final int add_buddy_instruction_end = 0x7f0601a9;
    public static final int add_buddy_text = 0x7f0601aa;
    public static final int add_circles = 0x7f0601ab;
    public static final int add_contacts = 0x7f0601ac;
    public static final int add_member = 0x7f0601ad;
    public static final int add_member_text = 0x7f0601ae;
    public static final int all = 0x7f0601af;
    public static final int all_done = 0x7f0601b0;
    public static final int android_support = 0x7f0601b1;
    public static final int app_id = 0x7f0601b2;
    public static final int app_name = 0x7f0601b3;
    public static final int app_play_link = 0x7f0601b4;
    public static final int app_url = 0x7f0601b5;
    /**
     * appbar_scrolling_view_behavior (0x23f) continues the high stretch. Like the other entries,
     * the int only locates the text, and what that text contains is decided by the resource table,
     * not by this field.
     */
    public static final int appbar_scrolling_view_behavior = 0x7f06023f;
    public static final int arrival = 0x7f060240;
    public static final int arrival_thanks = 0x7f060241;
    public static final int auth_email_hint = 0x7f0601b6;
    public static final int auth_entertoken_hint = 0x7f0601b7;
    public static final int auth_gentoken_text = 0x7f0601b8;
    public static final int auth_validate_text = 0x7f0601b9;
    public static final int authenticating = 0x7f0601ba;
    public static final int auto_verify_info = 0x7f0601bb;
    public static final int autocheckin_description = 0x7f060242;
    public static final int autocheckin_question_header = 0x7f060243;
    public static final int blankOTP = 0x7f0601bc;
    public static final int bluetooth_unknown = 0x7f0601bd;
    public static final int bottom_sheet_behavior = 0x7f060244;
    public static final int btn_label_add_places = 0x7f0601be;
    public static final int btn_label_delete = 0x7f0601bf;
    public static final int btn_label_done = 0x7f0601c0;
    public static final int btn_label_edit = 0x7f0601c1;
    public static final int buddies = 0x7f0601c2;
    public static final int camera = 0x7f0601c3;
    public static final int camera_missing_permission_error_message = 0x7f060245;
    public static final int carrier_charges = 0x7f0601c4;
    public static final int carrier_charges_groups = 0x7f0601c5;
    public static final int change_ringtone = 0x7f060246;
    /**
     * character_counter_pattern (0x247) is a high-stretch entry. If the text holds format
     * specifiers, Resources.getString(id, args) fills them, while getString(id) returns the text
     * as stored.
     */
    public static final int character_counter_pattern = 0x7f060247;
    public static final int check_sim = 0x7f0601c6;
    public static final int checkin_message = 0x7f0601c7;
    public static final int checking_user_data = 0x7f0601c8;
    /**
     * The 16 com_facebook_ entries take 0x013 through 0x022 with no gaps. They continue the low
     * stretch right after the last abc_ value 0x012 and keep rising in listing order.
     */
    public static final int com_facebook_image_download_unknown_error = 0x7f060013;
    public static final int com_facebook_internet_permission_error_message = 0x7f060014;
    public static final int com_facebook_internet_permission_error_title = 0x7f060015;
    public static final int com_facebook_like_button_liked = 0x7f060016;
    public static final int com_facebook_like_button_not_liked = 0x7f060017;
    public static final int com_facebook_loading = 0x7f060018;
    public static final int com_facebook_loginview_cancel_action = 0x7f060019;
    public static final int com_facebook_loginview_log_in_button = 0x7f06001a;
    public static final int com_facebook_loginview_log_in_button_long = 0x7f06001b;
    public static final int com_facebook_loginview_log_out_action = 0x7f06001c;
    public static final int com_facebook_loginview_log_out_button = 0x7f06001d;
    public static final int com_facebook_loginview_logged_in_as = 0x7f06001e;
    public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f06001f;
    public static final int com_facebook_send_button_text = 0x7f060020;
    public static final int com_facebook_share_button_text = 0x7f060021;
    public static final int com_facebook_tooltip_default = 0x7f060022;
    /**
     * The 28 common_ entries take 0x023 through 0x03e, again one apart in listing order. They
     * continue the low stretch from 0x022, left by the last com_facebook_ entry.
     */
    public static final int common_android_wear_notification_needs_update_text = 0x7f060023;
    public static final int common_android_wear_update_text = 0x7f060024;
    public static final int common_android_wear_update_title = 0x7f060025;
    public static final int common_google_play_services_enable_button = 0x7f060026;
    public static final int common_google_play_services_enable_text = 0x7f060027;
    public static final int common_google_play_services_enable_title = 0x7f060028;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f060029;
    public static final int common_google_play_services_install_button = 0x7f06002a;
    public static final int common_google_play_services_install_text_phone = 0x7f06002b;
    public static final int common_google_play_services_install_text_tablet = 0x7f06002c;
    public static final int common_google_play_services_install_title = 0x7f06002d;
    public static final int common_google_play_services_invalid_account_text = 0x7f06002e;
    public static final int common_google_play_services_invalid_account_title = 0x7f06002f;
    public static final int common_google_play_services_needs_enabling_title = 0x7f060030;
    public static final int common_google_play_services_network_error_text = 0x7f060031;
    public static final int common_google_play_services_network_error_title = 0x7f060032;
    public static final int common_google_play_services_notification_needs_installation_title = 0x7f060033;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f060034;
    public static final int common_google_play_services_notification_ticker = 0x7f060035;
    public static final int common_google_play_services_unknown_issue = 0x7f060036;
    public static final int common_google_play_services_unsupported_text = 0x7f060037;
    public static final int common_google_play_services_unsupported_title = 0x7f060038;
    public static final int common_google_play_services_update_button = 0x7f060039;
    public static final int common_google_play_services_update_text = 0x7f06003a;
    public static final int common_google_play_services_update_title = 0x7f06003b;
    public static final int common_open_on_phone = 0x7f06003c;
    public static final int common_signin_button_text = 0x7f06003d;
    public static final int common_signin_button_text_long = 0x7f06003e;
    public static final int confirm_terminate = 0x7f0601c9;
    public static final int contact_missing_permission_error_message = 0x7f060248;
    public static final int copyright_link = 0x7f060249;
    public static final int copyright_year = 0x7f06024a;
    public static final int country_code = 0x7f0601ca;
    public static final int create_calendar_message = 0x7f06024b;
    public static final int create_calendar_title = 0x7f06024c;
    public static final int crop_image_activity_title = 0x7f06024d;
    public static final int crop_image_menu_crop = 0x7f06024e;
    public static final int crop_image_menu_rotate_left = 0x7f06024f;
    public static final int crop_image_menu_rotate_right = 0x7f060250;
    public static final int decline = 0x7f060251;
    public static final int dest_follow = 0x7f060252;
    public static final int dest_going = 0x7f060253;
    public static final int disconnected_from_session = 0x7f0601cb;
    public static final int drawer_close = 0x7f0601cc;
    public static final int drawer_open = 0x7f0601cd;
    public static final int email = 0x7f0601ce;
    public static final int empty_string = 0x7f0601cf;
    public static final int enable_permission_button_label = 0x7f060254;
    public static final int enable_permission_primer_text = 0x7f060255;
    public static final int enable_permission_welcome_message = 0x7f060256;
    public static final int enable_settings = 0x7f060257;
    public static final int enable_system_settings = 0x7f060258;
    public static final int enable_system_settings_body = 0x7f060259;
    public static final int endsession = 0x7f06025a;
    public static final int enterCorrectNo = 0x7f0601d0;
    public static final int enterotpnumber = 0x7f0601d1;
    public static final int enterotptext = 0x7f0601d2;
    public static final int errorsignup = 0x7f0601d3;
    public static final int eula_signup_page = 0x7f0601d4;
    public static final int eula_url = 0x7f0601d5;
    public static final int family_circle_text = 0x7f0601d6;
    public static final int faq_how = 0x7f06025b;
    public static final int faq_title = 0x7f06025c;
    public static final int fetching_rout = 0x7f0601d7;
    public static final int friends_circle_text = 0x7f0601d8;
    public static final int ga_dispatch_time = 0x7f0601d9;
    public static final int ga_trackingId = 0x7f0601da;
    public static final int go_settings = 0x7f0601db;
    public static final int go_to_maps = 0x7f0601dc;
    public static final int go_to_maps_withoutspace = 0x7f0601dd;
    public static final int group_accepted_title = 0x7f0601de;
    public static final int group_confirmation_text = 0x7f0601df;
    public static final int group_header_invites = 0x7f06025d;
    public static final int group_header_title = 0x7f06025e;
    public static final int group_request_accepted = 0x7f0601e0;
    public static final int hello_world = 0x7f06025f;
    public static final int iamokayshadower = 0x7f0601e1;
    public static final int info_check_in_later = 0x7f0601e2;
    public static final int info_temp_place_expiry = 0x7f0601e3;
    public static final int invite_by = 0x7f060260;
    public static final int invite_non_app = 0x7f060261;
    public static final int invite_options = 0x7f0601e4;
    public static final int invite_text_multiple = 0x7f0601e5;
    public static final int invite_text_multiple_general = 0x7f0601e6;
    public static final int invite_text_new_part1 = 0x7f0601e7;
    public static final int invite_text_new_part2 = 0x7f0601e8;
    public static final int invite_text_single = 0x7f0601e9;
    public static final int justdot = 0x7f0601ea;
    public static final int label_activate = 0x7f0601eb;
    public static final int label_add_places = 0x7f0601ec;
    public static final int label_alert_me = 0x7f0601ed;
    public static final int label_assign_to = 0x7f0601ee;
    /**
     * label_cancel (0x262) is separate from Cancel (0x059) and SOS_Cancel (0x12b). Each of the
     * three resolves on its own, so editing the text behind one leaves the others as they are.
     */
    public static final int label_cancel = 0x7f060262;
    public static final int label_check_in_later = 0x7f0601ef;
    public static final int label_edit_place = 0x7f0601f0;
    public static final int label_ok = 0x7f060263;
    public static final int label_place_name = 0x7f0601f1;
    public static final int label_places = 0x7f0601f2;
    public static final int label_select_picture = 0x7f060264;
    public static final int later = 0x7f0601f3;
    public static final int legal_text = 0x7f0601f4;
    public static final int load_fail = 0x7f060265;
    public static final int load_success = 0x7f060266;
    public static final int location_missing_permission_error_message = 0x7f060267;
    public static final int location_sharing_info = 0x7f0601f5;
    public static final int location_text = 0x7f0601f6;
    public static final int location_toggle_off = 0x7f0601f7;
    public static final int location_toggle_on = 0x7f0601f8;
    public static final int login = 0x7f0601f9;
    public static final int media_path = 0x7f060268;
    public static final int menu_settings = 0x7f060269;
    public static final int messenger = 0x7f0601fa;
    /**
     * messenger_send_button_text (0x03f) belongs to the low stretch, next to the common_ block in
     * value. It does not sit next to messenger (0x1fa), which it precedes in the listing.
     */
    public static final int messenger_send_button_text = 0x7f06003f;
    public static final int microphone_missing_permission_error_message = 0x7f06026a;
    public static final int missing_permission_button_label = 0x7f06026b;
    public static final int missing_permission_error_header = 0x7f06026c;
    public static final int missing_permission_error_message = 0x7f06026d;
    public static final int multiple_accepted = 0x7f0601fb;
    public static final int namehint = 0x7f0601fc;
    public static final int navigation_drawer_close = 0x7f06026e;
    public static final int navigation_drawer_open = 0x7f06026f;
    public static final int never_forget_to_checkin = 0x7f060270;
    public static final int no = 0x7f060271;
    public static final int no_image = 0x7f060272;
    public static final int no_member_in_group = 0x7f060273;
    public static final int no_permission = 0x7f060274;
    public static final int none_accepted_request_Single_groups = 0x7f0601fd;
    public static final int none_accepted_request_multiple_groups = 0x7f0601fe;
    public static final int none_accepted_shadowme = 0x7f0601ff;
    public static final int none_accepted_shadowme_multiple = 0x7f060275;
    public static final int none_accepted_shadowme_single = 0x7f060276;
    public static final int not_registered = 0x7f060200;
    /**
     * null_string is the ordinary non-zero int 0x7f060201. Passing it to a method is never the
     * same as passing a Java null reference, and the text it locates comes from the resource
     * table.
     */
    public static final int null_string = 0x7f060201;
    public static final int numberhint = 0x7f060202;
    public static final int offrouteShadowee = 0x7f060203;
    public static final int offrouteShadower = 0x7f060204;
    public static final int oops_error = 0x7f060277;
    public static final int other_group_header_title = 0x7f060278;
    public static final int otptext = 0x7f060205;
    public static final int p_call_error = 0x7f060206;
    public static final int password = 0x7f060207;
    public static final int phoneVerFailureMsg = 0x7f060208;
    public static final int phoneVerFailureMsgNError = 0x7f060209;
    public static final int phoneVerFirstFeedback = 0x7f06020a;
    public static final int phoneVerIntFeedback = 0x7f06020b;
    public static final int phoneVerificationMsg = 0x7f06020c;
    public static final int phone_missing_permission_error_message = 0x7f060279;
    public static final int pick_image_intent_chooser_title = 0x7f06027a;
    public static final int prefix_temporary_place = 0x7f06020d;
    public static final int primary_contact_limit = 0x7f06020e;
    public static final int primary_contact_yourself = 0x7f06020f;
    /**
     * priority_in_progress (0x27b) is in the high stretch, while its neighbours prioritycalltext
     * and priorityhigh_text hold middle values 0x210 and 0x211.
     */
    public static final int priority_in_progress = 0x7f06027b;
    public static final int prioritycalltext = 0x7f060210;
    public static final int priorityhigh_text = 0x7f060211;
    public static final int prioritylevel_text = 0x7f060212;
    public static final int prioritylow_text = 0x7f060213;
    public static final int prioritymedium_text = 0x7f060214;
    public static final int prioritymessage_hint = 0x7f060215;
    public static final int priritymessage_text = 0x7f060216;
    public static final int privacy_url = 0x7f060217;
    public static final int re_invite_notification = 0x7f060218;
    public static final int record_audio = 0x7f060219;
    public static final int redialMessage = 0x7f06021a;
    public static final int refresh = 0x7f06021b;
    public static final int request_timed_out = 0x7f06021c;
    public static final int restore_user_prompt = 0x7f06021d;
    public static final int retryVer = 0x7f06021e;
    public static final int secureme_contacts = 0x7f06021f;
    public static final int settings = 0x7f060220;
    public static final int shadow_me_error_adding_buddy = 0x7f060221;
    public static final int shadow_me_initiation_error = 0x7f060222;
    public static final int shadow_me_trusted_warning = 0x7f060223;
    public static final int shadow_session_already_terminated_by_shadowee = 0x7f060224;
    public static final int shadowers_disconnected = 0x7f060225;
    public static final int shadowme_accepted_notif = 0x7f06027c;
    public static final int shadowme_accepted_notif2 = 0x7f06027d;
    public static final int shadowme_ended = 0x7f06027e;
    public static final int shadowme_left_session_notif = 0x7f06027f;
    public static final int shadowme_pending_request = 0x7f060226;
    public static final int sharelocation = 0x7f060280;
    public static final int signup_first_page_first_textview_header_text = 0x7f060281;
    public static final int signup_location_content = 0x7f060227;
    public static final int signup_location_text = 0x7f060228;
    public static final int signup_location_title = 0x7f060229;
    public static final int single_accepted = 0x7f06022a;
    public static final int single_missing_permission_button_label = 0x7f060282;
    public static final int sms_charges_non_app = 0x7f060283;
    public static final int sms_get = 0x7f060284;
    public static final int sms_missing_permission_error_message = 0x7f060285;
    public static final int sms_safely = 0x7f060286;
    public static final int sms_watch = 0x7f060287;
    /**
     * status_bar_notification_info_overflow (0x040) is the second-to-last value of the low
     * stretch. It is listed far from the low-stretch entries it follows in value.
     */
    public static final int status_bar_notification_info_overflow = 0x7f060040;
    public static final int storage_missing_permission_error_message = 0x7f060288;
    public static final int store_picture_message = 0x7f060289;
    public static final int store_picture_title = 0x7f06028a;
    public static final int suggest = 0x7f06022b;
    public static final int syn_buddies = 0x7f06022c;
    public static final int title_activity_cropper = 0x7f06028b;
    public static final int title_activity_place = 0x7f06028c;
    public static final int title_activity_profile_editor = 0x7f06028d;
    public static final int title_crop = 0x7f06028e;
    public static final int title_profile_editor = 0x7f06028f;
    public static final int title_profile_save = 0x7f060290;
    public static final int toast_cannot_retrieve_cropped_image = 0x7f060291;
    public static final int toast_cannot_retrieve_selected_image = 0x7f060292;
    public static final int toast_cannot_save_selected_image = 0x7f060293;
    public static final int toast_unexpected_error = 0x7f060294;
    public static final int update = 0x7f06022d;
    public static final int user_created_group_header = 0x7f060295;
    public static final int username = 0x7f06022e;
    /**
     * verification_code holds 0x7f060296, the largest value here, decimal 2131099648 + 662 =
     * 2131100310. It is still below 0x80000000, so every value in this class is a positive int,
     * and sorting or comparing them needs no unsigned handling.
     */
    public static final int verification_code = 0x7f060296;
    public static final int verification_successfull = 0x7f06022f;
    /**
     * wallet_buy_button_place_holder (0x041) closes the low stretch of 66 entries that starts at
     * 0x000. ACCOUNT_TYPE picks up the very next value, 0x042.
     */
    public static final int wallet_buy_button_place_holder = 0x7f060041;
    public static final int widget = 0x7f060230;
    /**
     * yes holds 0x7f060231, decimal 2131099648 + 561 = 2131100209, the top of the middle stretch.
     * The next value, 0x232, belongs to DoItNow near the start of the listing rather than to any
     * name after this one.
     */
    public static final int yes = 0x7f060231;
}
