package com.melvitra.support.webservices.v2.domain;

/**
 * Marker for a domain item a DetailLoadedCallback delivers.
 */
public interface Item {
}
