package cn.edu.belriza.PKUAndroid.bean.assistant;

/**
 * 小北token：/Hub/grant_apps 的返回，也作为 /api/app_validate 的请求体 {token}
 */
public class XiaoBeiTokenBean {
    private String token;

    public String getToken() {
        return token;
    }
}
