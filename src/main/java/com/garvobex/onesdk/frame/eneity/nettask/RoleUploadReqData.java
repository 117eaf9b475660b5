/*
 * Request body of the role upload.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class RoleUploadReqData {
    public DeviceProperties deviceProperties;
    /**
     * oneId is a String here, while the other request bodies carry oneId as an int.
     */
    public String oneId;
    public String userId;
    public String roleId;
    public String roleName;
}
