/*
 * A single report record: Gson maps short keys (lb, sjms, sj, dd, jwd, scfj, sjh, yx, hfyj, scsj)
 * into named fields, and display helpers derive values from them. Getters and setters map null to
 * "" or an empty list. getTypeDesc turns a numeric lb into a TYPEDESCLIST label. The upload time,
 * in "yyyy-MM-dd HH:mm:ss" form, feeds getShowTime (HH:mm) and getClassDate (a yyyyMMdd day
 * number). The attachment URLs feed getCoverType, getItemType, getNameListPicAndVideo and
 * getPicNum through each URL's extension or last path segment.
 */
package cn.edu.belriza.PKUAndroid.bean.handphoto;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HandPhotoAllOverriderInItemBean extends BaseBean {
    // Indexed by the numeric value of "lb"
    public static final List<String> TYPEDESCLIST = Arrays.asList("违章停车", "校园环境", "不文明现象", "好人好事", "其他", "校园设备实施");
    @SerializedName("requestname")
    private String requestname;
    @SerializedName("lb")
    private String type;
    /**
     * Only the constructor and setTypeDesc write it, and only toString reads it; getTypeDesc
     * derives its result from type each time.
     */
    private String typeDesc;
    @SerializedName("sjms")
    private String desc;
    @SerializedName("sj")
    private String occurTime;
    @SerializedName("dd")
    private String loc;
    @SerializedName("jwd")
    private String latLon;
    @SerializedName("scfj")
    private List<String> urlListPicAndVideo;
    /**
     * Only stored and printed; getPicNum counts the URL list, so setPicNum does not change what
     * getPicNum returns.
     */
    private int picNum;
    @SerializedName("sjh")
    private String phone;
    @SerializedName("yx")
    private String email;
    @SerializedName("hfyj")
    private String replyComment;
    @SerializedName("scsj")
    private String uploadTime;

    public HandPhotoAllOverriderInItemBean() {
    }

    public HandPhotoAllOverriderInItemBean(String requestname, String type, String desc, String occurTime, String loc, List<String> urlListPicAndVideo, String phone, String email, String replyComment, String uploadTime) {
        this.requestname = requestname;
        this.type = type;
        // Must come after type is assigned, because getTypeDesc reads this.type; placed earlier it
        // would see null and give "".
        this.typeDesc = getTypeDesc();
        this.desc = desc;
        this.occurTime = occurTime;
        this.loc = loc;
        this.urlListPicAndVideo = urlListPicAndVideo;
        // Runs after the URL list is stored, so picNum is the list's size at construction.
        this.picNum = getPicNum();
        this.phone = phone;
        this.email = email;
        this.replyComment = replyComment;
        this.uploadTime = uploadTime;
    }

    public String getRequestname() {
        return requestname==null?"":requestname;
    }

    public void setRequestname(String requestname) {
        this.requestname = requestname==null?"":requestname;
    }

    public String getType() {
        return type==null?"":type;
    }

    public void setType(String type) {
        this.type = type==null?"":type;
    }

    public String getTypeDesc() {
        // A string of digits only is used as an index into TYPEDESCLIST, so it must be 0 through
        // 5; for example, "2" gives the third label. Any other non-empty value is returned
        // unchanged.
        if (isNumeric(this.type)) {
            return TYPEDESCLIST.get(Integer.parseInt(this.type));
        } else {
            if (this.type == null||this.type.equals("")) {
                return "";
            } else {
                return this.type;
            }
        }
    }

    /**
     * Null, or blank after trimming, gives false; otherwise the untrimmed string must be ASCII
     * digits throughout, so " 3" and "-1" give false and "03" gives true.
     */
    public static boolean isNumeric(String str) {
        if (str == null || "".equals(str.trim()))
            return false;
        return str.matches("^[0-9]*$");
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc==null?"":typeDesc;
    }

    public String getDesc() {
        return desc==null?"":desc;
    }

    public void setDesc(String desc) {
        this.desc = desc==null?"":desc;
    }

    public String getOccurTime() {
        return occurTime==null?"":occurTime;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime==null?"":occurTime;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and keeps the time of day, so a time part of 14:05:30 becomes
     * "14:05"; text that does not parse throws ParseException.
     */
    public String generateShowTime(String dateString) throws ParseException {
        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);
        return new SimpleDateFormat("HH:mm").format(d);
    }

    /**
     * Same parse, rendered as yyyyMMdd and read as an int, so the numbers sort by calendar day and
     * equal numbers mean the same day.
     */
    public int generateGroupDate(String dateString) throws ParseException {
        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString);
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(d));
    }
    public String getShowTime() {
        try {
            // An empty or malformed upload time lands in the catch and shows as "00:00".
            return generateShowTime(getUploadTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "00:00";
        }
    }
    public String generateDetailDateAndTime(String dateString){
        // Swaps only "-" for "/"; the seconds are kept.
        return dateString.replace("-","/");
    }
    public String getDetailDateAndTime(){
        if(occurTime!=null)
            return generateDetailDateAndTime(occurTime);
        return "";
    }

    public String getLoc() {
        return loc==null?"":loc;
    }

    public void setLoc(String loc) {
        this.loc = loc==null?"":loc;
    }

    public String getLatLon() {
        return latLon==null?"":latLon;
    }

    public void setLatLon(String latLon) {
        this.latLon = latLon==null?"":latLon;
    }

    public List<String> getUrlListPicAndVideo() {
        return urlListPicAndVideo==null?new ArrayList<>():urlListPicAndVideo;
    }

    public void setUrlListPicAndVideo(List<String> urlListPicAndVideo) {
        this.urlListPicAndVideo = urlListPicAndVideo==null?new ArrayList<>():urlListPicAndVideo;
    }

    // Day of upload as yyyyMMdd, today if the upload time can't be parsed
    public long getClassDate(){
        long curr =System.currentTimeMillis() ;
        // format accepts the millisecond Long; this value for today is the fallback, replaced when
        // the upload time parses.
        long curr2 = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(curr));
        try {
            curr2= generateGroupDate(getUploadTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return curr2;
    }

    public String getCoverType() {
        String[] indexOfUrlParts;
        String indexOfUrlExtensionType;
        if (urlListPicAndVideo != null && urlListPicAndVideo.size() > 0) {
            // Only the first URL decides the cover. The text after its last dot is the extension,
            // and only "mp4" or "MP4" count as video, so "Mp4" or a URL without a dot gives "pic".
            indexOfUrlParts = urlListPicAndVideo.get(0).split("\\.");
            indexOfUrlExtensionType = indexOfUrlParts[indexOfUrlParts.length - 1];
            if (indexOfUrlExtensionType.equals("mp4") || indexOfUrlExtensionType.equals("MP4")) {
                return "video";
            }
        }
        return "pic";
    }

    public List<String> getItemType() {
        String[] indexOfUrlParts;
        String indexOfUrlExtensionType;
        List<String> itemTypeList = new ArrayList<>();
        if(urlListPicAndVideo!=null&&urlListPicAndVideo.size()>0){
            // Adds one entry per URL in list order, so entry i of the result describes URL i.
            for (String urlStr : getUrlListPicAndVideo()) {
                indexOfUrlParts = urlStr.split("\\.");
                indexOfUrlExtensionType = indexOfUrlParts[indexOfUrlParts.length - 1];
                if (indexOfUrlExtensionType.equals("mp4") || indexOfUrlExtensionType.equals("MP4")) {
                    itemTypeList.add("video");
                } else {
                    itemTypeList.add("pic");
                }
            }
        }
        return itemTypeList;
    }

    public List<String> getNameListPicAndVideo() {
        String[] indexOfUrlParts;
        List<String> nameList = new ArrayList<>();
        if(urlListPicAndVideo!=null&&urlListPicAndVideo.size()>0){
            for (String urlStr : getUrlListPicAndVideo()) {
                // Keeps the text after the last "/", so "a/b/c.jpg" gives "c.jpg"; a URL without
                // "/" is kept whole.
                indexOfUrlParts = urlStr.split("/");
                nameList.add(indexOfUrlParts[indexOfUrlParts.length - 1]);
            }
        }
        return nameList;
    }

    public int getPicNum() {
        // Counts the URLs; a null list counts as 0.
        return getUrlListPicAndVideo().size();
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public String getPhone() {
        return phone==null?"":phone;
    }

    public void setPhone(String phone) {
        this.phone = phone==null?"":phone;
    }

    public String getEmail() {
        return email==null?"":email;
    }

    public void setEmail(String email) {
        this.email = email==null?"":email;
    }

    public String getReplyComment() {
        return replyComment==null?"":replyComment;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment==null?"":replyComment;
    }

    public String getUploadTime() {
        return uploadTime==null?"":uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime==null?"":uploadTime;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as null rather than the "" the getters
        // return.
        return  " { requestname='" + requestname + '\'' +
                ", type='" + type + '\'' +
                ", typeDesc='" + typeDesc + '\'' +
                ", desc='" + desc + '\'' +
                ", occurTime='" + occurTime + '\'' +
                ", loc='" + loc + '\'' +
                ", picNum=" + picNum +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", replyComment='" + replyComment + '\'' +
                ", uploadTime=" + uploadTime +
                '}';
    }
}
