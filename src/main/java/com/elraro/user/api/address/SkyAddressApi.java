/*
 * Wraps the user-address commands for callers. Each public method maps one operation to a command
 * name from UserCmdDefine.UserAddressCmd and hands it to the base class, with a payload built by
 * SkyObjectByteSerialzie. Only the list query reads a reply, through execCmd. The write operations
 * use sendCmd and return nothing, so a caller sees a change only by querying the list again.
 */
package com.elraro.user.api.address;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.api.SkyUserApiBase;
import com.elraro.user.data.ULog;
import com.elraro.user.data.UserCmdDefine;

public class SkyAddressApi extends SkyUserApiBase{
    public static final String TAG = "TCUser-Address";
    public SkyAddressApi(SkyApplication.SkyCmdConnectorListener listener) {
        super(listener);
    }

    /**
     * Returns null, not an empty list, when the reply is null or has no bytes, so callers must
     * check for null.
     */
    public SkyAddressList getAddressList(){
        byte[] bs = execCmd(UserCmdDefine.UserAddressCmd.GET_ADDRESSES.toString(), null);

        SkyAddressList list = null;
        if(bs != null && bs.length > 0){
            list = SkyObjectByteSerialzie.toObject(bs, SkyAddressList.class);
        }

        return list;
    }

    public void add(SkyAddressData data){
        ULog.i(TAG, "add(), data = " + data);
        if(data == null){
            return;
        }

        sendCmd(UserCmdDefine.UserAddressCmd.ADD_ADDRESS.toString(), data.getBytes());
    }

    public void update(SkyAddressData data){
        ULog.i(TAG, "update(), data = " + data);
        if(data == null){
            return;
        }

        sendCmd(UserCmdDefine.UserAddressCmd.UPDATE_ADDRESS.toString(), data.getBytes());
    }

    /**
     * Ids of zero or below, such as 0 or -1, are dropped silently: no command is sent and no error
     * is raised.
     */
    public void delete(long addressId){
        ULog.i(TAG, "delete(), addressId = " + addressId);
        if(addressId <= 0){
            return;
        }

        sendCmd(UserCmdDefine.UserAddressCmd.DELETE_ADDRESS.toString(), SkyObjectByteSerialzie.toBytes(addressId));
    }

    public void setDefault(long addressId){
        ULog.i(TAG, "setDefault(), addressId = " + addressId);
        if(addressId <= 0){
            return;
        }

        sendCmd(UserCmdDefine.UserAddressCmd.SET_DEFAULT_ADDRESS.toString(), SkyObjectByteSerialzie.toBytes(addressId));
    }
}
