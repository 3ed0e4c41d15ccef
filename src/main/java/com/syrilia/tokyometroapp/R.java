package com.syrilia.tokyometroapp;

public final class R {
    public static final class array {
        public static final int days=0x7f050000;
        public static final int language_labels=0x7f050001;
        public static final int language_values=0x7f050002;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int cameraBearing=0x7f010004;
        public static final int cameraTargetLat=0x7f010005;
        public static final int cameraTargetLng=0x7f010006;
        public static final int cameraTilt=0x7f010007;
        public static final int cameraZoom=0x7f010008;
        public static final int mapType=0x7f010003;
        public static final int uiCompass=0x7f010009;
        public static final int uiRotateGestures=0x7f01000a;
        public static final int uiScrollGestures=0x7f01000b;
        public static final int uiTiltGestures=0x7f01000c;
        public static final int uiZoomControls=0x7f01000d;
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        public static final int zOrderOnTop=0x7f010010;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f060000;
        public static final int common_signin_btn_dark_text_default=0x7f060001;
        public static final int common_signin_btn_dark_text_disabled=0x7f060002;
        public static final int common_signin_btn_dark_text_focused=0x7f060003;
        public static final int common_signin_btn_dark_text_pressed=0x7f060004;
        public static final int common_signin_btn_default_background=0x7f060005;
        public static final int common_signin_btn_light_text_default=0x7f060006;
        public static final int common_signin_btn_light_text_disabled=0x7f060007;
        public static final int common_signin_btn_light_text_focused=0x7f060008;
        public static final int common_signin_btn_light_text_pressed=0x7f060009;
        public static final int common_signin_btn_text_dark=0x7f06000a;
        public static final int common_signin_btn_text_light=0x7f06000b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int button_height=0x7f080002;
        public static final int button_width=0x7f080003;
        public static final int railway_list_width=0x7f080004;
        public static final int railway_mark_size=0x7f080005;
        public static final int space_relax=0x7f080006;
        public static final int space_super_relax=0x7f080007;
        public static final int space_well=0x7f080008;
    }
    public static final class drawable {
        public static final int chiyoda=0x7f020000;
        public static final int common_signin_btn_icon_dark=0x7f020001;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020002;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020003;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020004;
        public static final int common_signin_btn_icon_disabled_light=0x7f020005;
        public static final int common_signin_btn_icon_focus_dark=0x7f020006;
        public static final int common_signin_btn_icon_focus_light=0x7f020007;
        public static final int common_signin_btn_icon_light=0x7f020008;
        public static final int common_signin_btn_icon_normal_dark=0x7f020009;
        public static final int common_signin_btn_icon_normal_light=0x7f02000a;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000b;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000c;
        public static final int common_signin_btn_text_dark=0x7f02000d;
        public static final int common_signin_btn_text_disabled_dark=0x7f02000e;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02000f;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020010;
        public static final int common_signin_btn_text_disabled_light=0x7f020011;
        public static final int common_signin_btn_text_focus_dark=0x7f020012;
        public static final int common_signin_btn_text_focus_light=0x7f020013;
        public static final int common_signin_btn_text_light=0x7f020014;
        public static final int common_signin_btn_text_normal_dark=0x7f020015;
        public static final int common_signin_btn_text_normal_light=0x7f020016;
        public static final int common_signin_btn_text_pressed_dark=0x7f020017;
        public static final int common_signin_btn_text_pressed_light=0x7f020018;
        public static final int fukutoshin=0x7f020019;
        public static final int ginza=0x7f02001a;
        public static final int hanzomon=0x7f02001b;
        public static final int hibiya=0x7f02001c;
        public static final int ic_add_circle_outline_black_24dp=0x7f02001d;
        public static final int ic_announcement_black_24dp=0x7f02001e;
        public static final int ic_close_black_24dp=0x7f02001f;
        public static final int ic_directions_subway_black_24dp=0x7f020020;
        public static final int ic_help_black_24dp=0x7f020021;
        public static final int ic_info_outline_black_24dp=0x7f020022;
        public static final int ic_language_black_24dp=0x7f020023;
        public static final int ic_launcher=0x7f020024;
        public static final int ic_location_city_black_24dp=0x7f020025;
        public static final int ic_more_vert_black_24dp=0x7f020026;
        public static final int ic_plusone_medium_off_client=0x7f020027;
        public static final int ic_plusone_small_off_client=0x7f020028;
        public static final int ic_plusone_standard_off_client=0x7f020029;
        public static final int ic_plusone_tall_off_client=0x7f02002a;
        public static final int ic_refresh_black_24dp=0x7f02002b;
        public static final int ic_remove_circle_outline_black_24dp=0x7f02002c;
        public static final int ic_schedule_black_24dp=0x7f02002d;
        public static final int ic_settings_black_24dp=0x7f02002e;
        public static final int marunouchi=0x7f02002f;
        public static final int namboku=0x7f020030;
        public static final int status_text=0x7f020031;
        public static final int tokyometro_logo=0x7f020032;
        public static final int tozai=0x7f020033;
        public static final int transition_status_text_error=0x7f020034;
        public static final int transition_status_text_normal=0x7f020035;
        public static final int yurakucho=0x7f020036;
    }
    public static final class id {
        public static final int aboutButton=0x7f07000b;
        public static final int action_refresh=0x7f070015;
        public static final int announceToggleButton=0x7f07000c;
        public static final int controlLayout=0x7f070008;
        public static final int day_spinner=0x7f070013;
        public static final int direction_spinner=0x7f070012;
        public static final int hybrid=0x7f070004;
        public static final int imageView=0x7f070014;
        public static final int listView=0x7f070007;
        public static final int messageText=0x7f070009;
        public static final int networkView=0x7f070006;
        public static final int none=0x7f070000;
        public static final int normal=0x7f070001;
        public static final int pager=0x7f070005;
        public static final int progressBar=0x7f070010;
        public static final int refreshButton=0x7f07000f;
        public static final int satellite=0x7f070002;
        public static final int statusBarLayout=0x7f070011;
        public static final int statusText=0x7f07000a;
        public static final int terrain=0x7f070003;
        public static final int zoomInButton=0x7f07000e;
        public static final int zoomOutButton=0x7f07000d;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f090000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_station_timetable=0x7f030001;
        public static final int list_item_for_railways=0x7f030002;
        public static final int list_item_for_timetable=0x7f030003;
        public static final int spinner_item_single_line=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
        public static final int station_timetable=0x7f0c0001;
    }
    public static final class string {
        public static final int action_refresh=0x7f0a0000;
        public static final int app_name=0x7f0a0001;
        public static final int auth_client_needs_enabling_title=0x7f0a0002;
        public static final int auth_client_needs_installation_title=0x7f0a0003;
        public static final int auth_client_needs_update_title=0x7f0a0004;
        public static final int auth_client_play_services_err_notification_msg=0x7f0a0005;
        public static final int auth_client_requested_by_msg=0x7f0a0006;
        public static final int auth_client_using_bad_version_title=0x7f0a0007;
        public static final int common_google_play_services_enable_button=0x7f0a0008;
        public static final int common_google_play_services_enable_text=0x7f0a0009;
        public static final int common_google_play_services_enable_title=0x7f0a000a;
        public static final int common_google_play_services_install_button=0x7f0a000b;
        public static final int common_google_play_services_install_text_phone=0x7f0a000c;
        public static final int common_google_play_services_install_text_tablet=0x7f0a000d;
        public static final int common_google_play_services_install_title=0x7f0a000e;
        public static final int common_google_play_services_invalid_account_text=0x7f0a000f;
        public static final int common_google_play_services_invalid_account_title=0x7f0a0010;
        public static final int common_google_play_services_network_error_text=0x7f0a0011;
        public static final int common_google_play_services_network_error_title=0x7f0a0012;
        public static final int common_google_play_services_unknown_issue=0x7f0a0013;
        public static final int common_google_play_services_unsupported_date_text=0x7f0a0014;
        public static final int common_google_play_services_unsupported_text=0x7f0a0015;
        public static final int common_google_play_services_unsupported_title=0x7f0a0016;
        public static final int common_google_play_services_update_button=0x7f0a0017;
        public static final int common_google_play_services_update_text=0x7f0a0018;
        public static final int common_google_play_services_update_title=0x7f0a0019;
        public static final int common_signin_button_text=0x7f0a001a;
        public static final int common_signin_button_text_long=0x7f0a001b;
        public static final int locale_en=0x7f0a001c;
        public static final int locale_ja=0x7f0a001d;
        public static final int location_client_powered_by_google=0x7f0a001e;
        public static final int message_announcement_normal=0x7f0a001f;
        public static final int message_from_to=0x7f0a0020;
        public static final int message_load_announcement_error=0x7f0a0021;
        public static final int message_load_announcement_progress=0x7f0a0022;
        public static final int message_load_announcement_success=0x7f0a0023;
        public static final int message_load_index_error=0x7f0a0024;
        public static final int message_load_index_progress=0x7f0a0025;
        public static final int message_load_index_success=0x7f0a0026;
        public static final int message_load_network_data_error=0x7f0a0027;
        public static final int message_load_network_data_progress=0x7f0a0028;
        public static final int message_load_network_data_success=0x7f0a0029;
        public static final int message_load_timetable_error=0x7f0a002a;
        public static final int message_load_timetable_progress=0x7f0a002b;
        public static final int message_load_timetable_success=0x7f0a002c;
        public static final int message_load_trains_error=0x7f0a002d;
        public static final int message_load_trains_progress=0x7f0a002e;
        public static final int message_load_trains_success=0x7f0a002f;
        public static final int message_load_trains_success_no_results=0x7f0a0030;
        public static final int message_no_internet=0x7f0a0031;
        public static final int message_on=0x7f0a0032;
        public static final int message_show_all_railways=0x7f0a0033;
        public static final int message_urge_restart_for_language_setting=0x7f0a0034;
        public static final int pref_key_help=0x7f0a0035;
        public static final int pref_key_language=0x7f0a0036;
        public static final int pref_key_version=0x7f0a0037;
        public static final int title_announcement=0x7f0a0038;
        public static final int title_direction=0x7f0a0039;
        public static final int title_direction_area=0x7f0a003a;
        public static final int title_help=0x7f0a003b;
        public static final int title_holiday=0x7f0a003c;
        public static final int title_language_english=0x7f0a003d;
        public static final int title_language_japanese=0x7f0a003e;
        public static final int title_languages=0x7f0a003f;
        public static final int title_saturday=0x7f0a0040;
        public static final int title_settings=0x7f0a0041;
        public static final int title_station=0x7f0a0042;
        public static final int title_to=0x7f0a0043;
        public static final int title_updated_at=0x7f0a0044;
        public static final int title_version=0x7f0a0045;
        public static final int title_weekday=0x7f0a0046;
    }
    public static final class style {
        public static final int AppTheme=0x7f0b0000;
        public static final int AppTheme_ActionBarTabStyle=0x7f0b0001;
        public static final int AppTheme_ActionBarTabTextStyle=0x7f0b0002;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;

        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
