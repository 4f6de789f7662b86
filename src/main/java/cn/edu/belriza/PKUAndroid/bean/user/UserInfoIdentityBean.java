/*
 * User title answer with BaseBean's status fields; getTitle is null when the answer has none, and
 * toString wraps both parts in one pair of braces.
 */
package cn.edu.belriza.PKUAndroid.bean.user;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

/**
 * /Hub/getUserTitle 的返回：用户身份头衔
 */
public class UserInfoIdentityBean extends BaseBean {

    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "{" + super.toString() + "\"title\":\"" + title + "\"}";
    }
}
