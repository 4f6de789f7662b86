/*
 * Shows and edits the per-payment, daily and total limits for password-free payment. onCreate
 * reads the "account" and "acctype" extras before initViews, because initViews writes the account
 * into its label. queryLimit then fetches the current limits by account through QrCodeSDKControl
 * and fills the three fields. submitLimit sends whatever the fields hold, keyed by account type,
 * and reports success or failure with a toast.
 */
package com.brameza.offcodesdk.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brameza.offcodesdk.QrCodeSDKControl;
import com.brameza.offcodesdk.R;
import com.brameza.offcodesdk.bean.PayLimitQueryEntity;
import com.brameza.offcodesdk.bean.ResponseBean;

public class PayLimitActivity extends BaseActivity {

    private Button payLimitButton;
    private EditText dayLimitEt, perLimitEt, totalLimitEt;
    private TextView accountView;
    private ImageView backView;
    /**
     * account is used for the query and shown on screen; accType is used for the update.
     */
    private String account;
    private String accType;

    public void initViews(){
        payLimitButton = (Button) findViewById(R.id.pay_limit_btn);
        payLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLimit();
            }
        });
        accountView = (TextView) findViewById(R.id.pay_limit_account);
        accountView.setText(account);
        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dayLimitEt = (EditText) findViewById(R.id.pay_limit_day_et);
        perLimitEt = (EditText) findViewById(R.id.pay_limit_per_et);
        totalLimitEt = (EditText) findViewById(R.id.pay_limit_total_et);
        backView = (ImageView) findViewById(R.id.pay_limit_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void queryLimit(){
        QrCodeSDKControl.getInstance().payLimitQuery(account, "", new QrCodeSDKControl.OnPayLimitQueryListener() {
            @Override
            public void onPayLimitQuerySuccess(ResponseBean responseBean) {
                Toast.makeText(PayLimitActivity.this, "免密额度查询成功", Toast.LENGTH_SHORT).show();
                String messageStr = responseBean.getMessage();
                // The pattern removes every whitespace character, including any inside values,
                // before parsing.
                messageStr = messageStr.replaceAll("\\s*","");
                PayLimitQueryEntity payLimitQueryEntity = new Gson().fromJson(messageStr, PayLimitQueryEntity.class);
                // obj holds a JSON array as a string; stripping the brackets turns a one-element
                // array such as [{...}] into a single object that Gson reads as a MessageBean.
                PayLimitQueryEntity.MessageBean messageBean = new Gson().fromJson(payLimitQueryEntity.getObj().replace("[", "").replace("]", ""), PayLimitQueryEntity.MessageBean.class);
                // The three fields are pre-filled so the user edits the current values rather than
                // starting blank.
                dayLimitEt.setText(messageBean.getDaycostlimit());
                perLimitEt.setText(messageBean.getSinglelimit());
                totalLimitEt.setText(messageBean.getNonpwdlimit());
            }

            @Override
            public void onPayLimitQueryFailed() {
                Toast.makeText(PayLimitActivity.this, "免密额度查询失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void submitLimit(){
        // Fields are checked in the order per-payment, daily, total, and only the first empty one
        // is reported; their content is not otherwise checked before sending.
        if(TextUtils.isEmpty(perLimitEt.getText().toString())){
            Toast.makeText(this,getResources().getString(R.string.input_perlimit_pls), Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(dayLimitEt.getText().toString())){
            Toast.makeText(this,getResources().getString(R.string.input_daylimit_pls), Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(totalLimitEt.getText().toString())){
            Toast.makeText(this,getResources().getString(R.string.input_totallimit_pls), Toast.LENGTH_SHORT).show();
            return;
        }
        // Values go to payLimit in the order per-payment, daily, total; on either outcome only a
        // toast is shown and the fields keep their text.
        QrCodeSDKControl.getInstance().payLimit(accType, perLimitEt.getText().toString(), dayLimitEt.getText().toString(), totalLimitEt.getText().toString(), new QrCodeSDKControl.OnPayLimitListener() {
            @Override
            public void onPayLimitSuccess() {
                Toast.makeText(PayLimitActivity.this, "免密额度修改成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayLimitFailed() {
                Toast.makeText(PayLimitActivity.this, "免密额度修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_limit);
        account = getIntent().getStringExtra("account");
        accType = getIntent().getStringExtra("acctype");
        initViews();
        // The query runs after initViews because its success callback writes into the fields that
        // initViews looked up.
        queryLimit();
    }
}
