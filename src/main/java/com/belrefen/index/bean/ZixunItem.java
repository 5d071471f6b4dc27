/*
 * Holds one news entry: author, title, date, summary content, source and url. ZixunFragment opens
 * the url in a web view when it is non-empty, and otherwise hands the item on for in-app display.
 */
package com.belrefen.index.bean;

/**
 * 资讯列表item
 * 
 */
public class ZixunItem {

    /**
     * author and source have setters only, so this class never reads them back.
     */
    private String author; // 作者
    private String title; // 资讯标题
    private String date; // 日期
    private String content; // 资讯的摘要
    private String source;// 来源
    private String url;// 资讯的url地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
