/*
 * Callback contract for a connection: success, failure, each incoming text message, and close.
 */
package com.teldalin.caishiwangxiao.WebSocket;

public interface IReceiveMessage {
    //连接成功
    void onConnectSuccess();

    //连接失败
    void onConnectFailed();

    //接到新消息
    void onMessage(String message);

    //断开连接
    void onClose();
}
