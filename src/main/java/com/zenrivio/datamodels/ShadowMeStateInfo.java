/*
 * Holds the state of one ShadowMe session as a mutable bean: identifiers, an expiry, the contact
 * list, two flags and a text. Each value is read and written through a plain getter and setter,
 * with no checks or derived values.
 */
package com.zenrivio.datamodels;

import java.util.List;

/**
 * ShadowMe State Information model
 */
public class ShadowMeStateInfo {

	private String queryId;
	private String groupId;
	/**
	 * Kept as a String, so any numeric parsing of the expiry is left to callers. The setter
	 * accepts any text, including null.
	 */
	private String expiryInMilliSec;
	private List<ShadowMeContactInfo> contactInfo;
	private boolean isShadowMeTerminatedFromWatch;
	private boolean isShadower;
	private String shadowerText;

	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getExpiryInMilliSec() {
		return this.expiryInMilliSec;
	}

	public void setExpiryInMilliSec(String expiryInMilliSec) {
		this.expiryInMilliSec = expiryInMilliSec;
	}

	public List<ShadowMeContactInfo> getContactInfo() {
		return contactInfo;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getContactInfo.
	 */
	public void setContactInfo(List<ShadowMeContactInfo> contactInfo) {
		this.contactInfo = contactInfo;
	}

	public boolean isShadowMeTerminatedFromWatch() {
		return isShadowMeTerminatedFromWatch;
	}

	/**
	 * Accessor names follow the bean pattern for the boolean properties
	 * shadowMeTerminatedFromWatch and shadower, not the "is"-prefixed field names.
	 */
	public void setShadowMeTerminatedFromWatch(boolean shadowMeTerminatedFromWatch) {
		isShadowMeTerminatedFromWatch = shadowMeTerminatedFromWatch;
	}

	public boolean isShadower() {
		return isShadower;
	}

	public void setShadower(boolean shadower) {
		isShadower = shadower;
	}

	public String getShadowerText() {
		return shadowerText;
	}

	public void setShadowerText(String shadowerText) {
		this.shadowerText = shadowerText;
	}
}
