/*
 * Gathers named int values as public static fields, one per name, so other code can refer to each
 * value by its name instead of writing the number.
 */
package com.dordezo.rapipass;

/**
 * Abstract only blocks direct instantiation. Every member is static, so callers use the class name
 * alone. The fields are non-final, so callers always read the current value rather than a copy
 * fixed at compile time. Any assignment made elsewhere is visible to every later reader.
 */
public abstract class Drawable {
    /**
     * The names run in alphabetical order, and their values rise with them, with gaps between some
     * neighbours. label_background and labelbackground are separate entries with separate values.
     * Because the fields are not final, they are not constant expressions, so a switch cannot use
     * them as case labels and comparisons need if statements.
     */
    public static int add_24px = 2131230839;
    public static int appwidget_preview = 2131230843;
    public static int btn_delete_alarm = 2131230850;
    public static int btn_save_alarm = 2131230855;
    public static int card_silouette_metro = 2131230856;
    public static int card_silouette_panapass = 2131230857;
    public static int chevron_right_24px = 2131230858;
    public static int credit_card_24px = 2131230880;
    public static int directions_bus_24px = 2131230886;
    public static int flyover_24px = 2131230887;
    public static int ic_arrow_down_24dp = 2131230891;
    public static int ic_check_white = 2131230898;
    public static int ic_circle_tutorial = 2131230899;
    public static int ic_delete_white = 2131230902;
    public static int ic_logo = 2131230906;
    public static int ic_logo_background = 2131230907;
    public static int ic_logo_splash = 2131230908;
    public static int ic_more_vert_black = 2131230912;
    public static int ic_more_vert_white = 2131230913;
    public static int ic_notification_feature = 2131230919;
    public static int ic_notifications_white = 2131230920;
    public static int ic_query_builder_black_24dp = 2131230921;
    public static int ic_refresh_alert_24dp = 2131230922;
    public static int ic_refresh_black_24dp = 2131230923;
    public static int ic_star_black_24dp = 2131230925;
    public static int ic_star_border_black_24dp = 2131230926;
    public static int label_background = 2131230928;
    public static int labelbackground = 2131230929;
    public static int mask_card = 2131230942;
    public static int metro_color_card = 2131230953;
    public static int metro_color_card_mini = 2131230954;
    public static int panapass_color_card = 2131231008;
    public static int panapass_color_card_mini = 2131231009;
    public static int round_button = 2131231010;
    public static int rounded_corner = 2131231011;
    public static int rounded_corner_mini = 2131231012;
    public static int rounded_corner_mini_bottom = 2131231013;
    public static int workspace_premium_24px = 2131231017;
}
