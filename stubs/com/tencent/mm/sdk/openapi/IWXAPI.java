// Stand-in for the WeChat SDK's IWXAPI: the link to the WeChat app on the phone.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    /** The API level of the installed WeChat app; 0 when WeChat is not installed. */
    int getWXAppSupportAPI();

    /** Hands a request to the WeChat app; false when it could not be sent. */
    boolean sendReq(PayReq req);
}
