/*
 * Shows the merchant rule layout and adds only navigation and analytics: the back container and
 * the hardware back key both finish the activity with a slide animation, and onResume and onPause
 * report the page to the analytics agent under the class's simple name.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tordero.ggl.R;
import com.umeng.analytics.MobclickAgent;

public class MerchantRuleActivity extends Activity {

    private LinearLayout backContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ggl_merchantrule_view);
		backContainer = (LinearLayout)findViewById(R.id.back_container);
		initEvent();
	}

    private void initEvent() {
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in
                        ,R.anim.aliwx_slide_right_out);
            }
        });
    }

	/**
	 * onPageStart and onPageEnd take the same page name, the class's simple name, so each page
	 * start is matched by its end.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(MerchantRuleActivity.class.getSimpleName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(MerchantRuleActivity.class.getSimpleName());
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false after finishing; other keys go to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.aliwx_slide_left_in
                    ,R.anim.aliwx_slide_right_out);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
