/*
 * Binds each phone-fee item with the same row layout as the fuel packages: a ￥ prefix on price and
 * bprice, and a selected state taken from the item's check flag.
 */
package com.synerel.housekeeper.jy.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.bean.PhoneChargeEntity;

import java.util.List;

/**
 * The phone-fee items of PhonChargeActivity; the checked one shows selected.
 */
public class PhoneChargeAdapter extends BaseQuickAdapter<PhoneChargeEntity.ListBean, BaseViewHolder> {

    public PhoneChargeAdapter(Context context, List<PhoneChargeEntity.ListBean> data) {
        super(R.layout.item_package, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneChargeEntity.ListBean item) {
        helper.setText(R.id.price_tv, "￥" + item.getPrice())
                .setText(R.id.bprice_tv, "￥" + item.getBprice());
        // Reset on every bind, so a recycled row never keeps an earlier item's selection.
        helper.itemView.setSelected(item.isCheck());
    }
}
