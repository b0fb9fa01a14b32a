package com.zenrivio.priorityservices.shadowme;

import com.zenrivio.lib.network.GroupCallback;

/**
 * Group callback of ShadowMeGroups that ignores the result.
 */
class EmptyStringCallback implements GroupCallback {
	final ShadowMeGroups groups;

	EmptyStringCallback(ShadowMeGroups groups) {
		this.groups = groups;
	}

	/**
	 * The result is discarded.
	 */
	@Override
	public void onResult(String result) {
	}
}
