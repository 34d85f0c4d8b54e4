/*
 * Describes one played item with its type, uri, name, icon, play position, total time, a creation
 * timestamp and a map of extra strings, and can be rebuilt from Java-serialized bytes. Two records
 * count as the same when uri and timestamp are equal.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemberInfo implements Serializable {
    private static final long serialVersionUID = -7950970555992185887L;

    public String type = "";
    public String uri = "";
    public String name = "";
    public String icon = "";
    public String curTime = "";
    public String totalTime = "";
    /**
     * Defaults to the creation time in milliseconds as a string.
     */
    public String timestamp = String.valueOf(System.currentTimeMillis());
    public Map<String, String> extra = new HashMap<String, String>();

    public MemberInfo() {

    }

    /**
     * Reads the bytes with ObjectInputStream and copies every field; if reading or the cast fails,
     * the error is logged and the fields keep their initializer defaults.
     */
    @SuppressWarnings("unchecked")
    public MemberInfo(byte[] data) {
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            MemberInfo memberInfo = (MemberInfo)ois.readObject();
            this.curTime = memberInfo.curTime;
            this.extra = memberInfo.extra;
            this.icon = memberInfo.icon;
            this.uri = memberInfo.uri;
            this.name = memberInfo.name;
            this.timestamp = memberInfo.timestamp;
            this.totalTime = memberInfo.totalTime;
            this.type = memberInfo.type;
        } catch (Exception e) {
            Logger.e("Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Null when the extra map has no content_providers entry.
     */
    public String getProvider() {
    	return extra.get("content_providers");
    }
    
    /**
     * Compares only uri and timestamp, logging whichever differs first; name, times and extras are
     * ignored.
     */
    public boolean isSame(MemberInfo teMemberInfo) {
    	if (teMemberInfo == null) {
    		return false;
    	} else if (!this.uri.equals(teMemberInfo.uri)) {
    		ULog.e("TCUser-api", "isSame, uri = " + this.uri + ", " + teMemberInfo.uri);
    		return false;
    	} else if (!this.timestamp.equals(teMemberInfo.timestamp)) {
    		ULog.e("TCUser-api", "isSame, timestamp = " + this.timestamp + ", " + teMemberInfo.timestamp);
    		return false;
    	}
		return true;
    }

    /**
     * Renders extra as JSON through SkyJSONUtil.
     */
    @Override
    public String toString() {
        return "MemberInfo [type=" + type + ", uri=" + uri + ", name=" + name + ", icon=" + icon + ", curTime=" + curTime + ", totalTime=" + totalTime
                + ", timestamp=" + timestamp + ", extra=" + SkyJSONUtil.getInstance().compile(extra) + "]";
    }
}
