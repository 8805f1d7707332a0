/*
 * Holds the details of one order as plain mutable fields, each read and written through a getter
 * and setter pair with no checks, so any field may be null, empty or negative as passed in. Fields
 * never set keep Java defaults: null for strings, zero for amount, level and viplevel.
 */
package com.pelrelor.quick.bean;

public class OrderInfoBean {
    private String orderid;
    /**
     * Stored as a binary float, so an amount such as 0.1 is kept only approximately; callers get
     * back exactly the float they set.
     */
    private float amount;
    private String goodid;
    private String subject;
    private String desc;
    private String extraparam;
    private String serverid;
    private String servername;
    private String actorid;
    private String actorname;
    /**
     * Level and viplevel are plain ints with no range check; zero is both the default and a
     * settable value, so the two can't be told apart.
     */
    private int level;
    private int viplevel;


    public String getOrderid() {
        return orderid;
    }

    public float getAmount() {
        return amount;
    }

    public String getGoodid() {
        return goodid;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public String getExtraparam() {
        return extraparam;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getActorid() {
        return actorid;
    }

    public String getActorname() {
        return actorname;
    }

    public int getLevel() {
        return level;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExtraparam(String extraparam) {
        this.extraparam = extraparam;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setActorid(String actorid) {
        this.actorid = actorid;
    }

    public void setActorname(String actorname) {
        this.actorname = actorname;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }
}
