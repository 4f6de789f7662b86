/*
 * Describes one home-center module entry for an editing UI. It holds the server fields as strings
 * plus two local flags, edit and add. Getters and setters turn null into an empty string. A pair
 * of int helpers reads and writes the display order as a number, sharing the same dispOrder string
 * as the plain getter and setter.
 */
package cn.edu.belriza.PKUAndroid.bean.center;

import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("all")
public class HomeCenterAllOverriderInItemBean extends BaseBean {

    @SerializedName("moduleID")
    private String moduleID;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("moduleUrl")
    private String moduleUrl;

    @SerializedName("moduleName")
    private String moduleName;

    @SerializedName("isMenu")
    private String isMenu;

    @SerializedName("dispOrder")
    private String dispOrder;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Local UI flags start false, change only through their setters and are left out of toString.
     */
    private boolean edit = false;
    private boolean add = false;

    /**
     * constructor
     */
    public HomeCenterAllOverriderInItemBean(String moduleID, String imageUrl, String description, String moduleUrl, String moduleName, String isMenu, String dispOrder, String id, String name) {
        this.moduleID = moduleID;
        this.imageUrl = imageUrl;
        this.description = description;
        this.moduleUrl = moduleUrl;
        this.moduleName = moduleName;
        this.isMenu = isMenu;
        this.dispOrder = dispOrder;
        this.id = id;
        this.name = name;
    }

    /**
     * getter and setter
     */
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

    public String getModuleID() {
        return moduleID == null ? "" : moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID == null ? "" : moduleID;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl == null ? "" : imageUrl;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public String getModuleUrl() {
        return moduleUrl == null ? "" : moduleUrl;
    }

    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl == null ? "" : moduleUrl;
    }

    public String getModuleName() {
        return moduleName == null ? "" : moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName == null ? "" : moduleName;
    }

    public String getIsMenu() {
        return isMenu == null ? "" : isMenu;
    }

    public void setIsMenu(String isMenu) {
        this.isMenu = isMenu == null ? "" : isMenu;
    }

    public String getDispOrder() {
        return dispOrder == null ? "" : dispOrder;
    }

    public void setDispOrder(String dispOrder) {
        this.dispOrder = dispOrder == null ? "" : dispOrder;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /**
     * Writes the number as decimal text, so 5 becomes "5" and getDispOrder and getDispOrderInt
     * then agree on the value.
     */
    public void setDispOrderInt(int dispOrder) {
        this.dispOrder = String.valueOf(dispOrder);
    }

    /**
     * A null or empty dispOrder parses as "0" and yields 0, and "12" yields 12. Any text that is
     * not a plain int, such as "1.2", makes Integer.parseInt throw NumberFormatException. So this
     * suits only orders that are whole numbers.
     */
    public int getDispOrderInt() {
        return Integer.parseInt(TextUtils.isEmpty(dispOrder) ? "0" : dispOrder);
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        // Prints the raw fields, so unset values appear as null, and omits the edit and add flags.
        return "{" +
                "\"moduleID\":\"" + moduleID + '\"' +
                ", \"imageUrl\":\"" + imageUrl + '\"' +
                ", \"description\":\"" + description + '\"' +
                ", \"moduleUrl\":\"" + moduleUrl + '\"' +
                ", \"moduleName\":\"" + moduleName + '\"' +
                ", \"isMenu\":\"" + isMenu + '\"' +
                ", \"dispOrder\":\"" + dispOrder + '\"' +
                ", \"id\":\"" + id + '\"' +
                ", \"name\":\"" + name + '\"' +
                '}';
    }
}
