/*
 * Shows withdrawal amounts as selectable tiles whose background marks the one selected position;
 * each tile's height is derived from the screen width.
 */
package com.calletro.gupoapp.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calletro.gupoapp.R;

/**
 * 提现适配器
 */
public class WithdrawAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * -1 means nothing is selected, since no layout position is negative.
     */
    private int mSelectIndex = -1;

    public WithdrawAdapter() {
        super(R.layout.item_whitdraw);
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * Redraws every row so that both the old and the new selection update.
     */
    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
        notifyDataSetChanged();

    }

    @Override
    protected void convert(BaseViewHolder holder, Integer amount) {
        holder.setText(R.id.tv_price, amount + "元")
                .setBackgroundRes(R.id.rl_root_withdraw, mSelectIndex == holder.getLayoutPosition() ? R.drawable.ic_withdraw_selected_bg : R.drawable.ic_withdraw_unselect_bg);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getView(R.id.rl_root_withdraw).getLayoutParams();
        // Height is (screen width − 56dp in px) / 3 / 2 with integer division; e.g. 1080 px wide
        // at density 3: (1080 − 168) / 3 / 2 = 152 px. The cast requires rl_root_withdraw to be
        // the view the RecyclerView lays out directly.
        layoutParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(56)) / 3 / 2;
        holder.getView(R.id.rl_root_withdraw).setLayoutParams(layoutParams);
    }
}
