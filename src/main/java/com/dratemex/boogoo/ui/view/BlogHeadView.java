/*
 * Header for a blog list: an auto-scrolling pager of thumbnails with a circle indicator that hides
 * itself when there is nothing to show. setViewPagerData swaps in a new adapter on each call.
 * Tapping a page opens the detail screen for that item.
 */
package com.dratemex.boogoo.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratemex.boogoo.R;
import com.dratemex.boogoo.base.App;
import com.dratemex.boogoo.netbean.BlogData;
import com.dratemex.boogoo.ui.BlogDetailActivity;
import com.dratemex.boogoo.utils.CommUtils;
import com.dratemex.boogoo.view.AutoScrollViewPager;
import com.dratemex.boogoo.view.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Has only the single-Context constructor.
 */
public class BlogHeadView  extends LinearLayout{

    private AutoScrollViewPager mViewPager;
    private LinearLayout headView;

    private Context mContext;
    private CirclePageIndicator indicator;

    public BlogHeadView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context){
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.head_action, this);

        mViewPager = (AutoScrollViewPager)findViewById(R.id.scrollViewPager);
        headView = (LinearLayout) findViewById(R.id.headView);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
    }

    private ArrayList<BlogData> mData;
    /**
     * mData must not be null. A non-empty list shows the header, attaches a fresh adapter,
     * restarts auto-scroll with onResume and binds the indicator. An empty list hides the header
     * and detaches both pager and indicator.
     */
    public void setViewPagerData(ArrayList<BlogData> mData){

        this.mData = mData;

        if (mData.size() > 0){
            headView.setVisibility(VISIBLE);

            ViewPagerAdapter adapter = new ViewPagerAdapter(
                    mContext, mData);
            mViewPager.setAdapter(adapter);
            mViewPager.onResume();
            indicator.setViewPager(mViewPager);
        }else{
            headView.setVisibility(GONE);
            mViewPager.setAdapter(null);
            indicator.setViewPager(null);
        }
    }

    /**
     * Creates one ImageView per item up front and reuses it for that position. instantiateItem
     * adds it to the container and destroyItem removes it, so each view is in the container at
     * most once.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<BlogData> mData;
        private ArrayList<ImageView> views;

        public ViewPagerAdapter(Context mContext,
                                ArrayList<BlogData> mData){
            this.mContext = mContext;
            this.mData = mData;
            views = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++){
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                views.add(iv);
            }
        }

        @Override
        public int getCount() {
            // Returns the list's size at call time, while the views were created for the size at
            // construction, so the list must not grow after the adapter is built.
            return mData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            ImageView iv = views.get(position);
            // The image is reloaded each time the page is created again.
            CommUtils.setImage(mData.get(position).thumbnail, iv, App.getHttpEmptyOption());
            container.addView(iv);
            // The listener captures position, so each view always opens the item it was created
            // for.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, BlogDetailActivity.class);
                    // BlogData is Serializable, so it goes in as a Serializable extra. The detail
                    // screen reads the item under "mData".
                    intent.putExtra("mData", mData.get(position));
                    mContext.startActivity(intent);
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself, so identity is the right match.
            return arg0 == arg1;
        }
    }
}
