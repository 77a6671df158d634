package com.master.keywifi.events;

/**
 * Posted sticky when the user signs in or out.
 */
public enum AuthStatus {
    SIGNED_IN, SIGNED_OUT
}
