/*
 * Binds income-detail entries to the item_ticket_detail row layout, showing every amount in red
 * with a plus sign and a 金币 suffix.
 */
package com.calletro.gupoapp.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.utils.NumberUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.IncomeDetailListBean;

public class AccountDetailAdapter extends BaseQuickAdapter<IncomeDetailListBean.MoneyAmountTransDetailDTODTOListBean, BaseViewHolder> {
    public AccountDetailAdapter() {
        super(R.layout.item_ticket_detail);
    }

    /**
     * The amount text is "+ " followed by the NumberUtils.replace0 result and 金币, whatever the
     * entry; the tv_time view is hidden for every row.
     */
    @Override
    protected void convert(BaseViewHolder holder, IncomeDetailListBean.MoneyAmountTransDetailDTODTOListBean bean) {
        holder.setText(R.id.tv_price, "+ " + NumberUtils.replace0(bean.getTransAmount()) + "金币")
                .setText(R.id.tv_number, bean.getOrderTime())
                .setText(R.id.tv_name, bean.getTransName())
                .setTextColor(R.id.tv_price, ContextCompat.getColor(BaseApplication.getContext(), R.color.color_red))
                .setVisible(R.id.tv_time, false);


    }
}
