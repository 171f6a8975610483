/*
 * Holds an ordered list of ad items and a cursor into it. prepare resets the cursor to 0 when it
 * is past the end, getItem(-1) reads the item at the cursor, and advance moves the cursor: in
 * sequence with wraparound in mode 0, or to a random index in mode 1. addItem back-links each item
 * to this solution before storing it.
 */
package com.xxx.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 投放方案：一组广告，mode 0 依次轮播，mode 1 每次随机取一个。
 */
public class Solution {

    public int showCount;

    public int totalShowCount;

    public int id;

    public int mode;

    ArrayList items = new ArrayList();

    private int index = 0;

    private Random random = new Random();

    public void addItem(AdData item) {
        item.solution = this;
        this.items.add(item);
    }

    public int getId() {
        return this.id;
    }

    public int getMode() {
        return this.mode;
    }

    public List getItems() {
        return this.items;
    }

    /**
     * 取广告前把游标放回范围内。
     */
    public void prepare(Context context, String cid) {
        // This resets to 0 rather than clamping to the last item, so a cursor one past the end
        // restarts the rotation.
        if (this.index >= this.items.size()) {
            this.index = 0;
        }
    }

    public boolean isAvailable() {
        return this.items.size() > 0;
    }

    /**
     * -1 取当前游标所指的广告，其它值取该下标的广告，越界返回 null。
     */
    public AdData getItem(int position) {
        // A negative position means the current cursor; any other value is used as a direct index.
        int i = position < 0 ? this.index : position;
        if (i < 0 || i >= this.items.size()) {
            return null;
        }
        return (AdData) this.items.get(i);
    }

    public void advance() {
        if (this.items.size() == 0) {
            return;
        }
        // Any mode other than 1 takes the sequential branch.
        if (this.mode == 1) {
            // A random pick can land on the same index again, so one item may show twice in a row.
            this.index = this.random.nextInt(this.items.size());
        } else {
            // With 3 items, index 2 becomes (2 + 1) % 3 = 0, which restarts the rotation.
            this.index = (this.index + 1) % this.items.size();
        }
    }
}
