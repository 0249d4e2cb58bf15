/*
 * Holds the four int fields of one social action, sent by name as the SnsFlow event's keys.
 */
package com.calbedex.v2.vo;

/**
 * 社交行为扩展字段
 */
public class SnsVo {
	public int RecNum;
	public int Count;
	public int SNSType;
	public int SNSSubType;
	public void setRecNum(int recNum) {
		RecNum = recNum;
	}
	public void setCount(int count) {
		Count = count;
	}
	public void setSNSType(int sNSType) {
		SNSType = sNSType;
	}
	public void setSNSSubType(int sNSSubType) {
		SNSSubType = sNSSubType;
	}
}
