/*
 * Mutable record of extension fields for one item change: goods type and id, count changed and
 * count afterwards, reason and sub-reason codes, an add-or-reduce flag and a spare string. Every
 * field is public with a plain getter and setter, and no member computes anything.
 */
package com.calbedex.v2.vo;

/**
 * 道具类扩展字段
 */
public class ItemVo {
	/**
	 * Names the two directions an item change can take; nothing in this class ties it to the int
	 * field AddOrReduce, so any mapping between them is left to callers.
	 */
	public enum InnerAction{
		ADD,
		REDUCE
	}
	public int iGoodsType;
	public int iGoodsId;
	public int AfterCount;
	public int Count;
	public int Reason;
	public int SubReason;
	public int AddOrReduce;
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
	public int getAfterCount() {
		return AfterCount;
	}
	public void setAfterCount(int afterCount) {
		AfterCount = afterCount;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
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
	public String getExtStr1() {
		return extStr1;
	}
	public void setExtStr1(String extStr1) {
		this.extStr1 = extStr1;
	}
	

}
