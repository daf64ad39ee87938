/*
 * Binds each fuel package row: both prices get a ￥ prefix, and the row's selected state follows
 * the item's check flag, so a changed flag shows only after the row is bound again.
 */
package com.synerel.housekeeper.jy.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.bean.GoodThingEntity2;

import java.util.List;

/**
 * The fuel packages of ChargeActivity; the checked one shows selected.
 */
public class GoodThingAdapter extends BaseQuickAdapter<GoodThingEntity2.ListBean, BaseViewHolder> {

    public GoodThingAdapter(Context context, List<GoodThingEntity2.ListBean> data) {
        super(R.layout.item_package, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodThingEntity2.ListBean item) {
        helper.setText(R.id.price_tv, "￥" + item.getPrice())
                .setText(R.id.bprice_tv, "￥" + item.getBprice());
        // Set on every bind because rows are recycled, so an unchecked item clears any selection
        // left by an earlier one.
        helper.itemView.setSelected(item.isChcek());
    }
}
