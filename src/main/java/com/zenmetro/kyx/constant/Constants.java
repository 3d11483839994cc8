/*
 * Holds shared integer codes: a send request code plus app version update and update error codes.
 */
package com.zenmetro.kyx.constant;

/**
 * @Description:常量类
 */
public class Constants {
    
    public static final int SEND_CIRCLE_CODE=0x01;

    public static final int UPDATA_APP_VERSION = 0x200;
    public static final int UPDATA_APP_VERSION_ERROR = 0x404;
    
}
