/*
 * Supplies the VPN screen's ViewPager with two pages: position 0 builds a VipServerFragment and
 * position 1 builds a FreeServerFragment. Any other position gets null. getCount's fixed value of
 * 2 has to match the tab count set up in VPNActivity.
 */
package com.syreno.hideme.vpn;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class VPNPagerAdapter extends FragmentPagerAdapter {

    private static final int NUMBER_OF_TABS = 2;

    public VPNPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The FragmentPagerAdapter base class calls this only when it has no fragment for the
        // position yet, so each call returns a new instance.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new VipServerFragment();
                break;

            case 1:
                fragment = new FreeServerFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NUMBER_OF_TABS;
    }

}
