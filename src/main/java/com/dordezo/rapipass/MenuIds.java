package com.dordezo.rapipass;

/**
 * Holds integer resource ids for three menu resources as static fields.
 */
public abstract class MenuIds {
    public static int menu_card = 2131623936;

    public static int menu_save = 2131623937;

    public static int menu_settings = 2131623938;
}
