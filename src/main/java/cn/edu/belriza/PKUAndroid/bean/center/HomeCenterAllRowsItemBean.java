/*
 * Describes one home-center module row with string fields mapped by Gson, and orders rows by their
 * dispOrder text. compareTo splits each order on dots and compares the parts as long numbers from
 * left to right, using the private parsePart helper to turn each part into a number. Getters and
 * setters map null to an empty string, so a setter never leaves dispOrder null. Only a row that
 * was built from JSON without that key, or never had an order set, keeps a null order.
 */
package cn.edu.belriza.PKUAndroid.bean.center;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("all")
public class HomeCenterAllRowsItemBean extends BaseBean implements Comparable<HomeCenterAllRowsItemBean> {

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

    /**
     * constructors
     */
    public HomeCenterAllRowsItemBean() {
    }

    /**
     * getter and setter
     */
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

    /**
     * toString
     */
    @Override
    public String toString() {
        return "{" +
                "\"moduleID\":\"" + moduleID + '\"' +
                ", \"imageUrl\":\"" + imageUrl + '\"' +
                ", \"description\":\"" + description + '\"' +
                ", \"moduleUrl\":\"" + moduleUrl + '\"' +
                ", \"moduleName\":\"" + moduleName + '\"' +
                ", \"isMenu\":\"" + isMenu + '\"' +
                ", \"dispOrder\":\"" + dispOrder + '\"' +
                '}';
    }

    /**
     * Compares dot-separated numeric display orders part by part; a missing order sorts first.
     */
    @Override
    public int compareTo(HomeCenterAllRowsItemBean another) {
        // Null orders are handled before splitting, since dispOrder can still be null even though
        // the setter never stores one.
        if (this.dispOrder == null && another.dispOrder == null) {
            return 0;
        } else if (this.dispOrder == null && another.dispOrder != null) {
            return -1;
        } else if (this.dispOrder != null && another.dispOrder == null) {
            return 1;
        }
        // String.split drops trailing empty parts, so "1." splits into one part and compares equal
        // to "1".
        String[] currentSplit = this.dispOrder.split("\\.");
        String[] anotherSplit = another.dispOrder.split("\\.");
        if (currentSplit == null && anotherSplit == null) {
            return 0;
        } else if (currentSplit == null && anotherSplit != null) {
            return -1;
        } else if (currentSplit != null && anotherSplit == null) {
            return 1;
        }
        // The shorter order is padded with 0. So "1" ties with "1.0" and sorts before "1.2"
        // because 0 < 2. Also "1.10" sorts after "1.9" because 10 > 9, unlike plain text order.
        int length = Math.max(currentSplit.length, anotherSplit.length);
        for (int i = 0; i < length; i++) {
            long currentNum = 0;
            if (i < currentSplit.length) {
                // A part that does not parse as a long, such as the empty part in dispOrder ""
                // or "1..2", counts as missing and sorts first.
                currentNum = parsePart(currentSplit[i]);
            }
            long anotherNum = 0;
            if (i < anotherSplit.length) {
                anotherNum = parsePart(anotherSplit[i]);
            }
            // The first unequal part decides. A missing part counts as 0, which is above an
            // unparseable part, so "1" sorts after "1.x".
            if (currentNum < anotherNum) {
                return -1;
            } else if (currentNum > anotherNum) {
                return 1;
            }
        }
        // Every part matched after padding, so the two orders tie.
        return 0;
    }

    /**
     * Returns Long.MIN_VALUE for any text Long.parseLong rejects, which ranks that part at or
     * below every numeric part, negative numbers included.
     */
    private static long parsePart(String part) {
        try {
            return Long.parseLong(part);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }
}
