/*
 * Answer with the bound phone number, decoded by Gson and shown as received.
 */
package cn.edu.belriza.PKUAndroid.bean.phone;

/**
 * /Hub/getphone 的返回：绑定的手机号（原样显示）
 */
public class PhoneNumBean {

    private String phone;

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return "PhoneNumBean{phone='" + phone + "'}";
    }
}
