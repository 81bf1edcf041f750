package com.syreno.hideme.vpn;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * The class to show VIP servers in the first tab
 */
public class VipServerFragment extends AbstractServerFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVip = true;
    }
}
