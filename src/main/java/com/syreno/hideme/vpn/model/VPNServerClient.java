/*
 * Lazily builds a single Retrofit instance with a Gson converter against API_URL, and returns the
 * VPNServerService proxy it creates. The first getService call runs the constructor, which stores
 * the proxy in the static SERVICE. Later calls return that stored proxy.
 */
package com.syreno.hideme.vpn.model;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A client to get servers
 */
public class VPNServerClient {
    /**
     * The vpn.api.url system property can replace the default, and Retrofit requires a base URL
     * ending in "/".
     */
    public static final String API_URL = System.getProperty("vpn.api.url", "https://api.vpn-service.example/api/v2/");
    private static VPNServerClient CLIENT;
    private static VPNServerService SERVICE;

    private VPNServerClient() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        SERVICE = retrofit.create(VPNServerService.class);
    }

    public static VPNServerService getService() {
        // CLIENT serves only as a "constructed yet" flag; callers receive SERVICE, which the
        // constructor sets as a side effect.
        if (CLIENT == null) {
            CLIENT = new VPNServerClient();
        }

        return SERVICE;
    }
}
