/*
 * Keeps all the behaviour of SwitchAccountLoginCallback and adds no code of its own.
 */
package com.dornero.android.user.frame;

/**
 * The Qihoo login plugin's answer, taken as any login plugin's.
 */
final class QihooLoginCallback extends SwitchAccountLoginCallback {
	QihooLoginCallback(UserPlugin plugin) {
		super(plugin);
	}
}
