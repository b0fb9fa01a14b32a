package com.zenrivio.priorityservices;

/**
 * Listener of the main map screen's services.
 */
interface ServicesListener {
}
