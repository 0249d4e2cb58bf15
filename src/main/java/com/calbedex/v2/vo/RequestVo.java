/*
 * Common fields for a clickstream request: open id, game, game user, user, role, zone and game
 * server identifiers, plus online time, level, friend count and a spare string. Unlike the other
 * value objects here, its fields are private and reachable only through getters and setters.
 */
package com.calbedex.v2.vo;

/**
 * 点击流请求的通用字段
 */
public class RequestVo {
	private String vOpenId;
	private String vGameId;
	private String vGameUsersid;
	private String vUsersid;
	private String roleId;
	private String ZoneId;
	private String GameSvrId;
	public String getGameSvrId() {
		return GameSvrId;
	}
	public void setGameSvrId(String gameSvrId) {
		GameSvrId = gameSvrId;
	}
	public String getvUsersid() {
		return vUsersid;
	}
	public void setvUsersid(String vUsersid) {
		this.vUsersid = vUsersid;
	}
	public String getZoneId() {
		return ZoneId;
	}
	public void setZoneId(String zoneId) {
		ZoneId = zoneId;
	}
	/**
	 * These belong to the same field set as those above; OnlineTime is a String while Level and
	 * PlayerFriendsNum are ints, so an unset numeric field reads back as 0 rather than null.
	 */
	private String OnlineTime;
	private int Level;
	private int PlayerFriendsNum;
	private String extStr1;

	
	public String getOnlineTime() {
		return OnlineTime;
	}
	public void setOnlineTime(String onlineTime) {
		OnlineTime = onlineTime;
	}
	public int getLevel() {
		return Level;
	}
	public void setLevel(int level) {
		Level = level;
	}
	public int getPlayerFriendsNum() {
		return PlayerFriendsNum;
	}
	public void setPlayerFriendsNum(int playerFriendsNum) {
		PlayerFriendsNum = playerFriendsNum;
	}
	
	
	public String getvGameId() {
		return vGameId;
	}
	public void setvGameId(String vGameId) {
		this.vGameId = vGameId;
	}
	public String getvOpenId() {
		return vOpenId;
	}
	public void setvOpenId(String vOpenId) {
		this.vOpenId = vOpenId;
	}
	public String getvGameUsersid() {
		return vGameUsersid;
	}
	public void setvGameUsersid(String vGameUsersid) {
		this.vGameUsersid = vGameUsersid;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getExtStr1() {
		return extStr1;
	}
	public void setExtStr1(String extStr1) {
		this.extStr1 = extStr1;
	}
	
	
}
