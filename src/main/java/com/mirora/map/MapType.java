/*
 * Enumerates three map display types: street, satellite and hybrid.
 */
package com.mirora.map;

public enum MapType {
	STREET, SATELLITE, HYBRID;
}
