/*
 * Holds twenty named int values as public static fields of an abstract class, so they are reached
 * only through the class name; the names run in ASCII order and the values rise with them.
 */
package com.dordezo.rapipass;

public abstract class Color {
    public static int backcolorapp = 2131099677;
    public static int colorAccent = 2131099700;
    public static int colorAccentYellow = 2131099701;
    public static int colorBlack = 2131099702;
    public static int colorBluePrincipal = 2131099703;
    public static int colorBluePrincipalPressed = 2131099704;
    public static int colorGeneric = 2131099705;
    public static int colorGenericPure = 2131099706;
    public static int colorGrayPrincipal = 2131099707;
    public static int colorGrayPrincipalLight = 2131099708;
    public static int colorGrayPrincipalPressed = 2131099709;
    public static int colorOrangePrincipal = 2131099710;
    public static int colorOrangePrincipalPressed = 2131099711;
    public static int colorPrimary = 2131099712;
    public static int colorPrimaryDark = 2131099713;
    public static int colorRed = 2131099714;
    /**
     * Values jump here from colorRed's 2131099714 to 2131100610, a gap of 896, so the sequence
     * can't be walked with a fixed step.
     */
    public static int rippleColor = 2131100610;
    public static int switch_track_checked = 2131100623;
    public static int transparent_overlay = 2131100626;
    public static int whitecolor = 2131100627;
}
