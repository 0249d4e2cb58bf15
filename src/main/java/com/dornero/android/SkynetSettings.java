/*
 * Immutable pair that initialize passes to CalbeDexV2API.initApi as the game's key and secret.
 */
package com.dornero.android;

/**
 * The game's key and secret for the SDK.
 */
public class SkynetSettings {
	public final String key;
	public final String secret;

	public SkynetSettings(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
