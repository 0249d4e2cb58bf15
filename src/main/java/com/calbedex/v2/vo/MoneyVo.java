/*
 * Mutable record of extension fields for one currency change: money amount and money type, the
 * amount afterwards, a level, reason and sub-reason codes, an add-or-reduce flag and a spare
 * string. It has the same shape as ItemVo with money in place of goods; all members are public
 * fields with plain accessors.
 */
package com.calbedex.v2.vo;

/**
 * 货币类扩展字段
 */
public class MoneyVo {
	public int Level;
	public int AfterMoney;
	public int iMoney;
	public int Reason;
	public int SubReason;
	public int AddOrReduce;
	public int iMoneyType;
	public String extStr1;
	public int getLevel() {
		return Level;
	}
	public void setLevel(int level) {
		Level = level;
	}
	public int getAfterMoney() {
		return AfterMoney;
	}
	public void setAfterMoney(int afterMoney) {
		AfterMoney = afterMoney;
	}
	public int getiMoney() {
		return iMoney;
	}
	public void setiMoney(int iMoney) {
		this.iMoney = iMoney;
	}
	public int getReason() {
		return Reason;
	}
	public void setReason(int reason) {
		Reason = reason;
	}
	public int getSubReason() {
		return SubReason;
	}
	public void setSubReason(int subReason) {
		SubReason = subReason;
	}
	public int getAddOrReduce() {
		return AddOrReduce;
	}
	public void setAddOrReduce(int addOrReduce) {
		AddOrReduce = addOrReduce;
	}
	public int getiMoneyType() {
		return iMoneyType;
	}
	public void setiMoneyType(int iMoneyType) {
		this.iMoneyType = iMoneyType;
	}
	public String getExtStr1() {
		return extStr1;
	}
	public void setExtStr1(String extStr1) {
		this.extStr1 = extStr1;
	}

}
