/*
 * Free-server list: clearing isVip in onCreate, before the view exists, makes the fetch show the
 * free servers.
 */
package com.syreno.hideme.vpn;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class FreeServerFragment extends AbstractServerFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVip = false;
    }

}
