/*
 * Shared integer status codes in which several names alias one value: SUCCESS, OK, NO_ERROR and
 * the init, login and logout successes are all 0, and LOGIN_CANCEL and EXIT_CANCEL are both 201.
 */
package com.veldezo.zendanix.sdk.network;

public class ResultCodes {

    public final static int FAILURE = -1;
    // 通用
    public final static int SUCCESS = 0;
    public final static int OK = 0;
    /**
     * PARAM_ERROR and SERVER_BUSY are the codes the HTTP tasks pass to onFailure.
     */
    public final static int PARAM_ERROR = 301;
    public final static int SERVER_BUSY = 302;

    public final static int UNAUTHORIZED = 401;
    public final static int PAYMENT_REQUIRED = 402;
    public final static int FORBIDDEN = 403;


    // init
    public final static int INIT_SUCCESS = SUCCESS;
    // login
    public final static int LOGIN_SUCCESS = SUCCESS;
    public final static int LOGIN_CANCEL = 201;
    public final static int LOGIN_FAIL = 203;
    // logout
    public final static int LOGOUT_SUCCESS = SUCCESS;
    public final static int NO_ERROR = SUCCESS;
    public static final int EXIT_CANCEL = 201;
}
