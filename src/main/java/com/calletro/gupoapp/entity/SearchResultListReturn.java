/*
 * Models search results grouped by kind. data holds a list of SearchResultItemBean groups, each
 * tagged with a searchType code and holding a dataList of SearchDataItemBean. SearchDataItemBean
 * is one flat type carrying the fields of every result kind, so an item fills only the fields its
 * kind uses and the rest keep their defaults: null for Strings and lists, 0 for ints. The group's
 * searchType is therefore what decides which fields are worth reading. Every class has getters
 * only, so the whole tree is set by reflection-based binding.
 */
package com.calletro.gupoapp.entity;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultListReturn {
    /**
     * Null when the response carried no data, so check it before calling getSearchResults.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Returned as stored, null when absent rather than an empty list.
         */
        private List<SearchResultItemBean> searchResults;

        public List<SearchResultItemBean> getSearchResults() {
            return searchResults;
        }
    }

    public static class SearchResultItemBean {
        /**
         * 1 文章, 2 图书, 3 课程, 4 社区, 5/8 开眼, 7 视频, 9/10 资源, 11 渠道, 13 人脉, 14 圈子, 15 新鲜事
         */
        private int searchType;
        /**
         * Every item in this list belongs to this group, so this group's searchType tells the
         * reader which fields of each item are filled.
         */
        private List<SearchDataItemBean> dataList;

        public int getSearchType() {
            return searchType;
        }

        public List<SearchDataItemBean> getDataList() {
            return dataList;
        }
    }

    /**
     * 各类搜索结果的合集，按 searchType 拷贝到对应的 bean
     */
    public static class SearchDataItemBean {
        /**
         * Several int fields name a similar count twice: favCount and favNum, viewCount and
         * viewNum, commentCount and commentNum. Only the one a result kind fills carries a value.
         * The other reads 0, which looks the same as a real zero count.
         */
        private int id;
        private int sort;
        private int vip;
        private int sourceVip;
        private int isSelfDetail;
        private int bookId;
        private int classType;
        private int favCount;
        private int commentCount;
        private int viewCount;
        private int favNum;
        private int replyNum;
        private int viewNum;
        private int collectNum;
        private int commentNum;
        private int personNum;
        /**
         * The text fields overlap in the same way: title and name, cover, coverUrl, imageUrl and
         * icon, and desc, descript and descripition. Choose the field by searchType and not by
         * whichever happens to be non-null.
         */
        private String title;
        private String name;
        private String content;
        private String authorName;
        private String autorAvatar;
        private String avatar;
        private String nickname;
        private String cover;
        private String coverUrl;
        private String imageUrl;
        private String icon;
        private String linkUrl;
        private String detailUrl;
        private String videoUrl;
        /**
         * gupoFlag, price and actPrice are Strings, so any arithmetic or comparison on them needs
         * parsing by the reader, and null means the value was absent.
         */
        private String gupoFlag;
        private String price;
        private String actPrice;
        private String publisher;
        private String createTime;
        private String desc;
        private String descript;
        private String descripition;
        private String label;
        private String typeName;
        private String paymentName;
        private String settleName;
        /**
         * These fields describe a person or company by name, brand, position and location. For
         * kinds that do not use them they stay null.
         */
        private String userName;
        private String companyName;
        private String brandName;
        private String position;
        private String provinceName;
        private String cityName;
        private String provideSource;
        private String newThingsContent;
        /**
         * All publisher fields are Strings, including publisherId, whereas the item's own id above
         * is an int.
         */
        private String publisherId;
        private String publisherName;
        private String publisherBrand;
        private String publisherCompany;
        private String publisherPhone;
        private String publisherUrl;
        /**
         * Null when absent rather than an empty list, so check it before looping over picture
         * URLs.
         */
        private List<String> picUrls;

        public int getId() {
            return id;
        }

        public int getSort() {
            return sort;
        }

        public int getVip() {
            return vip;
        }

        public int getSourceVip() {
            return sourceVip;
        }

        public int getIsSelfDetail() {
            return isSelfDetail;
        }

        public int getBookId() {
            return bookId;
        }

        public int getClassType() {
            return classType;
        }

        public int getFavCount() {
            return favCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public int getFavNum() {
            return favNum;
        }

        public int getReplyNum() {
            return replyNum;
        }

        public int getViewNum() {
            return viewNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getPersonNum() {
            return personNum;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getAutorAvatar() {
            return autorAvatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCover() {
            return cover;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIcon() {
            return icon;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getGupoFlag() {
            return gupoFlag;
        }

        public String getPrice() {
            return price;
        }

        public String getActPrice() {
            return actPrice;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDesc() {
            return desc;
        }

        public String getDescript() {
            return descript;
        }

        public String getDescripition() {
            return descripition;
        }

        public String getLabel() {
            return label;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getPaymentName() {
            return paymentName;
        }

        public String getSettleName() {
            return settleName;
        }

        public String getUserName() {
            return userName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getPosition() {
            return position;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getProvideSource() {
            return provideSource;
        }

        public String getNewThingsContent() {
            return newThingsContent;
        }

        public String getPublisherId() {
            return publisherId;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public String getPublisherBrand() {
            return publisherBrand;
        }

        public String getPublisherCompany() {
            return publisherCompany;
        }

        public String getPublisherPhone() {
            return publisherPhone;
        }

        public String getPublisherUrl() {
            return publisherUrl;
        }

        public List<String> getPicUrls() {
            return picUrls;
        }
    }
}
