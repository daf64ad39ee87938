/*
 * Pages the banner pictures. Each page is a new ImageView that fills the container and is loaded
 * by Glide with a colour placeholder. The view itself is the page key, which isViewFromObject and
 * destroyItem depend on.
 */
package com.synerel.housekeeper.jy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.bean.PrivilegeNewEntity;

import java.util.List;

/**
 * The head pictures of the home screen, one page each, for the RollPagerView.
 */
public class HomeBannerAdapter extends PagerAdapter {
    private final Context context;
    private final List<PrivilegeNewEntity.HeadBean> data;

    /**
     * The RollPagerView follows the adapter's changes and taps itself.
     */
    public HomeBannerAdapter(Context context, List<PrivilegeNewEntity.HeadBean> data, RollPagerView rollPagerView) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The page count follows the list as given, so an empty list shows no pages.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(data.get(position).getPic()).placeholder(R.color.orange_3).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, so the container keeps only the pages the
        // pager still holds.
        container.removeView((View) object);
    }
}
