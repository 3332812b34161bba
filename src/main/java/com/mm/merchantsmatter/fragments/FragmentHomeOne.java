/*
 * Home tab that lists the shop's product categories, shows its banner and has four buttons that
 * open other screens. onActivityCreated binds the views and then posts the category request with
 * no dialog. onResume posts the shop-settings request with a LoadDialogDao, so on first display
 * both requests go out, and the banner is fetched again on every return to the tab. Both threads
 * report to the one handler, which tells the replies apart by msg.what: SYFL_OK feeds setDate and
 * a new SYFenLei adapter, and LookSYFL_okL feeds setData.
 */
package com.mm.merchantsmatter.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.activity.GhdianzhaoActivity;
import com.mm.merchantsmatter.activity.GoodsActivity;
import com.mm.merchantsmatter.activity.NewClass;
import com.mm.merchantsmatter.activity.SelectGoodsFL;
import com.mm.merchantsmatter.activity.ShezhiActivity;
import com.mm.merchantsmatter.adapter.SYFenLei;
import com.mm.merchantsmatter.beans.goodsflitem;
import com.mm.merchantsmatter.beans.goodsitem;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.threads.getDateThread;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.ImgDealTool;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomeOne extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	View view;
	ImageButton ib_dh;
	Button bt_ghdz;
	Button bt_tjsp;
	Button bt_xjfl;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private ImageView img;
	private ListView lv;
	SYFenLei syfenLei;

	/**
	 * ImageLoader is a process-wide singleton. Only the reference is taken here; init() configures
	 * it later, once an Activity exists.
	 */
	public FragmentHomeOne() {
		imageLoader = ImageLoader.getInstance();
	}
	Button bt_qd;
	private List<goodsflitem> list = new ArrayList<goodsflitem>();
	/**
	 * Computed once, when the fragment is constructed: the external storage root plus
	 * /imagess.png. setData shows this file instead of the server banner whenever it exists.
	 */
	private String filepath = Environment.getExternalStorageDirectory().getPath() + "/" + "imagess" + ".png";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmenthomeone, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init() reads views from the view field, so it must run after onCreateView.
		// onActivityCreated is called after onCreateView, which keeps that order.
		super.onActivityCreated(savedInstanceState);
		init();
		initRequest();
	}

	public void onResume() {
		super.onResume();
		initRequest1();
	};
	public void init(){
		ib_dh = (ImageButton) view.findViewById(R.id.ib_dh);
		bt_ghdz = (Button) view.findViewById(R.id.bt_ghdz);
		bt_tjsp = (Button) view.findViewById(R.id.bt_tjsp);
		bt_xjfl = (Button) view.findViewById(R.id.bt_xjfl);

		ib_dh.setOnClickListener(this);
		bt_ghdz.setOnClickListener(this);
		bt_tjsp.setOnClickListener(this);
		bt_xjfl.setOnClickListener(this);

		img = (ImageView) view.findViewById(R.id.iv_dianzhao);
		lv = (ListView) view.findViewById(R.id.list_fenglei);
		options = ImgDealTool.getInterNetImg();
		// createDefault needs a Context, which is why this call runs here and not in the
		// constructor.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getActivity()));

	}
	public void initRequest() {
		String userid = Preference.GetPreference(getActivity(), "userid");
		String url = UrlConstants.IP+UrlConstants.catselect;

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("userid", userid);
		// The two codes become the msg.what of the reply. The handler acts only on SYFL_OK, so a
		// failed request changes nothing on screen.
		getDateThreadNodialog baseThread = new getDateThreadNodialog(getActivity(), handler,ResultCode.SYFL_OK,ResultCode.SYFL_FAIL);
		baseThread.thread(url,ajaxParams);
	}
	public void initRequest1() {
		String userid = Preference.GetPreference(getActivity(), "userid");
		String url = UrlConstants.IP+UrlConstants.getshopsettinginfo;
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("userid", userid);
		// Unlike initRequest, this request passes getDateThread a LoadDialogDao with the text
		// "加载中..." ("Loading...").
		LoadDialogDao dialg = new LoadDialogDao(getActivity(), "加载中...");
		getDateThread baseThread = new getDateThread(getActivity(), handler,dialg,ResultCode.LookSYFL_okL,ResultCode.LookSYFL_FAIL);
		baseThread.thread(url,ajaxParams);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ib_dh:
			intent = new Intent();
			intent.setClass(getActivity(), ShezhiActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_ghdz:
			intent = new Intent();
			intent.setClass(getActivity(), GhdianzhaoActivity.class);
			startActivity(intent);
			// 跳转
			break;
		case R.id.bt_tjsp:
			// 跳转
			intent = new Intent();
			intent.setClass(getActivity(), SelectGoodsFL.class);
			startActivity(intent);

			break;
		case R.id.bt_xjfl:
			// 跳转
			intent = new Intent();
			intent.setClass(getActivity(), NewClass.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	public void setData(String str) throws JSONException{
		JSONObject data = new JSONObject(str);
		JSONObject info = data.getJSONObject("info");
		String banner = info.getString("banner");
		File file = new File(filepath);
		// The file on disk is tried first, then an empty banner falls back to R.drawable.dk, and
		// otherwise the remote image is loaded. For banner "a.jpg" and no local file, the URL is
		// UPLOAD + "a.jpg", that is H/public/upload/a.jpg. A missing banner key throws a
		// JSONException, which the handler catches.
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(filepath);
			img.setImageBitmap(bm);
		} else if("".equals(banner)){
			img.setImageResource(R.drawable.dk);
		}else {
			String url1 = UrlConstants.UPLOAD + banner;
			imageLoader.displayImage(url1, img, options);
		}
	}

	/**
	 * Replaces list's content with the elements of the "info" array, each as a goodsflitem.
	 */
	public void setDate(String str) throws JSONException{

		// Clearing first makes each reply replace the list instead of adding to it. If parsing
		// throws partway, the list keeps only the items read before the failure.
		list.clear();
		String info = JsonDealTool.getOnedata(str, "info");
		String[] infoArray = JsonDealTool.getArray(info);
		for (int i = 0; i < infoArray.length; i++) {

			String infoStr =  infoArray[i];
			goodsflitem item = JsonDealTool.json2Bean(infoStr, goodsflitem.class);
			list.add(item);
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. handleMessage runs on that thread, where views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result;
			// A reply may arrive after the tab has left the screen.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case ResultCode.SYFL_OK:
				result = msg.getData().getString("result");
				try {
					String errorcode = JsonDealTool.getOnedata(result, "errorCode");
					// errorCode is compared as the string "0". Any other value shows eMsg as a
					// long toast and leaves the list as it was.
					if (errorcode.equals("0")) {
						setDate(result);

					} else {
						String eMsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getActivity(), eMsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(list!=null||list.size()>0){
					// A fresh adapter is built after every SYFL_OK reply, including error replies
					// and caught JSONExceptions. The list view therefore shows whatever list holds
					// at that point.
					syfenLei = new SYFenLei(list, getActivity());
					lv.setAdapter(syfenLei);
				}
				break;

			case ResultCode.LookSYFL_okL:
				result = msg.getData().getString("result");
				try {
					String errorcode = JsonDealTool.getOnedata(result, "errorCode");
					if (errorcode.equals("0")) {
						setData(result);

					} else {
						String eMsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getActivity(), eMsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		goodsitem item = (goodsitem) parent.getItemAtPosition(position);
		// The intent carries no extras, so GoodsActivity starts the same way whichever row was
		// tapped.
		Intent intent = new Intent();
		intent.setClass(getActivity(), GoodsActivity.class);
		startActivity(intent);
	}

}
