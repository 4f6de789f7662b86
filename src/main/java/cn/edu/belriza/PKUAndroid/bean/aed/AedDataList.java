/*
 * Describes one AED site: address parts, string coordinates, contact details, opening times and
 * position guides. It also has a distance label and a route end point, both set after the record
 * is loaded. Implementing MultiItemEntity lets a list adapter show it, always as item type 0.
 */
package cn.edu.belriza.PKUAndroid.bean.aed;

import com.amap.api.services.core.LatLonPoint;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AedDataList implements MultiItemEntity {
    public String PlaceName;
    public String PlaceTypeId;
    public String Province;
    public String City;
    public String District;
    public String Address; // 加起来就是全地址
    public String PositionDes;

    /**
     * These inner classes are private, so code outside AedDataList cannot name the element types,
     * even though the list getters are public.
     */
    private class AvailableTime{
        public String WeekDay;
        public String TimeStart;
        public String TimeEnd;
    }

    private class PostionGuide{
        public String Des;
        public String ImageUrl;
    }

    /**
     * Held as strings, so callers must parse them to numbers before building a LatLonPoint.
     */
    public String Lon; // 经纬度 纵
    public String Lat; // 经纬度 横
    public String SerialNo; // 流水号
    public String AEDNum; // AED编号
    public String Contact;
    public String ContactPhone;

    public List<AvailableTime> AvailableTimes;
    public List<PostionGuide> PostionGuideList;

    public String getPlaceName() {
        return PlaceName;
    }

    public void setPlaceName(String placeName) {
        PlaceName = placeName;
    }

    public String getPlaceTypeId() {
        return PlaceTypeId;
    }

    public void setPlaceTypeId(String placeTypeId) {
        PlaceTypeId = placeTypeId;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPositionDes() {
        return PositionDes;
    }

    public void setPositionDes(String positionDes) {
        PositionDes = positionDes;
    }

    public String getLon() {
        return Lon;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getAEDNum() {
        return AEDNum;
    }

    public void setAEDNum(String AEDNum) {
        this.AEDNum = AEDNum;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public List<AvailableTime> getAvailableTimes() {
        // A null field yields a new empty list that is not stored; additions to it never reach the
        // field.
        if (null == AvailableTimes) return new ArrayList<>();
        return AvailableTimes;
    }

    public void setAvailableTimes(List<AvailableTime> availableTimes) {
        // Null input becomes an empty list, so after a setter call the field is never null.
        AvailableTimes = availableTimes == null ? new ArrayList<>() : availableTimes;
    }

    public List<PostionGuide> getPostionGuideList() {
        if (null == PostionGuideList) return new ArrayList<>();
        return PostionGuideList;
    }

    public void setPostionGuideList(List<PostionGuide> postionGuideList) {
        PostionGuideList = postionGuideList == null ? new ArrayList<>() : postionGuideList;
    }

    /**
     * Holds a placeholder label until a caller sets a computed distance.
     */
    public String distance = "计算中..."; // 距离

    public String getDistance() {
        // If null was set, a fallback label is returned instead of null.
        return null == distance ? "未知" : distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Target point for routing; null until set.
     */
    public LatLonPoint endPoint;

    public LatLonPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LatLonPoint endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public int getItemType() {
        // One constant type means the adapter treats every AED item as the same view type.
        return 0;
    }
}
