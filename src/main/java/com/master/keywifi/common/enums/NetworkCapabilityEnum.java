package com.master.keywifi.common.enums;

/**
 * The security of a Wi-Fi network, as read from its scan capabilities.
 */
public enum NetworkCapabilityEnum {
    SECURITY_NONE, SECURITY_WEP, SECURITY_PSK, SECURITY_EAP
}
