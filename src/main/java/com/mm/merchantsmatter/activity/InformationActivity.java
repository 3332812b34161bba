/*
 * Runs an identity-verification form: an ID number, three photo slots (grids posted as "cardpic",
 * "cardpic1" and "licensepic"), a location checkbox and a submit button. On create it requests the
 * user's existing data, and handler case 1125 fills the form from it. Tapping a slot that still
 * shows the addNewPic placeholder records the slot in code and opens a popup for the camera or
 * PhotoAlbumActivity. onActivityResult appends the returned pictures to that slot's bitmap list
 * and Item list, and handler case 500 handles the upload's reply.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.beans.UserInfo;
import com.mm.merchantsmatter.constants.UrlConstants;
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
import org.json.JSONObject;

public class InformationActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Static, so it is shared by every instance of this screen. initView reads it once the
	 * response in handler case 1125 has set it.
	 */
	public static UserInfo user = null;
	EditText et_idcard;
	Button bt_grqueren;
	CheckBox cb_mywz;
	private LinearLayout mLayout;
	private ScrollView sView;
	/**
	 * Kept in step with cb_mywz by onCheckedChanged; when it is 1, the submit request also carries
	 * scoor, scoordx and scoordy.
	 */
	private int scoor = 0;// 默认0 勾选为1
	/**
	 * Coordinates come from preferences stored as integers scaled by 1,000,000, and init divides
	 * them back; a stored "116397000" becomes 116.397.
	 */
	private double lng;
	private double lat;
	/**
	 * These request codes tell onActivityResult which screen a result comes from; the three
	 * PIC_VIEW codes map to the three grids.
	 */
	private final int CAMERA_WITH_DATA = 3023;

	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private final int PIC_VIEW_CODE1 = 2017;
	private final int PIC_VIEW_CODE2 = 2018;
	private final int PIC_VIEW_CODE3 = 2019;
	/**
	 * Slot (1, 2 or 3) that the pending camera or album result belongs to, and 0 before any slot
	 * is tapped; it is saved across recreation so a result arriving later still goes to the right
	 * grid.
	 */
	private int code = 0;
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;
	/**
	 * One shared placeholder bitmap; every emptiness check compares with == against this instance,
	 * so it must be the same object in all three lists.
	 */
	private Bitmap addNewPic;
	private ImageView iv_photo;

	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	private File mCurrentPhotoFile;
	/**
	 * Camera captures are written here; initPhoto creates the directory if needed.
	 */
	private final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.photo.choosephotos");

	/**
	 * Bitmaps shown by the grid adapters; an empty slot holds only addNewPic at index 0, and
	 * remove(addNewPic) drops it when the first real picture is added.
	 */
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>(); // 身份证正面
	private ArrayList<Bitmap> microBmList2 = new ArrayList<Bitmap>();// 身份证反面
	private ArrayList<Bitmap> microBmList3 = new ArrayList<Bitmap>();// 经纪资质证
	private AddImageGridAdapter imgAdapter1;
	private AddImageGridAdapter imgAdapter2;
	private AddImageGridAdapter imgAdapter3;

	/**
	 * Items kept parallel to the bitmap lists so that a viewer deletion index removes the matching
	 * entry from both lists.
	 */
	private ArrayList<Item> photoList1 = new ArrayList<Item>();// 存放设为已选的1路径
	private ArrayList<Item> photoList2 = new ArrayList<Item>();// 存放设为已选的2路径
	private ArrayList<Item> photoList3 = new ArrayList<Item>();// 存放设为已选的3路径

	/**
	 * Upload field name to Item list; onClick sends the first Item of each flagged key as a file.
	 */
	Map<String, ArrayList<Item>> list = new HashMap<String, ArrayList<Item>>();
	/**
	 * The three bitmap lists, scanned on submit to refuse any slot whose first entry is still the
	 * placeholder.
	 */
	List<ArrayList<Bitmap>> list1 = new ArrayList<ArrayList<Bitmap>>();
	private ArrayAdapter<String> adapter;
	/**
	 * Set to true for a key only when a local picture is added, so pictures loaded from the server
	 * in initView are not sent back as files.
	 */
	private Map<String, Boolean> ok = new HashMap<String, Boolean>();

	/**
	 * Binds the ID field, the submit button and the checkbox, reads the coordinates, and registers
	 * the lists in both collections; it runs before initPhoto in onCreate.
	 */
	public void init() {
		et_idcard = (EditText) findViewById(R.id.et_idcard);

		bt_grqueren = (Button) findViewById(R.id.bt_grqueren);
		bt_grqueren.setOnClickListener(this);
		cb_mywz = (CheckBox) findViewById(R.id.cb_mywz);
		cb_mywz.setOnCheckedChangeListener(this);
		lng = Double.parseDouble(Preference.GetPreference(
				getApplicationContext(), "longitude"));// 经度
		lat = Double.parseDouble(Preference.GetPreference(
				getApplicationContext(), "latitude"));// 纬度
		lng /= 1000000;
		lat /= 1000000;// 需要除以1000000

		list.put("cardpic", photoList1);
		list.put("cardpic1", photoList2);
		list.put("licensepic", photoList3);
		list1.add(microBmList1);
		list1.add(microBmList2);
		list1.add(microBmList3);

	}

	/**
	 * The slot click handlers assign a new ArrayList to photoListN, which would leave this map
	 * pointing at the old list; calling this re-registers the current lists.
	 */
	public void initMap() {
		list.put("cardpic", photoList1);
		list.put("cardpic1", photoList2);
		list.put("licensepic", photoList3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		// initPhoto must run before any call to initView, because it creates addNewPic and the
		// adapters that initView passes to StringUtil.returnBitMap.
		init();
		initPhoto();
		// Restores the camera output file and the target slot so a capture result that arrives
		// after recreation can still be placed.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
			code = savedInstanceState.getInt("code");
		}

		// The result arrives later in handler case 1125, which fills the form through initView.
		getauthentication();
	}

	/**
	 * Sends the stored userid; getDateThread is given this screen's handler with 1125 as the
	 * message code that carries the response.
	 */
	public void getauthentication() {
		String userid = Preference.GetPreference(
				getApplicationContext(), "userid");
		AjaxParams param = new AjaxParams();
		param.put("userid", userid);
		String url = UrlConstants.IP + UrlConstants.getauthentication;
		LoadDialogDao dialg = new LoadDialogDao(this, "加载中...");
		getDateThread baseThread = new getDateThread(getApplicationContext(),
				handler, dialg, 1125, 1126);
		baseThread.thread(url, param);
	}

	/**
	 * For each non-blank picture URL in user, it hands the URL, the slot's bitmap list, the
	 * placeholder and the adapter to StringUtil.returnBitMap, and adds an Item with ids 1 to 3 and
	 * the URL as its path.
	 */
	public void initView() {
		if (user != null) {
			if (StringUtil.isNotBlank(user.getCardcode())) {
				et_idcard.setText(user.getCardcode());
			}
			if (StringUtil.isNotBlank(user.getCardpic())) {
				StringUtil.returnBitMap(user.getCardpic(), microBmList1,
						addNewPic, imgAdapter1);
				photoList1.add(new Item(1, user.getCardpic()));
			}
			if (StringUtil.isNotBlank(user.getCardpic1())) {
				StringUtil.returnBitMap(user.getCardpic1(), microBmList2,
						addNewPic, imgAdapter2);
				photoList2.add(new Item(2, user.getCardpic1()));
			}
			if (StringUtil.isNotBlank(user.getLicensepic())) {
				StringUtil.returnBitMap(user.getLicensepic(),
						microBmList3, addNewPic, imgAdapter3);
				photoList3.add(new Item(3, user.getLicensepic()));
			}
		}

	}

	/**
	 * Wires the back button, makes sure PHOTO_DIR exists, and attaches one adapter and click
	 * handler to each grid.
	 */
	public void initPhoto() {
		Button back = (Button) findViewById(R.id.ib_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				InformationActivity.this.finish();
			}
		});

		iv_photo = (ImageView) findViewById(R.id.iv_photo);

		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
		}
		gridView1 = (GridView) findViewById(R.id.zmidcard);
		gridView2 = (GridView) findViewById(R.id.bmidcard);
		gridView3 = (GridView) findViewById(R.id.jnrenzheng);

		// Decodes the placeholder only once and puts that same instance into all three lists, so
		// each grid starts as one tappable add cell.
		if (addNewPic == null) {
			addNewPic = BitmapFactory.decodeResource(
					this.getResources(), R.drawable.add);
			microBmList1.add(addNewPic);
			microBmList2.add(addNewPic);
			microBmList3.add(addNewPic);
		}

		imgAdapter1 = new AddImageGridAdapter(this, microBmList1);
		gridView1.setAdapter(imgAdapter1);
		imgAdapter2 = new AddImageGridAdapter(this, microBmList2);
		gridView2.setAdapter(imgAdapter2);
		imgAdapter3 = new AddImageGridAdapter(this, microBmList3);
		gridView3.setAdapter(imgAdapter3);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// A placeholder at index 0 means the slot is empty, so a fresh Item list is
				// started and the chooser opens; otherwise the tap opens the viewer at the tapped
				// position.
				if (microBmList1.size() > 0
						&& microBmList1.get(0) == addNewPic) {
					photoList1 = new ArrayList<Item>();
					code = 1;
					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(
							InformationActivity.this, itemsOnClick);
					menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayout1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置Popupwindow显示位置（从底部弹出）
				} else {
					// 查看照片
					Intent intent = new Intent(InformationActivity.this,
							ViewPagerDeleteActivity.class);
					// The viewer gets the slot's Items and returns "deleteIndexs", which
					// onActivityResult handles under PIC_VIEW_CODE1.
					intent.putParcelableArrayListExtra("files", photoList1);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE1);
				}
			}
		});

		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (microBmList2.size() > 0
						&& microBmList2.get(0) == addNewPic) {
					// Same flow as the first grid, with slot 2 and PIC_VIEW_CODE2.
					photoList2 = new ArrayList<Item>();
					code = 2;

					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(
							InformationActivity.this, itemsOnClick);
					menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayout2),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// 查看照片
					Intent intent = new Intent(InformationActivity.this,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList2);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE2);
				}
			}
		});
		gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (microBmList3.size() > 0
						&& microBmList3.get(0) == addNewPic) {
					// Same flow as the first grid, with slot 3 and PIC_VIEW_CODE3.
					photoList3 = new ArrayList<Item>();
					code = 3;

					// 实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(
							InformationActivity.this, itemsOnClick);
					menuWindow.showAtLocation((View) findViewById(R.id.uploadPictureLayout3),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// 查看照片
					Intent intent = new Intent(InformationActivity.this,
							ViewPagerDeleteActivity.class);
					intent.putParcelableArrayListExtra("files", photoList3);
					intent.putExtra("currentIndex", position);
					startActivityForResult(intent, PIC_VIEW_CODE3);
				}
			}
		});

	}

	/**
	 * Handles the popup's two buttons; the popup closes first whichever button was pressed.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			menuWindow.dismiss();
			switch (v.getId()) {

			case R.id.btn_take_photo:
				// The camera writes to PHOTO_DIR on external storage, so it is started only when
				// that storage is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// SD卡正常
					doTakePhoto();
				} else {
					Toast.makeText(getApplicationContext(), "没有SD卡", Toast.LENGTH_LONG)
							.show();
				}

				break;

			case R.id.btn_pick_photo:

				doPickPhotoFromGallery();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Picks a new UUID-named file and keeps it in mCurrentPhotoFile, because the camera result is
	 * read back from that file and not from the returned intent.
	 */
	protected void doTakePhoto() {
		try {
			// 用户点击了从照相机获取
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 用随机UUID给取得的图片命名
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
		}

	}

	public String getPhotoFileName() {
		UUID uuid = UUID.randomUUID();
		return (uuid + ".jpg");
	}

	/**
	 * EXTRA_OUTPUT asks the camera app to save the full image at the given file URI.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * The spinner is dismissed after 1000 ms by a timer, whether or not the album has opened by
	 * then.
	 */
	protected void doPickPhotoFromGallery() {
		try {

			final ProgressDialog dlgLoading = new ProgressDialog(this);
			dlgLoading
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			dlgLoading.setMessage("数据加载中...");
			dlgLoading.setIndeterminate(false);
			dlgLoading.show();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dlgLoading.dismiss();
				}
			}, 1000);

			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Routes by request code: album picks return early, while camera and viewer results fall
	 * through to the shared initMap call at the end.
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// For each picked Item, it loads the MICRO_KIND thumbnail by photo ID, rotates it by the
		// orientation read from the file path, and appends it to the slot chosen by code.
		if (requestCode == PHOTO_PICKED_WITH_DATA) {
			if (data == null || "".equals(data)) {
				return;
			}
			ArrayList<Item> files;
			if (data == null) {
				return;
			}
			files = data.getParcelableArrayListExtra("fileNames");
			if (files == null) {
				return;
			}
			for (int i = 0; i < files.size(); i++) {
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						getContentResolver(), files.get(i).getPhotoID(),
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				int rotate = PictureManageUtil.getCameraPhotoOrientation(files
						.get(i).getPhotoPath());
				bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
				switch (code) {
				case 1:
					microBmList1.remove(addNewPic);
					microBmList1.add(bitmap);
					photoList1.add(files.get(i));
					ok.put("cardpic", true);

					break;
				case 2:
					microBmList2.remove(addNewPic);
					microBmList2.add(bitmap);
					photoList2.add(files.get(i));
					ok.put("cardpic1", true);

					break;
				case 3:
					microBmList3.remove(addNewPic);
					microBmList3.add(bitmap);
					photoList3.add(files.get(i));
					ok.put("licensepic", true);

					break;
				default:
					break;
				}
			}
			// Refreshes only the grid for the current slot, then re-registers the lists; the
			// return keeps the camera and viewer branches below from running for this result.
			switch (code) {
			case 1:
				imgAdapter1.notifyDataSetChanged();
				initMap();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			case 2:
				imgAdapter2.notifyDataSetChanged();
				initMap();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			case 3:
				imgAdapter3.notifyDataSetChanged();
				initMap();
				super.onActivityResult(requestCode, resultCode, data);

				return;
			default:
				initMap();
				super.onActivityResult(requestCode, resultCode, data);

				return;
			}

		}

		if (requestCode == CAMERA_WITH_DATA && resultCode == RESULT_OK) {
			// The runnable is delayed 500 ms when no file is set yet. Either way, it reads
			// mCurrentPhotoFile when it runs; onSaveInstanceState keeps it if this screen is recreated.
			Long delayMillis = 0L;
			if (mCurrentPhotoFile == null) {
				delayMillis = 500L;
			}

			// Runs on this screen's handler, so the list updates happen on the main thread.
			handler.postDelayed(new Runnable() {
				public void run() {
					// A camera Item carries only a path, unlike album Items, which also have a
					// photo ID.
					Item item = new Item();
					item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
					Bitmap bitmap = PictureManageUtil
							.getCompressBm(mCurrentPhotoFile.getAbsolutePath());
					int rotate = PictureManageUtil
							.getCameraPhotoOrientation(mCurrentPhotoFile
									.getAbsolutePath());
					// The compressed full image is turned upright using its saved orientation
					// before it is shown.
					bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
					switch (code) {
					case 1:
						microBmList1.remove(addNewPic);
						photoList1.add(item);
						microBmList1.add(bitmap);
						ok.put("cardpic", true);
						break;
					case 2:
						microBmList2.remove(addNewPic);
						photoList2.add(item);
						microBmList2.add(bitmap);
						ok.put("cardpic1", true);
						break;
					case 3:
						microBmList3.remove(addNewPic);
						photoList3.add(item);
						microBmList3.add(bitmap);
						ok.put("licensepic", true);
						break;
					default:

						break;
					}

					// 通知刷新图片列表
					Message msg = handler.obtainMessage(1);
					msg.sendToTarget();
				}
			}, delayMillis);
		}

		// Indices are removed from last to first so each removal leaves the earlier indices in
		// place; with ascending [0, 2], index 2 goes first, then 0.
		if (requestCode == PIC_VIEW_CODE1) {
			ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex.size() > 0) {
				// 删除照片
				for (int i = deleteIndex.size() - 1; i >= 0; i--) {
					microBmList1.remove(deleteIndex.get(i).intValue());
					photoList1.remove(deleteIndex.get(i).intValue());
				}
				// The placeholder is appended after any deletion so the grid again has an add
				// cell.
				microBmList1.add(addNewPic);
				imgAdapter1.notifyDataSetChanged();
				// 更新UI
			}

		}

		if (requestCode == PIC_VIEW_CODE2) {
			ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex.size() > 0) {
				// 删除照片
				for (int i = deleteIndex.size() - 1; i >= 0; i--) {
					microBmList2.remove(deleteIndex.get(i).intValue());
					photoList2.remove(deleteIndex.get(i).intValue());
				}
				microBmList2.add(addNewPic);
				imgAdapter2.notifyDataSetChanged();
				// 更新UI
			}

		}

		if (requestCode == PIC_VIEW_CODE3) {
			ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteIndexs");
			if (deleteIndex.size() > 0) {
				// 删除照片
				for (int i = deleteIndex.size() - 1; i >= 0; i--) {
					microBmList3.remove(deleteIndex.get(i).intValue());
					photoList3.remove(deleteIndex.get(i).intValue());
				}
				microBmList3.add(addNewPic);

				imgAdapter3.notifyDataSetChanged();
				// 更新UI
			}

		}
		// Re-registers the lists after camera and viewer results, since those paths may follow a
		// slot tap that replaced photoListN.
		initMap();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the camera file and the slot so a recreated instance can finish handling the
		// capture result.
		super.onSaveInstanceState(outState);
		outState.putSerializable("photoFile", mCurrentPhotoFile);
		outState.putInt("code", code);
	}

	/**
	 * Converts the "info" object of the response into a UserInfo through JsonDealTool.json2Bean
	 * and stores it in the static user; if "info" is missing, the JSONException reaches the
	 * handler's catch.
	 */
	public void setData(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		jsonObject = jsonObject.getJSONObject("info");
		user = JsonDealTool
				.json2Bean(
						new JSONObject(json).getString("info"),
						UserInfo.class);

	}

	/**
	 * Submit checks in this order: the ID number is non-empty and the checkbox is checked, then
	 * every slot holds a real picture at index 0. Only then does it build the request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_grqueren:
			String userid = Preference.GetPreference(
					getApplicationContext(), "userid");
			String cardcode = et_idcard.getText().toString().trim();
			if (cardcode.equals("") || (!cb_mywz.isChecked())) {
				Toast.makeText(getApplicationContext(), "请将内容填写完整",
						Toast.LENGTH_SHORT).show();

			} else {
				Iterator<ArrayList<Bitmap>> iterator = list1.iterator();

				while (iterator.hasNext()) {

					List<Bitmap> list = iterator.next();

					if (list.get(0) == addNewPic) {
						Toast.makeText(this, "请将内容填写完整", Toast.LENGTH_LONG).show();
						return;
					}

				}
				AjaxParams param = new AjaxParams();
				param.put("userid", userid);
				param.put("cardcode", cardcode);
				// Only keys flagged in ok get a file, taken from the first Item's path; on
				// FileNotFoundException that field is left out and the request is still sent.
				for (String key : list.keySet()) {
					ArrayList<Item> img = list.get(key);
					if (ok.get(key) != null && ok.get(key)) {
						try {
							param.put(key, new File(img.get(0)
									.getPhotoPath()));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				if (scoor == 1) {
					param.put("scoor", scoor + "");
					param.put("scoordx", lng + "");
					param.put("scoordy", lat + "");
				}
				String path = UrlConstants.IP + UrlConstants.authentication;
				LoadDialogDao dialg = new LoadDialogDao(InformationActivity.this,
						"加载中...");
				// The upload reply comes back to handler as message 500.
				getDateThread baseThread = new getDateThread(this,
						handler, dialg, 500, 501);
				baseThread.thread(path, param);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Reads cb_mywz rather than the isChecked argument; this gives the same value, since this
	 * listener is attached only to cb_mywz.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (cb_mywz.isChecked()) {
			scoor = 1;
		} else {
			scoor = 0;
		}

	}

	/**
	 * Handles three message codes: 1125 loads existing data, 1 refreshes a grid after a camera
	 * capture, and 500 is the submit reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			String result = null;
			switch (msg.what) {
			case 1125:
				bundle = msg.getData();
				result = bundle.getString("result");
				try {
					String errorCode = JsonDealTool.getOnedata(result,
							"errorCode");
					// The form is filled only when errorCode is "0"; other replies leave it as it
					// is.
					if (errorCode.equals("0")) {
						setData(result);
						initView();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case 1:
				switch (code) {
				case 1:
					imgAdapter1.notifyDataSetChanged();
					break;

				case 2:
					imgAdapter2.notifyDataSetChanged();
					break;

				case 3:
					imgAdapter3.notifyDataSetChanged();
					break;

				}
				break;
			case 500:
				bundle = msg.getData();
				result = bundle.getString("result");
				try {
					String errorCode = JsonDealTool.getOnedata(result,
							"errorCode");
					// On success it shows a notice, opens ShenHeActivity and closes this screen;
					// otherwise it shows the server's "eMsg".
					if (errorCode.equals("0")) {
						Toast.makeText(getApplicationContext(),
								"认证材料已经提交。我们会审核您的资料并在2个工作日内回复您是否通过认证。",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(InformationActivity.this, ShenHeActivity.class);
						startActivity(intent);
						finish();
					}else {
						String errorMess = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), errorMess, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};
	/**
	 * Scrolls sView to show the bottom of mLayout: with a content height of 1500 and a view height
	 * of 1000, it scrolls to 500, and it stays put when the content fits.
	 */
	private Runnable infos = new Runnable() {
		@Override
		public void run() {
			int off = mLayout.getMeasuredHeight() - sView.getHeight();
			if (off > 0) {
				sView.scrollTo(0, off);
			}
		}
	};
}
