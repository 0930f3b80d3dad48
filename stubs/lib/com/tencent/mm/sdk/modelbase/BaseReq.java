/*
 * Stand-in for the old WeChat SDK's BaseReq: a request from WeChat, which never comes here.
 * See com.tencent.mm.sdk.openapi.WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
