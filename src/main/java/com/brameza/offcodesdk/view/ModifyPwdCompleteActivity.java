/*
 * Shows the screen that confirms a password change; its only action is a button that closes it.
 */
package com.brameza.offcodesdk.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brameza.offcodesdk.R;

public class ModifyPwdCompleteActivity extends BaseActivity {

    private Button completeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd_complete);
        completeButton = (Button) findViewById(R.id.modify_complete_btn);
        // Closing returns to whatever lies below in the back stack, since PwdInputActivity
        // finished itself when it started this screen.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
