package com.syreno.hideme.vpn.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server response for getting server list information
 */
public class ServerResponse {
    @SerializedName("free")
    public List<Server> freeServers;

    @SerializedName("paid")
    public List<Server> paidServers;
}
