package com.syreno.hideme.vpn.model;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The service to get server list
 */
public interface VPNServerService {
    @GET("server_list.php")
    Call<ServerResponse> servers();
}
