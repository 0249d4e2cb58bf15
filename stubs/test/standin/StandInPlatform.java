/*
 * Stand-in for the engine's side of IDSPlatform under Robolectric: records what the game hands
 * the engine (SDK info, purchase results) in StandInEngine.events. Registered in
 * robolectric.properties.
 */
package standin;

import com.taltatia.mortar.IDSPlatform;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IDSPlatform.class)
public class StandInPlatform {

    @Implementation
    protected static void init() {
        StandInEngine.record("init");
    }

    @Implementation
    protected static void SetSdkInfo(String channelId, String userID, String deviceModel, String osVersion) {
        StandInEngine.record("SetSdkInfo", channelId, userID, deviceModel, osVersion);
    }

    @Implementation
    protected static void PurchaseCallback(boolean success, String productName) {
        StandInEngine.record("PurchaseCallback", success, productName);
    }
}
