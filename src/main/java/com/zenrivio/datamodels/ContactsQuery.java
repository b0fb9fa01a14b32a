package com.zenrivio.datamodels;

/**
 * Contacts query message Model
 */
public class ContactsQuery {

	private boolean appKeyPressDone;
	private String version;
	private String custom1ContactType;

	public boolean isAppKeyPressDone() {
		return appKeyPressDone;
	}

	public void setAppKeyPressDone(boolean appKeyPressDone) {
		this.appKeyPressDone = appKeyPressDone;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCustom1ContactType() {
		return custom1ContactType;
	}

	public void setCustom1ContactType(String custom1ContactType) {
		this.custom1ContactType = custom1ContactType;
	}
}
