/*
 * Receives the server the user tapped in the server list.
 */
package com.syreno.hideme.vpn;

import com.syreno.hideme.vpn.model.Server;

public interface ServerItemClickListener {
    void onItemClick(Server item);
}
