/*
 * Plain holder of an integer aid and a text content, each with a getter and setter; aid reads 0
 * and content null until set.
 */
package com.calletro.gupoapp.entity;

/**
 * 评论/回复请求体 {aid, content}
 */
public class ArticleDetailBean {
    private int aid;
    private String content;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
