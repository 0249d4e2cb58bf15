/*
 * Stand-in for China Unicom's billing splash (com.unicom.dcLoader.welcomeview), started by name for
 * the "cu" build. Like the China Mobile stand-in it opens the game's activity and finishes.
 */
package com.unicom.dcLoader;

import cn.cmgame.billing.api.GameOpenActivity;

public class welcomeview extends GameOpenActivity {
}
