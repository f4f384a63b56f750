/*
 * Holds the app's string resource ids as plain int fields, which callers pass to getString. The
 * fields are static but not final, so they are not compile-time constants and can be reassigned at
 * runtime, and each lookup uses the current value. Entries are sorted by name, and the numbers
 * rise in the same order.
 */
package com.dordezo.rapipass;

/**
 * String resource ids.
 */
public abstract class StringIds {

    /**
     * Each value must be the id of a string resource in the built app; Resources.getString throws
     * Resources.NotFoundException for an id that has no resource.
     */
    public static int about_us = 2131886107;
    public static int add_widget = 2131886108;
    public static int addnewcard = 2131886109;
    public static int admob_banner_aviso = 2131886110;
    public static int admob_banner_id = 2131886111;
    public static int admob_interstitial_id = 2131886112;
    public static int alarm_delete_confirm_message = 2131886113;
    public static int alarm_delete_confirm_title = 2131886114;
    public static int alarm_delete_message = 2131886115;
    public static int alarm_delete_title = 2131886116;
    public static int alarm_error_no_alarm = 2131886117;
    public static int alarm_error_no_days = 2131886118;
    public static int alarm_error_no_time = 2131886119;
    public static int alarm_error_schedule_failed = 2131886120;
    public static int alarm_save_message = 2131886121;
    public static int alarm_save_title = 2131886122;
    public static int app_name = 2131886124;
    public static int appwidget_text = 2131886126;
    public static int avisame = 2131886127;
    public static int card_title = 2131886140;
    public static int configure = 2131886163;
    public static int credits_design = 2131886165;
    public static int credits_design_title = 2131886166;
    public static int credits_developer = 2131886167;
    public static int credits_developer_title = 2131886168;
    public static int days = 2131886169;
    public static int days_none = 2131886170;
    public static int days_of_laboral = 2131886171;
    public static int days_of_week = 2131886172;
    public static int days_of_weekend = 2131886173;
    public static int days_specific = 2131886174;
    public static int dialog_amount_subtitle = 2131886175;
    public static int dialog_amount_title = 2131886176;
    /**
     * dialogbtnaccept, dialogbtncancel and dialogbtnupdate label the buttons of HomeCardMenu's
     * delete and rename dialogs, with dialogbtnupdate on the rename dialog's positive button.
     */
    public static int dialogbtnaccept = 2131886177;
    public static int dialogbtnadd = 2131886178;
    public static int dialogbtncancel = 2131886179;
    public static int dialogbtnsave = 2131886180;
    public static int dialogbtnupdate = 2131886181;
    public static int fabmenutitle = 2131886187;
    public static int fabmenutitlemetrobus = 2131886188;
    public static int fabmenutitlepanapass = 2131886189;
    public static int favorite_added = 2131886193;
    public static int favorite_removed = 2131886194;
    public static int feature_alarm_button = 2131886195;
    public static int feature_alarm_message = 2131886196;
    public static int feature_alarm_title = 2131886197;
    public static int general_ago = 2131886198;
    public static int general_day = 2131886199;
    public static int general_days = 2131886200;
    public static int general_hour = 2131886201;
    public static int general_hours = 2131886202;
    public static int general_minute = 2131886203;
    public static int general_minutes = 2131886204;
    public static int general_momentAgo = 2131886205;
    public static int general_second = 2131886206;
    public static int general_seconds = 2131886207;
    public static int general_timeAgo_ = 2131886208;
    public static int hint_X = 2131886210;
    public static int hint_XX = 2131886211;
    public static int hint_XXX = 2131886212;
    public static int hint_text_name_card = 2131886213;
    public static int hint_text_notice_amount_title = 2131886214;
    public static int hint_text_request_card = 2131886215;
    public static int hour_am = 2131886216;
    public static int hour_pm = 2131886217;
    public static int message_amount_card = 2131886259;
    public static int message_amount_only = 2131886260;
    public static int message_card_subtitle = 2131886261;
    public static int message_card_title = 2131886262;
    public static int message_card_title_P = 2131886263;
    /**
     * Confirmation text for deleting a card that has no widget; message_remove_widget is shown
     * instead when a widget is bound.
     */
    public static int message_delete_card = 2131886264;
    public static int message_exist_card = 2131886265;
    /**
     * Shown by both balance callbacks for onFailure, onRequestFailure and a parse exception.
     */
    public static int message_failure = 2131886266;
    /**
     * Used in both CardFragmentQueryCallback and HomeBalanceCallback when the reply does not
     * confirm the card.
     */
    public static int message_noexist_card = 2131886267;
    public static int message_noexist_number_card = 2131886268;
    public static int message_postpay_card = 2131886269;
    public static int message_remove_widget = 2131886270;
    /**
     * message_server_error, message_time_out and message_unauthorized each map to one callback:
     * onServerError, onTimeOut and unAuthorized.
     */
    public static int message_server_error = 2131886271;
    public static int message_time_out = 2131886272;
    public static int message_unauthorized = 2131886273;
    public static int more_options = 2131886274;
    public static int notice_title = 2131886346;
    public static int notification_disabled = 2131886347;
    public static int notification_request_message = 2131886348;
    public static int notification_request_title = 2131886349;
    public static int opcDelete = 2131886361;
    public static int opcEdit = 2131886362;
    public static int remove_ads = 2131886368;
    public static int remove_ads_already_purchased = 2131886369;
    public static int remove_ads_button = 2131886370;
    public static int remove_ads_error = 2131886371;
    public static int remove_ads_feature_1 = 2131886372;
    public static int remove_ads_feature_2 = 2131886373;
    public static int remove_ads_feature_3 = 2131886374;
    public static int remove_ads_price = 2131886375;
    public static int remove_ads_subtitle = 2131886376;
    public static int remove_ads_success_message = 2131886377;
    public static int remove_ads_success_title = 2131886378;
    public static int remove_ads_title = 2131886379;
    public static int saldo = 2131886387;
    public static int title_activity_home = 2131886395;
    public static int title_add_name_card = 2131886396;
    public static int title_alarm = 2131886397;
    public static int title_card = 2131886398;
    /**
     * title_delete_card heads both delete dialogs, and title_edit_name_card heads the rename
     * dialog.
     */
    public static int title_delete_card = 2131886399;
    public static int title_edit_name_card = 2131886400;
    public static int title_edit_notice_days_title = 2131886401;
    public static int title_edit_notice_title = 2131886402;
    public static int tutorial_splash = 2131886403;
    public static int widget_exist = 2131886405;
    /**
     * A new string needs a field here, in name order, holding its resource id before code can look
     * it up through this class.
     */
    public static int widget_tutorial = 2131886406;
}
