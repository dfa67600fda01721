/*
 * Holds a list of search categories, each an idx number paired with a display value.
 * SearchTypeBean has setters as well as getters, which its own comment says fastjson needs when
 * storing and restoring it.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 搜索分类
 */
public class SearchTypeListReturn {
    /**
     * No setter on the outer class; the list is null when absent.
     */
    private List<SearchTypeBean> data;

    public List<SearchTypeBean> getData() {
        return data;
    }

    /**
     * fastjson 存取 (searchtype / channel_show_classify)，需要 getter 和 setter
     */
    public static class SearchTypeBean {
        private int idx;
        private String value;

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
