package com.zenrivio.priorityservices.shadowme;

/**
 * Entry of the session screen's member ribbon. The screen keeps a list of these and reads nothing
 * from it.
 */
class RibbonItem {
}
