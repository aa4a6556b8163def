/*
 * Package-private source of a device identifier string.
 */
package com.melvitra.push;

interface DeviceIdProvider {
	String deviceId();
}
