package com.jalvator.laca.model;

/**
 * Named by the networking events; nothing in this app makes one yet.
 */
public class StoredAddress {
}
