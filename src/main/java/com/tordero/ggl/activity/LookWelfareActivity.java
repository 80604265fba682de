/*
 * Shows a welfare-received screen built from the worth, commission and name extras, with buttons
 * to open the about page or to broadcast look_welfare and close.
 */
package com.tordero.ggl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordero.ggl.R;

public class LookWelfareActivity extends BaseActivity {
    private TextView momeyTv, we_txt_tv, top_tv;
    private LinearLayout back_container;
    private Button wt_ggl_bt, look_we_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.look_welfare);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("领福利");
        back_container = (LinearLayout) findViewById(R.id.back_container);
        we_txt_tv = (TextView) findViewById(R.id.we_txt_tv);
        wt_ggl_bt = (Button) findViewById(R.id.wt_ggl_bt);
        look_we_bt = (Button) findViewById(R.id.look_we_bt);
        momeyTv = (TextView) findViewById(R.id.momey);

    }

    @Override
    protected void initEvent() {
        back_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wt_ggl_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNextActivity(GGLAboutActivity.class);
            }
        });
        look_we_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the look_welfare broadcast for whatever receiver listens to that action,
                // then closes this screen.
                sendBroadcast(new Intent("look_welfare"));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra comes back null, and the string concatenation below turns it into the
        // text null.
        String money = intent.getStringExtra("worth");
        String commission = intent.getStringExtra("commission");
        String name = intent.getStringExtra("name");
        momeyTv.setText(money);
        // Html.fromHtml builds one styled text with two font colours, one for the fixed wording
        // and one for the two amounts; the three extras go into the markup as they are.
        Spanned spanned = Html.fromHtml("<font color='#585858'>您获得了" + name + "赠送给您的</font><font color='#DB0F4B'>" + money + "元</font><font color='#585858'>本金。预计每日可获得</font><font color='#DB0F4B'>" + commission + "元</font><font color='#585858'>收益。本金越多收益越多！</font>");
        we_txt_tv.setText(spanned);
    }

    /**
     * Opens the given activity with the forward slide animation used by these screens.
     */
    private void goNextActivity(Class activity) {
        Intent recordIntent = new Intent(this, activity);
        startActivity(recordIntent);
        overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

}
