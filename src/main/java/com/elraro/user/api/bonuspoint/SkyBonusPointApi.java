/*
 * Wraps the bonus-point commands for callers on top of SkyUserApiBase. Each method names a command
 * from UserCmdDefine.BonusPointCmd and serializes its argument. add and signIn send without
 * reading a reply. hasSigned, query and signInDays deserialize the bytes that execCmd returns, and
 * where the return type is primitive a null result becomes false or 0.
 */
package com.elraro.user.api.bonuspoint;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.api.SkyUserApiBase;
import com.elraro.user.data.MemberParams;
import com.elraro.user.data.ULog;
import com.elraro.user.data.UserCmdDefine;

public class SkyBonusPointApi extends SkyUserApiBase{

    public static final String TAG = "TCUser-BP";

    public SkyBonusPointApi(SkyApplication.SkyCmdConnectorListener listener) {
        super(listener);
    }

    public void add(BonusPointParams params){
        if(params == null) {
        	ULog.e(TAG, "add(), params = null, return...");
        	return;
        }

        ULog.i(TAG, "add(), data = " + params);
        sendCmd(UserCmdDefine.BonusPointCmd.BONUS_POINT_ADD.toString(), params.getBytes());
    }

    public boolean hasSigned(){
        byte[] bs = execCmd(UserCmdDefine.BonusPointCmd.BONUS_HAS_SIGNED.toString(), null);
        Boolean b = SkyObjectByteSerialzie.toObject(bs, boolean.class);
        return b == null ? false : b.booleanValue();
    }

    /**
     * The flag travels as the serialized boolean payload, and the deserialized result is returned
     * without a null check.
     */
    public BonusPointQueryDatas query(boolean total){
        ULog.i(TAG, "query(), total = " + total);
        byte[] bs = execCmd(UserCmdDefine.BonusPointCmd.BONUS_POINT_GET.toString(), SkyObjectByteSerialzie.toBytes(total));
        return SkyObjectByteSerialzie.toObject(bs, BonusPointQueryDatas.class);
    }

    /**
     * 签到
     */
    public void signIn(String pkg, int x, int y, int w, int h){
    	// Packs the package name and the four ints under fixed keys into one MemberParams payload.
    	MemberParams params = new MemberParams();
    	params.add("sign_in_params_pkg", pkg);
    	params.add("sign_in_params_x", x);
    	params.add("sign_in_params_y", y);
    	params.add("sign_in_params_w", w);
    	params.add("sign_in_params_h", h);
        sendCmd(UserCmdDefine.BonusPointCmd.BONUS_SIGN_IN.toString(), params.getBytes());
    }

    /**
     * 签到
     */
    @Deprecated
    public void signIn(String pkg){
    	// Passes zero for all four ints.
    	this.signIn(pkg, 0, 0, 0, 0);
    }
    
    @Deprecated
    public int signInDays(){
        byte[] bs = execCmd(UserCmdDefine.BonusPointCmd.BONUS_SIGN_IN_DAYS.toString(), null);
        Integer i = SkyObjectByteSerialzie.toObject(bs, int.class);
        return i == null ? 0 : i.intValue();
    }
}
