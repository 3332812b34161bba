/*
 * Lists goodsitem entries from the productlist endpoint in a pull-to-refresh list, lets the user
 * tick entries through the TJGoods adapter, and posts the checked ones to the addtjgoods endpoint.
 * Each request runs on a helper thread that reports back to the single handler with a pair of
 * message codes: 400/401 for the first load with a loading dialog, 410/411 for pull-down refresh
 * and 420/421 for the next page. The shared list is the adapter's data; onResume and a refresh
 * clear it, and setDate appends to it. The footer view and PointState let only one page request
 * run at a time.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.adapter.TJGoods;
import com.mm.merchantsmatter.beans.goodsitem;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.myviews.MyTopListView;
import com.mm.merchantsmatter.threads.getDateThread;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGoodsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private MyTopListView lv;
    Button backbut;
    private List<goodsitem> list = new ArrayList<goodsitem>();
    TJGoods tjgoods;
    /**
     * True while a next-page request may start; the bottom listener sets it false when it reaches
     * the bottom, and the 420 and 421 replies set it back to true.
     */
    boolean PointState = true;
    /**
     * Footer added once in init; setDate shows it after a full page and hides it after a short
     * one, and the paging replies hide it again.
     */
    private View moreView;
    /**
     * Computed on each bottom event from the visible range, then compared with the adapter's
     * count.
     */
    private int lastVisibleIndex;
    private Map<String, Object> recom = new HashMap<String, Object>();
    Button bt_add;
    /**
     * uid and remid are overwritten by setDate from the "where" object of each successful
     * response.
     */
    String uid;
    String remid;
    /**
     * Passed to every TJGoods built here; this class never assigns it, so it keeps int's default
     * of 0.
     */
    int type;
    Button ib_back;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_selectgoods);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        list.clear();
        if (tjgoods != null) {
            tjgoods.notifyDataSetChanged();
        }
        initRequest();
    }

    /**
     * 初始化
     */
    public void init() {
        lv = (MyTopListView) findViewById(R.id.list_selectgoods);
        // MyTopListView sends pull-down events to ReFishTop and scroll events near the bottom to
        // OnBottomDateListener.
        lv.setOnItemClickListener(this);
        lv.setonRefreshListener(new ReFishTop());
        lv.setonaBottomListener(new OnBottomDateListener());
        moreView = View.inflate(getApplicationContext(), R.layout.moredata, null);
        lv.addFooterView(moreView);
        // Hidden until setDate or the bottom listener decides a further page may be loaded.
        moreView.setVisibility(View.GONE);
        ib_back = (Button) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        bt_add = (Button) findViewById(R.id.bt_add);
        bt_add.setOnClickListener(this);

    }

/***********************  获取数据的网络请求   ***********************************/

    /**
     * 第一次加载数据请求
     */
    public void initRequest() {
        // Sends the stored user id as "uid"; this thread variant shows the dialog and reports with
        // 400 or 401, and the handler acts only on 400 while 401 reaches its default branch.
        String uid = Preference.GetPreference(getApplicationContext(),
                "userid");
        String url = UrlConstants.IP + UrlConstants.productlist;
        AjaxParams params = new AjaxParams();
        params.put("uid", uid);
        LoadDialogDao dialg = new LoadDialogDao(SelectGoodsActivity.this, "加载中...");
        getDateThread baseThread = new getDateThread(SelectGoodsActivity.this, handler, dialg, 400, 401);
        baseThread.thread(url, params);
    }

    /**
     * 下拉刷新数据请求
     */
    public void initRequestFreah() {
        String uid = Preference.GetPreference(getApplicationContext(),
                "userid");
        String url = UrlConstants.IP + UrlConstants.productlist;
        AjaxParams params = new AjaxParams();
        params.put("uid", uid);
        // Same request with no dialog, reported as 410 or 411 so the handler can end the refresh
        // animation either way.
        getDateThreadNodialog baseThread = new getDateThreadNodialog(SelectGoodsActivity.this, handler, 410, 411);
        baseThread.thread(url, params);
    }


    /**
     * 底部刷新的网络请求
     */
    public void initRequestBottom(String page) {
        String userid = Preference.GetPreference(getApplicationContext(),
                "userid");
        // The page number is a path segment, so page "2" gives productlist + "/page/2"; the reply
        // arrives as 420 or 421.
        String url = UrlConstants.IP
                + UrlConstants.productlist + "/page/" + page;
        AjaxParams params = new AjaxParams();
        params.put("uid", userid);
        getDateThreadNodialog baseThread = new getDateThreadNodialog(SelectGoodsActivity.this, handler, 420, 421);
        baseThread.thread(url, params);

    }
/************************************* 获取数据的handler  ***********************************/

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 410:
                    // Clearing before parsing makes a refresh replace the list instead of
                    // appending to it.
                    list.clear();
                    String result3 = msg.getData().getString("result");        //将返回的数据放在result中

                    try {
                        String errorString3 = JsonDealTool.getOnedata(result3, "errorCode");         //访问errorcode
                        // Only an errorCode of "0" is parsed; any other value shows the server's
                        // eMsg as a toast and adds nothing to the list.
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
                    // A new adapter is built even after an error or a JSONException, so the list
                    // then shows whatever setDate added before failing, possibly nothing.
                    tjgoods = new TJGoods(list, SelectGoodsActivity.this, handler, type);
                    lv.setAdapter(tjgoods);
                    lv.onRefreshComplete();
                    break;
                case 420:
                    // The next page is appended to the existing list, and the same adapter is
                    // notified instead of being replaced.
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
                    // tjgoods is set here because the bottom listener only asks for a page once an
                    // adapter exists.
                    tjgoods.notifyDataSetChanged();
                    if (moreView != null
                            && moreView.getVisibility() == View.VISIBLE) {
                        // Hides the footer after the page arrives, overriding the visibility
                        // setDate just chose.
                        moreView.setVisibility(View.GONE);
                    }
                    // Reopens paging so the next idle scroll to the bottom can ask for another
                    // page; 421 below does the same after a failure.
                    PointState = true;
                    break;
                case 411:
                    // A failed refresh only stops the animation; the list keeps its rows.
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
                    // Initial load: onResume has already cleared the list, so rows go into an
                    // empty list; unlike 410 it does not call onRefreshComplete.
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
                    tjgoods = new TJGoods(list, SelectGoodsActivity.this, handler,type);
                    lv.setAdapter(tjgoods);

                    break;
                case ResultCode.ADDTJGOODS_OK:
                    // The add call's reply only produces a toast; the list is not reloaded.
                    String result1 = msg.getData().getString("result");        //将返回的数据放在result中

                    try {
                        String errorString = JsonDealTool.getOnedata(result1, "errorCode");         //访问errorcode
                        if (errorString.equals("0")) {
                            Toast.makeText(getApplicationContext(), "添加推荐商品成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String eMsgString = JsonDealTool.getOnedata(result1, "eMsg");       //获取失败信息
                            Toast.makeText(getApplicationContext(), eMsgString, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case ResultCode.ADDTJGOODS_FAIL:
                    Toast.makeText(getApplicationContext(), "添加推荐商品失败！！！", Toast.LENGTH_SHORT).show();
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
        // Turns each element of "info" into a goodsitem through JsonDealTool and appends it, then
        // reads info.fpage and info.where with org.json; a missing key throws JSONException, and
        // rows appended before it stay in the list.
        String info = JsonDealTool.getOnedata(result, "info");
        String[] infoArray = JsonDealTool.getArray(info);

        for (int j = 0; j < infoArray.length; j++) {
            String infoStr = infoArray[j];
            goodsitem ItemInfo = JsonDealTool.json2Bean(infoStr,
                    goodsitem.class);
            list.add(ItemInfo);
        }
        JSONObject jsonObject = new JSONObject(result);
        JSONObject jsonObjectInfo = jsonObject.getJSONObject("info");
        JSONObject jsonpage = jsonObjectInfo.getJSONObject("fpage");
        String total = jsonpage.getString("total");
        String listrows = jsonpage.getString("listrows");
        String page = jsonpage.getString("page");
        JSONObject jsonid = jsonObjectInfo.getJSONObject("where");
        // Keeps the user and recommend ids from "where"; remid is also written to preferences.
        uid = jsonid.getString("userid");
        remid = jsonid.getString("recommendid");
        Preference.SetPreference(getApplicationContext(), remid, "recommendid");
        // With listrows "20", a reply of 20 rows shows the footer and one of 12 rows hides it.
        if (infoArray.length < Integer.parseInt(listrows)) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.bt_add:
                // The request uses the stored user id, not the uid field set by setDate.
                String uid = Preference.GetPreference(getApplicationContext(),"userid");
                String url = UrlConstants.IP + UrlConstants.addtjgoods;
                AjaxParams params = new AjaxParams();
                params.put("uid", uid);
                // The checked entries are joined with commas into one "recommendid[]" value, so
                // entries "3" and "7" give "3,7"; the reply comes back as ADDTJGOODS_OK or
                // ADDTJGOODS_FAIL.
                params.put("recommendid[]", TextUtils.join(",", tjgoods.getChecked()));
                getDateThreadNodialog baseThread = new getDateThreadNodialog(SelectGoodsActivity.this, handler, ResultCode.ADDTJGOODS_OK, ResultCode.ADDTJGOODS_FAIL);
                baseThread.thread(url, params);
                // Closes the screen as soon as the request is started, without waiting for its
                // reply.
                finish();
                break;
        }

    }

    /**
     * 列表的监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 下拉刷新的实现
     */
    public class ReFishTop implements MyTopListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Pull-down goes straight to the dialog-free request; the 410 branch of the handler
            // does the clearing.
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
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && tjgoods != null
                    && (lastVisibleIndex == tjgoods.getCount())) {
                if (PointState) {
                    // Pages hold 20 rows, so a count not divisible by 20 means the last page was
                    // short: at 27 rows a toast reports no new data, the footer hides and
                    // PointState stays true.
                    if (lastVisibleIndex % 20 != 0) {
                        Toast.makeText(getApplicationContext(), "无新数据",
                                Toast.LENGTH_SHORT).show();
                        moreView.setVisibility(View.GONE);
                        return;
                    }
                    moreView.setVisibility(View.VISIBLE);
                    // At 40 rows the next page is 40 / 20 + 1 = 3.
                    String page = String.valueOf((list.size() / 20) + 1);
                    initRequestBottom(page);
                }
                // Set false whether or not a request was just started, so repeated idle events at
                // the bottom do nothing until a 420 or 421 reply resets it.
                PointState = false;
            }
        }
    }
}
