/*
 * Outer class that only groups BooksInfo, a book record with an id, name, author, publisher, cover
 * and price. id has only a setter and name only a getter, while the other four fields have both.
 */
package com.calletro.gupoapp.entity;

/**
 * 图书
 */
public class BookListResp {
    public static class BooksInfo {
        private int id;
        private String name;
        private String authorName;
        private String publisher;
        private String cover;
        /**
         * Held as a String, so it is shown as received, and any arithmetic needs the caller to
         * parse it first.
         */
        private String price;

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
