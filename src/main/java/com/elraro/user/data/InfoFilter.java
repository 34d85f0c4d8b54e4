package com.elraro.user.data;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.logger.SkyLogger;

public class InfoFilter {

	public enum InfoType{
		VIDEO,AUDIO,WEBSITE,APP,DTV;
	}
	
	public String type;
	public String provider;
	
	public boolean typeSign = true;
	public boolean providerSign = true;
	
	public InfoFilter (String type , String provider) {
		this.type = type;
		this.provider = provider;
		
		if (TextUtils.isEmpty(type) || type.toLowerCase().contains("all")) {
			typeSign = false;
		}
		if (TextUtils.isEmpty(provider) || provider.toLowerCase().contains("all")) {
			providerSign = false;
		}
		SkyLogger.i("TCUser-api", "InfoFilter, init, typeSign = " + typeSign
				+ ", providerSign = " + providerSign);
	}
	
	public boolean match(String type_, String provider_) {
		if (typeSign) {
			if (TextUtils.isEmpty(type_) || !type.contains(type_)) {
				return false;
			}
		}
		if (providerSign) {
			if (TextUtils.isEmpty(provider_) || !provider.contains(provider_)) {
				return false;
			}
		}
		return true;
	}
}
