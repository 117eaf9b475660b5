/*
 * Server reply to the role upload.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.CommonResult;

public class RoleUploadRespData {
    public CommonResult result;
}
