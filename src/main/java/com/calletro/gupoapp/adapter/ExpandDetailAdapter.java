/*
 * Binds transaction entries to the item_ticket_detail layout with a signed amount, order time and
 * name, and adds a red status label for entries of type 3.
 */
package com.calletro.gupoapp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.utils.NumberUtils;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.IncomeDetailListBean;

/**
 * 提现明细
 */
public class ExpandDetailAdapter extends BaseQuickAdapter<IncomeDetailListBean.MoneyAmountTransDetailDTODTOListBean, BaseViewHolder> {
    public ExpandDetailAdapter() {
        super(R.layout.item_ticket_detail);
    }

    @Override
    protected void convert(BaseViewHolder holder, IncomeDetailListBean.MoneyAmountTransDetailDTODTOListBean bean) {
        // signType 1 gives a "+ " prefix; any other value gives "- ".
        holder.setText(R.id.tv_price, (bean.getSignType() == 1 ? "+ " : "- ") + NumberUtils.replace0(bean.getTransAmount()))
                .setText(R.id.tv_number, bean.getOrderTime())
                .setText(R.id.tv_name, bean.getTransName());
        TextView tv_time = holder.getView(R.id.tv_time);
        // Only type 3 shows the status label; other types make tv_time INVISIBLE, so it still
        // keeps its space in the row.
        if (bean.getType() == 3) {
            holder.setTextColor(R.id.tv_time, ContextCompat.getColor(BaseApplication.getContext(), R.color.color_red));
            tv_time.setVisibility(View.VISIBLE);
            // Maps status codes to labels: 10 pending review, 20 approved, 30 review failed, 40
            // withdrawal failed, 50 withdrawal succeeded. For 30 and 40 the amount is rewritten
            // without its sign. Other codes change neither text here.
            switch (bean.getWithdrawalStatus()) {
                case 10:
                    tv_time.setText("待审核");
                    break;
                case 20:
                    tv_time.setText("审核通过");
                    break;
                case 30:
                    tv_time.setText("审核失败");
                    holder.setText(R.id.tv_price, NumberUtils.replace0(bean.getTransAmount()));
                    break;
                case 40:
                    tv_time.setText("提现失败");
                    holder.setText(R.id.tv_price, NumberUtils.replace0(bean.getTransAmount()));
                    break;
                case 50:
                    tv_time.setText("提现成功");
                    break;
            }
        } else {
            tv_time.setVisibility(View.INVISIBLE);
        }

    }
}
