/*
 * Shows the VPN server screen: a two-tab TabLayout kept in step with a ViewPager whose pages come
 * from VPNPagerAdapter, plus a one-shot slide animation on an overlay image. Views must be bound
 * before any of them is touched, so onCreate runs layout inflation, binding, tab setup, pager
 * setup and animation in that order. The page that opens first depends on a stored VIP expiration
 * time: VIP if it is still in the future, Free otherwise.
 */
package com.syreno.hideme.vpn;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syreno.hideme.R;
import com.syreno.hideme.pref.Prefs;

public class VPNActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    @Bind(R.id.pager)
    ViewPager viewPager;
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.slide_anim)
    ImageView slideAnimImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn);
        // Binding needs the content view already set, because the binder looks each id up in it;
        // every use of viewPager, tabLayout and slideAnimImage below depends on this call.
        ButterKnife.bind(this);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.vip_tab));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.free_tab));
        tabLayout.setOnTabSelectedListener(this);

        PagerAdapter adapter = new VPNPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // The stored value is compared with System.currentTimeMillis, so it is read as epoch
        // milliseconds; the default of -1 is always in the past, so a missing value opens page 1
        // (Free), while for example now plus one hour opens page 0 (VIP).
        long expirationTime = Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1);
        if (expirationTime > System.currentTimeMillis()) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }

        // slide animation image
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
        // The image is shown only while the animation runs: it becomes visible when the animation
        // starts and is set to GONE when it ends, so it takes no layout space afterwards.
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                slideAnimImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                slideAnimImage.setVisibility(View.GONE);
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideAnimImage.startAnimation(slideUpAnimation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r = false;

        // Only the toolbar Up button (android.R.id.home) is handled, by acting like Back; any
        // other item returns false and is left for other handlers.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                r = true;
                break;
        }
        return r;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions match pager page indices (0 VIP, 1 Free) because the tabs are added in the
        // same order the adapter builds its pages.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
