/*
 * Holds one user's account fields and converts them between a JSON string, a byte array and a
 * readable text form. Both decoding constructors parse into a temporary instance and copy every
 * field across, so a null result leaves all fields at their defaults. getBytes produces the form
 * the byte-array constructor reads.
 */
package com.elraro.user.account;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

public class SkyUserDomain implements Serializable {
	/**
	 * Fixed so Java serialization keeps matching across builds while the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1357522774262552047L;
	public String skyId;
	public String phoneNo;
	public String birthday;
	public int sex;
	public String nickname;
	public String email;
	public String openId;
	public String address;
	public String session;
	public String avator;
	public String signName;
	public String password;

	public SkyUserDomain() {
	}
	
	/**
	 * A null json, a null parse result or any parse exception leaves every string null and sex 0.
	 */
	public SkyUserDomain(String json) {
		if (json != null) {
			try {
				SkyUserDomain user = SkyJSONUtil.getInstance().parseObject(json, SkyUserDomain.class);
				if (user != null) {
					skyId = user.skyId;
					phoneNo = user.phoneNo;
					birthday = user.birthday;
					sex = user.sex;
					nickname = user.nickname;
					email = user.email;
					openId = user.openId;
					address = user.address;
					session = user.session;
					avator = user.avator;
					signName = user.signName;
					password = user.password;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Exceptions from toObject are not caught here, unlike in the JSON constructor.
	 */
	public SkyUserDomain(byte[] byteArray) {
		SkyUserDomain user = SkyObjectByteSerialzie.toObject(byteArray, SkyUserDomain.class);
		if (user != null) {
			skyId = user.skyId;
			phoneNo = user.phoneNo;
			birthday = user.birthday;
			sex = user.sex;
			nickname = user.nickname;
			email = user.email;
			openId = user.openId;
			address = user.address;
			session = user.session;
			avator = user.avator;
			signName = user.signName;
			password = user.password;
		}
	}
	
	public byte[] getBytes() {
		return SkyObjectByteSerialzie.toBytes(this);
	}
	
	/**
	 * Lists every field, session and password included, in declaration order.
	 */
	public String toPrintString() {
		return "SkyUserDomain [skyId=" + skyId + ", phoneNo=" + phoneNo + ", birthday=" + birthday + ", sex=" + sex
				+ ", nickname=" + nickname + ", email=" + email + ", openId=" + openId + ", address=" + address
				+ ", session=" + session + ", avator=" + avator + ", signName=" + signName + ", password=" + password + "]";
	}
}
