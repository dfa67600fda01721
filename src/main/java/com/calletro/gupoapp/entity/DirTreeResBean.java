/*
 * Models a column tree response as data, then list, then DirBean items. DirBean is also stored as
 * a value, so unlike the wrapper types it keeps a getter and a setter for every field, including
 * imgResId and icf. Because the stored copy is rebuilt through these accessors, a new field
 * without both of them would not survive a store and load.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 栏目树
 */
public class DirTreeResBean {
    private DirTreeBean data;

    public DirTreeBean getData() {
        return data;
    }

    public static class DirTreeBean {
        private List<DirBean> list;

        public List<DirBean> getList() {
            return list;
        }
    }

    /**
     * fastjson 存取 (main_tab_value)，需要 getter 和 setter
     */
    public static class DirBean {
        private int id;
        private String displayName;
        /**
         * 1 文章, 2/4 开眼, 3 课程, 5 社群
         */
        private String dirtreeType;
        private String dtUrl;
        /**
         * 本地图标资源
         */
        private int imgResId;
        /**
         * 所属分组：0 首页导航, 1 首页标签, 2 学习分类
         */
        private int icf;

        /**
         * Defaults to 0 when never set, which places the entry in the first group.
         */
        public int getIcf() {
            return icf;
        }

        public void setIcf(int icf) {
            this.icf = icf;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Returns a String, so compare it with string literals such as "3", not ints. More than
         * one value can map to the same kind, as 2 and 4 do.
         */
        public String getDirtreeType() {
            return dirtreeType;
        }

        public void setDirtreeType(String dirtreeType) {
            this.dirtreeType = dirtreeType;
        }

        public String getDtUrl() {
            return dtUrl;
        }

        public void setDtUrl(String dtUrl) {
            this.dtUrl = dtUrl;
        }

        public int getImgResId() {
            return imgResId;
        }

        public void setImgResId(int imgResId) {
            this.imgResId = imgResId;
        }
    }
}
