package com.zenrivio.priorityservices.shadowme;

/**
 * State of a ShadowMe session screen. The screen holds a field of this type and reads nothing from
 * it.
 */
class ShadowMeState {
}
