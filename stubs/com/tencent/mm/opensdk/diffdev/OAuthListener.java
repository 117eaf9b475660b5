/*
 * Stand-in for the WeChat open SDK's OAuthListener: the real SDK cannot be had here. The
 * callbacks of a QR-code login: the QR image, the scan, and the end with an auth code.
 */
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
