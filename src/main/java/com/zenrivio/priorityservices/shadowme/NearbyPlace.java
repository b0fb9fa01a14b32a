package com.zenrivio.priorityservices.shadowme;

/**
 * A place near the shadowee. The session screen keeps a list of these and reads nothing from it.
 */
class NearbyPlace {
}
