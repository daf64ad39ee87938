/*
 * Fills each movie cell from a BottomlistBean with its title and a Glide-loaded picture over a
 * dark placeholder; the context is kept only for Glide.
 */
package com.synerel.housekeeper.jy.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.bean.PrivilegeNewEntity;

import java.util.List;

/**
 * The movie grid of the home screen: picture and title.
 */
public class HomeMoviceRvAdapter extends BaseQuickAdapter<PrivilegeNewEntity.BottomlistBean, BaseViewHolder> {
    private final Context context;

    public HomeMoviceRvAdapter(Context context, List<PrivilegeNewEntity.BottomlistBean> data) {
        super(R.layout.item_movice, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivilegeNewEntity.BottomlistBean item) {
        helper.setText(R.id.movice_title, item.getTitle());
        // Glide gets this cell's view on every bind, so a recycled cell shows the new item's
        // picture in place of the old one.
        Glide.with(context).load(item.getPic()).placeholder(R.color.black_8).into((ImageView) helper.getView(R.id.movice_img));
    }
}
