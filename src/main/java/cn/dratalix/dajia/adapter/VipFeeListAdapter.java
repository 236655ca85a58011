/*
 * Shows each VIP plan's name, length and price in a row.
 */
package cn.dratalix.dajia.adapter;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.VipFee;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * VIP套餐列表
 */
public class VipFeeListAdapter extends BaseQuickAdapter<VipFee, BaseViewHolder> {

    public VipFeeListAdapter() {
        super(R.layout.item_vip_fee);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipFee item) {
        // A 30-day plan priced 98 shows "30天" and "¥98"; the price is printed as is, without
        // number formatting.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_day, item.getDay() + "天")
                .setText(R.id.tv_money, "¥" + item.getSaleMoney());
    }
}
