/*
 * Bean for one lottery item parsed by fastjson, with its winners held as nested PrizeList beans.
 * The counters are ints, so any key missing from the response reads 0.
 */
package com.calnelor.android.portal.model.data;

import java.util.List;

/**
 * 抽奖商品（241 的 Contents.list 项，fastjson 解析）。prizelist 是中奖名单。
 */
public class YKLottery {

    private int id;
    private String img;
    private String title;
    /**
     * The price is kept as a string so it shows exactly as sent; parse it before comparing.
     */
    private String originalprice;   // 原价
    private int joincount;          // 参与人数
    private int count;              // 奖品件数
    private int myjoincount;        // 我已参与的次数
    /**
     * Null rather than an empty list when no winners are sent, so check it before iterating.
     */
    private List<PrizeList> prizelist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginalprice() {
        return originalprice;
    }

    public void setOriginalprice(String originalprice) {
        this.originalprice = originalprice;
    }

    public int getJoincount() {
        return joincount;
    }

    public void setJoincount(int joincount) {
        this.joincount = joincount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMyjoincount() {
        return myjoincount;
    }

    public void setMyjoincount(int myjoincount) {
        this.myjoincount = myjoincount;
    }

    public List<PrizeList> getPrizelist() {
        return prizelist;
    }

    public void setPrizelist(List<PrizeList> prizelist) {
        this.prizelist = prizelist;
    }

    /**
     * 中奖人：姓名与电话
     */
    public static class PrizeList {

        /**
         * The nested class is static, so it can be created without an outer YKLottery instance.
         * Both fields are plain strings that are not checked or formatted here.
         */
        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
