/*
 * Checks that the agreement starts false in a fresh Robolectric app and becomes true after
 * ProtoclApi.setAgreed. It also checks that the agreement is one entry in PrefUtil's preferences
 * file, named from the package name plus a suffix.
 */
package com.zalvivik.renyong.protocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementStoreTest {

    @Test
    public void agreementIsStoredInPrefUtilsPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric gives each test empty preferences, so the flag starts false.
        assertFalse(ProtoclApi.getIsAgreeProtocol(context));
        ProtoclApi.setAgreed(context);
        assertTrue(ProtoclApi.getIsAgreeProtocol(context));
        // PrefUtil's file, read directly: the agreement outlives the service object.
        assertEquals(1, context.getSharedPreferences(context.getPackageName() + "_pref_save",
                Context.MODE_PRIVATE).getAll().size());
    }
}
