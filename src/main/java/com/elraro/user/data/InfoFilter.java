/*
 * Filters items by type and provider: a null or empty filter value, or one containing "all" in any
 * case, turns that check off; otherwise an item passes when its value is a substring of the filter
 * value.
 */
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
	
	/**
	 * Example: type filter "VIDEO,AUDIO" accepts item type "AUDIO"; an empty item value fails any
	 * active check.
	 */
	public boolean match(String itemType, String itemProvider) {
		if (typeSign) {
			if (TextUtils.isEmpty(itemType) || !type.contains(itemType)) {
				return false;
			}
		}
		if (providerSign) {
			if (TextUtils.isEmpty(itemProvider) || !provider.contains(itemProvider)) {
				return false;
			}
		}
		return true;
	}
}
