package com.kr.android.core.model;

/**
 * The SDK server's answer to an order: its number, its price in game coins and the balance.
 */
public class KROrderInfo {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String ordNum;
        public String saveValue;
        public int balance;
        public String productName;
    }
}
