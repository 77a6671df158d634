package com.master.keywifi.events;

/**
 * Posted when the discovered Bonjour services change.
 */
public enum BonjourServiceEvents {
    REFRESH
}
