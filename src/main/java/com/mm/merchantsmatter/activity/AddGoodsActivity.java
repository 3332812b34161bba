/*
 * Lets a merchant enter a product's name, description, price, stock and discount, attach pictures
 * to six image slots (one main, five detail), and send everything to the server as one request
 * with file parts. Each slot has a list of bitmaps shown in its GridView and a parallel list of
 * Item records. The field code remembers which slot a camera or album pick is for, and
 * onActivityResult either appends the picked picture to that slot or removes the pictures deleted
 * in the viewer. The map ok marks the slots that hold a newly picked picture, and initMap
 * re-registers the current Item lists in list, which onClick reads to build the upload. The shared
 * handler refreshes a grid after a camera photo and handles the server's reply.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.beans.UserInfo;
import com.mm.merchantsmatter.photo.AddImageGridAdapter;
import com.mm.merchantsmatter.photo.Item;
import com.mm.merchantsmatter.photo.PhotoAlbumActivity;
import com.mm.merchantsmatter.photo.PictureManageUtil;
import com.mm.merchantsmatter.photo.SelectPicPopupWindow;
import com.mm.merchantsmatter.photo.ViewPagerDeleteActivity;
import com.mm.merchantsmatter.threads.getDateThread;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;
import com.mm.merchantsmatter.tools.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * Implements OnClickListener so that the back button and the submit button share one onClick.
 */
public class AddGoodsActivity extends Activity implements OnClickListener{
	Button ib_back;
	Button bt_addgoods;
	/**
	 * Form inputs: initView prefills them and onClick reads and trims them for the request.
	 */
	EditText et_spms,et_spmc,et_spjg,et_spkc,et_spzk;
	// request code for a photo taken with the camera
	private final int CAMERA_WITH_DATA = 3023;
	/**
	 * Request code for PhotoAlbumActivity, whose result carries a "fileNames" list of Item.
	 */
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Request code for the viewer of the main slot; PIC_VIEW_CODE1 to PIC_VIEW_CODE5 below serve
	 * the detail slots, so each viewer result is matched back to its own slot.
	 */
	private final int PIC_VIEW_CODE = 2017;
	// album directory for camera photos
	private final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.photo.choosephotos");
	/**
	 * A new popup is built each time a placeholder is tapped, and itemsOnClick dismisses it before
	 * acting on the choice.
	 */
	private SelectPicPopupWindow menuWindow;

	// product main image
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	// product detail images
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>();
	/**
	 * Each of these lists backs one grid adapter. While a slot is empty it holds only addNewPic,
	 * and the code tests for an empty slot by checking whether the first element is addNewPic.
	 */
	private ArrayList<Bitmap> microBmList2 = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList3 = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList4 = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList5 = new ArrayList<Bitmap>();
	/**
	 * Item records that run parallel to the bitmap lists, index for index, so one delete index
	 * applies to both. The tap handlers replace these fields with new lists when a placeholder is
	 * tapped.
	 */
	private ArrayList<Item> photoList = new ArrayList<Item>();
	private ArrayList<Item> photoList1 = new ArrayList<Item>();
	private ArrayList<Item> photoList2 = new ArrayList<Item>();
	private ArrayList<Item> photoList3 = new ArrayList<Item>();
	private ArrayList<Item> photoList4 = new ArrayList<Item>();
	private ArrayList<Item> photoList5 = new ArrayList<Item>();
	/**
	 * Keyed by the upload parameter names; only initMap fills it.
	 */
	Map<String,ArrayList<Item>> list = new HashMap<String, ArrayList<Item>>(); 
	/**
	 * init adds only microBmList, so the submit check in onClick requires a picture in the main
	 * slot and nowhere else.
	 */
	List<ArrayList<Bitmap>> list1 = new ArrayList<ArrayList<Bitmap>>();
	/**
	 * Compared by reference (==) everywhere, so the single decoded instance must be the one placed
	 * in every list.
	 */
	private Bitmap addNewPic;
	private ImageView iv_photo;
	private GridView gridView;
	private AddImageGridAdapter imgAdapter;
	private ArrayAdapter<String> adapter;
	private GridView gridView1;
	private AddImageGridAdapter imgAdapter1;
	private GridView gridView2;
	private AddImageGridAdapter imgAdapter2;
	private GridView gridView3;
	private AddImageGridAdapter imgAdapter3;
	private GridView gridView4;
	private AddImageGridAdapter imgAdapter4;
	private GridView gridView5;
	private AddImageGridAdapter imgAdapter5;
	/**
	 * Request codes for the viewers of detail slots 1 to 5, which match code values 2 to 6.
	 */
	private final int PIC_VIEW_CODE1 = 2018;
	private final int PIC_VIEW_CODE2 = 2019;
	private final int PIC_VIEW_CODE3 = 2020;
	private final int PIC_VIEW_CODE4 = 2021;
	private final int PIC_VIEW_CODE5 = 2022;
	/**
	 * Stays 0 until a placeholder is tapped. Value 1 means the main slot and 2 to 6 mean detail
	 * slots 1 to 5; both pick branches of onActivityResult and the handler switch on it.
	 */
	private int code = 0;
	private LinearLayout mLayout;  
	private ScrollView sView;  
	
	/**
	 * Keys match those in list, and the upload loop treats a missing key as false.
	 */
	private Map<String, Boolean> ok = new HashMap<String, Boolean>();// marks which slots hold a newly chosen picture
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgoods);
		// State is restored before anything else because onActivityResult runs after onCreate on a
		// recreated screen, and the camera branch needs both the file and the slot number.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
			code = savedInstanceState.getInt("code");
		}
		// The order matters: initPhoto creates addNewPic and the six adapters, and initView passes
		// those adapters to StringUtil.returnBitMap, so initView must run last.
		init();
		initPhoto();
		initView();
	}

	// The screen may be recreated while the camera is open: keep the photo file and its slot.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photoFile", mCurrentPhotoFile);
		outState.putInt("code", code);
	}

	public void init(){
		ib_back = (Button) findViewById(R.id.ib_back);
		bt_addgoods = (Button) findViewById(R.id.bt_addgoods);
		et_spms = (EditText) findViewById(R.id.et_spms);
		et_spmc = (EditText) findViewById(R.id.et_spmc);
		et_spjg = (EditText) findViewById(R.id.et_spjg);
		et_spkc = (EditText) findViewById(R.id.et_spkc);
		et_spzk = (EditText) findViewById(R.id.et_spzk);
		bt_addgoods.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		list1.add(microBmList);
	}
	/**
	 * Puts the current six Item lists under their upload keys. Because put replaces the value of
	 * an existing key, repeated calls keep exactly six entries. The refresh is needed because the
	 * tap handlers swap the photoList fields for new objects.
	 */
	public void initMap(){
		list.put("pic", photoList);
		list.put("piclist1", photoList1);
		list.put("piclist2", photoList2);
		list.put("piclist3", photoList3);
		list.put("piclist4", photoList4);
		list.put("piclist5", photoList5);
	}
	// fills the form from the stored user info
	public void initView(){
		// For each non-blank picture URL, the slot's bitmap list and adapter are handed to
		// StringUtil.returnBitMap and an Item is recorded. ok is not set for these slots, so the
		// upload loop skips them until a new picture is picked there.
		UserInfo user = DemoApplication.user;
		if(user!=null){
			if (StringUtil.isNotBlank(user.getPdesc())) {
				et_spms.setText(user.getPdesc());
			}
			if (StringUtil.isNotBlank(user.getProductname())) {
				et_spmc.setText(user.getProductname());
			}
			if (StringUtil.isNotBlank(user.getPic())) {
				StringUtil.returnBitMap(user.getPic(), microBmList, addNewPic, imgAdapter);
				photoList.add(new Item(1, user.getPic()));
			}
			if (StringUtil.isNotBlank(user.getPiclist1())) {
				StringUtil.returnBitMap(user.getPiclist1(), microBmList1, addNewPic, imgAdapter1);
				photoList1.add(new Item(2, user.getPiclist1()));
				
			}
			if (StringUtil.isNotBlank(user.getPiclist2())) {
				StringUtil.returnBitMap(user.getPiclist2(), microBmList2, addNewPic, imgAdapter2);
				photoList2.add(new Item(2, user.getPiclist2()));
			}
			if (StringUtil.isNotBlank(user.getPiclist3())) {
				StringUtil.returnBitMap(user.getPiclist3(), microBmList3, addNewPic, imgAdapter3);
				photoList3.add(new Item(2, user.getPiclist3()));
			}
			if (StringUtil.isNotBlank(user.getPiclist4())) {
				StringUtil.returnBitMap(user.getPiclist4(), microBmList4, addNewPic, imgAdapter4);
				photoList4.add(new Item(2, user.getPiclist4()));
			}
			if (StringUtil.isNotBlank(user.getPiclist5())) {
				StringUtil.returnBitMap(user.getPiclist5(), microBmList5, addNewPic, imgAdapter5);
				photoList5.add(new Item(2, user.getPiclist5()));
			}
			if (StringUtil.isNotBlank(user.getPrice())) {
				et_spjg.setText(user.getPrice());
			}
			if (StringUtil.isNotBlank(user.getStock())) {
				et_spkc.setText(user.getStock());
			}
			if (StringUtil.isNotBlank(user.getDiscount())) {
				et_spzk.setText(user.getDiscount());
			}
		}
	}
	/**
	 * Sets up the picture grids and the camera / album options.
	 */
	public void initPhoto() {
		// This listener replaces the one init set on the same button, because a view holds only
		// one click listener; both end in finish().
		Button back = (Button) findViewById(R.id.ib_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 iv_photo = (ImageView) findViewById(R.id.iv_photo);
		// create the directory
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
		// product main image
		gridView = (GridView) findViewById(R.id.spzt);
		gridView1 = (GridView) findViewById(R.id.spxjt1);
		gridView2 = (GridView) findViewById(R.id.spxjt2);
		gridView3 = (GridView) findViewById(R.id.spxjt3);
		gridView4 = (GridView) findViewById(R.id.spxjt4);
		gridView5 = (GridView) findViewById(R.id.spxjt5);
		// Decoded once. The same instance goes into all six lists so that the == checks in the tap
		// handlers and in onClick recognise the placeholder in any slot.
		if (addNewPic == null) {
			addNewPic = BitmapFactory.decodeResource(getResources(),
					R.drawable.add);
			microBmList.add(addNewPic);
			microBmList1.add(addNewPic);
			microBmList2.add(addNewPic);
			microBmList3.add(addNewPic);
			microBmList4.add(addNewPic);
			microBmList5.add(addNewPic);
		}
		// product main image
		imgAdapter = new AddImageGridAdapter(this, microBmList);
		// bind the adapter
		gridView.setAdapter(imgAdapter);
	
		imgAdapter1 = new AddImageGridAdapter(this, microBmList1);
		gridView1.setAdapter(imgAdapter1);
		
		imgAdapter2 = new AddImageGridAdapter(this, microBmList2);
		gridView2.setAdapter(imgAdapter2);
		
		imgAdapter3 = new AddImageGridAdapter(this, microBmList3);
		gridView3.setAdapter(imgAdapter3);
		
		imgAdapter4 = new AddImageGridAdapter(this, microBmList4);
		gridView4.setAdapter(imgAdapter4);
		
		imgAdapter5 = new AddImageGridAdapter(this, microBmList5);
		gridView5.setAdapter(imgAdapter5);
		
		// Tapping a slot that shows only the placeholder empties its Item list, sets code to the
		// slot number and opens the camera/album popup. Tapping a slot that has pictures opens
		// ViewPagerDeleteActivity with the slot's Items and the tapped position, and its result
		// comes back under the slot's own request code.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				if((microBmList.size() > 0)&&(microBmList.get(0) == addNewPic)){
					// clear the list
					photoList = new ArrayList<Item>();
					// The pick branches of onActivityResult read this value later to decide which
					// slot receives the picture.
					code = 1;
					// show the picker popup
					menuWindow = new SelectPicPopupWindow(AddGoodsActivity.this,
							itemsOnClick);
					menuWindow.showAtLocation(
							(View) findViewById(R.id.uploadPictureLayoutspz),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					Intent intent = new Intent(AddGoodsActivity.this,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE);
				}
			}
		});
		// one listener per picture grid
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				if((microBmList1.size() > 0)&&(microBmList1.get(0) == addNewPic)){
					// clear the list
					photoList1 = new ArrayList<Item>();
					code = 2;
					// show the picker popup
					menuWindow = new SelectPicPopupWindow(AddGoodsActivity.this,
							itemsOnClick);
					menuWindow.showAtLocation(
							(View) findViewById(R.id.uploadPictureLayoutsp1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					Intent intent = new Intent(AddGoodsActivity.this,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList1);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE1);
				}
			}
		});
		// Detail slots 2 to 5 follow the same pattern with codes 3 to 6. Every detail slot anchors
		// the popup to uploadPictureLayoutsp1.
		gridView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				if((microBmList2.size() > 0)&&(microBmList2.get(0) == addNewPic)){
					// clear the list
					photoList2 = new ArrayList<Item>();
					code = 3;
					// show the picker popup
					menuWindow = new SelectPicPopupWindow(AddGoodsActivity.this,
							itemsOnClick);
					menuWindow.showAtLocation(
							(View) findViewById(R.id.uploadPictureLayoutsp1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					Intent intent = new Intent(AddGoodsActivity.this,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList2);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE2);
				}
			}
		});
		
		gridView3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				if((microBmList3.size() > 0)&&(microBmList3.get(0) == addNewPic)){
					// clear the list
					photoList3 = new ArrayList<Item>();
					code = 4;
					// show the picker popup
					menuWindow = new SelectPicPopupWindow(AddGoodsActivity.this,
							itemsOnClick);
					menuWindow.showAtLocation(
							(View) findViewById(R.id.uploadPictureLayoutsp1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					Intent intent = new Intent(AddGoodsActivity.this,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList3);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE3);
				}
			}
		});
		gridView4.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				if((microBmList4.size() > 0)&&(microBmList4.get(0) == addNewPic)){
					// clear the list
					photoList4 = new ArrayList<Item>();
					code = 5;
					// show the picker popup
					menuWindow = new SelectPicPopupWindow(AddGoodsActivity.this,
							itemsOnClick);
					menuWindow.showAtLocation(
							(View) findViewById(R.id.uploadPictureLayoutsp1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					Intent intent = new Intent(AddGoodsActivity.this,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList4);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE4);
				}
			}
		});
		
		gridView5.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				if((microBmList5.size() > 0)&&(microBmList5.get(0) == addNewPic)){
					// clear the list
					photoList5 = new ArrayList<Item>();
					code = 6;
					// show the picker popup
					menuWindow = new SelectPicPopupWindow(AddGoodsActivity.this,
							itemsOnClick);
					menuWindow.showAtLocation(
							(View) findViewById(R.id.uploadPictureLayoutsp1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					Intent intent = new Intent(AddGoodsActivity.this,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList5);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE5);
				}
			}
		});
	}
	/**
	 * Takes a photo with the camera.
	 */
	protected void doTakePhoto() {
		// The file is stored in mCurrentPhotoFile before launch because the camera writes to it
		// and the CAMERA_WITH_DATA branch reads it back. If no app can capture, the
		// ActivityNotFoundException becomes a toast.
		try {
			// start the camera
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "\u627e\u4e0d\u5230\u76f8\u673a", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Random file name for a new photo.
	 * @return
	 */
	public String getPhotoFileName() {
		// A random UUID name keeps each new photo from overwriting an earlier one in PHOTO_DIR.
		UUID uuid = UUID.randomUUID();  
		return uuid + ".jpg";
	}

	/**
	 * EXTRA_OUTPUT asks the camera app to write the full image to f, which is why the camera
	 * branch reads the file rather than the result data.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Picks photos from the gallery.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// The posted Runnable dismisses the spinner after a fixed 1000 ms, regardless of when
			// the album screen appears.
			ProgressDialog progressDialog;
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d...");
			progressDialog.setIndeterminate(false);
			progressDialog.show();
			new Handler().postDelayed(new Runnable() {
	            @Override
				public void run() {
	                progressDialog.dismiss();
				}
	        },1000);
			Intent intent = new Intent(AddGoodsActivity.this,
					PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "\u56fe\u5e93\u4e2d\u627e\u4e0d\u5230\u7167\u7247", Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * Updates the picture lists with the returned results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch assumes data is not null; only the camera's checks resultCode.
		switch (requestCode) {
		case PIC_VIEW_CODE:
			ArrayList<Integer> deleteIndex = data
					.getIntegerArrayListExtra("deleteIndexs");
			// An empty list means the viewer deleted nothing, so the slot and its adapter stay as
			// they are.
			if (deleteIndex.size() > 0) {
				// Walking from the end keeps the lower indices valid when the list is ascending.
				// For example, deleting [0, 2] from [a, b, c] removes index 2 to give [a, b], then
				// index 0 to give [b]. Walking forward would remove index 0 first and then fail on
				// index 2.
				for (int i = deleteIndex.size() - 1; i >= 0; i--) {
					microBmList.remove((int) deleteIndex.get(i));
					photoList.remove((int) deleteIndex.get(i));
				}

				// Puts the placeholder back only once the slot is emptied, so it uploads nothing and
				// becomes pickable again.
				if (microBmList.isEmpty()) {
					microBmList.add(addNewPic);
					ok.put("pic", false);
				}
				imgAdapter.notifyDataSetChanged();
			}
			break;
		// Each detail slot repeats the main slot's delete logic with its own lists, adapter and ok
		// key.
		case PIC_VIEW_CODE1:// product detail image
			ArrayList<Integer> deleteIndex1 = data
					.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex1.size() > 0) {
				for (int i = deleteIndex1.size() - 1; i >= 0; i--) {
					microBmList1.remove((int) deleteIndex1.get(i));
					photoList1.remove((int) deleteIndex1.get(i));
				}
				if (microBmList1.isEmpty()) {
					microBmList1.add(addNewPic);
					ok.put("piclist1", false);
				}
				imgAdapter1.notifyDataSetChanged();
			}
			break;
		case PIC_VIEW_CODE2:
			ArrayList<Integer> deleteIndex2 = data
					.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex2.size() > 0) {
				for (int i = deleteIndex2.size() - 1; i >= 0; i--) {
					microBmList2.remove((int) deleteIndex2.get(i));
					photoList2.remove((int) deleteIndex2.get(i));
				}
				if (microBmList2.isEmpty()) {
					microBmList2.add(addNewPic);
					ok.put("piclist2", false);
				}
				imgAdapter2.notifyDataSetChanged();
			}
			break;
		case PIC_VIEW_CODE3:
			ArrayList<Integer> deleteIndex3 = data
					.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex3.size() > 0) {
				for (int i = deleteIndex3.size() - 1; i >= 0; i--) {
					microBmList3.remove((int) deleteIndex3.get(i));
					photoList3.remove((int) deleteIndex3.get(i));
				}
				if (microBmList3.isEmpty()) {
					microBmList3.add(addNewPic);
					ok.put("piclist3", false);
				}
				imgAdapter3.notifyDataSetChanged();
			}
			break;
		case PIC_VIEW_CODE4:// product detail image
			ArrayList<Integer> deleteIndex4 = data
					.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex4.size() > 0) {
				for (int i = deleteIndex4.size() - 1; i >= 0; i--) {
					microBmList4.remove((int) deleteIndex4.get(i));
					photoList4.remove((int) deleteIndex4.get(i));
				}
				if (microBmList4.isEmpty()) {
					microBmList4.add(addNewPic);
					ok.put("piclist4", false);
				}
				imgAdapter4.notifyDataSetChanged();
			}
			break;
		case PIC_VIEW_CODE5:
			ArrayList<Integer> deleteIndex5 = data
					.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex5.size() > 0) {
				for (int i = deleteIndex5.size() - 1; i >= 0; i--) {
					microBmList5.remove((int) deleteIndex5.get(i));
					photoList5.remove((int) deleteIndex5.get(i));
				}
				if (microBmList5.isEmpty()) {
					microBmList5.add(addNewPic);
					ok.put("piclist5", false);
				}
				imgAdapter5.notifyDataSetChanged();
			}
			break;

		// picked from the album
		case PHOTO_PICKED_WITH_DATA:
			// Returning here skips both initMap and the super call at the end of the method.
			if (data == null || "".equals(data)) {
				return;
			} else {
				if (data != null) {
					ArrayList<Item> tempFiles = data
							.getParcelableArrayListExtra("fileNames");
					if (tempFiles != null) {
						for (int i = 0; i < tempFiles.size(); i++) {
							// Each pick becomes a MediaStore micro thumbnail looked up by its
							// photo ID. It is then rotated by the angle PictureManageUtil reads
							// from the file at the Item's path.
							Bitmap bitmap = MediaStore.Images.Thumbnails
									.getThumbnail(this.getContentResolver(),
											tempFiles.get(i).getPhotoID(),
											MediaStore.Images.Thumbnails.MICRO_KIND,
											null);
							int rotateAngle = PictureManageUtil
									.getCameraPhotoOrientation(tempFiles.get(i)
											.getPhotoPath());
							// rotate to the photo's orientation
							bitmap = PictureManageUtil.rotateBitmap(bitmap, rotateAngle);
							// On the first pick, remove(addNewPic) drops the placeholder; after
							// that it finds nothing. Picking three photos into an empty slot
							// therefore leaves three bitmaps and three Items, and sets the slot's
							// ok flag to true.
							switch (code) {
							// product main image
							case 1:
								microBmList.remove(addNewPic);
								microBmList.add(bitmap);
								photoList.add(tempFiles.get(i));
								ok.put("pic", true);
								break;
							case 2:
								microBmList1.remove(addNewPic);
								microBmList1.add(bitmap);
								photoList1.add(tempFiles.get(i));
								ok.put("piclist1", true);
								break;
							case 3:
								microBmList2.remove(addNewPic);
								microBmList2.add(bitmap);
								photoList2.add(tempFiles.get(i));
								ok.put("piclist2", true);
								break;
							case 4:
								microBmList3.remove(addNewPic);
								microBmList3.add(bitmap);
								photoList3.add(tempFiles.get(i));
								ok.put("piclist3", true);
								break;
							case 5:
								microBmList4.remove(addNewPic);
								microBmList4.add(bitmap);
								photoList4.add(tempFiles.get(i));
								ok.put("piclist4", true);
								break;
							case 6:
								microBmList5.remove(addNewPic);
								microBmList5.add(bitmap);
								photoList5.add(tempFiles.get(i));
								ok.put("piclist5", true);
								break;
							default:
								break;
							}
						}
						// Only the target slot's adapter is refreshed, once, after all picks are
						// added.
						switch (code) {
						// product main image
						case 1:
							imgAdapter.notifyDataSetChanged();
							break;
						case 2:
							imgAdapter1.notifyDataSetChanged();
							break;
						case 3:
							imgAdapter2.notifyDataSetChanged();
							break;
						case 4:
							imgAdapter3.notifyDataSetChanged();
							break;
						case 5:
							imgAdapter4.notifyDataSetChanged();
							break;
						case 6:
							imgAdapter5.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}else{
						return;
					}
				}
			}
			break;
		case CAMERA_WITH_DATA:
			// handle the photo taken with the camera
			if (resultCode != RESULT_OK) {
				break;
			}
			// The delay is 0 ms when the photo file is known and 500 ms when it is null. The
			// Runnable reads mCurrentPhotoFile when it runs, not at the time of posting.
			Long duration = 0l;
			if (mCurrentPhotoFile == null) {
				duration = 500l;
			}
			// The Runnable runs on handler's thread. It adds the photo to the slot chosen by code
			// and then sends message 1 so that handler refreshes the same slot's adapter.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Item item = new Item();
					item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
					// The grid shows a bitmap that getCompressBm builds from the saved file, while
					// the Item carries only the file path, which the upload later sends.
					Bitmap bitmap = PictureManageUtil
							.getCompressBm(mCurrentPhotoFile.getAbsolutePath());
					int rotateAngle = PictureManageUtil
							.getCameraPhotoOrientation(mCurrentPhotoFile
									.getAbsolutePath());
					// rotate to the photo's orientation
					bitmap = PictureManageUtil
							.rotateBitmap(bitmap, rotateAngle);
					switch (code) {
					// product main image
					case 1:
						microBmList.remove(addNewPic);
						photoList.add(item);
						microBmList.add(bitmap);
						ok.put("pic", true);
						break;
					case 2:
						microBmList1.remove(addNewPic);
						photoList1.add(item);
						microBmList1.add(bitmap);
						ok.put("piclist1", true);
						break;
					case 3:
						microBmList2.remove(addNewPic);
						photoList2.add(item);
						microBmList2.add(bitmap);
						ok.put("piclist2", true);
						break;
					case 4:
						microBmList3.remove(addNewPic);
						photoList3.add(item);
						microBmList3.add(bitmap);
						ok.put("piclist3", true);
						break;
					case 5:
						microBmList4.remove(addNewPic);
						photoList4.add(item);
						microBmList4.add(bitmap);
						ok.put("piclist4", true);
						break;
					case 6:
						microBmList5.remove(addNewPic);
						photoList5.add(item);
						microBmList5.add(bitmap);
						ok.put("piclist5", true);
						break;
					default:
						break;
					}
					// Handled by case 1 of handleMessage, which refreshes the adapter for the
					// current code.
					Message msg = handler.obtainMessage(1);
					msg.sendToTarget();
				}
			}, duration);

			break;
		}
		// Runs after every result that reaches this point, so that list refers to the photoList
		// objects now in use. The tap handlers replace those objects, so without this call the
		// upload would read the old lists.
		initMap();
		super.onActivityResult(requestCode, resultCode, data);
	
	}
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	// listener for the picker popup
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// hide the popup
			menuWindow.dismiss();
			switch (v.getId()) {
			// take a photo
			case R.id.btn_take_photo:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				} else {
					Toast.makeText(getApplicationContext(), "\u6ca1\u6709SD\u5361", Toast.LENGTH_LONG)
							.show();
				}
				break;
			// pick from the album
			case R.id.btn_pick_photo:
				doPickPhotoFromGallery();
				break;
			default:
				break;
			}

		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_addgoods:
			final String uid = Preference.GetPreference(getApplicationContext(), "userid");
			final String  productname = et_spmc.getText().toString().trim();
			String url = null;
			// The category id comes from the "id" extra of the intent that opened this screen, so
			// that intent must carry extras.
			final String  catid = getIntent().getExtras().getString("id");
			final String price = et_spjg.getText().toString().trim();
			final String stock = et_spkc.getText().toString().trim();
			final String dicscount    = et_spzk.getText().toString().trim();
			final String pdesc = et_spms.getText().toString().trim();
			// The product name is the only required text field; description, price, stock and
			// discount may be sent empty.
			if(productname.equals("")){
				Toast.makeText(getApplicationContext(), "\u8bf7\u5c06\u5185\u5bb9\u586b\u5199\u5b8c\u6574", Toast.LENGTH_SHORT).show();
				return;
			}
			// list1 holds only microBmList, so this checks only that the main slot's first bitmap
			// is not the placeholder.
			for(ArrayList<Bitmap> list2 : list1){
				Bitmap bitmap =  list2.get(0);
				if(bitmap == addNewPic){
					Toast.makeText(this, "\u8bf7\u5c06\u5185\u5bb9\u586b\u5199\u5b8c\u6574", Toast.LENGTH_LONG).show();
					return;
				}
			}
			url = UrlConstants.IP + UrlConstants.addproduct;
			AjaxParams parmas = new AjaxParams();
			//uid
			parmas.put("uid", uid);
			// product name
			parmas.put("productname", productname);
			// product description
			parmas.put("pdesc", pdesc);
			// category id passed in by the previous screen
			parmas.put("catid", catid);
			// product price
			parmas.put("price", price);
			// product stock
			parmas.put("stock",stock);
			// product discount
			parmas.put("discount", dicscount);
			// product status
			parmas.put("pstatus", "1");
			// product images
			Iterator<String> iterator = list.keySet().iterator();
			// Each key whose ok flag is true adds one file part named after the key, taken from
			// the path of the slot's first Item, so any further pictures in that slot are not
			// sent. A missing file is printed, that part is left out, and the request still goes
			// ahead.
			while(iterator.hasNext()){
				String key = iterator.next();
				ArrayList<Item> pics = list.get(key);
				if(ok.get(key)!=null&&ok.get(key)){
					try {
						parmas.put(key, new File(pics.get(0).getPhotoPath()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			LoadDialogDao dialg = new LoadDialogDao(AddGoodsActivity.this, "\u52a0\u8f7d\u4e2d...");
			// The thread gets handler, the loading dialog and both result codes; handler's
			// ADDFOODS_OK case reads the "result" string from the message data.
			getDateThread baseThread = new getDateThread(AddGoodsActivity.this, handler, dialg, ResultCode.ADDFOODS_OK, ResultCode.ADDFOODS_FAIL);
			baseThread.thread(url, parmas);
			break;
		}
	}
	
		/**
		 *  file of the photo being taken with the camera
		 */
		private File mCurrentPhotoFile;
		/**
		 * Handles both the camera refresh (what == 1) and the server reply (what == ResultCode.ADDFOODS_OK) on the
		 * thread that created it.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
							// The Runnable in onActivityResult has already added the camera photo
							// to the slot's lists, so only that slot's adapter needs notifying
							// here.
							switch (code) {
							case 1:
								imgAdapter.notifyDataSetChanged();
								break;
							case 2:
								imgAdapter1.notifyDataSetChanged();
								break;
							case 3:
								imgAdapter2.notifyDataSetChanged();
								break;
							case 4:
								imgAdapter3.notifyDataSetChanged();
								break;
							case 5:
								imgAdapter4.notifyDataSetChanged();
								break;
							case 6:
								imgAdapter5.notifyDataSetChanged();
								break;
							default:
								break;
							}
						break;
					case ResultCode.ADDFOODS_OK:
						Bundle bundle = msg.getData();
						String result = bundle.getString("result");
						try {
							// An errorCode of "0" means success: a toast, a switch to
							// HomePageActivity, and this screen finishes. Any other value shows
							// the server's eMsg and keeps the form for another try. A JSON parse
							// error is only printed.
							String errorCode = JsonDealTool.getOnedata(result, "errorCode");
							if(errorCode.equals("0")){
								Toast.makeText(getApplicationContext(), "\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setClass(AddGoodsActivity.this, HomePageActivity.class);
								startActivity(intent);
								AddGoodsActivity.this.finish();
							}else{
								String eMsg = JsonDealTool.getOnedata(result, "eMsg");
								Toast.makeText(getApplicationContext(), eMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
								e.printStackTrace();
							}
						break;
					}
				}
		};
	
	  private Runnable infos = new Runnable() {  
	        
	        @Override  
	        public void run() {  
	      	  // The offset is the content height minus the visible height. For content 1500 px
	      	  // tall in a 1000 px view, it scrolls to y = 500, the bottom; when the content fits,
	      	  // the offset is not positive and nothing scrolls.
	      	  int offset = mLayout.getMeasuredHeight() - sView.getHeight();  
	      	  if (offset > 0) {  
	      		  sView.scrollTo(0, offset);  
	      	  }  
	        }  
	    };  
}
