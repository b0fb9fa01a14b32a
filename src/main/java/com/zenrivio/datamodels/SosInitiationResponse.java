/*
 * Carries one text field for an SOS initiation reply, set and read through a plain getter and
 * setter.
 */
package com.zenrivio.datamodels;

/**
 * SOS Initiation Response message Model
 */
public class SosInitiationResponse {
	private String sosInitiationResText;

	public String getSosInitiationResText() {
		return sosInitiationResText;
	}

	public void setSosInitiationResText(String sosInitiationResText) {
		this.sosInitiationResText = sosInitiationResText;
	}
}
