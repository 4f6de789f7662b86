/*
 * Holds hard-coded JSON text shaped like two portal responses and parses each one into a bean
 * once, when the class is first loaded. Each string field feeds the bean field declared right
 * after it through GsonUtil.GsonToBean, so callers can read either the raw text or the parsed
 * object. Static initializers run top to bottom, so every string must stay above the bean built
 * from it; moved below, the parse would see null. Each bean is built only once, so assigning a new
 * string later leaves the matching bean unchanged.
 */
package cn.edu.belriza.PKUAndroid.utils;

import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceBean;

/**
 * Every member is public and static, so the data is reached through the class name and no instance
 * is ever created.
 */
public class TestAccountFakeData {

    /**
     * The response holds three portlet lists, recent, hot and favorite, and their entries share
     * one shape: an absolute icon imageUrl, a portletHref that is a path relative to the portal
     * host, a portletId and a display portletName. The same entry can appear in several lists
     * (life is in all three), so code reading this must not treat ids as unique across lists.
     * Recent holds four entries, and hot and favorite three each.
     */
    public static String fakeMyPortletsStr = "{\"success\": true," +
            "\"recent\": [{" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-accessLog.png\"," +
            "\"portletHref\": \"/portal2017/#/biz/userlog\"," +
            "\"portletId\": \"accessLog\"," +
            "\"portletName\": \"访问排行榜\"" +
            "},{" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-life.png\"," +
            "\"portletHref\": \"/portal2017/#/pub/life\"," +
            "\"portletId\": \"life\"," +
            "\"portletName\": \"校园指数\"" +
            "}," +
            " {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-gymIndex.png\"," +
            "\"portletHref\": \"/portal2017/#/pub/gym\"," +
            "\"portletId\": \"gymIndex\"," +
            "\"portletName\": \"健身指数\"" +
            "}, {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-freeclassroom.png\"," +
            "\"portletHref\": \"/portal2017/#/pub/freeClassroom\"," +
            "\"portletId\": \"freeclassroom\"," +
            "\"portletName\": \"空闲教室\"" +
            "}]," +
            "\"hot\": [{" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-accessLog.png\"," +
            "\"portletHref\": \"/portal2017/#/biz/userlog\"," +
            "\"portletId\": \"accessLog\"," +
            "\"portletName\": \"访问排行榜\"" +
            "},{" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-life.png\"," +
            "\"portletHref\": \"/portal2017/#/pub/life\"," +
            "\"portletId\": \"life\"," +
            "\"portletName\": \"校园指数\"" +
            "}," +
            " {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-freeclassroom.png\"," +
            "\"portletHref\": \"/portal2017/#/pub/freeClassroom\"," +
            "\"portletId\": \"freeclassroom\"," +
            "\"portletName\": \"空闲教室\"" +
            "}]," +
            "\"favorite\": [{" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-life.png\"," +
            "\"portletHref\": \"/portal2017/#/pub/life\"," +
            "\"portletId\": \"life\"," +
            "\"portletName\": \"校园指数\"" +
            "}, {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-gymIndex.png\"," +
            "\"portletHref\": \"/portal2017/#/pub/gym\"," +
            "\"portletId\": \"gymIndex\"," +
            "\"portletName\": \"健身指数\"" +
            "}, {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-freeclassroom.png\"," +
            "\"portletHref\": \"/portal2017/#/pub/freeClassroom\"," +
            "\"portletId\": \"freeclassroom\"," +
            "\"portletName\": \"空闲教室\"" +
            "}]" +
            "}";

    /**
     * This bean is built from the string above at class load. Any change to the JSON keys or
     * nesting has to be matched in InformationServiceBean, the type it is parsed into, or the
     * values will not reach the bean's fields.
     */
    public static InformationServiceBean fakeMyPortlets = GsonUtil.GsonToBean(fakeMyPortletsStr, InformationServiceBean.class);


    /**
     * The response has a rows list of modules and a topics list of groups. Every value in rows is
     * a string, numbers included: dispOrder such as "1.2100" or "1.87", and isMenu as "1" or "0".
     * Any ordering or test on them therefore works on text unless the values are converted first;
     * as text, "1.2100" sorts before "1.87" because '2' comes before '8'. The description field is
     * a comma-separated tag list whose entries include topic ids like publicSvc or personBiz
     * beside free search words. moduleUrl is either a full https address or a path under
     * /portal2017.
     */
    public static String fakeUserPermStr = "{\"success\": true," +
            "\"count\": 12," +
            "\"rows\": [{" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-leadermailbox.png\"," +
            "\"moduleName\": \"领导信箱\"," +
            "\"description\": \"commonLinks\"," +
            "\"dispOrder\": \"1.87\"," +
            "\"isMenu\": \"1\"," +
            "\"moduleID\": \"leadermailbox\"," +
            "\"moduleUrl\": \"https://www.belriza.edu.cn/leader_email.html\"" +
            "}, {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-pkuMap.png\"," +
            "\"moduleName\": \"北大地图\"," +
            "\"description\": \"commonLinks\"," +
            "\"dispOrder\": \"1.90\"," +
            "\"isMenu\": \"1\"," +
            "\"moduleID\": \"pkuMap\"," +
            "\"moduleUrl\": \"https://www.belriza.edu.cn/visit.html#p2\"" +
            "}, {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-schoolCalendar.png\"," +
            "\"moduleName\": \"校历\"," +
            "\"description\": \"publicSvc,changPingBiz\"," +
            "\"dispOrder\": \"1.2100\"," +
            "\"isMenu\": \"1\"," +
            "\"moduleID\": \"schoolCalendar\"," +
            "\"moduleUrl\": \"https://www.belriza.edu.cn/campus.html#p3a\"" +
            "}, {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-parkinglot.png\"," +
            "\"moduleName\": \"停车指数\"," +
            "\"description\": \"publicSvc\"," +
            "\"dispOrder\": \"1.2003\"," +
            "\"isMenu\": \"1\"," +
            "\"moduleID\": \"parkinglot\"," +
            "\"moduleUrl\": \"/portal2017/#/pub/parkinglot\"" +
            "}, {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-yunkt.png\"," +
            "\"moduleName\": \"燕云直播\"," +
            "\"description\": \"personBiz,直播\"," +
            "\"dispOrder\": \"1.1\"," +
            "\"isMenu\": \"1\"," +
            "\"moduleID\": \"yunkt\"," +
            "\"moduleUrl\": \"/portal2017/util/appSysRedir.do?appId=yunkt\"" +
            "}, {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-gymIndex.png\"," +
            "\"moduleName\": \"健身指数\"," +
            "\"description\": \"publicSvc,体教,体育,体育馆,场地\"," +
            "\"dispOrder\": \"1.2005\"," +
            "\"isMenu\": \"1\"," +
            "\"moduleID\": \"gymIndex\"," +
            "\"moduleUrl\": \"/portal2017/#/pub/gym\"" +
            "},  {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-canteen.png\"," +
            "\"moduleName\": \"就餐指数\"," +
            "\"description\": \"publicSvc,吃饭,食堂,拥挤\"," +
            "\"dispOrder\": \"1.2002\"," +
            "\"isMenu\": \"1\"," +
            "\"moduleID\": \"canteen\"," +
            "\"moduleUrl\": \"/portal2017/#/pub/canteenV\"" +
            "}, {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-freeclassroom.png\"," +
            "\"moduleName\": \"空闲教室\"," +
            "\"description\": \"publicSvc,空闲,教室\"," +
            "\"dispOrder\": \"1.2004\"," +
            "\"isMenu\": \"0\"," +
            "\"moduleID\": \"freeclassroom\"," +
            "\"moduleUrl\": \"/portal2017/#/pub/freeClassroom\"" +
            "}, {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-accessLog.png\"," +
            "\"moduleName\": \"访问排行\"," +
            "\"description\": \"dataSvc\"," +
            "\"dispOrder\": \"1.1015\"," +
            "\"isMenu\": \"1\"," +
            "\"moduleID\": \"accessLog\"," +
            "\"moduleUrl\": \"/portal2017/#/biz/userlog\"" +
            "},  {" +
            "\"imageUrl\": \"https://wxsp.belriza.edu.cn/portal2017/img/biz-icon-life.png\"," +
            "\"moduleName\": \"校园指数\"," +
            "\"description\": \"publicSvc,智慧生活\"," +
            "\"dispOrder\": \"1.2001\"," +
            "\"isMenu\": \"0\"," +
            "\"moduleID\": \"life\"," +
            "\"moduleUrl\": \"/portal2017/#/pub/life\"" +
            "}]," +
            "\"topics\": [{" +
            "\"id\": \"epidemicBiz\"," +
            "\"name\": \"智慧抗疫\"," +
            "\"dispOrder\": \"01\"" +
            "}, {" +
            "\"id\": \"personBiz\"," +
            "\"name\": \"个人服务\"," +
            "\"dispOrder\": \"02\"" +
            "}, {" +
            "\"id\": \"publicSvc\"," +
            "\"name\": \"公共服务\"," +
            "\"dispOrder\": \"03\"" +
            "}, {" +
            "\"id\": \"dataSvc\"," +
            "\"name\": \"大数据分析\"," +
            "\"dispOrder\": \"04\"" +
            "}, {" +
            "\"id\": \"stuMng\"," +
            "\"name\": \"学生事务管理\"," +
            "\"dispOrder\": \"06\"" +
            "}, {" +
            "\"id\": \"adminOffice\"," +
            "\"name\": \"行政办公管理\"," +
            "\"dispOrder\": \"07\"" +
            "}, {" +
            "\"id\": \"equipMng\"," +
            "\"name\": \"设备资产管理\"," +
            "\"dispOrder\": \"08\"" +
            "}]}";

    /**
     * This bean is parsed into HomeCenterAllBean at class load, right after its string. Topics
     * carry an id, a name and a two-digit dispOrder from "01" to "08". Because the values are
     * zero-padded, text order and numeric order agree, so "04" comes before "06" either way.
     */
    public static HomeCenterAllBean fakeUserPerm = GsonUtil.GsonToBean(fakeUserPermStr, HomeCenterAllBean.class);


}
