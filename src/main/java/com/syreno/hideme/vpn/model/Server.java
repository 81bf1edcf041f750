/*
 * Immutable value holding one VPN server's id, country code and name, city name and integer load,
 * each assigned once in the constructor.
 */
package com.syreno.hideme.vpn.model;

/**
 * The simple POJO to hold info of each server
 */
public class Server {
    public final int id;
    public final String countryCode;
    public final String countryName;
    public final String cityName;
    public final int load;

    public Server(int id, String countryCode, String countryName, String cityName, int load) {
        this.id = id;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.cityName = cityName;
        this.load = load;
    }
}
