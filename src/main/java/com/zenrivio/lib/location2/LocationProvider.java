package com.zenrivio.lib.location2;

public class LocationProvider {
}
