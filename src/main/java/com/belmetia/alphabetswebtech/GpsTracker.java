package com.belmetia.alphabetswebtech;

/**
 * Declared as a field of MyLatLngService; nothing uses it.
 */
public class GpsTracker {
}
