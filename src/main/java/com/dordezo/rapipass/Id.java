/*
 * Holds 91 named int values as public static fields; the names follow ASCII order, with capitals
 * before underscores as in containerFragment before container_metro, and the values rise strictly
 * with them, so no two names share a value.
 */
package com.dordezo.rapipass;

/**
 * Declared abstract with no abstract members, so it can't be instantiated directly and serves only
 * to hold its static fields.
 */
public abstract class Id {
    /**
     * No field here is final, so each value is read at run time rather than inlined, and these
     * names can't serve as switch case labels, which need constant expressions.
     */
    public static int abanner = 2131296270;
    public static int abanner_aviso = 2131296271;
    public static int about = 2131296272;
    public static int action_delete = 2131296321;
    public static int action_save = 2131296329;
    public static int amount = 2131296342;
    public static int btnConsulta = 2131296375;
    public static int btnDelAlarm = 2131296376;
    public static int btnFavorito = 2131296377;
    /**
     * The seven weekday buttons sit in name order, not week order: btnFriday is 2131296378 and
     * btnMonday 2131296380, so mapping a day index to its id needs an explicit table rather than a
     * base plus an offset.
     */
    public static int btnFriday = 2131296378;
    public static int btnMasOpciones = 2131296379;
    public static int btnMonday = 2131296380;
    public static int btnRefreshCard = 2131296381;
    public static int btnSaturday = 2131296382;
    public static int btnSetAlarm = 2131296383;
    public static int btnSunday = 2131296384;
    public static int btnThursday = 2131296385;
    public static int btnTuesday = 2131296386;
    public static int btnWednesday = 2131296387;
    public static int cardlaymargins = 2131296393;
    public static int containerFragment = 2131296417;
    public static int container_metro = 2131296418;
    public static int container_panapass = 2131296419;
    public static int edt_amount = 2131296469;
    public static int edt_name = 2131296470;
    public static int fab_main = 2131296483;
    public static int fab_metro = 2131296484;
    public static int fab_panapass = 2131296485;
    public static int frm_background = 2131296501;
    public static int frm_background_tutorial = 2131296502;
    public static int home = 2131296517;
    public static int imagLogo = 2131296528;
    public static int imageViewItem = 2131296530;
    public static int imgFeature = 2131296531;
    public static int imgNoAds = 2131296532;
    public static int input_layout_nombre = 2131296537;
    public static int label_metro = 2131296545;
    public static int label_panapass = 2131296546;
    public static int layCard_top_container = 2131296548;
    public static int lay_input_card = 2131296549;
    public static int lnrMainItem = 2131296560;
    public static int ly_root = 2131296561;
    /**
     * lyt_card_siloutte_metro and lyt_card_siloutte_panapass differ only in suffix and hold
     * adjacent values, 2131296562 and 2131296563, as do the fab_ and label_ pairs.
     */
    public static int lyt_card_siloutte_metro = 2131296562;
    public static int lyt_card_siloutte_panapass = 2131296563;
    public static int main = 2131296565;
    public static int menu_alarm = 2131296592;
    public static int menu_more = 2131296593;
    public static int menu_remove_ads = 2131296594;
    public static int myCardView = 2131296628;
    /**
     * myCardView1 differs from myCardView by one in both name and value, 2131296629 against
     * 2131296628, so swapping them still compiles.
     */
    public static int myCardView1 = 2131296629;
    public static int myCardViewCards = 2131296630;
    public static int numberCard = 2131296652;
    public static int opcDelete = 2131296659;
    public static int opcRename = 2131296660;
    public static int pickDate = 2131296692;
    public static int pickTime = 2131296693;
    public static int progressBar = 2131296699;
    public static int rclHomeCard = 2131296704;
    public static int recyclerView = 2131296706;
    public static int refresh = 2131296707;
    public static int relative = 2131296708;
    public static int rootLayout = 2131296716;
    public static int scrollCard = 2131296725;
    public static int swiperefresh = 2131296784;
    public static int switchItem = 2131296785;
    public static int textViewItem = 2131296809;
    public static int timestamp = 2131296820;
    public static int titleCard = 2131296822;
    public static int toolbar = 2131296826;
    public static int tvAmount = 2131296842;
    public static int tvDays = 2131296843;
    public static int tvFeatureMessage = 2131296844;
    public static int tvFeatureTitle = 2131296845;
    public static int tvTime = 2131296846;
    public static int tvTitle = 2131296847;
    public static int txtCardId = 2131296848;
    public static int txtFeature1 = 2131296849;
    public static int txtFeature2 = 2131296850;
    public static int txtFeature3 = 2131296851;
    public static int txtHora = 2131296852;
    /**
     * txtCardId (2131296848) and txtIdTarjeta (2131296853) are separate values; neither aliases
     * the other.
     */
    public static int txtIdTarjeta = 2131296853;
    public static int txtMessage = 2131296854;
    public static int txtNombre = 2131296855;
    public static int txtPrice = 2131296856;
    public static int txtSaldo = 2131296857;
    public static int txtSubtitle = 2131296858;
    public static int txtTitle = 2131296859;
    public static int txt_amount_mount = 2131296860;
    public static int txt_amount_title = 2131296861;
    public static int txt_name_title = 2131296862;
    public static int viewType = 2131296870;
}
