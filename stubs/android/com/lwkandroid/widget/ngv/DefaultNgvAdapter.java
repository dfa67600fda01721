/* Stand-in for NineGridView's DefaultNgvAdapter (com.lwkandroid.widget.ngv, not served): the items of a
   NineGridView (at most maxSize), their image loader and the click/delete callbacks. */
package com.lwkandroid.widget.ngv;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class DefaultNgvAdapter<D> {

    public interface OnChildClickedListener<D> {
        /** dValueToLimited: how many more items may be added. */
        void onPlusImageClicked(ImageView plusImageView, int dValueToLimited);

        void onContentImageClicked(int position, D data, NgvChildImageView childImageView);

        void onImageDeleted(int position, D data);
    }

    private final int maxSize;
    private final INgvImageLoader<D> imageLoader;
    private List<D> dataList = new ArrayList<>();
    private OnChildClickedListener<D> listener;
    private NineGridView gridView;

    public DefaultNgvAdapter(int maxSize, INgvImageLoader<D> imageLoader) {
        this.maxSize = maxSize;
        this.imageLoader = imageLoader;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public INgvImageLoader<D> getImageLoader() {
        return imageLoader;
    }

    /** Keeps the given list: deleting a cell removes the item from it. */
    public void setDataList(List<D> list) {
        dataList = list != null ? list : new ArrayList<D>();
        notifyDataSetChanged();
    }

    public List<D> getDataList() {
        return dataList;
    }

    /** The items shown (at most maxSize). */
    public int getDataSize() {
        return Math.min(dataList.size(), maxSize);
    }

    public D getData(int position) {
        return dataList.get(position);
    }

    public void setOnChildClickListener(OnChildClickedListener<D> listener) {
        this.listener = listener;
    }

    public OnChildClickedListener<D> getOnChildClickListener() {
        return listener;
    }

    public void removeData(int position) {
        D removed = dataList.remove(position);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onImageDeleted(position, removed);
        }
    }

    public void notifyDataSetChanged() {
        if (gridView != null) {
            gridView.refresh();
        }
    }

    void attach(NineGridView view) {
        gridView = view;
    }
}
