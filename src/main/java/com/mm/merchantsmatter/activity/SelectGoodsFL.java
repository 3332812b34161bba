/*
 * Lists goodsflitem entries from the catselect endpoint in a pull-to-refresh list and opens
 * AddGoodsActivity for a tapped entry. Requests send the stored user id as "userid" and report to
 * one handler: 400/401 for the dialog-backed first load, 410/411 for pull-down refresh and 420/421
 * for the next page. setDate appends parsed entries to the shared list behind FenleiAdapter, and a
 * refresh clears the list first. PointState and the footer view let only one page request run at a
 * time. Data is loaded once in onCreate and again only by pull-down or paging.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.adapter.FenleiAdapter;
import com.mm.merchantsmatter.beans.goodsflitem;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.myviews.MyTopListView;
import com.mm.merchantsmatter.threads.getDateThread;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGoodsFL extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private MyTopListView lv;
    Button backbut;
    private List<goodsflitem> list = new ArrayList<goodsflitem>();

    FenleiAdapter fenleiAdapter;
    /**
     * True while a next-page request may start; the bottom listener clears it and the 420 and 421
     * replies set it again.
     */
    boolean PointState = true;
    /**
     * Footer added once in init; setDate shows it after a full page and hides it after a short
     * one.
     */
    private View moreView;
    private int lastVisibleIndex;
    Button back;
    String url;
    /**
     * Overwritten by setDate from the response's "where" object; the request methods read the user
     * id from preferences into locals of the same name instead.
     */
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectgoodsfl);
        // init must run before the request, because the handler uses lv and moreView, which are
        // created there.
        init();
        getData();
        initRequest();
    }

    /**
     * 初始化
     */
    public void init() {
        lv = (MyTopListView) findViewById(R.id.list_selectfl);
        lv.setOnItemClickListener(this);
        lv.setonRefreshListener(new ReFishTop());
        lv.setonaBottomListener(new OnBottomDateListener());
        moreView = View.inflate(getApplicationContext(), R.layout.moredata, null);
        lv.addFooterView(moreView);
        moreView.setVisibility(View.GONE);
        back = (Button) findViewById(R.id.ib_back);
        back.setOnClickListener(this);

    }

    /**
     * 获得栏目的标题
     */
    public void getData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
    }


    public void initRequest() {
        String userid = Preference.GetPreference(getApplicationContext(),
                "userid");
        // The first page is requested without a page segment; this thread variant shows the dialog
        // and reports with 400 or 401, and the handler acts only on 400.
        String url = UrlConstants.IP + UrlConstants.catselect;

        AjaxParams params = new AjaxParams();
        params.put("userid", userid);
        LoadDialogDao dialg = new LoadDialogDao(SelectGoodsFL.this, "加载中...");
        getDateThread baseThread = new getDateThread(SelectGoodsFL.this, handler, dialg, 400, 401);
        baseThread.thread(url, params);
    }

    /**
     * 下拉刷新数据
     */
    public void initRequestFreah() {
        String userid = Preference.GetPreference(getApplicationContext(),
                "userid");
        String url = UrlConstants.IP + UrlConstants.catselect;

        AjaxParams params = new AjaxParams();
        params.put("userid", userid);
        // Same request with no dialog, reported as 410 or 411 so both outcomes end the refresh
        // animation.
        getDateThreadNodialog baseThread = new getDateThreadNodialog(SelectGoodsFL.this, handler, 410, 411);
        baseThread.thread(url, params);
    }


    /**
     * 底部刷新的网络请求
     */
    public void initRequestBottom(String page) {
        String userid = Preference.GetPreference(getApplicationContext(),
                "userid");
        // Page "3" gives catselect + "/page/3"; the reply arrives as 420 or 421.
        String url = UrlConstants.IP
                + UrlConstants.catselect + "/page/" + page;
        AjaxParams params = new AjaxParams();
        params.put("userid", userid);
        getDateThreadNodialog baseThread = new getDateThreadNodialog(SelectGoodsFL.this, handler, 420, 421);
        baseThread.thread(url, params);

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 410:
                    // Clearing first makes a refresh replace the list; the adapter is rebuilt even
                    // after an error, so it shows only what setDate added, possibly nothing.
                    list.clear();
                    String result3 = msg.getData().getString("result");        //将返回的数据放在result中

                    try {
                        String errorString3 = JsonDealTool.getOnedata(result3, "errorCode");         //访问errorcode
                        // Only an errorCode of "0" is parsed; any other value shows eMsg in a
                        // toast.
                        if (errorString3.equals("0")) {
                            setDate(result3);
                        } else {
                            String eMsgString3 = JsonDealTool.getOnedata(result3, "eMsg");       //获取失败信息
                            Toast.makeText(getApplicationContext(), eMsgString3,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Built with the application context here, while the 400 branch passes the
                    // activity.
                    fenleiAdapter = new FenleiAdapter(list, getApplicationContext());
                    lv.setAdapter(fenleiAdapter);
                    lv.onRefreshComplete();
                    break;
                case 420:
                    // Appends the next page to the existing list and notifies the same adapter.
                    String result4 = msg.getData().getString("result");        //将返回的数据放在result中
                    try {
                        String errorString4 = JsonDealTool.getOnedata(result4, "errorCode");         //访问errorcode
                        if (errorString4.equals("0")) {
                            setDate(result4);
                        } else {
                            String eMsgString4 = JsonDealTool.getOnedata(result4, "eMsg");       //获取失败信息
                            Toast.makeText(getApplicationContext(), eMsgString4,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // fenleiAdapter is set by now because the bottom listener asks for a page only
                    // once an adapter exists.
                    fenleiAdapter.notifyDataSetChanged();
                    if (moreView != null
                            && moreView.getVisibility() == View.VISIBLE) {
                        // Hides the footer after the page, overriding what setDate just chose.
                        moreView.setVisibility(View.GONE);
                    }
                    // Reopens paging for the next scroll to the bottom, after success here and
                    // after failure in 421.
                    PointState = true;
                    break;
                case 411:
                    // A failed refresh only stops the animation and keeps the current rows.
                    lv.onRefreshComplete();
                    break;
                case 421:
                    if (moreView != null
                            && moreView.getVisibility() == View.VISIBLE) {
                        moreView.setVisibility(View.GONE);
                    }
                    PointState = true;
                    break;
                case 400:
                    // Runs once from onCreate, so the list is still empty when setDate fills it;
                    // this branch does not call onRefreshComplete.
                    String result = msg.getData().getString("result");        //将返回的数据放在result中

                    try {
                        String errorString = JsonDealTool.getOnedata(result, "errorCode");         //访问errorcode
                        if (errorString.equals("0")) {
                            setDate(result);
                        } else {
                            String eMsgString = JsonDealTool.getOnedata(result, "eMsg");       //获取失败信息
                            Toast.makeText(getApplicationContext(), eMsgString,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    fenleiAdapter = new FenleiAdapter(list, SelectGoodsFL.this);
                    lv.setAdapter(fenleiAdapter);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 把接受到的数据放到list中
     */
    public void setDate(String result) throws JSONException {
        // Builds a goodsflitem from each element of "info" through JsonDealTool, then reads
        // info.fpage and info.where with org.json; a missing key throws JSONException, and rows
        // already appended remain.
        String info = JsonDealTool.getOnedata(result, "info");
        String[] infoArray = JsonDealTool.getArray(info);

        for (int j = 0; j < infoArray.length; j++) {
            String infoStr = infoArray[j];
            goodsflitem ItemInfo = JsonDealTool.json2Bean(infoStr,
                    goodsflitem.class);
            list.add(ItemInfo);
        }
        JSONObject jsonObject = new JSONObject(result);
        JSONObject jsonObjectInfo = jsonObject.getJSONObject("info");
        JSONObject jsonpage = jsonObjectInfo.getJSONObject("fpage");
        String total = jsonpage.getString("total");
        String listrows = jsonpage.getString("listrows");
        String page = jsonpage.getString("page");
        JSONObject jsonid = jsonObjectInfo.getJSONObject("where");
        // Only the user id is kept from "where"; no recommend id is read here.
        userid = jsonid.getString("userid");
        // With listrows "20", 20 returned rows show the footer and 8 rows hide it.
        if (infoArray.length < Integer.parseInt(listrows)) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's id and userid go to AddGoodsActivity as extras; this screen stays
        // beneath it because finish is not called.
        goodsflitem item = ((goodsflitem) parent
                .getItemAtPosition(position));
        String id1 = item.getId();
        String userid = item.getUserid();
        Intent intent = new Intent();
        intent.putExtra("userid",userid);
        intent.putExtra("id", id1);
        intent.setClass(SelectGoodsFL.this, AddGoodsActivity.class);
        startActivity(intent);
    }

    /**
     * 下拉刷新的实现
     */
    public class ReFishTop implements MyTopListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Pull-down goes straight to the dialog-free request; the 410 branch does the
            // clearing.
            initRequestFreah();
        }
    }

    /**
     * 底部刷新的实现
     */
    public class OnBottomDateListener implements MyTopListView.OnAddBottomListener {
        @Override
        public void onaBottomRefresh(int firstVisibleItem,
                                     int scrollState, int visibleItemCount) {
            // 计算最后可见条目的索引
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
            // 判断滚动到底部
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && fenleiAdapter != null
                    && (lastVisibleIndex == fenleiAdapter.getCount())) {
                if (PointState) {
                    // Pages hold 20 rows, so at 33 rows the count is not divisible by 20: a toast
                    // says there is no new data, the footer hides and PointState stays true.
                    if (lastVisibleIndex % 20 != 0) {
                        Toast.makeText(getApplicationContext(), "无新数据",
                                Toast.LENGTH_SHORT).show();
                        moreView.setVisibility(View.GONE);
                        return;
                    }
                    moreView.setVisibility(View.VISIBLE);
                    // At 20 rows the next page is 20 / 20 + 1 = 2.
                    String page = String.valueOf((list.size() / 20) + 1);
                    initRequestBottom(page);
                }
                // Cleared whether or not a request started, so further idle events at the bottom
                // are ignored until a 420 or 421 reply.
                PointState = false;
            }
        }
    }
}
