/*
 * Shows a static profit-rules screen; tapping the back container or pressing back finishes it with
 * a slide animation, and `onResume`/`onPause` report page start and end to Umeng analytics.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tordero.ggl.R;
import com.umeng.analytics.MobclickAgent;

public class ProfitRuleActivity extends Activity {
	private LinearLayout backContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ggl_profitrule_view);
		backContainer=(LinearLayout) findViewById(R.id.back_container);
		initEvent();
	}
	private void initEvent() {
		backContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfitRuleActivity.this.finish();
				overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ProfitRuleActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ProfitRuleActivity");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the reverse slide and returns false; other keys go to the
		// default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
