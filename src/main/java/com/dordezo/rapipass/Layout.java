/*
 * Holds nineteen named int values as public static fields of an abstract class, with the names in
 * ASCII order and the values rising alongside them.
 */
package com.dordezo.rapipass;

public abstract class Layout {
    public static int activity_about = 2131492892;
    public static int activity_alarm = 2131492893;
    public static int activity_home = 2131492894;
    /**
     * 2131492895 is skipped between activity_home and app_widget_card, so neighbouring names
     * needn't hold neighbouring values.
     */
    public static int app_widget_card = 2131492896;
    public static int app_widget_card_half = 2131492897;
    public static int app_widget_card_mini = 2131492898;
    public static int content_home = 2131492901;
    public static int dialog_amount_limit = 2131492918;
    public static int dialog_edit_card = 2131492919;
    public static int dialog_feature_alarm = 2131492920;
    public static int dialog_progress = 2131492921;
    public static int dialog_remove_ads = 2131492922;
    public static int dialog_save_card = 2131492923;
    public static int dialog_select_days = 2131492924;
    public static int fragment_card = 2131492925;
    public static int item_alarm = 2131492928;
    public static int item_regcard = 2131492929;
    /**
     * After item_regcard's 2131492929 the values jump to 2131492983.
     */
    public static int notice_item = 2131492983;
    public static int notice_section = 2131492984;
}
