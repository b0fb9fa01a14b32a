package com.zenrivio.datamodels;

/**
 * Incoming SOS call message Model, read and written as an incoming SOS message
 */
public class IncomingSosCall extends IncomingSosMessage {
}
