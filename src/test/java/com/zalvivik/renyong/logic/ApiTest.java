/*
 * Checks that Api.initAll loads BaseConfig values from the library's params properties, reading
 * missing or empty keys as an empty string. It also checks that OldR maps old resource ids to the
 * current R ids by type and name, returning an id it does not know unchanged.
 */
package com.zalvivik.renyong.logic;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalvivik.renyong.compliance.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Before
    public void setUp() {
        Api.initAll((Application) RuntimeEnvironment.getApplication());
    }

    @Test
    public void configComesFromParamsProperties() {
        assertEquals("示例游戏工作室", BaseConfig.getConfig(BaseConfig.us_name));
        assertEquals("service@mail.example", BaseConfig.getConfig(BaseConfig.us_email));
        assertEquals("", BaseConfig.getConfig(BaseConfig.switch_key));
        assertEquals("", BaseConfig.getConfig("no_such_key"));
    }

    @Test
    public void oldIdsMapToTodaysIdsByTypeAndName() {
        assertEquals(R.layout.cp_protocal_activity, OldR.get(0x7f0c0013));
        assertEquals(R.id.btn_ok, OldR.get(0x7f0b0027));
        assertEquals(R.drawable.protocal_close, OldR.get(0x7f08004d));
        // An id with no mapping comes back as given, not as 0.
        assertEquals(0x7f0b9999, OldR.get(0x7f0b9999));
    }
}
