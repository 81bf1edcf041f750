/*
 * Two shared static values: an int constant and a reassignable config file name.
 */
package de.blinkt.openvpn.core;

public class CustomerConfig {
    public static final int START_VPN_PROFILE = 70;
    public static String Config_File_Name = "config.ovpn";
}
