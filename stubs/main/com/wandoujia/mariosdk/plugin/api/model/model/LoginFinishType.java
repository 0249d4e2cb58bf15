/*
 * Stand-in for the Wandoujia games SDK: how a login ended.
 */
package com.wandoujia.mariosdk.plugin.api.model.model;

public enum LoginFinishType {
    LOGIN
}
