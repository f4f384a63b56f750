package com.dordezo.rapipass;

/**
 * Holds integer resource ids for two certificate resources as static fields.
 */
public abstract class CertificateIds {
    public static int godaddy_g2_intermediate = 2131820546;

    public static int godaddy_g2_root = 2131820547;
}
