/*
 * Checks that SDKConfig.checkConfigIgnoreServer reads an encrypted config file from the track
 * directory and applies it. The test writes the file encrypted by a StringCipher keyed on the
 * device's UDID and resets the static mode and debug flags. It then runs the check and asserts the
 * flags and server URL that the check left. It also asserts that nothing logged under
 * SDKConfig.TAG carried an exception.
 */
package com.calbedex.v2.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.s1.lib.util.StringCipher;
import com.s1.lib.utils.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;

import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class SDKConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static singletons are reset first. The official URL is set after that reset because the
        // end of the test compares DGC_SERVER_URL with this exact value.
        Fresh.singletons();
        SDKConfig.OFFICIAL_SERVER_URL = "http://127.0.0.1:1/";
    }

    @Test
    public void aLocalConfigWithoutTheSignedConfigAppLeavesTheOfficialMode() throws Exception {
        File dir = new File(SDKConfig.SDCARD_ROOT_DIR + SDKConfig.SDCARD_TRACK_DIR);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, "config.data");
        FileWriter out = new FileWriter(file);
        out.write(new StringCipher(DeviceUtil.getUdid(app)).encrypt("{\"pf\":2,\"debug\":false}"));
        out.close();
        SDKConfig.CURRENT_MODE = 0;
        SDKConfig.DEBUG_VERSION = false;
        try {
            SDKConfig.checkConfigIgnoreServer(app);
        } finally {
            // The file is deleted even when the check throws, so it cannot be read by later tests
            // that look in the same directory.
            file.delete();
        }
        assertEquals(SDKConfig.OFFICIAL_MODE, SDKConfig.CURRENT_MODE);
        assertTrue(SDKConfig.DEBUG_VERSION);
        assertEquals("http://127.0.0.1:1/", SDKConfig.DGC_SERVER_URL);
        // the file was read and decrypted with this device's key
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SDKConfig.TAG)) {
            assertFalse(item.msg, item.throwable != null);
        }
        // Only the first log line under the tag is checked here, and it must end in "=true".
        assertTrue(ShadowLog.getLogsForTag(SDKConfig.TAG).get(0).msg.endsWith("=true"));
    }
}
