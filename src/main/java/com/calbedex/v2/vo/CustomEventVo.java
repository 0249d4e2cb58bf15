/*
 * Plain holder for one custom clickstream event: an event id, one parameter name with its value,
 * and a spare string. Every field is public and also reachable through a matching getter and
 * setter.
 */
package com.calbedex.v2.vo;

/**
 * 点击流自定义事件
 */
public class CustomEventVo {
	public String EventId;
	public String EventParam;
	public String EventParamValue;
	public String extStr1;
	public String getExtStr1() {
		return extStr1;
	}
	public void setExtStr1(String extStr1) {
		this.extStr1 = extStr1;
	}
	public String getEventId() {
		return EventId;
	}
	public void setEventId(String eventId) {
		EventId = eventId;
	}
	public String getEventParam() {
		return EventParam;
	}
	public void setEventParam(String eventParam) {
		EventParam = eventParam;
	}
	public String getEventParamValue() {
		return EventParamValue;
	}
	public void setEventParamValue(String eventParamValue) {
		EventParamValue = eventParamValue;
	}

}
