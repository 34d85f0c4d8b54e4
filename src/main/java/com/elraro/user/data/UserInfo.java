/*
 * Represents one member's profile and moves it between three forms: a SkyData string,
 * Java-serialized bytes and the live object. The String constructor reads the string form through
 * deSerialize and copyFromSkyData. serialize, which toString calls, writes that form using the
 * same nineteen key names. The byte[] constructor reads the byte form, and getBytes hands the
 * object to ByteUtil. join merges a second profile into this one and keeps existing values where
 * the other's are empty.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.util.SkyData;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Elraro Member data model
 * 
 * 
 */
public class UserInfo implements Serializable {

	/**
	 * Fixes the class id that Java serialization checks, so stored bytes stay readable only while
	 * this value and compatible fields are kept.
	 */
	private static final long serialVersionUID = 3146399210793726658L;

	// auto login or not
	public int autoLogin;

	// birthday
	public String birthday;

	// email
	public String email;

	// operator code
	public int operatorCode;

	// password
	public String passWord;

	// api session
	public String session;

	// gender
	public int sex;

	// user register time
	public String userCreateDate;

	// member avatar (picture url)
	public String userIcon;

	// user id
	public String userId;

	// nick name
	public String userNickName;
	
	// real name
	public String userRealName;

	// Mailing address
	public String address;

	// Phone number
	public String telephoneNo;

	// Personality Label
	public String personalTab;
	
	// Personal signature
	public String signature;
	
	// height
	public String height;
	
	// weight
	public String weight;

	// flag if this userinfo is current account
	public boolean isCurrent;
	
	/**
	 * Leaves every field at its Java default: null strings, zero ints and false.
	 */
	public UserInfo() {

	};

	/**
	 * Parses a SkyData string, such as the output of toString, and fills all nineteen fields from
	 * it.
	 */
	public UserInfo(String skydata) {
		deSerialize(skydata);
	}

	/**
	 * Reads a whole UserInfo from Java-serialized bytes and copies its fields one by one, since a
	 * constructor cannot replace this. On any failure, including unreadable bytes or an object of
	 * another class, the error is logged and the object keeps its default values instead of
	 * throwing.
	 */
	public UserInfo(byte[] temp) {
		try {
			UserInfo info = (UserInfo) new ObjectInputStream(new ByteArrayInputStream(temp)).readObject();
			this.autoLogin = info.autoLogin;
			this.birthday = info.birthday;
			this.email = info.email;
			this.operatorCode = info.operatorCode;
			this.passWord = info.passWord;
			this.session = info.session;
			this.sex = info.sex;
			this.userCreateDate = info.userCreateDate;
			this.userIcon = info.userIcon;
			this.userId = info.userId;
			this.userNickName = info.userNickName;
			this.userRealName = info.userRealName;
			this.address = info.address;
			this.telephoneNo = info.telephoneNo;
			this.personalTab = info.personalTab;
			this.signature = info.signature;
			this.height = info.height;
			this.weight = info.weight;
			this.isCurrent = info.isCurrent;
		} catch (Exception e) {
			ULog.e("TCUser-api", "Exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites every field, including with whatever SkyData returns for keys the source lacks;
	 * the key names must stay in step with serialize.
	 */
	private void copyFromSkyData(SkyData skyData) {
		this.autoLogin = skyData.getInt("autoLogin");
		this.birthday = skyData.getString("birthday");
		this.email = skyData.getString("email");
		this.operatorCode = skyData.getInt("operatorCode");
		this.passWord = skyData.getString("passWord");
		this.session = skyData.getString("session");
		this.sex = skyData.getInt("sex");
		this.userCreateDate = skyData.getString("userCreateDate");
		this.userIcon = skyData.getString("userIcon");
		this.userId = skyData.getString("userId");
		this.userNickName = skyData.getString("userNickName");
		this.userRealName = skyData.getString("userRealName");
		this.address = skyData.getString("address");
		this.telephoneNo = skyData.getString("telephoneNo");
		this.personalTab = skyData.getString("personalTab");
		this.signature = skyData.getString("signature");
		this.height = skyData.getString("height");
		this.weight = skyData.getString("weight");
		this.isCurrent = skyData.getBoolean("isCurrent");
	}
	
	/**
	 * For test
	 * @param args
	 */
	public static void main(String[] args) {
		UserInfo info = new UserInfo("H4sIAAAAAAAAAC2NwQrCMBBEv0goFpS6LAg9CdKD+APbZm2DabbsJqh/b4gOc5h3mJmzJT2NXtPi6INN0a4ajN/YQOLA2yKRB0F4sZ+XhCAbKyXRXhxjB9lYL5NErOnGFAZa+UeDn56VyK0+QimaRAp3GhGW/xyv5AMCOadsVkJOcpXZx/Jftx12+3Z/bA8teOuzKseEDwrGYH6OlLKWuy/ygtGBygAAAA==");
		// Prints with toPrintString, because toString would only re-encode the fields as a SkyData
		// string.
		System.out.println(info.toPrintString());
	}

	public UserInfo deSerialize(String skydata) {
		SkyData skyData = new SkyData(skydata);
		copyFromSkyData(skyData);
		return this;
	}

	public byte[] getBytes() {
		return ByteUtil.getBytes(this);
	}

	/**
	 * Merges a newer profile into this one: a string field is copied only when it is non-null and
	 * non-empty, so blanks never erase stored values. A null argument returns null, not this, so
	 * callers that chain the result must check it.
	 */
	public UserInfo join(UserInfo userInfo) {

		if (userInfo == null) {
			return null;
		}

		if (userInfo.userId != null && !userInfo.userId.equals("")) {
			this.userId = userInfo.userId;
		}

		if (userInfo.birthday != null && !userInfo.birthday.equals("")) {
			this.birthday = userInfo.birthday;
		}

		if (userInfo.email != null && !userInfo.email.equals("")) {
			this.email = userInfo.email;
		}

		if (userInfo.passWord != null && !userInfo.passWord.equals("")) {
			this.passWord = userInfo.passWord;
		}

		if (userInfo.session != null && !userInfo.session.equals("")) {
			this.session = userInfo.session;
		}

		if (userInfo.userIcon != null && !userInfo.userIcon.equals("")) {
			this.userIcon = userInfo.userIcon;
		}

		if (userInfo.userRealName != null && !userInfo.userRealName.equals("")) {
			this.userRealName = userInfo.userRealName;
		}

		if (userInfo.userNickName != null && !userInfo.userNickName.equals("")) {
			this.userNickName = userInfo.userNickName;
		}
		
		if (userInfo.address != null && !userInfo.address.equals("")) {
			this.address = userInfo.address;
		}
		
		if (userInfo.telephoneNo != null && !userInfo.telephoneNo.equals("")) {
			this.telephoneNo = userInfo.telephoneNo;
		}
		
		// Zero or negative codes count as unset, so an incoming 0 keeps the stored code.
		if (userInfo.operatorCode > 0) {
			this.operatorCode = userInfo.operatorCode;
		}
		
		if (userInfo.userCreateDate != null && !userInfo.userCreateDate.equals("")) {
			this.userCreateDate = userInfo.userCreateDate;
		}
		
		if (userInfo.personalTab != null && !userInfo.personalTab.equals("")) {
			this.personalTab = userInfo.personalTab;
		}
		
		if (userInfo.signature != null && !userInfo.signature.equals("")) {
			this.signature = userInfo.signature;
		}
		
		if (userInfo.height != null && !userInfo.height.equals("")) {
			this.height = userInfo.height;
		}
		
		if (userInfo.weight != null && !userInfo.weight.equals("")) {
			this.weight = userInfo.weight;
		}
		
		// sex and isCurrent have no unset value and are always taken from the argument, so a
		// default 0 or false replaces the stored one; autoLogin is never copied.
		this.sex = userInfo.sex;
		this.isCurrent = userInfo.isCurrent;

		return this;
	}

	@Override
	public String toString() {
		// Returns the SkyData encoding rather than a readable dump, so the text can be passed back
		// to the String constructor; toPrintString gives the labelled form.
		return serialize(this);

	}

	/**
	 * Encodes the given info, which need not be this, into a fresh SkyData and returns its string
	 * form. Each key must match the one read in copyFromSkyData, or that field is lost on the way
	 * back.
	 */
	public String serialize(UserInfo info) {
		SkyData skyData = new SkyData();
		// 用户ID
		skyData.add("userId", info.userId);
		// 运营商编码
		skyData.add("operatorCode", info.operatorCode);
		// 邮箱
		skyData.add("email", info.email);
		// 密码
		skyData.add("passWord", info.passWord);
		// 自动登录
		skyData.add("autoLogin", info.autoLogin);
		// 头像地址
		skyData.add("userIcon", info.userIcon);
		// 生日
		skyData.add("birthday", info.birthday);
		// 性别
		skyData.add("sex", info.sex);
		// 真实姓名
		skyData.add("userRealName", info.userRealName);
		// 昵称
		skyData.add("userNickName", info.userNickName);
		// Session
		skyData.add("session", info.session);
		// 用户注册日期
		skyData.add("userCreateDate", info.userCreateDate);
		// 邮寄地址
		skyData.add("address", info.address);
		// 电话号码
		skyData.add("telephoneNo", info.telephoneNo);
		// 个性标签
		skyData.add("personalTab", info.personalTab);
		// 个性签名
		skyData.add("signature", info.signature);
		// 身高
		skyData.add("height", info.height);
		// 体重
		skyData.add("weight", info.weight);
		// is current user
		skyData.add("isCurrent", info.isCurrent);
		
		return skyData.toString();
	}

	/**
	 * Builds a one-line, human-readable listing of every field as name=value, for logs and for
	 * main.
	 */
	public String toPrintString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UserDBInfo [");
		builder.append("userId=" + userId + ", ");
		builder.append("operatorCode=" + operatorCode + ", ");
		builder.append("email=" + email + ", ");
		builder.append("passWord=" + passWord + ", ");
		builder.append("autoLogin=" + autoLogin + ", ");
		builder.append("userIcon=" + userIcon + ", ");
		builder.append("birthday=" + birthday + ", ");
		builder.append("sex=" + sex + ", ");
		builder.append("userRealName=" + userRealName + ", ");
		builder.append("userNickName=" + userNickName + ", ");
		builder.append("session=" + session + ", ");
		builder.append("address=" + address + ", ");
		builder.append("telephoneNo=" + telephoneNo + ", ");
		builder.append("userCreateDate=" + userCreateDate + ", ");
		builder.append("personalTab=" + personalTab + ", ");
		builder.append("signature=" + signature + ", ");
		builder.append("height=" + height + ", ");
		builder.append("weight=" + weight + ", ");
		builder.append("isCurrent=" + isCurrent);
		builder.append("]");
		return builder.toString();
	}
	
}
