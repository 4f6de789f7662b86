/*
 * Holds one cell of the campus-services grid: Gson fills the four annotated portlet fields from
 * JSON, while the image resource, badge count and edit/add flags carry extra per-cell display
 * state with their own defaults. Every String getter and setter turns null into an empty string,
 * so callers can use the portlet values without null checks. toString renders the bean through
 * GsonUtil.GsonString.
 */
package cn.edu.belriza.PKUAndroid.bean.center;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * description: 校务服务-单个cell的实体bean.
 */

public class InformationServiceItemBean extends BaseBean {

    @SerializedName("portletId")
    private String portletId;

    @SerializedName("portletName")
    private String portletName;

    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("portletHref")
    private String portletHref;

    /**
     * Starts at -1, and portletSubNum at "0", so a cell that was never given a resource id or a
     * count still reports these values instead of 0 and null.
     */
    private int imageRes=-1;
    private String portletSubNum="0";

    private boolean edit=false;
    private boolean add=false;


    public InformationServiceItemBean()
    {
    }

    /**
     * Assigns id and name directly, so a null argument stays in the field; the getters still hand
     * back an empty string for it.
     */
    public InformationServiceItemBean(String id, String name)
    {
        this.portletId = id;
        this.portletName = name;
    }

    public String getPortletSubNum() {
        return portletSubNum;
    }

    public void setPortletSubNum(String portletSubNum) {
        this.portletSubNum = portletSubNum;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * Gson writes fields by reflection and bypasses the setters, so this null check also covers a
     * key missing from the JSON.
     */
    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        if (imageUrl == null){
            imageUrl = "";
        }
        this.imageUrl = imageUrl;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getPortletHref() {
        return portletHref == null ? "" : portletHref;
    }

    public void setPortletHref(String portletHref) {
        if (portletHref == null){
            portletHref = "";
        }
        this.portletHref = portletHref;
    }

    public String getPortletId() {
        return portletId == null ? "" : portletId;
    }

    public void setPortletId(String portletId) {
        if (portletId == null){
            portletId = "";
        }
        this.portletId = portletId;
    }

    public String getPortletName() {
        return portletName == null ? "" : portletName;
    }

    public void setPortletName(String portletName) {
        if (portletName == null){
            portletName = "";
        }
        this.portletName = portletName;
    }

    public String toString(){
        return GsonUtil.GsonString(this);
    }
}
