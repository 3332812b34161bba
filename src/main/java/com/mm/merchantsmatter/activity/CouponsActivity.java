/*
 * Lets the user fill in a coupon form and publish it with one request. Three checkboxes set the
 * shared fields guize and coupontype. Four layout rows each open a date-picker dialog that writes
 * into its own text field. The publish button reads every field into AjaxParams and hands them to
 * getDateThreadNodialog. The reply returns to the handler as ADDCOUPONS_OK with a "result" JSON
 * string, or as ADDCOUPONS_FAIL. Each case ends in a toast, and the screen stays open after
 * success.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.datetime.JudgeDate;
import com.mm.merchantsmatter.datetime.ScreenInfo;
import com.mm.merchantsmatter.datetime.WheelMain1;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.Preference;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class CouponsActivity extends Activity implements View.OnClickListener{
	Button ib_back;
	EditText et_yhjme;   //优惠劵面额
	EditText et_lqkssj; //优惠券领取时间段
	EditText et_lqjssj;
	EditText et_sykssj;//使用时间段
	EditText et_gqsj; //过期时间
	EditText maney ;//满多少元
	EditText num ;//数量
	Button bt_fabu ;
	RelativeLayout rel_lqkssj,rel_lqjssj,rel_sykssj,rel_gqsj;
	/**
	 * Replaced each time a picker opens; a dialog's confirm button reads whichever picker this
	 * field holds when it is clicked.
	 */
	WheelMain1 wheelMain1;
	CheckBox cp_cb1,cp_cb2,cp_cb3;
	/**
	 * coupontype is 1 while cp_cb3 is checked and 0 otherwise; guize is 0, 1 or 2 from cp_cb1 and
	 * cp_cb2; both are sent as strings on publish.
	 */
	int coupontype=0,guize=0;
	/**
	 * Turns field text back into a date to seed a picker; only a full year-month-day text gets
	 * this far.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Never reassigned in this class, so every picker is built with it true.
	 */
	private boolean hasTime = true;
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ResultCode.ADDCOUPONS_OK:
		  // A JSONException from reading errorCode or eMsg is printed, and no toast appears.
		  String result=msg.getData().getString("result");
		  try {
			  // An errorCode of "0" means success; any other code shows the server's eMsg text.
			  if (JsonDealTool.getOnedata(result, "errorCode").equals("0")) {
					Toast.makeText(getApplicationContext(), "添加优惠劵成功", Toast.LENGTH_SHORT).show();
				}else{
					String errorMessage=JsonDealTool.getOnedata(result, "eMsg");
			        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			break;
		 // Shown when the request thread reports the fail code; nothing is cleared, so the form
		 // can be published again as it is.
		 case ResultCode.ADDCOUPONS_FAIL:
		   Toast.makeText(getApplicationContext(), "添加优惠劵失败！！！", Toast.LENGTH_SHORT).show();
		
			break;

		default:
			break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		init();
	}
/**
 * Binds every view and sets all listeners; it must run after setContentView because each
 * findViewById searches that layout.
 */
public void init(){
	ib_back=(Button) findViewById(R.id.ib_back);
	bt_fabu=(Button) findViewById(R.id.bt_fabu);
	et_yhjme=(EditText) findViewById(R.id.et_yhjme);
	et_lqkssj=(EditText) findViewById(R.id.et_lqkssj);
	et_lqjssj=(EditText) findViewById(R.id.et_lqjssj);
	et_sykssj=(EditText) findViewById(R.id.et_sykssj);
	et_gqsj=(EditText) findViewById(R.id.et_gqsj);
	maney=(EditText) findViewById(R.id.et_maney);
	// The minimum amount and quantity fields start disabled and are enabled only while cp_cb3 is
	// checked.
	maney.setEnabled(false);
	num=(EditText) findViewById(R.id.et_num);
	num.setEnabled(false);
	rel_lqkssj=(RelativeLayout) findViewById(R.id.rel_lqkssj);
	rel_lqjssj=(RelativeLayout) findViewById(R.id.rel_lqjssj);
	rel_sykssj=(RelativeLayout) findViewById(R.id.rel_sykssj);
	rel_gqsj=(RelativeLayout) findViewById(R.id.rel_gqsj);
	cp_cb1=(CheckBox) findViewById(R.id.cp_cb1);
	cp_cb2=(CheckBox) findViewById(R.id.cp_cb2);
	cp_cb3=(CheckBox) findViewById(R.id.cp_cb3); ///有金额限制
	// Checking either rule box makes its value the current guize; unchecking falls back to the
	// other box if it is still checked, else 0. Example: check cp_cb1 (guize 1), check cp_cb2 (2),
	// uncheck cp_cb2, and guize returns to 1.
	cp_cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				guize=1;
			}else{
				guize=cp_cb2.isChecked()?2:0;
			}
		}
	});
	// Mirror of the cp_cb1 listener with the values 1 and 2 swapped.
	cp_cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				guize=2;
			}else{
				guize=cp_cb1.isChecked()?1:0;
			}
			
		}
	});
	cp_cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				maney.setEnabled(true);
				num .setEnabled(true);
				coupontype=1;
			}else{
				// Disabling keeps any text already typed, and publish still reads and sends both
				// fields, along with coupontype 0.
				maney.setEnabled(false);
				num .setEnabled(false);
				coupontype=0;
			}
			
		}
	});
	
	// All four date rows and both buttons share onClick, which switches on the view id.
	rel_lqkssj.setOnClickListener(this);  //领取开始时间
	rel_lqjssj.setOnClickListener(this);  //领取结束时间
	rel_sykssj.setOnClickListener(this);  //使用开始时间
	rel_gqsj.setOnClickListener(this);    //使用结束时间
	ib_back.setOnClickListener(this);
	bt_fabu.setOnClickListener(this);
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_lqkssj: //领取开始时间
			 // Each date case builds a fresh picker from timepicker1, gives it the screen height,
			 // and seeds it from the field's current text.
			 LayoutInflater inflater = LayoutInflater.from(this);
			   final  View timepickerview = inflater.inflate(R.layout.timepicker1, null);
			   ScreenInfo screenInfo = new ScreenInfo(this);
			   wheelMain1 = new WheelMain1(timepickerview, hasTime);
			   wheelMain1.screenheight = screenInfo.getHeight();
			   String time = et_lqkssj.getText().toString();
			   Calendar calendar = Calendar.getInstance();
			   // When JudgeDate.isDate accepts the text as yyyy-MM-dd, the calendar is set to it;
			   // otherwise, or if parsing throws, it stays at the current date and time.
			   if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			    try {
			     calendar.setTime(dateFormat.parse(time));
			    } catch (ParseException e) {
			     e.printStackTrace();
			    }
			   }
			   int year = calendar.get(Calendar.YEAR);
			   // Calendar.MONTH is zero-based and is passed as it is, so a March date gives month
			   // 2.
			   int month = calendar.get(Calendar.MONTH);
			   int day = calendar.get(Calendar.DAY_OF_MONTH);
			   if (hasTime) {  //有时间
				   wheelMain1.initDateTimePicker(year, month, day);
			   } else {   //没有时间
				   wheelMain1.initDateTimePicker(year, month, day);
			   }
			   new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
			     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {
			       // Writes the picker's getTime() text into the field; the cancel button leaves
			       // the field unchanged.
			       et_lqkssj.setText(wheelMain1.getTime());

			      }
			     }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {

			      }
			     }).show();
			
			break;
		// Same steps as the first date case, writing into the claim end field et_lqjssj.
		case R.id.rel_lqjssj:  //领取结束时间
			 LayoutInflater inflater1 = LayoutInflater.from(this);
			   final  View timepickerview1 = inflater1.inflate(R.layout.timepicker1, null);
			   ScreenInfo screenInfo1 = new ScreenInfo(this);
			   wheelMain1 = new WheelMain1(timepickerview1, hasTime);
			   wheelMain1.screenheight = screenInfo1.getHeight();
			   String time1 = et_lqjssj.getText().toString();
			   Calendar calendar1 = Calendar.getInstance();
			   if (JudgeDate.isDate(time1, "yyyy-MM-dd")) {
			    try {
			     calendar1.setTime(dateFormat.parse(time1));
			    } catch (ParseException e) {
			     e.printStackTrace();
			    }
			   }
			   int year1 = calendar1.get(Calendar.YEAR);
			   int month1 = calendar1.get(Calendar.MONTH);
			   int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
			   if (hasTime) {  //有时间
				   wheelMain1.initDateTimePicker(year1, month1, day1);
			   } else {   //没有时间
				   wheelMain1.initDateTimePicker(year1, month1, day1);
			   }
			   new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview1)
			     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {
			       et_lqjssj.setText(wheelMain1.getTime());

			      }
			     }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {

			      }
			     }).show();
			
			break;
		// Same steps, writing into the use start field et_sykssj.
		case R.id.rel_sykssj:   //使用开始时间
			 LayoutInflater inflater2 = LayoutInflater.from(this);
			   final  View timepickerview2 = inflater2.inflate(R.layout.timepicker1, null);
			   ScreenInfo screenInfo2 = new ScreenInfo(this);
			   wheelMain1 = new WheelMain1(timepickerview2, hasTime);
			   wheelMain1.screenheight = screenInfo2.getHeight();
			   String time2 = et_sykssj.getText().toString();
			   Calendar calendar2 = Calendar.getInstance();
			   if (JudgeDate.isDate(time2, "yyyy-MM-dd")) {
			    try {
			     calendar2.setTime(dateFormat.parse(time2));
			    } catch (ParseException e) {
			     e.printStackTrace();
			    }
			   }
			   int year2 = calendar2.get(Calendar.YEAR);
			   int month2 = calendar2.get(Calendar.MONTH);
			   int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
			   if (hasTime) {  //有时间
				   wheelMain1.initDateTimePicker(year2, month2, day2);
			   } else {   //没有时间
				   wheelMain1.initDateTimePicker(year2, month2, day2);
			   }
			   new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview2)
			     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {
			       et_sykssj.setText(wheelMain1.getTime());

			      }
			     }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {

			      }
			     }).show();
			
			break;
		// Same steps, writing into the expiry field et_gqsj.
		case R.id.rel_gqsj:  //过期时间
			 LayoutInflater inflater3 = LayoutInflater.from(this);
			   final  View timepickerview3 = inflater3.inflate(R.layout.timepicker1, null);
			   ScreenInfo screenInfo3 = new ScreenInfo(this);
			   wheelMain1 = new WheelMain1(timepickerview3, hasTime);
			   wheelMain1.screenheight = screenInfo3.getHeight();
			   String time3 = et_gqsj.getText().toString();
			   Calendar calendar3 = Calendar.getInstance();
			   if (JudgeDate.isDate(time3, "yyyy-MM-dd")) {
			    try {
			     calendar3.setTime(dateFormat.parse(time3));
			    } catch (ParseException e) {
			     e.printStackTrace();
			    }
			   }
			   int year3 = calendar3.get(Calendar.YEAR);
			   int month3 = calendar3.get(Calendar.MONTH);
			   int day3 = calendar3.get(Calendar.DAY_OF_MONTH);
			   if (hasTime) {  //有时间
				   wheelMain1.initDateTimePicker(year3, month3, day3);
			   } else {   //没有时间
				   wheelMain1.initDateTimePicker(year3, month3, day3);
			   }
			   new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview3)
			     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {
			       et_gqsj.setText(wheelMain1.getTime());

			      }
			     }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog, int which) {

			      }
			     }).show();
			break;
		case R.id.ib_back: //返回按钮
			finish();
			break;
		case R.id.bt_fabu: //发布按钮
			   // The user id comes from the stored "userid" preference; each text field is trimmed
			   // and sent as it is.
			   String uid=Preference.GetPreference(getApplicationContext(), "userid"); //用户id
			   String c_price=et_yhjme.getText().toString().trim(); //优惠面额
			   String coupon_bof=et_lqkssj.getText().toString().trim(); //领取开始时间
			   String coupon_eof=et_lqjssj.getText().toString().trim(); //领取结束时间
			   String  shiyong_bof=et_sykssj.getText().toString().trim(); //使用开始时间
			   String  guoqi_eof=et_gqsj.getText().toString().trim();//过期时间
			   String  man=maney.getText().toString().trim();//满多少元
			   String coupon_num=num.getText().toString().trim();//总数量
			  String url =UrlConstants.IP+UrlConstants.addcoupon;
			  AjaxParams params = new AjaxParams();
			  params.put("uid", uid);
			  params.put("c_price", c_price);
			  // String concatenation turns the int flags into text; for example, guize 2 becomes
			  // "2".
			  params.put("coupontype", coupontype+"");
			  params.put("guize", guize+"");
			  params.put("coupon_bof", coupon_bof);
			  params.put("coupon_eof", coupon_eof);
			  params.put("shiyong_bof", shiyong_bof);
			  params.put("guoqi_eof", guoqi_eof);
              params.put("man", man);
              params.put("coupon_num", coupon_num);
			// This thread takes no loading dialog; it gets the handler together with the OK and
			// FAIL codes that handleMessage switches on.
			getDateThreadNodialog baseThread = new getDateThreadNodialog(this, handler, ResultCode.ADDCOUPONS_OK, ResultCode.ADDCOUPONS_FAIL);
			baseThread.thread(url, params);
			break;
      
		default:
			break;
		}
		
	}
}
