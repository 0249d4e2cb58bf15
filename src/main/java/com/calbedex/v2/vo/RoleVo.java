/*
 * Holds one role action for the RoleFlow event. The field names, odd capitals included, become the
 * event keys exactly as written, so renaming one changes what is sent.
 */
package com.calbedex.v2.vo;

/**
 * 角色行为扩展字段
 */
public class RoleVo {
	public String iRoleId;
	public String vRoleName;
	public int vRoleType;
	public String vRoleSex;
	public int vRoleLevel;
	public int VPERATIONTYPE;
	public void setiRoleId(String iRoleId) {
		this.iRoleId = iRoleId;
	}
	public void setvRoleName(String vRoleName) {
		this.vRoleName = vRoleName;
	}
	public void setvRoleType(int vRoleType) {
		this.vRoleType = vRoleType;
	}
	public void setvRoleSex(String vRoleSex) {
		this.vRoleSex = vRoleSex;
	}
	public void setvRoleLevel(int vRoleLevel) {
		this.vRoleLevel = vRoleLevel;
	}
	public void setVPERATIONTYPE(int vperationtype) {
		VPERATIONTYPE = vperationtype;
	}
}
