/*
 * Holds five named int values as public static fields of a class that can't be instantiated
 * directly, with values rising in declaration order.
 */
package com.dordezo.rapipass;

public abstract class Anim {
    public static int card_enter_slidedown = 2130771992;
    public static int card_enter_slideup = 2130771993;
    public static int card_exit_slidedown = 2130771994;
    public static int card_exit_slideup = 2130771995;
    public static int fab_open = 2130772000;
}
