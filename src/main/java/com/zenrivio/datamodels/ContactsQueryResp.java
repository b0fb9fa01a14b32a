package com.zenrivio.datamodels;

import java.util.List;

/**
 * Contacts query response message Model
 */
public class ContactsQueryResp {

	private List<ContactInfo> contactInfoList;
	private String custom1ContactsType;

	public List<ContactInfo> getContactInfoList() {
		return contactInfoList;
	}

	public void setContactInfoList(List<ContactInfo> contactInfoList) {
		this.contactInfoList = contactInfoList;
	}

	public String getCustom1ContactsType() {
		return custom1ContactsType;
	}

	public void setCustom1ContactsType(String custom1ContactsType) {
		this.custom1ContactsType = custom1ContactsType;
	}
}
