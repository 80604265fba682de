/*
 * Search entry screen that shows past searches read from a local file and hot keywords from the
 * server as tappable chips. Submitting text, or tapping a chip, starts SearchSkusActivity with a
 * "keywords" extra. The history file holds terms joined with "_", oldest first, and searchHistory
 * mirrors it in memory. readFile renders the history newest first, wirtData appends new terms and
 * rewrites the file, and the delete button clears both. Chips are built only in initData, so terms
 * searched during this visit appear the next time the screen is created.
 */
package com.tordero.ggl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordero.ggl.R;
import com.tordero.ggl.adapter.RecordListItem;
import com.tordero.ggl.data.HotRecommendVo;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.ArrayUtils;
import com.tordero.ggl.util.FileHelper;
import com.tordero.ggl.util.OkHttpClientManager;
import com.tordero.ggl.util.StringUtils;
import com.tordero.ggl.view.REViewGroup;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRecordsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView clearImg;
	private EditText searchEt;
	private TextView searchTxt;
	private ImageButton deleteBtn;
	private REViewGroup localGroup, hotGroup;
	/**
	 * Terms split from the history file. It is null after deletion, and wirtData keeps it in step
	 * with the file.
	 */
	private String[] searchHistory;
	private LinearLayout localSearchContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_records);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		searchEt = (EditText) findViewById(R.id.et_search);
		searchEt.requestFocus();
		localGroup = (REViewGroup) findViewById(R.id.search_local_group);
		hotGroup = (REViewGroup) findViewById(R.id.hot_recommend_group);
		searchTxt = (TextView) findViewById(R.id.txt_search);
		deleteBtn = (ImageButton) findViewById(R.id.btn_delete);
		clearImg = (ImageView) findViewById(R.id.img_clear);
		localSearchContainer = (LinearLayout) findViewById(R.id.local_search_container);
		LinearLayout backContainer = (LinearLayout) findViewById(R.id.back_container);
		backContainer.setOnClickListener(this);
		searchTxt.setOnClickListener(this);
		clearImg.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);

		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isEmpty(searchEt.getText().toString())) {
					// INVISIBLE rather than GONE keeps the input row's layout stable while the
					// clear icon is hidden.
					clearImg.setVisibility(View.INVISIBLE);
				} else {
					clearImg.setVisibility(View.VISIBLE);
				}
			}
		});
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's done action searches. The keyboard is hidden first, and the
				// search runs only while the input method reports active.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						searchSkus();
					}
					// Consuming the done action stops the default editor handling from also
					// running.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initData() {
		readFile();
		getHotRecommend();
	}

	private void getHotRecommend() {
		// Expects isSuccess "1" and data.hot_recommend_word holding a JSON array string that gson
		// maps to HotRecommendVo items.
		String hotUrl = SettingManager.url + "/get_hot_recommend_word";
		OkHttpClientManager.getAsyn(hotUrl, new MyResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("isSuccess")) {
						String isSuccess = jsonObject.optString("isSuccess");
						if ("1".equals(isSuccess)) {
							if (jsonObject.has("data")) {
								JSONObject dataObj = jsonObject.getJSONObject("data");
								String hotRecommend = dataObj.getString("hot_recommend_word");
								HotRecommendVo[] hotRecommendVos = gson.fromJson(hotRecommend, HotRecommendVo[].class);
								if (hotRecommendVos != null && hotRecommendVos.length > 0) {
									// The old chips are replaced only when the new array is
									// non-empty, so an empty or failed response leaves the
									// previous chips in place.
									hotGroup.removeAllViews();
									for (int i = 0; i < hotRecommendVos.length; i++) {
										final RecordListItem recordListItem = new RecordListItem(getApplicationContext());
										// Each chip displays getText but searches with getKeyWord,
										// so the visible label and the query sent can differ.
										final String hotStr = hotRecommendVos[i].getText();
										final String keyword = hotRecommendVos[i].getKeyWord();
										recordListItem.initWithData(hotStr);
										hotGroup.addView(recordListItem.getItemView());
										recordListItem.getItemView().setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												MobclickAgent.onEvent(SearchRecordsActivity.this, "searchHot");
												Intent intent = new Intent();
												intent.putExtra("keywords", keyword);
												intent.setClass(SearchRecordsActivity.this, SearchSkusActivity.class);
												startActivity(intent);
											}
										});
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the hot group stays as it was.
					e.printStackTrace();
				}
				System.out.print(response);
			}
		});
	}

	private void readFile() {
		try {
			// Example: file text "shoes_bag_" splits to ["shoes","bag"], because split drops the
			// trailing empty piece.
			searchHistory = FileHelper.readSDFile().split("_");

			if (searchHistory != null && searchHistory.length > 0) {
				localGroup.removeAllViews();
				List<String> historyList = ArrayUtils.arrayToList(searchHistory);
				// wirtData appends new terms at the end, so reversing the list puts the most
				// recent search first.
				Collections.reverse(historyList);
				for (int i = 0; i < historyList.size(); i++) {
					// Captured as final so each chip's listener searches its own term.
					final String searchStr = historyList.get(i);
					final RecordListItem recordListItem = new RecordListItem(getApplicationContext());
					recordListItem.initWithData(searchStr);
					localGroup.addView(recordListItem.getItemView());
					recordListItem.getItemView().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(SearchRecordsActivity.this, "searchRecommend");
							Intent intent = new Intent();
							intent.putExtra("keywords", searchStr);
							intent.setClass(SearchRecordsActivity.this, SearchSkusActivity.class);
							startActivity(intent);
						}
					});
				}
			} else {
				localSearchContainer.setVisibility(View.GONE);
			}

		} catch (IOException e) {
			// A read failure, such as a missing file, hides the whole history section.
			localSearchContainer.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_container:
			finish();
			break;
		case R.id.txt_search:
			searchSkus();
			break;
		case R.id.img_clear:
			searchEt.setText("");
			break;
		case R.id.btn_delete:
			// Clears both memory and file, so the next wirtData starts a fresh history holding
			// only the new term.
			searchHistory = null;
			FileHelper.deleteFile();
			localSearchContainer.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void searchSkus() {
		// Only non-empty text is written to history, but the search screen opens either way, with
		// the current text as the keywords.
		if (!searchEt.getText().toString().equals("") || searchEt.getText().toString() == null) {
			wirtData();
		}
		Intent intent = new Intent(SearchRecordsActivity.this, SearchSkusActivity.class);
		intent.putExtra("keywords", searchEt.getText().toString());
		startActivity(intent);
		overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
		// Clearing after startActivity is fine, because the keywords extra was already copied into
		// the intent.
		searchEt.setText("");
	}

	/**
	 * Rebuilds the whole history string from searchHistory. isSame stays true only when the term
	 * is new. Example: history ["a","b"] with "c" gives "a_b_c_". With "b" the file is rewritten
	 * as "a_b_", leaving the old position unchanged.
	 */
	private void wirtData() {
		String temp = "";
		boolean isSame = true;
		String seatchStr = searchEt.getText().toString();

		try {
			//为了去重
			if (searchHistory != null) {
				for (String string : searchHistory) {
					if (seatchStr.equals(string)) {
						isSame = false;
					}
					temp = temp + string + "_";
				}
			}

			//如果没有重复的记录则添加到历史记录里面
			if (isSame) {
				temp = temp + searchEt.getText().toString() + "_";
			}
			FileHelper.writeSDFile(temp);
			// Re-splitting keeps the array equal to the file, so a second search in the same visit
			// is checked against the new term.
			searchHistory = temp.split("_");
		} catch (IOException e) {
			// On a write failure, searchHistory keeps its previous contents.
			e.printStackTrace();
		}
	}
}
