package com.zenrivio.datamodels;

/**
 * Contact of a ShadowMe state message
 */
public class ShadowMeContactInfo {

	private String cellNumber;
	private String state;
	private String noOfShadowersConnected;
	private String locAddress;
	private String name;

	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setNoOfShadowersConnected(String noOfShadowersConnected) {
		this.noOfShadowersConnected = noOfShadowersConnected;
	}

	public void setLocAddress(String locAddress) {
		this.locAddress = locAddress;
	}

	public void setName(String name) {
		this.name = name;
	}
}
