/*
 * Shows a search screen that lists earlier keywords, read from a file, as tappable tags that
 * appear once each and in sorted order, followed by a final clear tag. onCreate injects the views,
 * then init links the clear button to the text field, then readFile builds the tags. Pressing
 * search adds the typed text to the loaded history, rewrites the file and opens the SKU search
 * screen. Tapping a tag opens that screen with the tag's text. Tapping the clear tag deletes the
 * file and hides the tags. Keywords are joined with "_", so a keyword that contains "_" reads back
 * as several entries.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tordero.ggl.R;
import com.tordero.ggl.util.FileHelper;
import com.tordero.ggl.util.StringUtils;
import com.tordero.ggl.view.REViewGroup;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

@ContentView(R.layout.ggl_home_dialog)
public class HomeSearchActivity extends Activity {

	private static final String filename = "Histroy.txt";

	/**
	 * A click handler recognises the clear tag only by comparing the tag's text with this label.
	 */
	private static String clearLabel = " 清空历史记录 ";

	@ViewInject(R.id.et_search)
	private EditText searchEt;

	@ViewInject(R.id.view_wordwrap)
	private REViewGroup mGroup;

	@ViewInject(R.id.ib_clear)
	private ImageButton clearIb;
	/**
	 * Raw split of the history file, in file order and with duplicates, so wirtData can write it
	 * back; stays null if reading throws and is set to null after clearing.
	 */
	private String[] history;// 历史记录
	/**
	 * Sorted copy without duplicates, used only to build the tags.
	 */
	private Set<String> mset = new TreeSet<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must come before init, because init uses searchEt and clearIb.
		ViewUtils.inject(this);
		init();
		readFile();

	}

	/**
	 * Hides the soft keyboard after a 900 ms delay, run on a Timer thread.
	 */
	private void closeInputMethod() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		Timer timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}, 900);
	}

	private void init() {
		String cateName = getIntent().getStringExtra("cateName");
		// A non-empty "cateName" extra fills in the field and shows the clear button.
		if (cateName == null || StringUtils.isEmpty(cateName)) {
			clearIb.setVisibility(View.GONE);
		} else {
			searchEt.setText(cateName);
			clearIb.setVisibility(View.VISIBLE);
		}

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The button stays visible only while the field has text.
				clearIb.setVisibility(View.VISIBLE);

				if (StringUtils.isEmpty(searchEt.getText().toString())) {
					clearIb.setVisibility(View.GONE);
				}
			}
		});

	}

	@OnClick(R.id.ib_clear)
	private void clear(View view) {
		searchEt.setText("");
	}

	@OnClick(R.id.tv_search)
	private void goSearchSkusView(View view) {
		// The file is written before leaving, so it keeps the old entries plus this one: history
		// ["a","b"] and text "c" give "a_b_c_".
		wirtData();
		Intent intent = new Intent(HomeSearchActivity.this,
				SearchSkusActivity.class);
		intent.putExtra("keywords", searchEt.getText().toString());
		startActivity(intent);
		overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
		finish();
	}

	private void wirtData() {
		try {
			String temp = "";
			if (history != null) {
				for (int i = 0; i < history.length; i++) {
					temp += history[i] + "_";
				}
			}
			temp += searchEt.getText().toString() + "_";

			FileHelper.writeSDFile(filename, temp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Function:读取历史记录
	 * 
	 */
	private void readFile() {
		try {
			String temp = FileHelper.readSDFile(filename);
			// split drops trailing empty strings, so "a_b_c_" gives three entries; splitting ""
			// gives [""], whose length is 1.
			history = temp.split("_");

			if (history.length < 1) {
				return;
			}

			for (String his : history) {
				mset.add(his);
			}
			int i = 0;
			String[] histroys = new String[mset.size()];

			Iterator<String> iterator = mset.iterator();
			while (iterator.hasNext()) {
				histroys[i++] = iterator.next();
			}
			// The loop runs one step past the end: with n entries, j from 0 to n-1 makes keyword
			// tags and j == n makes the clear tag.
			for (int j = 0; j <= histroys.length; j++) {
				final TextView textView = new TextView(this);

				if (j < histroys.length) {
					textView.setText(" " + histroys[j] + " ");
					textView.setTextSize(12);
					textView.setBackgroundResource(R.drawable.concer_all_pink);
				}

				if (j == histroys.length) {
					textView.setText(clearLabel);
					textView.setTextSize(12);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(getResources().getColor(
							R.color.home_red_selected));
					textView.setBackgroundResource(R.drawable.concer_all_pink_1);
				}

				textView.setHeight(60);
				textView.setGravity(Gravity.CENTER);

				mGroup.addView(textView);

				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (textView.getText().toString().equals(clearLabel)) {
							// Setting history to null means a later search from this screen writes
							// only the new keyword.
							history = null;
							FileHelper.deleteFile(filename);
							mGroup.setVisibility(View.GONE);

						} else {

							Intent intent = new Intent(HomeSearchActivity.this,
									SearchSkusActivity.class);
							intent.putExtra("keywords", textView.getText()
									.toString());
							startActivity(intent);
							overridePendingTransition(
									R.anim.aliwx_slide_right_in,
									R.anim.aliwx_slide_left_out);
							finish();

						}

					}

				});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng session and page timing start here and end in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("HomeSearchActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("HomeSearchActivity");
	}

}
