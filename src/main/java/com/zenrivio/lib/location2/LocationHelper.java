package com.zenrivio.lib.location2;

/**
 * Location helper; LocationUtilityManager creates one and needs nothing of it.
 */
class LocationHelper {
}
