package com.dordezo.rapipass;

/**
 * Marker interface.
 */
public interface ItemMarker {
}
