/*
 * Holds the address list with its count, rebuilt from serialized bytes or from a JSON string. Both
 * paths parse into a temporary instance and copy from it only when its count is above zero. A
 * reply that reports zero addresses therefore keeps the defaults of whichever constructor ran.
 */
package com.elraro.user.api.address;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkyAddressList implements Serializable{
    private static final long serialVersionUID = -5525291482677400954L;
    public int count;
    public List<SkyAddressData> list;

    public SkyAddressList() {
        count = 0;
        list = new ArrayList<SkyAddressData>();
    }

    /**
     * This constructor does not run the no-argument one. Empty bytes, or a count of zero, leave
     * count at 0 and list null.
     */
    public SkyAddressList(byte[] bs) {
        if(bs != null && bs.length > 0){
            SkyAddressList addressList = SkyObjectByteSerialzie.toObject(bs, SkyAddressList.class);
            copyData(addressList);
        }
    }

    public SkyAddressList(String json) {
        if(!TextUtils.isEmpty(json)){
        	// 截掉末尾多余的两个字符后再解析
        	if(json.endsWith("") && json.endsWith("n"))
        		json = json.substring(0, json.length() - 2);
            // A parse failure is only logged, and the null check below still gives list an empty
            // ArrayList. An empty json string skips both steps and leaves list null.
            try{
                SkyAddressList addressList = SkyJSONUtil.getInstance().parseObject(json, SkyAddressList.class);
                copyData(addressList);
            }catch(Exception e){
                SkyLogger.e("TCUser-api", " parse json, exception = " + e.getMessage());
            }

            if(this.list == null){
                this.list = new ArrayList<SkyAddressData>();
            }
        }
    }
    
    private void copyData(SkyAddressList addressList) {
        if(addressList != null && addressList.count > 0){
            this.count = addressList.count;
            this.list = addressList.list;
        }
    }

    public byte[] getBytes(){
        return SkyObjectByteSerialzie.toBytes(this);
    }
}
