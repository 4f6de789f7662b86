/*
 * Holds a retcode, an errmsg, a String obj and a MessageBean carrying balance, limit, amount and
 * autotrans fields, all as Strings. No member computes anything, so amounts must be parsed by
 * callers before arithmetic.
 */
package com.brameza.offcodesdk.bean;

public class PayLimitQueryEntity {


    private String retcode;
    /**
     * A plain String here, unlike the nested obj objects of the other beans in this package.
     */
    private String obj;
    private String errmsg;
    /**
     * Package-private rather than private, so code in the same package can read or replace it
     * without the accessors. It stays null until assigned.
     */
    MessageBean messageBean;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    /**
     * A non-static inner class, so every MessageBean belongs to a PayLimitQueryEntity and must be
     * created as entity.new MessageBean() or from inside the entity.
     */
    public class MessageBean {
        private String balance;
        private String type;
        private String name;
        private String singlelimit;
        private String daycostlimit;
        private String nonpwdlimit;
        /**
         * Every limit and amount is a String, and text order misleads: "100".compareTo("30") is
         * negative because '1' sorts before '3', so convert to numbers before comparing.
         */
        private String daycostamt;
        private String autotrans_flag;
        private String autotrans_limite;
        private String autotrans_amt;

        public String getBalance() {
            return balance;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getSinglelimit() {
            return singlelimit;
        }

        public String getDaycostlimit() {
            return daycostlimit;
        }

        public String getNonpwdlimit() {
            return nonpwdlimit;
        }

        public String getDaycostamt() {
            return daycostamt;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSinglelimit(String singlelimit) {
            this.singlelimit = singlelimit;
        }

        public void setDaycostlimit(String daycostlimit) {
            this.daycostlimit = daycostlimit;
        }

        public void setNonpwdlimit(String nonpwdlimit) {
            this.nonpwdlimit = nonpwdlimit;
        }

        public String getAutotrans_flag() {
            return autotrans_flag;
        }

        public void setAutotrans_flag(String autotrans_flag) {
            this.autotrans_flag = autotrans_flag;
        }

        public String getAutotrans_limite() {
            return autotrans_limite;
        }

        public void setAutotrans_limite(String autotrans_limite) {
            this.autotrans_limite = autotrans_limite;
        }

        public String getAutotrans_amt() {
            return autotrans_amt;
        }

        public void setAutotrans_amt(String autotrans_amt) {
            this.autotrans_amt = autotrans_amt;
        }

        public void setDaycostamt(String daycostamt) {
            this.daycostamt = daycostamt;
        }
    }


}
