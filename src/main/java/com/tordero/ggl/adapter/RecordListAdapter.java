/*
 * Shows extraction records from a list of Extraction: payout account, amount as a negative yen
 * figure, date, a status label and an optional failure reason. Rows are reused through a
 * ViewHolder tag. Each bind therefore sets the fail-reason visibility and the status color
 * explicitly rather than relying on the row's last state. setData swaps the list reference, and
 * the view redraws after notifyDataSetChanged.
 */
package com.tordero.ggl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordero.ggl.R;
import com.tordero.ggl.data.Extraction;
import com.tordero.ggl.util.StringUtils;

import java.util.List;

/**
 * 提取记录列表适配器
 */
public class RecordListAdapter extends BaseAdapter {
	private Context context;
	private List<Extraction> listExtraction;

	public RecordListAdapter(Context context, List<Extraction> listExtraction) {
		this.context = context;
		this.listExtraction = listExtraction;

	}

	class ViewHolder {
		TextView tvUserAlipay;
		TextView Money;
		TextView date;
		TextView status;
		TextView failReasonTxt;
		LinearLayout failReasonContainer;
	}

	@Override
	public int getCount() {
		return listExtraction.size();
	}

	@Override
	public Object getItem(int position) {
		return listExtraction.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_record_item, null);
			holder = new ViewHolder();
			holder.tvUserAlipay = (TextView) convertView.findViewById(R.id.user_alipay);
			holder.Money = (TextView) convertView.findViewById(R.id.money);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.failReasonTxt = (TextView) convertView.findViewById(R.id.txt_fail_reason);
			holder.failReasonContainer = (LinearLayout) convertView.findViewById(R.id.fail_reason_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Extraction extraction = listExtraction.get(position);
		// The reason row is shown only for a non-null remark that StringUtils.isEmpty reports as
		// non-empty, and is hidden otherwise so a recycled row drops an earlier reason.
		if(extraction.getRemark()!=null&&!StringUtils.isEmpty(extraction.getRemark())){
			holder.failReasonContainer.setVisibility(View.VISIBLE);
			holder.failReasonTxt.setText("失败原因:"+extraction.getRemark());
		}else{
			holder.failReasonContainer.setVisibility(View.GONE);
		}
		holder.tvUserAlipay.setText(extraction.getPayAccount());
		holder.Money.setText("-"+"¥	" + extraction.getMoney());
		holder.date.setText(extraction.getDate());
		
		// A null status leaves the label text and color as the recycled row had them.
		if (extraction.getStatus()!=null) {
			// The color is reset to extra_light first because only status "0" turns it red and a
			// recycled row may still be red; "1" shows success, "0" in progress, and any other
			// value failure.
			holder.status.setTextColor(context.getResources().getColor(R.color.extra_light));
			if (extraction.getStatus().equals("1")) {
				holder.status.setText("提取成功");
			} else if(extraction.getStatus().equals("0")){
				holder.status.setText("提取中");
				holder.status.setTextColor(context.getResources().getColor(R.color.home_red_selected));
			}
			else {
				holder.status.setText("提取失败");
			}
		}
		return convertView;
	}

	public void setData(List<Extraction> list) {
		listExtraction = list;
	}

}
