/*
 * Shows the user's liked products in a grid loaded page by page from the server, with pull-down
 * refresh and pull-up load-more. initData requests the current page. The reply replaces or extends
 * the adapter's list, depending on the page the request was made for, and toggles the empty-state,
 * no-network and footer views. The page field is shared state: header refresh sets it to 1, footer
 * refresh advances it, and a failed later-page load steps it back. Tapping an item opens the
 * intermediate product page, and a like from the adapter sends a like request.
 */
package com.tordero.ggl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tordero.ggl.R;
import com.tordero.ggl.adapter.LikeSkuGridAdapter;
import com.tordero.ggl.data.SkuVo;
import com.tordero.ggl.interfaces.LikeAdapterCallback;
import com.tordero.ggl.pull.PullToRefreshView;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.ArrayUtils;
import com.tordero.ggl.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeSkusActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        AbsListView.OnScrollListener {
    private GridView likeSkuGrid;
    private LikeSkuGridAdapter likeSkuGridAdapter;
    private PullToRefreshView pullToRefreshView;
    /**
     * Page to request next, 1-based; read by initData when it builds the URL.
     */
    private int page = 1;
    private LinearLayout noWifiContainer;
    private LinearLayout noLikeGoodsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_skus);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        likeSkuGrid = (GridView) findViewById(R.id.like_sku_grid);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_torefresh_view);
        noWifiContainer = (LinearLayout) findViewById(R.id.no_wifi_container);
        noLikeGoodsContainer = (LinearLayout) findViewById(R.id.no_like_goods_container);
    }

    @Override
    protected void initData() {
        // isNetWorked comes from the base class; without a network only the no-network container
        // is shown.
        if (isNetWorked) {
            String url = SettingManager.url + "/get_likes?userId=" + userId + "&page=" + page;
            // Captures the page this request is for, since refreshes can change page before the
            // reply arrives. The reply uses it to choose between replacing and appending, and to
            // show the empty state only for a first page.
            final int requestPage = page;
            OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    // Steps page back only when no later refresh has changed it and it is past the
                    // first page, so the next pull-up asks for the same page again. Example: page
                    // 3 fails while page is still 3, page becomes 2, and the next footer refresh
                    // requests 3 again.
                    if (requestPage == page && page > 1) {
                        page--;
                    }
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("isSuccess")) {
                            // Starts empty so a failure or an empty page still reaches the adapter
                            // code below with an empty list.
                            List<SkuVo> skuVoList = new ArrayList<>();
                            String isSuccess = jsonObject.optString("isSuccess");
                            if ("1".equals(isSuccess)) {
                                if (jsonObject.has("data")) {
                                    String dataStr = jsonObject.getString("data");
                                    SkuVo[] skuVos = gson.fromJson(dataStr, SkuVo[].class);
                                    if (skuVos != null && skuVos.length > 0) {
                                        skuVoList = ArrayUtils.arrayToList(skuVos);
                                        // Fewer than 20 items is taken as the last page, so the
                                        // footer is hidden and load-more disabled. Example: 20
                                        // items keep load-more on; 12 items turn it off.
                                        if (skuVos.length < 20) {
                                            pullToRefreshView.hideFootView();
                                            pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                                        } else {
                                            pullToRefreshView.showFootView();
                                            pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                                        }
                                    } else {
                                        // An empty list on the first page shows the empty-state
                                        // container; on later pages the empty list is simply
                                        // appended.
                                        if (requestPage == 1) {
                                            noLikeGoodsContainer.setVisibility(View.VISIBLE);
                                            noWifiContainer.setVisibility(View.GONE);
                                            pullToRefreshView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                // A result other than "1" ends paging and, for the first page,
                                // shows the empty state.
                                if (requestPage == 1) {
                                    noLikeGoodsContainer.setVisibility(View.VISIBLE);
                                    noWifiContainer.setVisibility(View.GONE);
                                    pullToRefreshView.setVisibility(View.GONE);
                                }
                                pullToRefreshView.hideFootView();
                                pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                            }
                            // The first reply creates the adapter, whatever its page, and the list
                            // may start empty; later replies reuse the adapter.
                            if (likeSkuGridAdapter == null) {
                                likeSkuGridAdapter = new LikeSkuGridAdapter(getApplicationContext(), skuVoList, new LikeAdapterCallback() {
                                    @Override
                                    public void like(String outProductId, Object tag) {
                                        // Likes made in the grid are forwarded to the server
                                        // through updateLikeNum.
                                        updateLikeNum(outProductId);
                                    }
                                });
                                likeSkuGrid.setAdapter(likeSkuGridAdapter);
                            } else {
                                // Page 1 replaces the list, as after a pull-down refresh; later
                                // pages append to it.
                                if (requestPage == 1) {
                                    likeSkuGridAdapter.setData(skuVoList);
                                } else {
                                    likeSkuGridAdapter.addData(skuVoList);
                                }
                                likeSkuGridAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.print(response);
                }
            });
        } else {
            noWifiContainer.setVisibility(View.VISIBLE);
            noLikeGoodsContainer.setVisibility(View.GONE);
            pullToRefreshView.setVisibility(View.GONE);
        }

    }


    /**
     * Sends a like for one product for the current user; the reply is only printed and errors only
     * logged, so the grid is not changed here.
     */
    private void updateLikeNum(String outProductId) {
        String url = SettingManager.url + "/like?userId=" + userId + "&outProductId=" + outProductId;
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                System.out.print(response);
            }
        });
    }

    @Override
    protected void initEvent() {
        LinearLayout backContainer = (LinearLayout) findViewById(R.id.back_container);
        backContainer.setOnClickListener(this);
        likeSkuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item comes from the grid's own adapter by position; a null item is ignored.
                SkuVo skuVo = (SkuVo) likeSkuGrid.getAdapter().getItem(position);
                if (skuVo != null) {
                    clickSku(skuVo.getOutProductId());
                }
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // The footer starts hidden; initData shows it only after a full page of 20 items.
        pullToRefreshView.hideFootView();
        pullToRefreshView.setFocusable(false);
        pullToRefreshView.setFocusableInTouchMode(false);
    }

    /**
     * Opens the intermediate page for a product, passing its id under the extra key id.
     */
    public void clickSku(String outProductId) {
        Intent intent = new Intent(this, InterMediatePageActivity.class);
        intent.putExtra("id", outProductId);
        startActivity(intent);
        overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_container:
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Waits 1000 ms before reloading; onHeaderRefreshComplete runs as soon as the request is
        // sent, not when its reply arrives.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting page to 1 makes the reply replace the grid's list rather than append
                // to it.
                page = 1;
                initData();
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void recycleBitmapCaches(int fromPosition, int toPosition) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key leaves with the same slide-out animation as the back container.
            finish();
            overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances page before initData so the URL asks for the next page. The footer is marked
        // complete right away, and onError steps page back if this load fails.
        page++;
        initData();
        pullToRefreshView.onFooterRefreshComplete();
    }
}
