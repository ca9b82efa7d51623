/*
 * Stand-in for the NaNoSDK framework, which loads this plug-in and cannot be had here: only the
 * members the plug-in and its host example call.
 */
package com.lanrinex.nanobox.param;

/**
 * An order: server id, the game's order number and the price in fen.
 */
public class PayParams {
    private final String serverId;
    private final String orderNo;
    private final int price;

    public PayParams(String serverId, String orderNo, int price) {
        this.serverId = serverId;
        this.orderNo = orderNo;
        this.price = price;
    }

    public String getServerId() {
        return serverId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getPrice() {
        return price;
    }
}
