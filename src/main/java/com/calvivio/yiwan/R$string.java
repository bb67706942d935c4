/*
 * Maps 575 names to distinct int identifiers, held as public static final fields of a class that
 * cannot be instantiated or extended. The values start at 0x7f110000 and rise by exactly one per
 * field, in the same order as the field names sorted character by character by character code, so
 * the final field holds 0x7f11023e. No field refers to another and nothing is mutable, so there is
 * no shared state and no call order to respect. Callers read the fields directly, and because each
 * one is a compile-time constant, the compiler copies its number into every class that uses it.
 */
package com.calvivio.yiwan;

/**
 * The '$' is a legal Java identifier character, and here it is simply part of this top-level
 * class's own name. The class is final and its only constructor is private, so it works purely as
 * a holder for static fields. A subclass or an instance could not add anything to it.
 */
public final class R$string {
  /**
   * This name sorts first because uppercase letters have lower character codes than lowercase
   * ones, so it takes the lowest value. Each later field is one more than the field above it.
   * Because every field is a constant variable, code compiled against an older value keeps that
   * old number until it is recompiled, and any field can serve directly as a switch case label.
   */
  public static final int N_A = 0x7f110000;

  /**
   * The six TrackType_ names take 0x7f110001 to 0x7f110006. They sit between the one earlier
   * uppercase name and the VideoView_ names because 'T' comes between 'N' and 'V' in character
   * order.
   */
  public static final int TrackType_audio = 0x7f110001;

  public static final int TrackType_metadata = 0x7f110002;

  public static final int TrackType_subtitle = 0x7f110003;

  public static final int TrackType_timedtext = 0x7f110004;

  public static final int TrackType_unknown = 0x7f110005;

  public static final int TrackType_video = 0x7f110006;

  /**
   * The ten VideoView_ names run from 0x7f110007 to 0x7f110010. Within them, "button" precedes
   * "text", and the two error_text names are ordered by "invalid" before "unknown", following the
   * same character comparison.
   */
  public static final int VideoView_error_button = 0x7f110007;

  public static final int VideoView_error_text_invalid_progressive_playback = 0x7f110008;

  public static final int VideoView_error_text_unknown = 0x7f110009;

  /**
   * The four player names, 0x7f11000a to 0x7f11000d, place every capitalised suffix before "none",
   * because uppercase codes sort below lowercase codes. "IjkE" precedes "IjkM" since 'E' is below
   * 'M'.
   */
  public static final int VideoView_player_AndroidMediaPlayer = 0x7f11000a;

  public static final int VideoView_player_IjkExoMediaPlayer = 0x7f11000b;

  public static final int VideoView_player_IjkMediaPlayer = 0x7f11000c;

  public static final int VideoView_player_none = 0x7f11000d;

  /**
   * The render names take 0x7f11000e to 0x7f110010. The last of them closes the run of names that
   * begin with an uppercase letter, so the next field, the first lowercase name, gets 0x7f110011.
   */
  public static final int VideoView_render_none = 0x7f11000e;

  public static final int VideoView_render_surface_view = 0x7f11000f;

  public static final int VideoView_render_texture_view = 0x7f110010;

  /**
   * This begins the abc_ run of 27 fields, 0x7f110011 to 0x7f11002b. "action_mode_done" comes
   * before "activity_chooser_view_see_all" because "acti" is shared and 'o' is below 'v'.
   * "activity_" comes before "activitychooserview" because '_' (0x5F) is below 'c'.
   */
  public static final int abc_action_bar_home_description = 0x7f110011;

  public static final int abc_action_bar_up_description = 0x7f110012;

  public static final int abc_action_menu_overflow_description = 0x7f110013;

  public static final int abc_action_mode_done = 0x7f110014;

  public static final int abc_activity_chooser_view_see_all = 0x7f110015;

  public static final int abc_activitychooserview_choose_application = 0x7f110016;

  public static final int abc_capital_off = 0x7f110017;

  public static final int abc_capital_on = 0x7f110018;

  /**
   * The nine abc_menu_*_shortcut_label fields, 0x7f110019 to 0x7f110021, are ordered by the word
   * in the middle of each name (alt, ctrl, delete, enter, function, meta, shift, space, sym). Each
   * name has its own value even though all of them share a prefix and a suffix.
   */
  public static final int abc_menu_alt_shortcut_label = 0x7f110019;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f11001a;

  public static final int abc_menu_delete_shortcut_label = 0x7f11001b;

  public static final int abc_menu_enter_shortcut_label = 0x7f11001c;

  public static final int abc_menu_function_shortcut_label = 0x7f11001d;

  public static final int abc_menu_meta_shortcut_label = 0x7f11001e;

  public static final int abc_menu_shift_shortcut_label = 0x7f11001f;

  public static final int abc_menu_space_shortcut_label = 0x7f110020;

  public static final int abc_menu_sym_shortcut_label = 0x7f110021;

  public static final int abc_prepend_shortcut_label = 0x7f110022;

  /**
   * "abc_search_hint" (0x7f110023) precedes the five abc_searchview_ fields (0x7f110024 to
   * 0x7f110028) because '_' is below 'v'. Inserting a name here would push every value below this
   * point up by one.
   */
  public static final int abc_search_hint = 0x7f110023;

  public static final int abc_searchview_description_clear = 0x7f110024;

  public static final int abc_searchview_description_query = 0x7f110025;

  public static final int abc_searchview_description_search = 0x7f110026;

  public static final int abc_searchview_description_submit = 0x7f110027;

  public static final int abc_searchview_description_voice = 0x7f110028;

  public static final int abc_shareactionprovider_share_with = 0x7f110029;

  public static final int abc_shareactionprovider_share_with_application = 0x7f11002a;

  public static final int abc_toolbar_collapse_description = 0x7f11002b;

  /**
   * As a worked offset, app_name is 0x7f11002c, which is 0x2c = 44 steps after the first field.
   * That makes it the 45th field in sorted order.
   */
  public static final int app_name = 0x7f11002c;

  /**
   * "appbar_..." sorts after "app_name" because the underscore (0x5F) is below 'b' (0x62). This
   * gives it the next value, 0x7f11002d.
   */
  public static final int appbar_scrolling_view_behavior = 0x7f11002d;

  /**
   * The appdownloader_ run holds 39 fields, 0x7f11002e to 0x7f110054. The buttons, the download_
   * entries, the durations, the labels, the notifications, the tip and the wifi entries follow one
   * another in plain alphabetical order.
   */
  public static final int appdownloader_button_cancel_download = 0x7f11002e;

  public static final int appdownloader_button_queue_for_wifi = 0x7f11002f;

  public static final int appdownloader_button_start_now = 0x7f110030;

  public static final int appdownloader_download_percent = 0x7f110031;

  public static final int appdownloader_download_remaining = 0x7f110032;

  public static final int appdownloader_download_unknown_title = 0x7f110033;

  /**
   * The three duration fields take consecutive values, 0x7f110034 to 0x7f110036, ordered hours,
   * minutes, seconds by first letter. That matches alphabetical order only by coincidence of
   * spelling.
   */
  public static final int appdownloader_duration_hours = 0x7f110034;

  public static final int appdownloader_duration_minutes = 0x7f110035;

  public static final int appdownloader_duration_seconds = 0x7f110036;

  public static final int appdownloader_jump_unknown_source = 0x7f110037;

  public static final int appdownloader_label_cancel = 0x7f110038;

  public static final int appdownloader_label_ok = 0x7f110039;

  /**
   * The 22 appdownloader_notification_ fields span 0x7f11003a to 0x7f11004f. "download" precedes
   * "download_complete_open", and "downloading" comes after every "download_..." name, because '_'
   * is below 'i'.
   */
  public static final int appdownloader_notification_download = 0x7f11003a;

  public static final int appdownloader_notification_download_complete_open = 0x7f11003b;

  public static final int appdownloader_notification_download_complete_with_install = 0x7f11003c;

  public static final int appdownloader_notification_download_complete_without_install = 0x7f11003d;

  public static final int appdownloader_notification_download_delete = 0x7f11003e;

  public static final int appdownloader_notification_download_failed = 0x7f11003f;

  public static final int appdownloader_notification_download_install = 0x7f110040;

  public static final int appdownloader_notification_download_open = 0x7f110041;

  public static final int appdownloader_notification_download_pause = 0x7f110042;

  public static final int appdownloader_notification_download_restart = 0x7f110043;

  public static final int appdownloader_notification_download_resume = 0x7f110044;

  public static final int appdownloader_notification_download_space_failed = 0x7f110045;

  public static final int appdownloader_notification_download_waiting_net = 0x7f110046;

  public static final int appdownloader_notification_download_waiting_wifi = 0x7f110047;

  public static final int appdownloader_notification_downloading = 0x7f110048;

  public static final int appdownloader_notification_need_wifi_for_size = 0x7f110049;

  public static final int appdownloader_notification_paused_in_background = 0x7f11004a;

  public static final int appdownloader_notification_prepare = 0x7f11004b;

  public static final int appdownloader_notification_request_btn_no = 0x7f11004c;

  public static final int appdownloader_notification_request_btn_yes = 0x7f11004d;

  public static final int appdownloader_notification_request_message = 0x7f11004e;

  public static final int appdownloader_notification_request_title = 0x7f11004f;

  public static final int appdownloader_tip = 0x7f110050;

  /**
   * The four wifi fields, 0x7f110051 to 0x7f110054, end the appdownloader_ run. Within them,
   * "recommended" precedes "required" because 'c' is below 'q' at the third letter.
   */
  public static final int appdownloader_wifi_recommended_body = 0x7f110051;

  public static final int appdownloader_wifi_recommended_title = 0x7f110052;

  public static final int appdownloader_wifi_required_body = 0x7f110053;

  public static final int appdownloader_wifi_required_title = 0x7f110054;

  /**
   * This name follows the whole appdownloader_ run because "appd" sorts below "appl". Its value is
   * 0x7f110055, one past the last wifi field.
   */
  public static final int apply_rebate_fanlixiangqing = 0x7f110055;

  public static final int bottom_sheet_behavior = 0x7f110056;

  /**
   * The bare "cancel" name has its own value, 0x7f110057, separate from the similar names
   * elsewhere. For comparison, appdownloader_label_cancel is 0x7f110038, leto_cancel is
   * 0x7f110079, leto_picker_cancel is 0x7f110176, mtrl_picker_cancel is 0x7f1101bb and tt_cancel
   * is 0x7f110218.
   */
  public static final int cancel = 0x7f110057;

  /**
   * The three character_counter_ fields take 0x7f110058 to 0x7f11005a. "content_description"
   * precedes "overflowed_content_description", which precedes "pattern".
   */
  public static final int character_counter_content_description = 0x7f110058;

  public static final int character_counter_overflowed_content_description = 0x7f110059;

  public static final int character_counter_pattern = 0x7f11005a;

  /**
   * "chip_text" follows "character_..." and precedes "clear_..." because at the second letter 'h'
   * is below 'l', and "cha" is below "chi".
   */
  public static final int chip_text = 0x7f11005b;

  public static final int clear_text_end_icon_content_description = 0x7f11005c;

  public static final int details_method = 0x7f11005d;

  /**
   * "error_icon_content_description" (0x7f11005e) precedes "error_play_tip" (0x7f11005f) because
   * 'i' is below 'p'. Both precede "exposed_..." because 'r' is below 'x'.
   */
  public static final int error_icon_content_description = 0x7f11005e;

  public static final int error_play_tip = 0x7f11005f;

  public static final int exposed_dropdown_menu_content_description = 0x7f110060;

  public static final int fab_transformation_scrim_behavior = 0x7f110061;

  public static final int fab_transformation_sheet_behavior = 0x7f110062;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f110063;

  public static final int icon_content_description = 0x7f110064;

  public static final int ijkplayer_dummy = 0x7f110065;

  public static final int item_view_role_description = 0x7f110066;

  /**
   * The four jg_ fields run from 0x7f110067 to 0x7f11006a. They come before "ji_fen_gui_ze"
   * (0x7f11006b) because 'g' is below 'i' in the second position.
   */
  public static final int jg_channel_name_p_default = 0x7f110067;

  public static final int jg_channel_name_p_high = 0x7f110068;

  public static final int jg_channel_name_p_low = 0x7f110069;

  public static final int jg_channel_name_p_min = 0x7f11006a;

  public static final int ji_fen_gui_ze = 0x7f11006b;

  /**
   * This starts the largest run, the leto_ fields: 322 entries from 0x7f11006c to 0x7f1101ad. That
   * is 0x1ad − 0x6c + 1, a little over half of all 575 fields.
   */
  public static final int leto_abort_underline = 0x7f11006c;

  public static final int leto_ad_no_data = 0x7f11006d;

  public static final int leto_anti_addiction_tip = 0x7f11006e;

  public static final int leto_app_name = 0x7f11006f;

  /**
   * The nine leto_btn_ fields, 0x7f110070 to 0x7f110078, are ordered login, look_around, news, no,
   * play_around, play_now, send_sms, video, yes. In that sequence "no" precedes "play_..." and
   * "video" precedes "yes".
   */
  public static final int leto_btn_login = 0x7f110070;

  public static final int leto_btn_look_around = 0x7f110071;

  public static final int leto_btn_news = 0x7f110072;

  public static final int leto_btn_no = 0x7f110073;

  public static final int leto_btn_play_around = 0x7f110074;

  public static final int leto_btn_play_now = 0x7f110075;

  public static final int leto_btn_send_sms = 0x7f110076;

  public static final int leto_btn_video = 0x7f110077;

  public static final int leto_btn_yes = 0x7f110078;

  public static final int leto_cancel = 0x7f110079;

  public static final int leto_category = 0x7f11007a;

  /**
   * The 17 leto_cgc_ fields cover 0x7f11007b to 0x7f11008b. They follow "leto_category" because
   * "cat" is below "cgc".
   */
  public static final int leto_cgc_claim_ladder_award_failed = 0x7f11007b;

  public static final int leto_cgc_coupon = 0x7f11007c;

  public static final int leto_cgc_game_rule = 0x7f11007d;

  public static final int leto_cgc_get_ladder_award_list_failed = 0x7f11007e;

  public static final int leto_cgc_get_ladder_rank_failed = 0x7f11007f;

  public static final int leto_cgc_get_ladder_season_info_failed = 0x7f110080;

  public static final int leto_cgc_ladder_not_enough_ticket = 0x7f110081;

  public static final int leto_cgc_last_week_award = 0x7f110082;

  public static final int leto_cgc_not_enroll = 0x7f110083;

  public static final int leto_cgc_now_can_partition = 0x7f110084;

  public static final int leto_cgc_partition = 0x7f110085;

  public static final int leto_cgc_report_score_failed = 0x7f110086;

  public static final int leto_cgc_take_ticket_failed = 0x7f110087;

  public static final int leto_cgc_this_week_award = 0x7f110088;

  public static final int leto_cgc_today_coupon = 0x7f110089;

  public static final int leto_cgc_weekly_coupon = 0x7f11008a;

  /**
   * "leto_cgc_x" is the last cgc_ entry at 0x7f11008b. "leto_clear_cache_content" follows it
   * because 'g' is below 'l' in the second letter after the prefix.
   */
  public static final int leto_cgc_x = 0x7f11008b;

  public static final int leto_clear_cache_content = 0x7f11008c;

  public static final int leto_close = 0x7f11008d;

  /**
   * "leto_coin" (0x7f11008e) comes before its longer relatives because a name that is a prefix of
   * another always sorts first.
   */
  public static final int leto_coin = 0x7f11008e;

  /**
   * The four float hints take 0x7f11008f to 0x7f110092. Digits are compared as characters, so a
   * name ending in "10" would land between hint1 and hint2 rather than after hint3.
   */
  public static final int leto_coin_float_hint0 = 0x7f11008f;

  public static final int leto_coin_float_hint1 = 0x7f110090;

  public static final int leto_coin_float_hint2 = 0x7f110091;

  public static final int leto_coin_float_hint3 = 0x7f110092;

  public static final int leto_coming_soon = 0x7f110093;

  public static final int leto_confirm = 0x7f110094;

  public static final int leto_current_rank = 0x7f110095;

  public static final int leto_customer_service_wechat = 0x7f110096;

  public static final int leto_dear_user = 0x7f110097;

  /**
   * The 29 leto_error_ fields run from 0x7f110098 to 0x7f1100b4. "jump_common_error" precedes
   * "jump_connect_network_error" because "comm" is below "conn".
   */
  public static final int leto_error_access_server = 0x7f110098;

  public static final int leto_error_connect_network = 0x7f110099;

  public static final int leto_error_connect_server = 0x7f11009a;

  public static final int leto_error_context_null = 0x7f11009b;

  public static final int leto_error_data_parse = 0x7f11009c;

  public static final int leto_error_data_verify = 0x7f11009d;

  public static final int leto_error_game_not_exist = 0x7f11009e;

  public static final int leto_error_get_game_info = 0x7f11009f;

  public static final int leto_error_jump_common_error = 0x7f1100a0;

  public static final int leto_error_jump_connect_network_error = 0x7f1100a1;

  public static final int leto_error_jump_game_not_exist = 0x7f1100a2;

  public static final int leto_error_jump_timeout = 0x7f1100a3;

  public static final int leto_error_no_application_to_open_url = 0x7f1100a4;

  public static final int leto_error_pay_cp_ext_is_null = 0x7f1100a5;

  public static final int leto_error_pay_fail = 0x7f1100a6;

  public static final int leto_error_pay_order_number_is_null = 0x7f1100a7;

  public static final int leto_error_pay_price_is_null = 0x7f1100a8;

  public static final int leto_error_pay_product_id_is_null = 0x7f1100a9;

  public static final int leto_error_pay_product_name_is_null = 0x7f1100aa;

  /**
   * The two payment_parament_ fields (0x7f1100ab, 0x7f1100ac) follow the pay_ fields because
   * "pay_" sorts below "paym", with '_' below 'm'.
   */
  public static final int leto_error_payment_parament_model_null = 0x7f1100ab;

  public static final int leto_error_payment_parament_offerid_null = 0x7f1100ac;

  public static final int leto_error_phone_format = 0x7f1100ad;

  public static final int leto_error_unknown_access = 0x7f1100ae;

  public static final int leto_error_unsupport_share = 0x7f1100af;

  public static final int leto_error_user_avater_null = 0x7f1100b0;

  public static final int leto_error_user_nickname_null = 0x7f1100b1;

  public static final int leto_error_verify_code_null = 0x7f1100b2;

  public static final int leto_error_wx_share_key_null = 0x7f1100b3;

  public static final int leto_error_zip_damaged = 0x7f1100b4;

  public static final int leto_exit = 0x7f1100b5;

  public static final int leto_favorite_exit = 0x7f1100b6;

  public static final int leto_favorite_title = 0x7f1100b7;

  /**
   * The three leto_fcm_ fields, 0x7f1100b8 to 0x7f1100ba, are ordered holiday, time, workday by
   * their final word.
   */
  public static final int leto_fcm_content_holiday = 0x7f1100b8;

  public static final int leto_fcm_content_time = 0x7f1100b9;

  public static final int leto_fcm_content_workday = 0x7f1100ba;

  public static final int leto_footer_loading = 0x7f1100bb;

  public static final int leto_footer_slogan = 0x7f1100bc;

  public static final int leto_format_sms_code_count_down = 0x7f1100bd;

  /**
   * The nine leto_game_ fields span 0x7f1100be to 0x7f1100c6. "leto_gamecenter_view_all"
   * (0x7f1100c7) comes after all of them because "game_" sorts below "gamec".
   */
  public static final int leto_game_anti_addiction = 0x7f1100be;

  public static final int leto_game_award = 0x7f1100bf;

  public static final int leto_game_center = 0x7f1100c0;

  public static final int leto_game_click_to_play = 0x7f1100c1;

  public static final int leto_game_not_online = 0x7f1100c2;

  public static final int leto_game_play_number = 0x7f1100c3;

  public static final int leto_game_restart = 0x7f1100c4;

  public static final int leto_game_restart_button = 0x7f1100c5;

  public static final int leto_game_restart_message = 0x7f1100c6;

  public static final int leto_gamecenter_view_all = 0x7f1100c7;

  public static final int leto_get_award = 0x7f1100c8;

  public static final int leto_hide_coin_float = 0x7f1100c9;

  public static final int leto_hint_input_id_name = 0x7f1100ca;

  public static final int leto_hint_input_id_number = 0x7f1100cb;

  public static final int leto_hint_input_phone = 0x7f1100cc;

  public static final int leto_hint_input_sms = 0x7f1100cd;

  public static final int leto_idcard_ok = 0x7f1100ce;

  public static final int leto_idname_not_valid = 0x7f1100cf;

  public static final int leto_idno_not_valid = 0x7f1100d0;

  public static final int leto_know_it = 0x7f1100d1;

  /**
   * The four leto_label_ fields (0x7f1100d2 to 0x7f1100d5) precede the leto_ladder_ fields because
   * "lab" is below "lad".
   */
  public static final int leto_label_app_version = 0x7f1100d2;

  public static final int leto_label_game_version = 0x7f1100d3;

  public static final int leto_label_leto_service = 0x7f1100d4;

  public static final int leto_label_leto_version = 0x7f1100d5;

  /**
   * The nine leto_ladder_ fields take 0x7f1100d6 to 0x7f1100de. "you_got_best_score" precedes
   * "your_score" because "you_" sorts below "your".
   */
  public static final int leto_ladder_grade = 0x7f1100d6;

  public static final int leto_ladder_last_season_award = 0x7f1100d7;

  public static final int leto_ladder_level = 0x7f1100d8;

  public static final int leto_ladder_rank_award = 0x7f1100d9;

  public static final int leto_ladder_score = 0x7f1100da;

  public static final int leto_ladder_season_award = 0x7f1100db;

  public static final int leto_ladder_this_season_award = 0x7f1100dc;

  public static final int leto_ladder_you_got_best_score = 0x7f1100dd;

  public static final int leto_ladder_your_score = 0x7f1100de;

  public static final int leto_leaderboard = 0x7f1100df;

  /**
   * The five leto_loading fields, 0x7f1100e0 to 0x7f1100e4, start with the bare "leto_loading",
   * because the shorter name is a prefix of the other four.
   */
  public static final int leto_loading = 0x7f1100e0;

  public static final int leto_loading_clear = 0x7f1100e1;

  public static final int leto_loading_download = 0x7f1100e2;

  public static final int leto_loading_login = 0x7f1100e3;

  public static final int leto_loading_query_order = 0x7f1100e4;

  /**
   * The three lock_screen fields (0x7f1100e5 to 0x7f1100e7) precede the four leto_login_ fields
   * (0x7f1100e8 to 0x7f1100eb) because "loc" is below "log".
   */
  public static final int leto_lock_screen_gamecenter = 0x7f1100e5;

  public static final int leto_lock_screen_recently_played = 0x7f1100e6;

  public static final int leto_lock_screen_slide_up = 0x7f1100e7;

  public static final int leto_login_register = 0x7f1100e8;

  public static final int leto_login_second = 0x7f1100e9;

  public static final int leto_login_switch_account = 0x7f1100ea;

  public static final int leto_login_welcome_back = 0x7f1100eb;

  public static final int leto_menu_add_desktop = 0x7f1100ec;

  public static final int leto_menu_transform = 0x7f1100ed;

  /**
   * The five leto_message_ fields run from 0x7f1100ee to 0x7f1100f2. Each cancel/favorite pair
   * lists "fail" before "success".
   */
  public static final int leto_message_cancel_fail = 0x7f1100ee;

  public static final int leto_message_cancel_success = 0x7f1100ef;

  public static final int leto_message_favorite_fail = 0x7f1100f0;

  public static final int leto_message_favorite_success = 0x7f1100f1;

  public static final int leto_message_please_update_system = 0x7f1100f2;

  /**
   * The leto_mgc_ sub-run holds 114 fields, 0x7f1100f3 to 0x7f110164. It is the largest block
   * inside the leto_ run and ends just before "leto_minigame_..." because "mg" is below "mi".
   */
  public static final int leto_mgc_about = 0x7f1100f3;

  public static final int leto_mgc_add_coin_failed = 0x7f1100f4;

  public static final int leto_mgc_amount = 0x7f1100f5;

  /**
   * "approximate" (0x7f1100f6) precedes "approximate_symbol" (0x7f1100f7), the same prefix-first
   * rule seen elsewhere.
   */
  public static final int leto_mgc_approximate = 0x7f1100f6;

  public static final int leto_mgc_approximate_symbol = 0x7f1100f7;

  public static final int leto_mgc_bank_name = 0x7f1100f8;

  public static final int leto_mgc_bank_no = 0x7f1100f9;

  public static final int leto_mgc_claim = 0x7f1100fa;

  public static final int leto_mgc_coin_balance = 0x7f1100fb;

  public static final int leto_mgc_coin_dialog_more_reward = 0x7f1100fc;

  public static final int leto_mgc_coin_dialog_my_reward = 0x7f1100fd;

  public static final int leto_mgc_coin_dialog_reward_search = 0x7f1100fe;

  public static final int leto_mgc_company = 0x7f1100ff;

  public static final int leto_mgc_congratulate_get_coin = 0x7f110100;

  public static final int leto_mgc_continue = 0x7f110101;

  public static final int leto_mgc_daily_task = 0x7f110102;

  public static final int leto_mgc_dialog_newer_task_title = 0x7f110103;

  public static final int leto_mgc_dollar = 0x7f110104;

  /**
   * The ten leto_mgc_exchange_ fields span 0x7f110105 to 0x7f11010e. "transfer_fail" precedes
   * "transfer_ok" because 'f' is below 'o'.
   */
  public static final int leto_mgc_exchange_amount = 0x7f110105;

  public static final int leto_mgc_exchange_fail = 0x7f110106;

  public static final int leto_mgc_exchange_hint = 0x7f110107;

  public static final int leto_mgc_exchange_history = 0x7f110108;

  public static final int leto_mgc_exchange_now = 0x7f110109;

  public static final int leto_mgc_exchange_processing = 0x7f11010a;

  public static final int leto_mgc_exchange_rejected = 0x7f11010b;

  public static final int leto_mgc_exchange_success = 0x7f11010c;

  public static final int leto_mgc_exchange_transfer_fail = 0x7f11010d;

  public static final int leto_mgc_exchange_transfer_ok = 0x7f11010e;

  /**
   * The eight leto_mgc_failed_ fields take 0x7f11010f to 0x7f110116. "get_..." names precede
   * "set_..." and "submit_...", so each field's value depends on its verb as well as its noun.
   */
  public static final int leto_mgc_failed_get_bank_info = 0x7f11010f;

  public static final int leto_mgc_failed_get_benefit_config = 0x7f110110;

  public static final int leto_mgc_failed_get_coin_config = 0x7f110111;

  public static final int leto_mgc_failed_get_user_coin = 0x7f110112;

  public static final int leto_mgc_failed_get_withdraw_history = 0x7f110113;

  public static final int leto_mgc_failed_get_withdraw_list = 0x7f110114;

  public static final int leto_mgc_failed_set_bank_info = 0x7f110115;

  public static final int leto_mgc_failed_submit_withdraw = 0x7f110116;

  public static final int leto_mgc_game_get_coin = 0x7f110117;

  public static final int leto_mgc_game_task_detail_start_game = 0x7f110118;

  public static final int leto_mgc_game_top_date_label = 0x7f110119;

  public static final int leto_mgc_get_coin_now = 0x7f11011a;

  public static final int leto_mgc_get_gamecenter_data_failed = 0x7f11011b;

  public static final int leto_mgc_get_now = 0x7f11011c;

  /**
   * "hide_coin_msg" and "hide_coin_title" (0x7f11011d, 0x7f11011e) precede the three
   * high_coin_task fields because "hid" is below "hig".
   */
  public static final int leto_mgc_hide_coin_msg = 0x7f11011d;

  public static final int leto_mgc_hide_coin_title = 0x7f11011e;

  public static final int leto_mgc_high_coin_task = 0x7f11011f;

  public static final int leto_mgc_high_coin_task_desc = 0x7f110120;

  public static final int leto_mgc_high_coin_task_title = 0x7f110121;

  public static final int leto_mgc_info_dialog_title = 0x7f110122;

  /**
   * The order here is "me" (0x7f110123), "me_signin" (0x7f110124), then "my_coin" (0x7f110125).
   * The short name comes first, and 'e' is below 'y'.
   */
  public static final int leto_mgc_me = 0x7f110123;

  public static final int leto_mgc_me_signin = 0x7f110124;

  public static final int leto_mgc_my_coin = 0x7f110125;

  public static final int leto_mgc_my_coin_balance = 0x7f110126;

  public static final int leto_mgc_my_games = 0x7f110127;

  public static final int leto_mgc_my_today_coin = 0x7f110128;

  public static final int leto_mgc_name = 0x7f110129;

  public static final int leto_mgc_need_view_video_complete = 0x7f11012a;

  public static final int leto_mgc_newer_task = 0x7f11012b;

  public static final int leto_mgc_no_coin_if_close = 0x7f11012c;

  public static final int leto_mgc_no_exchange_history = 0x7f11012d;

  public static final int leto_mgc_no_more_content = 0x7f11012e;

  public static final int leto_mgc_no_withdraw_history = 0x7f11012f;

  public static final int leto_mgc_no_withdraw_item_selected = 0x7f110130;

  public static final int leto_mgc_not_enough_coin = 0x7f110131;

  public static final int leto_mgc_permission_message = 0x7f110132;

  /**
   * The eight leto_mgc_search_ fields run from 0x7f110133 to 0x7f11013a. "history" precedes
   * "history_clear", and both precede "hot_game".
   */
  public static final int leto_mgc_search_game = 0x7f110133;

  public static final int leto_mgc_search_hint = 0x7f110134;

  public static final int leto_mgc_search_history = 0x7f110135;

  public static final int leto_mgc_search_history_clear = 0x7f110136;

  public static final int leto_mgc_search_hot_game = 0x7f110137;

  public static final int leto_mgc_search_hot_search = 0x7f110138;

  public static final int leto_mgc_search_no_data = 0x7f110139;

  public static final int leto_mgc_search_title = 0x7f11013a;

  public static final int leto_mgc_service = 0x7f11013b;

  public static final int leto_mgc_show_coin_float = 0x7f11013c;

  public static final int leto_mgc_signin_dialog_title = 0x7f11013d;

  public static final int leto_mgc_signin_draw_cash = 0x7f11013e;

  public static final int leto_mgc_signin_fail = 0x7f11013f;

  public static final int leto_mgc_signin_title = 0x7f110140;

  public static final int leto_mgc_signin_your_coin = 0x7f110141;

  public static final int leto_mgc_task_reward_dialog_title = 0x7f110142;

  public static final int leto_mgc_title_bank_account = 0x7f110143;

  public static final int leto_mgc_title_exchange = 0x7f110144;

  public static final int leto_mgc_title_me = 0x7f110145;

  public static final int leto_mgc_title_withdraw = 0x7f110146;

  public static final int leto_mgc_today_coin_all_get = 0x7f110147;

  public static final int leto_mgc_use_new_mobile = 0x7f110148;

  public static final int leto_mgc_video_add_coin_failed = 0x7f110149;

  public static final int leto_mgc_video_coin_failed = 0x7f11014a;

  public static final int leto_mgc_video_coin_got_ok = 0x7f11014b;

  public static final int leto_mgc_view_video = 0x7f11014c;

  /**
   * The 24 leto_mgc_withdraw_ fields cover 0x7f11014d to 0x7f110164. "use_old_mobile" (0x7f110161)
   * sits after "type" and before the three "with_..." names, because 'u' falls between 't' and
   * 'w'.
   */
  public static final int leto_mgc_withdraw_amount = 0x7f11014d;

  public static final int leto_mgc_withdraw_badge = 0x7f11014e;

  public static final int leto_mgc_withdraw_confirm = 0x7f11014f;

  public static final int leto_mgc_withdraw_fail = 0x7f110150;

  public static final int leto_mgc_withdraw_hint = 0x7f110151;

  public static final int leto_mgc_withdraw_history = 0x7f110152;

  public static final int leto_mgc_withdraw_login = 0x7f110153;

  public static final int leto_mgc_withdraw_need_bank_name = 0x7f110154;

  public static final int leto_mgc_withdraw_need_card_no = 0x7f110155;

  public static final int leto_mgc_withdraw_need_name = 0x7f110156;

  public static final int leto_mgc_withdraw_now = 0x7f110157;

  public static final int leto_mgc_withdraw_processing = 0x7f110158;

  public static final int leto_mgc_withdraw_rejected = 0x7f110159;

  public static final int leto_mgc_withdraw_request_submitted = 0x7f11015a;

  public static final int leto_mgc_withdraw_review = 0x7f11015b;

  public static final int leto_mgc_withdraw_sign_in_failed = 0x7f11015c;

  public static final int leto_mgc_withdraw_sign_in_hint = 0x7f11015d;

  public static final int leto_mgc_withdraw_transfer_fail = 0x7f11015e;

  public static final int leto_mgc_withdraw_transfer_ok = 0x7f11015f;

  public static final int leto_mgc_withdraw_type = 0x7f110160;

  public static final int leto_mgc_withdraw_use_old_mobile = 0x7f110161;

  public static final int leto_mgc_withdraw_with_alipay = 0x7f110162;

  public static final int leto_mgc_withdraw_with_bank = 0x7f110163;

  public static final int leto_mgc_withdraw_with_wechat = 0x7f110164;

  public static final int leto_minigame_clear_cache = 0x7f110165;

  public static final int leto_minigame_favorite = 0x7f110166;

  public static final int leto_minigame_setting = 0x7f110167;

  public static final int leto_mobile_not_valid = 0x7f110168;

  public static final int leto_more_game = 0x7f110169;

  public static final int leto_must_play_new_game = 0x7f11016a;

  public static final int leto_new_game = 0x7f11016b;

  public static final int leto_no_content = 0x7f11016c;

  public static final int leto_obtain_sms_code = 0x7f11016d;

  public static final int leto_ok = 0x7f11016e;

  public static final int leto_ok_to_exit = 0x7f11016f;

  public static final int leto_pay_product_desc = 0x7f110170;

  public static final int leto_payment_ext = 0x7f110171;

  public static final int leto_permission_rationale_ask = 0x7f110172;

  public static final int leto_permission_rationale_ask_again = 0x7f110173;

  public static final int leto_permission_title_settings_dialog = 0x7f110174;

  /**
   * The 13 leto_picker_ fields take 0x7f110175 to 0x7f110181. "done" precedes "done_with_count",
   * and "image_count" precedes "image_index".
   */
  public static final int leto_picker_all_image = 0x7f110175;

  public static final int leto_picker_cancel = 0x7f110176;

  public static final int leto_picker_confirm_to_delete = 0x7f110177;

  public static final int leto_picker_delete = 0x7f110178;

  public static final int leto_picker_deleted_a_photo = 0x7f110179;

  public static final int leto_picker_done = 0x7f11017a;

  public static final int leto_picker_done_with_count = 0x7f11017b;

  public static final int leto_picker_image_count = 0x7f11017c;

  public static final int leto_picker_image_index = 0x7f11017d;

  public static final int leto_picker_over_max_count_tips = 0x7f11017e;

  public static final int leto_picker_title = 0x7f11017f;

  public static final int leto_picker_undo = 0x7f110180;

  public static final int leto_picker_yes = 0x7f110181;

  /**
   * The seven leto_pp_ fields run from 0x7f110182 to 0x7f110188. The three tab_ names are ordered
   * game, me, withdraw.
   */
  public static final int leto_pp_home_title = 0x7f110182;

  public static final int leto_pp_not_registered = 0x7f110183;

  public static final int leto_pp_refresh = 0x7f110184;

  public static final int leto_pp_tab_game = 0x7f110185;

  public static final int leto_pp_tab_me = 0x7f110186;

  public static final int leto_pp_tab_withdraw = 0x7f110187;

  public static final int leto_pp_your_info = 0x7f110188;

  public static final int leto_ranking = 0x7f110189;

  public static final int leto_recently_played = 0x7f11018a;

  public static final int leto_recommended = 0x7f11018b;

  public static final int leto_retry = 0x7f11018c;

  public static final int leto_season_not_open = 0x7f11018d;

  /**
   * The five share names, 0x7f11018e to 0x7f110192, begin with the bare "leto_share".
   * "leto_share_wechat" comes before "leto_share_wechatmoment" because it is a prefix of the
   * latter.
   */
  public static final int leto_share = 0x7f11018e;

  public static final int leto_share_fail = 0x7f11018f;

  public static final int leto_share_install_wechat_first = 0x7f110190;

  public static final int leto_share_wechat = 0x7f110191;

  public static final int leto_share_wechatmoment = 0x7f110192;

  public static final int leto_sms_not_null = 0x7f110193;

  public static final int leto_submit = 0x7f110194;

  /**
   * The ten leto_title_ fields span 0x7f110195 to 0x7f11019e. The two "favorite_" names order
   * "latest_play" before "my_favorite".
   */
  public static final int leto_title_back = 0x7f110195;

  public static final int leto_title_cancel_favorite = 0x7f110196;

  public static final int leto_title_clear_cache = 0x7f110197;

  public static final int leto_title_favorite_latest_play = 0x7f110198;

  public static final int leto_title_favorite_my_favorite = 0x7f110199;

  public static final int leto_title_game = 0x7f11019a;

  public static final int leto_title_gamecenter = 0x7f11019b;

  public static final int leto_title_guess_you_like = 0x7f11019c;

  public static final int leto_title_novel = 0x7f11019d;

  public static final int leto_title_share_to = 0x7f11019e;

  /**
   * The five leto_toast_ fields run from 0x7f11019f to 0x7f1101a3. "the_memory_low" precedes
   * "the_system_version_low" because 'm' is below 's'.
   */
  public static final int leto_toast_begin_to_clear_up = 0x7f11019f;

  public static final int leto_toast_clear_up = 0x7f1101a0;

  public static final int leto_toast_open_file_storage_permission = 0x7f1101a1;

  public static final int leto_toast_the_memory_low = 0x7f1101a2;

  public static final int leto_toast_the_system_version_low = 0x7f1101a3;

  public static final int leto_try_for_one_hour = 0x7f1101a4;

  public static final int leto_try_time_used_up = 0x7f1101a5;

  public static final int leto_unknown = 0x7f1101a6;

  public static final int leto_video_download_apk = 0x7f1101a7;

  public static final int leto_video_go_detail = 0x7f1101a8;

  public static final int leto_video_open = 0x7f1101a9;

  public static final int leto_view_now = 0x7f1101aa;

  public static final int leto_w_play_num = 0x7f1101ab;

  public static final int leto_warm_tip = 0x7f1101ac;

  /**
   * This is the last leto_ field, 0x7f1101ad, because 'w' is the highest first letter after that
   * prefix.
   */
  public static final int leto_weekly_game = 0x7f1101ad;

  /**
   * "list_..." follows the whole leto_ run because 'e' is below 'i' in the second letter. It takes
   * 0x7f1101ae.
   */
  public static final int list_foot_loading_text = 0x7f1101ae;

  public static final int load_fail = 0x7f1101af;

  public static final int load_nodata = 0x7f1101b0;

  public static final int material_slider_range_end = 0x7f1101b1;

  public static final int material_slider_range_start = 0x7f1101b2;

  public static final int message_edit = 0x7f1101b3;

  /**
   * The mtrl_ run holds 35 fields, 0x7f1101b4 to 0x7f1101d6. Of these, the 31 picker fields start
   * at 0x7f1101b8.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f1101b4;

  public static final int mtrl_chip_close_icon_content_description = 0x7f1101b5;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1101b6;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1101b7;

  public static final int mtrl_picker_a11y_next_month = 0x7f1101b8;

  public static final int mtrl_picker_a11y_prev_month = 0x7f1101b9;

  /**
   * Within the picker fields the ordering compares whole words after a shared prefix. For example,
   * "date_header_selected" precedes "date_header_title", which precedes "date_header_unselected".
   */
  public static final int mtrl_picker_announce_current_selection = 0x7f1101ba;

  public static final int mtrl_picker_cancel = 0x7f1101bb;

  public static final int mtrl_picker_confirm = 0x7f1101bc;

  public static final int mtrl_picker_date_header_selected = 0x7f1101bd;

  public static final int mtrl_picker_date_header_title = 0x7f1101be;

  public static final int mtrl_picker_date_header_unselected = 0x7f1101bf;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f1101c0;

  public static final int mtrl_picker_invalid_format = 0x7f1101c1;

  public static final int mtrl_picker_invalid_format_example = 0x7f1101c2;

  public static final int mtrl_picker_invalid_format_use = 0x7f1101c3;

  public static final int mtrl_picker_invalid_range = 0x7f1101c4;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f1101c5;

  public static final int mtrl_picker_out_of_range = 0x7f1101c6;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f1101c7;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f1101c8;

  public static final int mtrl_picker_range_header_selected = 0x7f1101c9;

  public static final int mtrl_picker_range_header_title = 0x7f1101ca;

  public static final int mtrl_picker_range_header_unselected = 0x7f1101cb;

  public static final int mtrl_picker_save = 0x7f1101cc;

  public static final int mtrl_picker_text_input_date_hint = 0x7f1101cd;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1101ce;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1101cf;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f1101d0;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f1101d1;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f1101d2;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1101d3;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f1101d4;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1101d5;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f1101d6;

  /**
   * "password_toggle_..." (0x7f1101d7) precedes the four path_ fields (0x7f1101d8 to 0x7f1101db)
   * because "pas" is below "pat".
   */
  public static final int password_toggle_content_description = 0x7f1101d7;

  public static final int path_password_eye = 0x7f1101d8;

  public static final int path_password_eye_mask_strike_through = 0x7f1101d9;

  public static final int path_password_eye_mask_visible = 0x7f1101da;

  public static final int path_password_strike_through = 0x7f1101db;

  public static final int permission_string = 0x7f1101dc;

  /**
   * The 13 pref_key_ fields take 0x7f1101dd to 0x7f1101e9. "using_media_codec" and its
   * "_auto_rotate" variant precede "using_mediadatasource" because '_' is below 'd'.
   */
  public static final int pref_key_enable_background_play = 0x7f1101dd;

  public static final int pref_key_enable_detached_surface_texture = 0x7f1101de;

  public static final int pref_key_enable_no_view = 0x7f1101df;

  public static final int pref_key_enable_surface_view = 0x7f1101e0;

  public static final int pref_key_enable_texture_view = 0x7f1101e1;

  public static final int pref_key_last_directory = 0x7f1101e2;

  public static final int pref_key_media_codec_handle_resolution_change = 0x7f1101e3;

  public static final int pref_key_pixel_format = 0x7f1101e4;

  public static final int pref_key_player = 0x7f1101e5;

  public static final int pref_key_using_media_codec = 0x7f1101e6;

  public static final int pref_key_using_media_codec_auto_rotate = 0x7f1101e7;

  public static final int pref_key_using_mediadatasource = 0x7f1101e8;

  public static final int pref_key_using_opensl_es = 0x7f1101e9;

  /**
   * The ten pref_summary_ fields run from 0x7f1101ea to 0x7f1101f3. Each lies exactly 13 above the
   * pref_key_ field whose suffix matches in sorted position, for instance background_play at
   * 0x7f1101dd versus 0x7f1101ea.
   */
  public static final int pref_summary_enable_background_play = 0x7f1101ea;

  public static final int pref_summary_enable_detached_surface_texture = 0x7f1101eb;

  public static final int pref_summary_enable_no_view = 0x7f1101ec;

  public static final int pref_summary_enable_surface_view = 0x7f1101ed;

  public static final int pref_summary_enable_texture_view = 0x7f1101ee;

  public static final int pref_summary_media_codec_handle_resolution_change = 0x7f1101ef;

  public static final int pref_summary_using_media_codec = 0x7f1101f0;

  public static final int pref_summary_using_media_codec_auto_rotate = 0x7f1101f1;

  public static final int pref_summary_using_mediadatasource = 0x7f1101f2;

  public static final int pref_summary_using_opensl_es = 0x7f1101f3;

  /**
   * The 12 pref_title_ fields span 0x7f1101f4 to 0x7f1101ff.
   * "media_codec_handle_resolution_change" precedes "misc" because "me" is below "mi".
   */
  public static final int pref_title_enable_background_play = 0x7f1101f4;

  public static final int pref_title_enable_detached_surface_texture = 0x7f1101f5;

  public static final int pref_title_enable_no_view = 0x7f1101f6;

  public static final int pref_title_enable_surface_view = 0x7f1101f7;

  public static final int pref_title_enable_texture_view = 0x7f1101f8;

  public static final int pref_title_media_codec_handle_resolution_change = 0x7f1101f9;

  public static final int pref_title_misc = 0x7f1101fa;

  public static final int pref_title_pixel_format = 0x7f1101fb;

  public static final int pref_title_using_media_codec = 0x7f1101fc;

  public static final int pref_title_using_media_codec_auto_rotate = 0x7f1101fd;

  public static final int pref_title_using_mediadatasource = 0x7f1101fe;

  public static final int pref_title_using_opensl_es = 0x7f1101ff;

  public static final int qian_dao_gz = 0x7f110200;

  public static final int qidian = 0x7f110201;

  public static final int rule_text = 0x7f110202;

  public static final int save_check = 0x7f110203;

  public static final int search_menu_title = 0x7f110204;

  /**
   * The eleven setting_ fields take 0x7f110205 to 0x7f11020f in character order, not numeric
   * order. setting_1 is 0x7f110205 and setting_11 is 0x7f110206, while setting_2 only comes at
   * 0x7f11020c, after setting_17.
   */
  public static final int setting_1 = 0x7f110205;

  public static final int setting_11 = 0x7f110206;

  public static final int setting_12 = 0x7f110207;

  public static final int setting_13 = 0x7f110208;

  public static final int setting_14 = 0x7f110209;

  public static final int setting_16 = 0x7f11020a;

  public static final int setting_17 = 0x7f11020b;

  public static final int setting_2 = 0x7f11020c;

  public static final int setting_3 = 0x7f11020d;

  public static final int setting_4 = 0x7f11020e;

  public static final int setting_5 = 0x7f11020f;

  public static final int status_bar_notification_info_overflow = 0x7f110210;

  public static final int text_loading = 0x7f110211;

  public static final int text_sure = 0x7f110212;

  /**
   * The tt_ run holds 38 fields, 0x7f110213 to 0x7f110238. It opens with "tt_00_00" because the
   * digit '0' sorts below every letter.
   */
  public static final int tt_00_00 = 0x7f110213;

  public static final int tt_ad = 0x7f110214;

  public static final int tt_ad_logo_txt = 0x7f110215;

  public static final int tt_app_name = 0x7f110216;

  public static final int tt_auto_play_cancel_text = 0x7f110217;

  public static final int tt_cancel = 0x7f110218;

  public static final int tt_comment_num = 0x7f110219;

  public static final int tt_comment_num_backup = 0x7f11021a;

  public static final int tt_comment_score = 0x7f11021b;

  public static final int tt_confirm_download = 0x7f11021c;

  public static final int tt_confirm_download_have_app_name = 0x7f11021d;

  public static final int tt_dislike_header_tv_back = 0x7f11021e;

  public static final int tt_dislike_header_tv_title = 0x7f11021f;

  public static final int tt_full_screen_skip_tx = 0x7f110220;

  public static final int tt_label_cancel = 0x7f110221;

  public static final int tt_label_ok = 0x7f110222;

  public static final int tt_no_network = 0x7f110223;

  public static final int tt_permission_denied = 0x7f110224;

  public static final int tt_playable_btn_play = 0x7f110225;

  /**
   * The three tt_request_permission_descript_ fields take 0x7f110226 to 0x7f110228, ordered
   * external_storage, location, read_phone_state.
   */
  public static final int tt_request_permission_descript_external_storage = 0x7f110226;

  public static final int tt_request_permission_descript_location = 0x7f110227;

  public static final int tt_request_permission_descript_read_phone_state = 0x7f110228;

  public static final int tt_reward_feedback = 0x7f110229;

  public static final int tt_reward_screen_skip_tx = 0x7f11022a;

  public static final int tt_splash_skip_tv_text = 0x7f11022b;

  public static final int tt_tip = 0x7f11022c;

  public static final int tt_unlike = 0x7f11022d;

  /**
   * The nine tt_video_ fields run from 0x7f11022e to 0x7f110236. "bytesize", "bytesize_M" and
   * "bytesize_MB" are three distinct names, because case and length both count when the names are
   * compared.
   */
  public static final int tt_video_bytesize = 0x7f11022e;

  public static final int tt_video_bytesize_M = 0x7f11022f;

  public static final int tt_video_bytesize_MB = 0x7f110230;

  public static final int tt_video_continue_play = 0x7f110231;

  public static final int tt_video_dial_phone = 0x7f110232;

  public static final int tt_video_download_apk = 0x7f110233;

  public static final int tt_video_mobile_go_detail = 0x7f110234;

  public static final int tt_video_retry_des_txt = 0x7f110235;

  public static final int tt_video_without_wifi_tips = 0x7f110236;

  public static final int tt_web_title_default = 0x7f110237;

  public static final int tt_will_play = 0x7f110238;

  public static final int xieyi = 0x7f110239;

  /**
   * The three y_ fields (0x7f11023a to 0x7f11023c) precede "yb_des" (0x7f11023d) because '_' is
   * below 'b'.
   */
  public static final int y_payment_password = 0x7f11023a;

  public static final int y_recharge = 0x7f11023b;

  public static final int y_transaction_record = 0x7f11023c;

  public static final int yb_des = 0x7f11023d;

  /**
   * The final field is 0x7f11023e, which is 0x7f110000 + 574, so the run holds 575 fields. Every
   * value keeps the top byte 0x7f, so each one is a positive int.
   */
  public static final int zhucexieyi = 0x7f11023e;

  /**
   * The private constructor stops code in other classes from creating instances, so the fields can
   * only be reached statically through the class name.
   */
  private R$string() {}
}
