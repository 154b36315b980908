// Stand-in for the Aliyun player SDK's ErrorCode: the codes the app and the stand-ins use.
package com.aliyun.player.bean;

public enum ErrorCode {
    /** the source's STS credentials are missing or no longer valid */
    ERROR_SERVER_POP_UNKNOWN(0x20010000),
    /** anything else: a missing file, a write that failed */
    ERROR_UNKNOWN_ERROR(0x30000000 - 1);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
