/*
 * Mutable record of economy-point extension fields that pairs an item side (goods type, goods id,
 * count) with a money side (money amount, level, money type), plus a spare string. Fields are
 * public, so callers may set them directly or through the setters; nothing here checks or links
 * the values.
 */
package com.calbedex.v2.vo;

/**
 * 经济点道具扩展字段
 */
public class ItemMoneyVo {
	public int iGoodsType;
	public int iGoodsId;
	public int Count;
	
	public int iMoney;
	public int Level;
	public int iMoneyType;
	
	public String extStr1;
	public int getiGoodsType() {
		return iGoodsType;
	}
	public void setiGoodsType(int iGoodsType) {
		this.iGoodsType = iGoodsType;
	}
	public int getiGoodsId() {
		return iGoodsId;
	}
	public void setiGoodsId(int iGoodsId) {
		this.iGoodsId = iGoodsId;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public int getiMoney() {
		return iMoney;
	}
	public void setiMoney(int iMoney) {
		this.iMoney = iMoney;
	}
	public int getLevel() {
		return Level;
	}
	public void setLevel(int level) {
		Level = level;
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
