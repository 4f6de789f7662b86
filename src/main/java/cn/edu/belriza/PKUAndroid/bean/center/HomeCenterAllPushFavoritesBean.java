/*
 * Builds one favorite entry with a portlet id and name, plus a fixed portletClass value that every
 * instance shares. Unlike its neighbors it does not extend BaseBean. Its toString emits all three
 * fields as JSON-like text.
 */
package cn.edu.belriza.PKUAndroid.bean.center;

@SuppressWarnings("all")
public class HomeCenterAllPushFavoritesBean {

    /**
     * Final and set at declaration, so no constructor or setter can change it.
     */
    private final String portletClass = "biz-item";
    private String portletId;
    private String portletName;

    /**
     * constructor
     */
    public HomeCenterAllPushFavoritesBean() {
    }

    /**
     * Stores both arguments as given; the getters then map null to an empty string.
     */
    public HomeCenterAllPushFavoritesBean(String portletId, String portletName) {
        this.portletId = portletId;
        this.portletName = portletName;
    }

    /**
     * getter and setter
     */
    public String getPortletId() {
        return portletId == null ? "" : portletId;
    }

    public void setPortletId(String portletId) {
        this.portletId = portletId == null ? "" : portletId;
    }

    public String getPortletName() {
        return portletName == null ? "" : portletName;
    }

    public void setPortletName(String portletName) {
        this.portletName = portletName == null ? "" : portletName;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        return "{\"portletClass\":\"" + portletClass + '\"' +
                ", \"portletId\":\"" + portletId + '\"' +
                ", \"portletName\":\"" + portletName + '\"' +
                '}';
    }
}
