/*
 * Holds the callbacks a verification-code screen implements so a presenter can hand it results.
 * Countdown ticks, code-check success and message dialogs are required; mailbox block, unlock and
 * student email alias results have empty defaults, so a view overrides only the ones it uses.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.code_verify;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.CheckMailBlockBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.QueryEmailActionCodesBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.QueryStuEmailAliasBean;

public interface IValidCodeView extends BaseView {
   /**
    * Receives the seconds left, from 60 down to -1; ValidCodePresenter also sends -1 when a send
    * fails.
    */
   void getCodeTime(int time);

   void verifyCodeSuccess();

   void showMessageDialog(String message);

   default void checkMailBlockInfoResult(boolean isBlock, CheckMailBlockBean bean) {
   }

   default void checkMailBlockInfoUnlockResult(boolean isUnlock, String message) {
   }

   default void getQueryEmailActionCodesResult(QueryEmailActionCodesBean bean) {}

   default void getQueryStuEmailAliasResult(QueryStuEmailAliasBean bean) {}

   default void extendStuEmailResult(BaseBean bean){}

   default void modifyStuEmailAliasResult(BaseBean bean){}
}
