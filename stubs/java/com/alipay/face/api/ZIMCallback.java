// Stand-in for Alipay face verification (ZIM SDK): receives the verification answer.
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
