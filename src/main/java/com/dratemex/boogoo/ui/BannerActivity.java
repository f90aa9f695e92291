package com.dratemex.boogoo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.adapter.CommViewPagerAdapter;
import com.dratemex.boogoo.base.BaseFragmentActivity;
import com.dratemex.boogoo.fragment.BannerItemFragment;
import com.dratemex.boogoo.utils.PrefUtils;

import java.util.ArrayList;

/**
 * 引导页: the first-run guide, four BannerItemFragment pages; the last one leads on. Once shown,
 * the guide is marked as seen ("isFirst" false), so the next launch goes past it.
 */
public class BannerActivity extends BaseFragmentActivity {
    private final int pageCount = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        PrefUtils.setPrefBoolean(this, "isFirst", false);

        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            BannerItemFragment fragment = new BannerItemFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mViewPager.setOffscreenPageLimit(pageCount);
        mViewPager.setAdapter(new CommViewPagerAdapter(getSupportFragmentManager(), fragments));
    }
}
