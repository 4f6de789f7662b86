package cn.edu.belriza.PKUAndroid.bean.offlinePay;

import java.util.List;

/**
 * {"retcode":"0","obj":["<account>",...],"errmsg":""}: the card accounts of a student or staff number.
 */
public class GetAccountBySnoBean {

    private List<String> obj;

    public List<String> getObj() {
        return obj;
    }
}
