/*
 * Single-method contract that receives each incoming cloud message of type T.
 */
package com.melvitra.push;

public interface CloudMessageParser<T> {
	void onCloudMessage(T message);
}
