package com.zenrivio.datamodels;

/**
 * Check-in request message Model
 */
public class CheckInReq {

	private String actionId;
	private String checkInTime;
	private String checkInReqNumber;
	private String checkInReqName;
	private String checkInAddress;

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getCheckInTime() {
		return checkInTime;
	}

	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}

	public String getCheckInReqNumber() {
		return checkInReqNumber;
	}

	public void setCheckInReqNumber(String checkInReqNumber) {
		this.checkInReqNumber = checkInReqNumber;
	}

	public String getCheckInReqName() {
		return checkInReqName;
	}

	public void setCheckInReqName(String checkInReqName) {
		this.checkInReqName = checkInReqName;
	}

	public String getCheckInAddress() {
		return checkInAddress;
	}

	public void setCheckInAddress(String checkInAddress) {
		this.checkInAddress = checkInAddress;
	}
}
