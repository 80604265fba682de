/*
 * Lists the user's withdrawal records with a notice text, always asking for page 1 of 20 rows.
 * `model()` sends the `listCommission` request. The callback reads "withdrawData" into
 * `Extraction` objects and "noticePage" into text. It then posts both to `myHandler` as a
 * serialized `Bundle`, and the handler creates or refills the adapter. `onResume` also calls
 * `model()`, so the list reloads each time the screen comes back to the front.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.adapter.RecordListAdapter;
import com.tordero.ggl.data.Extraction;
import com.tordero.ggl.protcal.ChenNan;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.util.ArrayUtils;
import com.tordero.ggl.util.JsonUtils;
import com.tordero.ggl.util.SerializeToFlatByte;
import com.tordero.ggl.util.StringUtils;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends Activity {
	private GglApplication gglApplication;
	private ListView listRecord;
	private RecordListAdapter recordListAdapter;
	private int page=1;
	private int pageSize=20;
	private LinearLayout backContainer;
	private JsonUtils jsonUtils;
	private TextView recordMessageTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gglApplication=GglApplication.getInstance();
		jsonUtils=gglApplication.getJsonUtils();
		setContentView(R.layout.ggl_record_view);
		listRecord=(ListView) findViewById(R.id.listivew_record);
		backContainer=(LinearLayout) findViewById(R.id.back_container);
		recordMessageTxt=(TextView) findViewById(R.id.txt_record_message);
		init();
	}
	private void init() {
		initEvent();
		// A null user, a null id or an empty id opens the login screen instead of loading; this
		// activity stays open beneath it.
		if(gglApplication.getUserVo()==null||gglApplication.getUserVo().getUserId()==null||StringUtils.isEmpty(gglApplication.getUserVo().getUserId())){
			Intent intent=new Intent(RecordActivity.this, LoginTaoBaoActivity.class);
			startActivity(intent);
		}else{
			model();
		}
		
	}
	private void initEvent() {
		backContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordActivity.this.finish();
				overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			}
		});
	}
	private void model() {
		Protocal protocal=Protocal.getInstance(RecordActivity.this);
		// `page` and `pageSize` are never changed here, so the request is always for the first 20
		// records.
		HttpRequest _HttpRequest=protocal.listCommission(gglApplication.getUserVo().getUserId(),page,pageSize);
		HttpRun _HttpRun=new HttpRun(RecordActivity.this, mOnHttpRunCallBack);
		_HttpRun.sendRequest(_HttpRequest);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack=new HttpRun.OnHttpRunCallBack() {

		@Override
		public void onResponseSuccess(HttpRequest httpRequest, String msg) {
			System.out.println(msg);
			switch(httpRequest.getRequestId()){
			case ChenNan.List:

				// Both defaults are posted when "data" or its keys are absent, so such a reply
				// clears the shown rows and sets the notice to "".
				List<Extraction> extractionList=new ArrayList<Extraction>();
				String noticePage="";
				try {
					JSONObject json=new JSONObject(msg);
					if(json.has("data")){
						JSONObject dataObject=json.getJSONObject("data");
						String data=json.getString("data");
						if(dataObject.has("withdrawData")){
							// `fromJSON` is given the key and the whole "data" text; a null or
							// empty result leaves the list empty.
							Extraction[] extractions=jsonUtils.fromJSON("withdrawData",data, Extraction[].class);
							if(extractions!=null&&extractions.length>0){
								extractionList=ArrayUtils.arrayToList(extractions);
							}
						}
						if(dataObject.has("noticePage")){
							noticePage=dataObject.getString("noticePage");
						}

					}
					Message localMessage = new Message();
					Bundle bundle=new Bundle();
					bundle.putString("noticePage", noticePage);
					// A `byte[]` is `Serializable`, so `getByteArray` in `handleMessage` reads the
					// value back.
					bundle.putSerializable("extractionList", SerializeToFlatByte.serializeToByte(extractionList));
					localMessage.setData(bundle);
					localMessage.what=2;
					myHandler.sendMessage(localMessage);
				} catch (JSONException e) {
					// Malformed JSON posts nothing, so the list keeps what it showed.
					e.printStackTrace();
				}
				break;
			}

		}
		@Override
		public void onResponseSuccess(HttpRequest httpRequest,
				InputStream mInputStream, long totalLength) {

		}
		@Override
		public void onResponseError(HttpRequest httpRequest, int errorCode) {

		}
	};
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("RecordActivity");
		// This runs after `onCreate` as well, so a first start with a signed-in user sends the
		// request from both `init()` and here.
		model();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("RecordActivity");
	}

	Handler myHandler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Bundle bundle=msg.getData();
				List<Extraction> extractionList=(List<Extraction>) SerializeToFlatByte.restoreObject(bundle.getByteArray("extractionList"));
				String noticePage=bundle.getString("noticePage");
				// The first reply creates the adapter; later replies replace all rows, since every
				// request is for page 1.
				if(recordListAdapter==null){
					recordListAdapter=new RecordListAdapter(RecordActivity.this, extractionList);
					listRecord.setAdapter(recordListAdapter);
				}else{
					recordListAdapter.setData(extractionList);
					recordListAdapter.notifyDataSetChanged();
				}
				if(noticePage!=null){
					recordMessageTxt.setText(noticePage);
				}
				break;

			default:
				break;
			}
		}


	};
}
