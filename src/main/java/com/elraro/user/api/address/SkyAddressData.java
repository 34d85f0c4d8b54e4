/*
 * Holds one address record as a Serializable value that moves as bytes through
 * SkyObjectByteSerialzie. getBytes serializes it. The byte[] constructor rebuilds it by
 * deserializing a second instance and copying its fields across, which also puts fixed values into
 * some blank text fields.
 */
package com.elraro.user.api.address;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

public class SkyAddressData implements Serializable{
    private static final long serialVersionUID = -3344640287461568415L;
    public String address;
    public long addressId;
    public String addressName = "";
    public String bestTime;
    /**
     * The numeric region fields start at these fixed codes until they are set or copied over; the
     * shown code gives the codes no further meaning.
     */
    public int city = 3;
    public String cityCn;
    public String consignee;
    public int country = 1;
    public int district = 4;
    public String districtCn = "-";
    public String email = "";
    public int isDefault;
    public String mobile;
    public int province = 2;
    public String provinceCn;
    public String signBuilding = "";
    public String tel = "";
    public String tvType;
    public int zipcode;

    public SkyAddressData() {
    }

    /**
     * Null or empty bytes, or bytes that deserialize to null, leave every field at its initializer
     * value.
     */
    public SkyAddressData(byte[] bs) {
        if(bs != null && bs.length > 0){
            SkyAddressData data = SkyObjectByteSerialzie.toObject(bs, SkyAddressData.class);
            copyData(data);
        }
    }

    /**
     * Copies field by field. addressName, email, signBuilding and tel turn null into an empty
     * string, and districtCn turns null or empty into "-", so a source whose districtCn is ""
     * yields "-". All other text fields, including address, mobile and cityCn, are copied as they
     * are and may stay null.
     */
    private void copyData(SkyAddressData data) {
        if(data != null){
            address = data.address;
            addressId = data.addressId;
            addressName = data.addressName != null ? data.addressName : "";
            bestTime = data.bestTime;
            city = data.city;
            cityCn = data.cityCn;
            consignee = data.consignee;
            country = data.country;
            district = data.district;
            districtCn = TextUtils.isEmpty(data.districtCn) ? "-" : data.districtCn;
            email = data.email != null ? data.email : "";
            isDefault = data.isDefault;
            mobile = data.mobile;
            province = data.province;
            provinceCn = data.provinceCn;
            signBuilding = data.signBuilding != null ? data.signBuilding : "";
            tel = data.tel != null ? data.tel : "";
            tvType = data.tvType;
            zipcode = data.zipcode;
        }
    }

    public byte[] getBytes() {
        return SkyObjectByteSerialzie.toBytes(this);
    }

    @Override
    public String toString() {
        return "SkyAddressData [signBuilding=" + signBuilding
                + ", consignee=" + consignee + ", zipcode=" + zipcode
                + ", tel=" + tel + ", addressId=" + addressId
                + ", addressName=" + addressName + ", email=" + email
                + ", country=" + country + ", province=" + province
                + ", city=" + city + ", district=" + district + ", address="
                + address + ", isDefault=" + isDefault + ", provinceCn="
                + provinceCn + ", cityCn=" + cityCn + ", districtCn="
                + districtCn + ", tvType=" + tvType + ", mobile=" + mobile
                + ", bestTime=" + bestTime + "]";
    }

}
