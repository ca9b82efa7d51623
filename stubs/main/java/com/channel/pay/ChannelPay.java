/*
 * Stand-in for the channel's billing service (the store's payment SDK), which cannot be had here.
 * It takes the order and answers at once that nothing was paid; no money moves.
 */
package com.channel.pay;

import android.app.Activity;

public class ChannelPay {
    public static final int PAID = 0;
    public static final int NOT_PAID = -1;
    public static final int CANCELLED = 1;

    public interface Listener {
        void onResult(int code, String message);
    }

    public static void pay(Activity activity, String orderId, int amountFen, String productName, Listener listener) {
        listener.onResult(NOT_PAID, "order " + orderId + " (" + productName + ", " + amountFen + " fen) was not paid");
    }
}
