/*
 * Checks that the hand-written numbers in Id, Layout, StringIds, Color, Drawable and
 * CertificateIds resolve, through the app's Resources, to the expected type and entry names. One
 * entry per class is checked, and name formats each one as type/entry, for example id/toolbar.
 */
package com.dordezo.rapipass;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers written in the id classes name the same resources that aapt built. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void numbersInTheIdClassesResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("id/toolbar", name(res, Id.toolbar));
        assertEquals("layout/fragment_card", name(res, Layout.fragment_card));
        assertEquals("string/message_noexist_card", name(res, StringIds.message_noexist_card));
        assertEquals("color/colorOrangePrincipal", name(res, Color.colorOrangePrincipal));
        assertEquals("drawable/metro_color_card", name(res, Drawable.metro_color_card));
        assertEquals("raw/godaddy_g2_root", name(res, CertificateIds.godaddy_g2_root));
    }

    private static String name(Resources res, int id) {
        // getResourceTypeName throws Resources.NotFoundException for an unknown number, so a stale
        // id fails the test with an exception instead of a mismatch.
        return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }
}
