/*
 * Turns an order-list JSON response into OrderDetail objects, each with its SkuInfo list, by
 * copying known fields by name. It also has a helper that replaces one character in a string.
 * getOrder walks the tradeOrder array and hands each element as text to getOrderDetail, which does
 * the same for skuVoList through getSkuInfo. Parse errors are printed and swallowed at each level,
 * so callers get partly filled objects rather than exceptions.
 */
package com.tordero.ggl.util;

import com.tordero.ggl.data.OrderDetail;
import com.tordero.ggl.data.SkuInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilParse {
	// Replaces the character at index place with result
	public String Stringinsert(String paramsString, String result, int place) {
		return paramsString.substring(0, place) + result
				+ paramsString.substring(place + 1, paramsString.length());
	}

	public static List<OrderDetail> getOrder(JSONObject json) {

		List<OrderDetail> tipList = new ArrayList<OrderDetail>();
		JSONArray jsonarray;
		try {
			// A missing tradeOrder field throws here and yields an empty list; elements parsed
			// before a later failure stay in the list.
			jsonarray = json.getJSONArray("tradeOrder");
			if (jsonarray.length() > 0) {
				for (int j = 0; j < jsonarray.length(); j++) {
					tipList.add(getOrderDetail(jsonarray.getString(j)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tipList;
	}

	private static OrderDetail getOrderDetail(String response) {

		OrderDetail order = new OrderDetail();
		JSONObject json;
		try {
			// Each field is copied only when present, so absent keys keep OrderDetail's defaults.
			// A failure on any key, such as a non-numeric confirmTimeNum, skips every field after
			// it, but the order is still returned.
			json = new JSONObject(response);

			if (json.has("orderNum")) {
				order.setOrderNumber(json.getString("orderNum"));
			}
			if (json.has("shopId")) {
				order.setShopId(json.getString("shopId"));
			}
			if (json.has("buyerId")) {
				order.setBuyerId(json.getString("buyerId"));
			}
			if (json.has("actualPrice")) {
				order.setActualPrice(json.getString("actualPrice"));
			}
			if (json.has("status")) {
				order.setStatus(json.getString("status"));
			}
			if (json.has("type")) {
				order.setType(json.getString("type"));
			}
			if (json.has("gmtCreate")) {
				order.setGmtCreate(json.getString("gmtCreate"));
			}
			if (json.has("confirmTime")) {
				order.setConfirmTime(json.getString("confirmTime"));
			}
			if (json.has("confirmTimeNum")) {
				order.setConfirmTimeNum(json.getLong("confirmTimeNum"));
			}
			if (json.has("isInvalid")) {
				order.setIsInValid(json.getString("isInvalid"));
			}

			// The list is set only when the key exists, so an order without skuVoList keeps
			// OrderDetail's default, while an empty array gives an empty list.
			if (json.has("skuVoList")) {
				List<SkuInfo> listsku = new ArrayList<SkuInfo>();
				JSONArray jsonarray = json.getJSONArray("skuVoList");
				if (jsonarray.length() > 0) {
					for (int j = 0; j < jsonarray.length(); j++) {
						listsku.add(getSkuInfo(jsonarray.getString(j)));
					}
				}
				order.setListSkuInfo(listsku);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order;
	}

	private static SkuInfo getSkuInfo(String response) {
		SkuInfo skuInfo = new SkuInfo();
		JSONObject json;
		try {
			// A single sku follows the same pattern: present keys are copied as strings, and a
			// parse failure returns the SkuInfo with whatever was set before it.
			json = new JSONObject(response);
			if (json.has("account")) {
				skuInfo.setAccount(json.getString("account"));
			}
			if (json.has("picUrl")) {
				skuInfo.setPicUrl(json.getString("picUrl"));
			}
			if (json.has("price")) {
				skuInfo.setPrice(json.getString("price"));
			}
			if (json.has("title")) {
				skuInfo.setTitle(json.getString("title"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return skuInfo;
	}
}
