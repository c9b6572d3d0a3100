/*
 * Plain data holder for one event; which fields are filled depends on the constructor and setters
 * used, and every other field stays null.
 */
package com.nortator.games.sdk.data.bean;

/**
 * One reported event: a click (name, position), a page (name, last page, time spent) or an error
 * (message, stack), each with the play sequence and an optional extra.
 */
public class EventModel {
    private String evtName;
    private String evtPos;
    private String playSeq;
    private String pageName;
    private String lastPageName;
    private Long wastTime;
    private String message;
    private String stack;
    private String extra;

    /**
     * Click form: the page fields and wastTime stay null.
     */
    public EventModel(String evtName, String evtPos, String playSeq) {
        this.evtName = evtName;
        this.evtPos = evtPos;
        this.playSeq = playSeq;
    }

    /**
     * Page form: evtName and evtPos stay null. wastTime is a boxed Long, so it may be null.
     */
    public EventModel(String pageName, String lastPageName, String playSeq, Long wastTime) {
        this.pageName = pageName;
        this.lastPageName = lastPageName;
        this.playSeq = playSeq;
        this.wastTime = wastTime;
    }

    public String getEvtName() {
        return evtName;
    }

    public String getEvtPos() {
        return evtPos;
    }

    public String getPlaySeq() {
        return playSeq;
    }

    public String getPageName() {
        return pageName;
    }

    public String getLastPageName() {
        return lastPageName;
    }

    public Long getWastTime() {
        return wastTime;
    }

    public String getMessage() {
        return message;
    }

    /**
     * No constructor sets message or stack, so an error event is built with one of the
     * constructors and then these setters.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Extra can be added to any kind of event.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }
}
