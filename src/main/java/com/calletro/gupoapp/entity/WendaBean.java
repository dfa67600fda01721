/*
 * Describes a question-and-answer item: id, title, author name and avatar, content, and reply,
 * like and view counters. Every field has a setter, so an item can be assembled in code as well as
 * filled from data.
 */
package com.calletro.gupoapp.entity;

/**
 * 问答
 */
public class WendaBean {
    private int id;
    private String title;
    private String authorName;
    private String autorAvatar;
    private String content;
    /**
     * The counters start at 0 until set, and the setters store any int given, negative values
     * included.
     */
    private int replyNum;
    private int favNum;
    private int viewNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAutorAvatar() {
        return autorAvatar;
    }

    public void setAutorAvatar(String autorAvatar) {
        this.autorAvatar = autorAvatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
