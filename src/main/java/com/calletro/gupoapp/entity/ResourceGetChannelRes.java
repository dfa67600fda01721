/*
 * Holds a list of channels, each with an id, name, icon and descript text. getChannelList returns
 * the stored list itself, which is null when the list was absent.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 渠道展示列表
 */
public class ResourceGetChannelRes {
    /**
     * The outer class has no setter, so this list is filled only by reflection-based binding.
     */
    private List<ChannelBean> channelList;

    public List<ChannelBean> getChannelList() {
        return channelList;
    }

    /**
     * Every field has a setter here, so a channel can also be built or edited in code, not only
     * read from data.
     */
    public static class ChannelBean {
        private int id;
        private String name;
        private String icon;
        private String descript;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescript() {
            return descript;
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }
    }
}
