/* Stand-in for NineGridView (com.lwkandroid.widget.ngv, not served): lays an adapter's images out in a
   grid of square cells. In edit mode each image has a delete mark and a "+" cell follows the images
   while there are fewer than the adapter's maximum. */
package com.lwkandroid.widget.ngv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridView extends ViewGroup {
    private DefaultNgvAdapter<Object> adapter;
    private int columns = 3;
    private int dividerSize;
    private boolean editMode;
    private int singleWidth;
    private int singleHeight;

    private final List<NgvChildImageView> contentViews = new ArrayList<>();
    private final List<ImageView> deleteViews = new ArrayList<>();
    private ImageView plusView;
    private int loadedWidth = -1;
    private int loadedHeight = -1;

    public NineGridView(Context context) {
        super(context);
    }

    /**
     * Unlike the library's NineGridView, which reads its settings from XML attributes, this stub
     * ignores attrs, so columns, divider, edit mode and single-image size come only from the
     * setters.
     */
    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(DefaultNgvAdapter adapter) {
        this.adapter = (DefaultNgvAdapter<Object>) adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        refresh();
    }

    public DefaultNgvAdapter getAdapter() {
        return adapter;
    }

    /** unit: a TypedValue.COMPLEX_UNIT_* value. */
    public void setDividerLineSize(int unit, int size) {
        dividerSize = toPx(unit, size);
        requestLayout();
    }

    public void setEnableEditMode(boolean enable) {
        editMode = enable;
        refresh();
    }

    public void setHorizontalChildCount(int count) {
        columns = Math.max(1, count);
        requestLayout();
    }

    /** Size of the cell when the grid has only one cell; unit: a TypedValue.COMPLEX_UNIT_* value. */
    public void setSingleImageSize(int unit, int width, int height) {
        singleWidth = toPx(unit, width);
        singleHeight = toPx(unit, height);
        requestLayout();
    }

    private int toPx(int unit, int size) {
        return (int) TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
    }

    /** Rebuilds the cells from the adapter's data. */
    void refresh() {
        removeAllViews();
        contentViews.clear();
        deleteViews.clear();
        plusView = null;
        loadedWidth = -1;
        if (adapter == null) {
            requestLayout();
            return;
        }
        Context context = getContext();
        int size = adapter.getDataSize();
        for (int i = 0; i < size; i++) {
            final int position = i;
            final NgvChildImageView child = new NgvChildImageView(context);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.getOnChildClickListener() != null) {
                        adapter.getOnChildClickListener().onContentImageClicked(position, adapter.getData(position), child);
                    }
                }
            });
            contentViews.add(child);
            addView(child);
            if (editMode) {
                ImageView delete = new ImageView(context);
                delete.setImageResource(android.R.drawable.ic_delete);
                delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.removeData(position);
                    }
                });
                deleteViews.add(delete);
                addView(delete);
            }
        }
        if (editMode && size < adapter.getMaxSize()) {
            final ImageView plus = new ImageView(context);
            plus.setImageResource(android.R.drawable.ic_input_add);
            plus.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            plus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.getOnChildClickListener() != null) {
                        adapter.getOnChildClickListener().onPlusImageClicked(plus,
                                adapter.getMaxSize() - adapter.getDataSize());
                    }
                }
            });
            plusView = plus;
            addView(plus);
        }
        requestLayout();
        invalidate();
    }

    private int cellCount() {
        return contentViews.size() + (plusView != null ? 1 : 0);
    }

    /** {cell width, cell height} for the given content width. */
    private int[] cellSize(int contentWidth) {
        if (cellCount() == 1 && singleWidth > 0 && singleHeight > 0) {
            return new int[]{Math.min(singleWidth, contentWidth), singleHeight};
        }
        int w = Math.max(0, (contentWidth - (columns - 1) * dividerSize) / columns);
        return new int[]{w, w};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int count = cellCount();
        int height = getPaddingTop() + getPaddingBottom();
        if (count > 0) {
            int[] cell = cellSize(contentWidth);
            int rows = (count + columns - 1) / columns;
            height += rows * cell[1] + (rows - 1) * dividerSize;
            int cellW = MeasureSpec.makeMeasureSpec(cell[0], MeasureSpec.EXACTLY);
            int cellH = MeasureSpec.makeMeasureSpec(cell[1], MeasureSpec.EXACTLY);
            int mark = MeasureSpec.makeMeasureSpec(Math.min(cell[0], cell[1]) / 4, MeasureSpec.EXACTLY);
            for (View v : contentViews) {
                v.measure(cellW, cellH);
            }
            for (View v : deleteViews) {
                v.measure(mark, mark);
            }
            if (plusView != null) {
                plusView.measure(cellW, cellH);
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] cell = cellSize(getWidth() - getPaddingLeft() - getPaddingRight());
        int count = cellCount();
        for (int i = 0; i < count; i++) {
            int left = getPaddingLeft() + (i % columns) * (cell[0] + dividerSize);
            int top = getPaddingTop() + (i / columns) * (cell[1] + dividerSize);
            View v = i < contentViews.size() ? contentViews.get(i) : plusView;
            v.layout(left, top, left + cell[0], top + cell[1]);
            if (i < deleteViews.size()) {
                View d = deleteViews.get(i);
                d.layout(left + cell[0] - d.getMeasuredWidth(), top, left + cell[0], top + d.getMeasuredHeight());
            }
        }
        if (adapter != null && adapter.getImageLoader() != null
                && (cell[0] != loadedWidth || cell[1] != loadedHeight) && cell[0] > 0) {
            loadedWidth = cell[0];
            loadedHeight = cell[1];
            for (int i = 0; i < contentViews.size(); i++) {
                adapter.getImageLoader().load(adapter.getData(i), contentViews.get(i), cell[0], cell[1]);
            }
        }
    }
}
