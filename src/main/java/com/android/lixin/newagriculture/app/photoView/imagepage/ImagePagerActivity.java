/*
 * Reads the URL list from the intent and builds a pager adapter that creates one ImageView per
 * page on demand and removes it when the pager drops that page. It keeps the indicator in step
 * with the current page, writing it once after the start page is set and again on every page
 * selection.
 */
package com.android.lixin.newagriculture.app.photoView.imagepage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pictures: "image_urls" paged one image at a time, opened at "image_index", with an
 * "n/total" indicator.
 */
public class ImagePagerActivity extends BaseActivity {
    private ViewPager pager;
    private TextView indicator;
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // The intent must carry image_urls; getCount and the indicator read urls with no null
        // check.
        urls = getIntent().getStringArrayListExtra("image_urls");
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is the ImageView itself, so the key object and the view are the same
                // object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                // Loads with the loader's default options, unlike the adapters, which pass
                // ImageLoaderUtil.DIO().
                ImageLoader.getInstance().displayImage(urls.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the pager free pages that are far from the current one.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        // ViewPager clamps the index to the valid range; with 3 URLs and index 1, the pager opens
        // on the second image.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
        // Needed because setCurrentItem does not always fire onPageSelected: index 0 on a fresh
        // pager fires nothing, so "1/3" must be written here.
        showIndicator();
    }

    private void showIndicator() {
        // Turns the zero-based page into a one-based count: page index 2 of 5 URLs shows "3/5".
        indicator.setText((pager.getCurrentItem() + 1) + "/" + urls.size());
    }
}
