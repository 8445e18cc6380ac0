/*
 * Carries one day's punch view: nullable Long begin and end work times plus that day's list of
 * per-record responses; it has only getters and setters, and the list is stored as passed.
 */
package com.ralvalor.eoa.card.bean;

import java.util.List;

/**
 * 打卡记录日
 */
public class CardDayRecordResponse {
	
	private Long beginWorkTime;
	
	private Long endWorkTime;
	
	
	private List<PunchCardRecordDayResponse> records;


	public Long getBeginWorkTime() {
		return beginWorkTime;
	}


	public void setBeginWorkTime(Long beginWorkTime) {
		this.beginWorkTime = beginWorkTime;
	}


	public Long getEndWorkTime() {
		return endWorkTime;
	}


	public void setEndWorkTime(Long endWorkTime) {
		this.endWorkTime = endWorkTime;
	}


	public List<PunchCardRecordDayResponse> getRecords() {
		return records;
	}


	public void setRecords(List<PunchCardRecordDayResponse> records) {
		this.records = records;
	}

}
