/*
 * Mutable holder set by the game. price is a double, so a value such as 0.1 is not exact, and
 * toString prints whole prices as 6.0.
 */
package com.kr.android.core.model.pay;

/**
 * The game's order, as the game passes it to pay.
 */
public class OrderInfo {

    private String cpOrderId;
    /**
     * Its getter and setter keep the underscore form of the name.
     */
    private String product_id;
    private String goodsName;
    private double price;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "OrderInfo{cpOrderId=" + cpOrderId + ", product_id=" + product_id + ", goodsName=" + goodsName + ", price=" + price + "}";
    }
}
