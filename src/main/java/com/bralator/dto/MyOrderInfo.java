/*
 * Describes one order line: order_id, goodsId, icon, name, memo, float price, qty, days, a
 * settable status, float total_price and a settable int type.
 */
package com.bralator.dto;

public class MyOrderInfo extends LvggBaseDto {

    /**
     * order_id and goodsId are ints separate from the inherited id, so one record can carry three
     * identifiers.
     */
    private int order_id;
    private int goodsId;
    private String icon;
    private String name;
    private String memo;
    private float price;
    private int qty;
    private int days;
    private int status;
    /**
     * total_price is stored as received and is not computed from price and qty here. For price 9.5
     * and qty 2 it need not read 19.0.
     */
    private float total_price;
    private int type;

    public int getOrder_id() {
        return order_id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public float getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }

    public int getDays() {
        return days;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getTotal_price() {
        return total_price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
