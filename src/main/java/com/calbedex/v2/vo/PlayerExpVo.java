/*
 * Holds one experience change. AssembleHandler sends its public fields as event keys under their
 * exact names, so renaming a field renames the key sent.
 */
package com.calbedex.v2.vo;

/**
 * 玩家经验流动扩展字段
 */
public class PlayerExpVo {
	public int ExpChange;
	public int BeforeLevel;
	public int AfterLevel;
	public int Time;
	public int Reason;
	public int SubReason;
	public void setExpChange(int expChange) {
		ExpChange = expChange;
	}
	public void setBeforeLevel(int beforeLevel) {
		BeforeLevel = beforeLevel;
	}
	public void setAfterLevel(int afterLevel) {
		AfterLevel = afterLevel;
	}
	public void setTime(int time) {
		Time = time;
	}
	public void setReason(int reason) {
		Reason = reason;
	}
	public void setSubReason(int subReason) {
		SubReason = subReason;
	}
}
