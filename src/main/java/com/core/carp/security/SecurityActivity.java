/*
 * Drives the user-information screen: it shows the bound phone, invite code and avatar, and routes
 * taps to the password, trade-password, bank-card, invite-code, gesture-lock and logout screens.
 * Avatar changes run as a chain of activity results: a picker dialog starts the gallery (request
 * 3) or the camera (CAMERA_WITH_DATA), either result goes to the system crop (request 5), and the
 * cropped bitmap is shown, saved and posted by uploadImage. The gesture-lock controls open
 * GestureDialog, whose right button sends the typed password through send; only a successful
 * server check changes the lock, guided by the lock_statue flag set by whichever view opened the
 * dialog. Most displayed state comes from PreferencesUtils and is reread in onResume.
 */
package com.core.carp.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.bank_card.BindCardActivity;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.AppManager;
import com.core.carp.config.UrlConfig;
import com.core.carp.login.LockPatternUtils;
import com.core.carp.menu.TqSyActivity;
import com.core.carp.personal.MyBankActivity;
import com.core.carp.security.lockpanttern.pattern.CreateGesturePasswordActivity;
import com.core.carp.ui.CustomDialogLock;
import com.core.carp.ui.GestureDialog;
import com.core.carp.ui.RoundImageView;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.FileManager;
import com.core.carp.utils.MyLog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.TextAdjustUtil;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import model.BaseModel;
import model.GetBankInfo;
import model.InviteCodeModel;
import model.UserInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息界面
 * 
 */
public class SecurityActivity extends Base2Activity implements View.OnClickListener, GestureDialog.OnOperationListener {
	private ImageView img_lock;
	private LinearLayout headChangeLayout;
	private RoundImageView headPic;
	private DisplayImageOptions options;
	private String user_id, bind_mobile, inviteCode, headImage;
	/**
	 * Records which control opened the password dialog: true for the switch, false for the
	 * change-gesture row; send reads it after verification to choose between turning the lock off
	 * and re-creating the pattern.
	 */
	private boolean lock_statue = false;
	LockPatternUtils lockp = new LockPatternUtils(SecurityActivity.this);
	private LinearLayout layout_sec_changetrade, layout_sec_changegestures;
	private Button openCamera, openPhones, cancel;
	private File picFile;
	private String newFilePath, picPath;
	/**
	 * Request code of the camera capture; the gallery pick uses 3 and the crop from startPhotoZoom
	 * uses 5, so the codes must stay distinct for onActivityResult to route each result.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Shared scratch file on external storage: the camera writes its photo here and both crop
	 * intents name it as output, so each capture or crop overwrites the last image.
	 */
	private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
	private int status;
	private GestureDialog dialog;
	private TextView tv_changetrdpsw, tv_phone, tv_inviteCode;
	/**
	 * Assigned by getCropImageIntent to the same scratch file; static so that static method can
	 * set it.
	 */
	private static File tempFile;
	private boolean has_deal_passwd;
	/**
	 * Public static handle to the most recently created instance, assigned in onCreate so other
	 * classes can reach this screen.
	 */
	public static Activity mActivity;
	/**
	 * Request code of the crop started by doCropPhoto; its result is read back from
	 * IMAGE_FILE_LOCATION rather than from the intent.
	 */
	private static final int UPLOAD_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_security);
		AppManager.getAppManager().addActivity(this);
		mActivity=this;
		// initData must run before findViewById and initUI, because initUI displays the phone,
		// invite code and avatar path it loads from preferences.
		initData();
		findViewById();
		initUI();
		setListener();

	}

	@Override
	protected void initData() {
		user_id=PreferencesUtils.getValueFromSPMap(SecurityActivity.this, "uid");
		bind_mobile= PreferencesUtils.getValueFromSPMap(SecurityActivity.this, "tel");
		inviteCode=PreferencesUtils.getValueFromSPMap(SecurityActivity.this, "59477042");//邀请码
		headImage=PreferencesUtils.getValueFromSPMap(SecurityActivity.this, "head_img");
		// The dialog reports its two buttons back through onLeftClick and onRightClick.
		dialog = new GestureDialog(this);
		dialog.setOperationListener(this);
		// Avatar options: memory and disk caching, RGB_565 decoding at two bytes per pixel instead
		// of four, power-of-two subsampling, and EXIF orientation ignored.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(false)
		.build();
	}
 
	 
	
	@Override
	protected void findViewById() {
		TextView title = (TextView) findViewById(R.id.title_center_text);
		title.setText("用户信息");
		tv_inviteCode=(TextView) findViewById(R.id.tv_inviteCode);
		// Every clickable view uses this activity as its listener and onClick switches on the view
		// id, which is why setListener has nothing left to do.
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.layout_sec_chagepsw).setOnClickListener(this);
		layout_sec_changetrade = (LinearLayout) findViewById(R.id.layout_sec_changetrade);
		layout_sec_changetrade.setOnClickListener(this);
		img_lock = (ImageView) findViewById(R.id.img_lock);
		img_lock.setOnClickListener(this);
		tv_changetrdpsw = (TextView) findViewById(R.id.tv_changetrdpsw);
		findViewById(R.id.logout_submit).setOnClickListener(this);
		findViewById(R.id.layout_bank).setOnClickListener(this);
		findViewById(R.id.layout_invitecode).setOnClickListener(this);
		tv_phone =(TextView) findViewById(R.id.tv_phone);
		headPic = (RoundImageView) findViewById(R.id.my_headpic);
		layout_sec_changegestures = (LinearLayout) findViewById(R.id.layout_sec_changegestures);
		layout_sec_changegestures.setOnClickListener(this);
		headChangeLayout= (LinearLayout) findViewById(R.id.layout_sec_head);
		headChangeLayout.setOnClickListener(this);
	}

	@Override
	protected void initUI() {
		
		tv_phone.setText(TextAdjustUtil.getInstance().mobileAdjust(bind_mobile));
		tv_inviteCode.setText(inviteCode);
		// Looks up the disk-cache file the image loader keys by the full avatar URL, UrlConfig.IP
		// followed by the stored relative path.
		File imageLoadFile=ImageLoader.getInstance().getDiscCache().get(UrlConfig.IP+headImage);
		//有图片的时候
		if (imageLoadFile.exists()) {
			// A cached file is decoded directly so the avatar appears without the loader;
			// otherwise the loader fetches it, and an empty head_img leaves the view unchanged.
			Bitmap bm = BitmapFactory.decodeFile(imageLoadFile.getAbsolutePath());
			headPic.setImageBitmap(bm);
		}else {//没有的时候
			if(!StringDealUtil.isEmpty(headImage)) {
				ImageLoader.getInstance().displayImage(UrlConfig.IP + headImage, headPic, options);
			}
		}
	}

	@Override
	protected void onResume() {
		// Re-reads bank status, phone, invite code and the trade-password flag on every resume so
		// changes made in the screens started from here show up on return.
		status = PreferencesUtils.getIntFromSPMap(SecurityActivity.this, "bank_status");
		bind_mobile = PreferencesUtils.getValueFromSPMap(SecurityActivity.this, "tel");
		inviteCode=PreferencesUtils.getValueFromSPMap(SecurityActivity.this, "59477042");//邀请码
		status = PreferencesUtils.getIntFromSPMap(SecurityActivity.this, "bank_status");
		has_deal_passwd = PreferencesUtils.getBooleanFromSPMap(SecurityActivity.this, "has_deal_passwd");
		// The same row either changes or sets the trade password; onClick uses this flag to choose
		// ChangeTrdActivity or SetTrapPassword.
		if (has_deal_passwd) {
			tv_changetrdpsw.setText("修改交易密码");
		} else {
			tv_changetrdpsw.setText("设置交易密码");
		}
		
		// The switch shows on only when the lock is enabled and a pattern is saved; otherwise the
		// change-gesture row is hidden, so it can only be tapped while the lock is fully on.
		if (lockp.lock_off_on() && lockp.savedLockPatternExists()) {
			img_lock.setBackgroundResource(R.drawable.bt_switch_on);
			layout_sec_changegestures.setVisibility(View.VISIBLE);
		} else {
			img_lock.setBackgroundResource(R.drawable.bt_switch_off);
			layout_sec_changegestures.setVisibility(View.GONE);
		}

		super.onResume();
	}

	@Override
	protected void setListener() {
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.layout_sec_head://上传头像
			showDialog2();			
			break;
		case R.id.layout_bank://查看银行卡
			// Status 1 leads to binding a card; any other value fetches the bound card from the
			// server and opens its details through getbankinfo.
			if (status == 1) {
				Intent intel = new Intent(SecurityActivity.this, BindCardActivity.class);
				intel.putExtra("opencity", "nocity");
				intel.putExtra("isFromSecurity", true);
				startActivity(intel);
			} else {
				getbankinfo();
			}
			break;
		case R.id.layout_invitecode://查看邀请码
			// TqSyActivity needs the privilege model, fetched here as the product pages do.
			RequestParams tqParams = new RequestParams();
			tqParams.put("uid", PreferencesUtils.getValueFromSPMap(this, "uid"));
			MyhttpClient.get(UrlConfig.CODE_TEQUAN, tqParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						BaseModel<InviteCodeModel> result = new Gson().fromJson(CommonUtil.transResponse(new String(responseBody)),
								new TypeToken<BaseModel<InviteCodeModel>>() {}.getType());
						// A non-success reply does nothing visible; only an exception while
						// parsing shows the retry toast.
						if (result.isSuccess()) {
							Intent intent=new Intent(SecurityActivity.this,TqSyActivity.class);
							intent.putExtra("InviteCodeModel", result.getData());
							startActivity(intent);
						}
					} catch (Exception e) {
						ToastUtil.show(SecurityActivity.this, "网络错误,请重试");
					}
				}
			});
			break;
		case R.id.layout_sec_chagepsw:
			startActivity(new Intent(SecurityActivity.this, Change_pswActivity.class));
			break;
		case R.id.layout_sec_changetrade:
			if (has_deal_passwd) {
				startActivity(new Intent(SecurityActivity.this, ChangeTrdActivity.class));
			} else {
				Intent intel = new Intent(SecurityActivity.this, SetTrapPassword.class);
				intel.putExtra("isFromSecurityActivity", true);
				startActivity(intel);

			}
			break;
		case R.id.img_lock:
			// Marks the switch as the dialog's origin. Example: lock on with a saved pattern opens
			// the password dialog to turn it off; lock off with a saved pattern turns on at once,
			// since the inner test reduces to "no saved pattern"; no pattern turns it on and opens
			// CreateGesturePasswordActivity with isChange false.
			lock_statue = true;
			if (lockp.lock_off_on() && lock_statue == true && lockp.savedLockPatternExists()) {
				showLockDialog();
			} else {
				img_lock.setBackgroundResource(R.drawable.bt_switch_on);
				layout_sec_changegestures.setVisibility(View.VISIBLE);
				lockp.lockPattern_on(user_id);
				if (!(lockp.savedLockPatternExists() && lock_statue)) {
					Intent intel = new Intent(SecurityActivity.this, CreateGesturePasswordActivity.class);
					intel.putExtra("isChange", false);
					startActivity(intel);
				}
			}
			break;
		case R.id.layout_sec_changegestures:
			// With the flag false, a verified password in send always takes its else branch and
			// opens CreateGesturePasswordActivity with isChange true, because the inner test
			// becomes !(saved && false).
			lock_statue = false;
			showLockDialog();
			break;
		case R.id.logout_submit:
			// Labels are swapped relative to the field names: the cancel button reads "exit" and
			// logs out, the ok button reads "cancel" and only closes.
			final CustomDialogLock dialog = new CustomDialogLock(this, "您是否要退出账户？");
			dialog.btn_custom_dialog_cancel.setText("退出");
			dialog.btn_custom_dialog_ok.setText("取消");

			dialog.btn_custom_dialog_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.close();
				}
			});
			dialog.btn_custom_dialog_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Preferences are cleared first and lock_or_not is written afterwards so the
					// explicit false survives; reversing the order would wipe it.
					PreferencesUtils.clearSPMap(SecurityActivity.this);
					dialog.close();
					PreferencesUtils.putBooleanToSPMap(SecurityActivity.this, "lock_or_not", false);
					finish();

				}
			});
			dialog.show();

			break;
		// These three ids belong to the picker built in showDialog2, which routes its buttons back
		// here; dialog2 is assigned before that dialog is shown, so it exists when they fire.
		case R.id.openPhones:
			dialog2.dismiss();
			getPhotoPickIntent();
			break;

		case R.id.openCamera:
			dialog2.dismiss();
			doTakePhoto();

			break;
		case R.id.cancel:
			dialog2.dismiss();
			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}

	}

	private Dialog dialog2;

	private void showDialog2() {
		// Inflated afresh on each tap of the avatar row, with new button references and a new
		// Dialog.
		View dialog_view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		cancel = (Button) dialog_view.findViewById(R.id.cancel);
		openPhones = (Button) dialog_view.findViewById(R.id.openPhones);
		openCamera = (Button) dialog_view.findViewById(R.id.openCamera);
		cancel.setOnClickListener(this);
		openCamera.setOnClickListener(this);
		openPhones.setOnClickListener(this);
		dialog2 = new Dialog(this, R.style.MyDialog);
		dialog2.setContentView(dialog_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog2.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Offsets the window by the display height toward the bottom of the screen, and with
		// MATCH_PARENT width it spans the screen like a bottom sheet.
		wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog2.onWindowAttributesChanged(wl);
		dialog2.setCanceledOnTouchOutside(true);
		dialog2.show();
	}

	

	/**
	 * 
	 * 调用图库
	 *
	 */
	private Intent getPhotoPickIntent() {
		// The result returns under request code 3, which onActivityResult hands to startPhotoZoom.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 3);
		return intent;
	}

	// 用户只能选择图库或相机
	private void doTakePhoto() {
		// EXTRA_OUTPUT makes the camera write the full photo to IMAGE_FILE_LOCATION, which is why
		// the CAMERA_WITH_DATA handler crops from that file.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMAGE_FILE_LOCATION)));
		startActivityForResult(intent, CAMERA_WITH_DATA);//启动相机

	}

	// 裁剪图片
	private void doCropPhoto(Intent data) {
		// Picks the crop source: a bitmap in the extras is first written to the scratch file, an
		// intent without extras supplies its own URI, and a null intent means the camera already
		// wrote the scratch file.
		Uri currImageURI = null;
		if (data != null) {
			if (data.getExtras() != null)// 此处有的设备获取到的data为空必须加以区分
			{
				File file = getFile(getBitmap(data));
				currImageURI = Uri.fromFile(file);
			} else {
				currImageURI = data.getData();
			}
		} else {
			currImageURI = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
		}
		Intent intent = getCropImageIntent(currImageURI);
		startActivityForResult(intent, UPLOAD_IMAGE);

	}

	/**
	 * Requests a 1:1 crop scaled to 200 by 200 written to the scratch file; with return-data false
	 * the result carries no bitmap, so the UPLOAD_IMAGE handler decodes the file.
	 */
	private static Intent getCropImageIntent(Uri photoUri) {
		tempFile = new File(IMAGE_FILE_LOCATION);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("return-data", false);
		return intent;
	}

	/**
	 * Writes the bitmap as PNG over the scratch file, where quality 100 has no effect because PNG
	 * is lossless; the file is returned even when the write failed.
	 */
	private File getFile(Bitmap bitmap) {
		File file = new File(IMAGE_FILE_LOCATION);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return file;

	}

	private Bitmap getBitmap(Intent data) {
		// Reads the bitmap placed under the "data" extra; callers check that the extras are
		// non-null first.
		return (Bitmap) data.getExtras().get("data");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case UPLOAD_IMAGE:// 用户选择图像后返回，开始准备上传
			if (data != null) {
				// This crop wrote to IMAGE_FILE_LOCATION, so the image is decoded from there; the
				// path returned by headPic.SaveBitmap is then uploaded, and the existence check
				// only adds a log line.
				Bitmap bitmap = BitmapFactory.decodeFile(IMAGE_FILE_LOCATION);
				headPic.setImageBitmap(bitmap);
				Uri url;
				try {
					url = Uri.parse(headPic.SaveBitmap(bitmap));
					picPath = url.toString();
					File f = new File(picPath);
					if (f.exists()) {
						if (f.length() > 0) {
							MyLog.i("文件存在" + picPath);
						}
					}
					uploadImage(f);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case 3:/* 选择系统图片 */
			if (data != null) {
				// The gallery returns a content URI, passed unchanged to the crop.
				startPhotoZoom(data.getData());
			}
			break;
		case 5:/* 裁剪 */
			if (data != null) {

				// picFile is the crop's output file; setPicToView uploads the bitmap it receives.
				picFile = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				setPicToView(data);
			}
			break;
		// The camera was given EXTRA_OUTPUT, so the photo is in temp.jpg. The crop starts only
		// when a photo was taken and no result intent comes back; a non-null intent is ignored here.
		case CAMERA_WITH_DATA:
			if (resultCode == RESULT_OK && data == null) {
				File temp = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles request 5, where return-data true places the cropped bitmap under "data"; a missing
	 * bundle or bitmap ends the chain without upload.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bitmap = (Bitmap) picdata.getExtras().get("data");
			if (bitmap != null) {
				// The bitmap is saved as a cropped copy, shown, written again through
				// headPic.SaveBitmap, and that last file is the one uploaded.
				saveCroppedImage(bitmap);
				headPic.setImageBitmap(bitmap);
				try {
					File f = new File(headPic.SaveBitmap(bitmap));
					if (f.exists()) {
						if (f.length() > 0) {
							Log.i("文件存在", "文件存在");
						}
					}
					uploadImage(f);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	public void saveCroppedImage(Bitmap bmp) {
		File file = new File("/sdcard/myFolder");
		if (!file.exists()) {
			file.mkdir();
		}
		// Derives the copy name from temp.jpg: lastIndexOf(".") is 4, so mName is "temp", sName is
		// ".jpg", and newFilePath becomes FileManager.SDPATH plus "temp_cropped.jpg".
		file = new File("/sdcard/temp.jpg".trim());
		String fileName = file.getName();
		String mName = fileName.substring(0, fileName.lastIndexOf("."));
		String sName = fileName.substring(fileName.lastIndexOf("."));
		newFilePath = FileManager.SDPATH + mName +"_cropped"+ sName;
		file = new File(newFilePath);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG at quality 50 keeps the copy small; a write error is printed and the method
			// returns normally.
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void startPhotoZoom(Uri uri) {
		// Crops to a 1:1 square scaled to 150 by 150 and, unlike getCropImageIntent, asks for
		// return-data so setPicToView receives the bitmap in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		startActivityForResult(intent, 5);
	}

	/**
	 * uid 用户id
	 * 
	 * @param imageFile
	 * @throws FileNotFoundException
	 */
	@SuppressWarnings("deprecation")
	private void uploadImage(File imageFile) throws FileNotFoundException {
		// Posts the user id and the file; the reply is a JSON object whose code 1000 means
		// success.
		RequestParams params = new RequestParams();
		params.put("uid", user_id);
		params.put("image", imageFile);
		MyhttpClient.post(UrlConfig.HEAD_UPLOAD, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(SecurityActivity.this, "头像上传失败！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String result = new String(responseBody, "UTF-8");
					result = CommonUtil.transResponse(result);
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					Log.i("头像", "" + result);
					// On success the returned data path replaces head_img in preferences so a
					// later initUI loads the new avatar; any other code shows the server's msg,
					// and parse errors are only printed.
					if (code == 1000) {
						String data = object.getString("data");
						PreferencesUtils.putValueToSPMap(SecurityActivity.this, "head_img", data);
						ToastUtil.show(SecurityActivity.this, "头像上传成功！");
					} else {
						String msg = object.getString("msg");
						ToastUtil.show(SecurityActivity.this, msg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	private void showLockDialog() {
		dialog.showAndClearEdit();
	}

	// 获取已绑定的银行卡信息
	public void getbankinfo() {
		// The progress dialog is dismissed as the first step of both callbacks so it does not
		// outlast the request.
		showDialog();
		RequestParams params = new RequestParams();
		// SP中存入的uid
		params.put("uid", user_id);
		MyhttpClient.get(UrlConfig.BANK_INFO, params, new AsyncHttpResponseHandler() {
			private String bank_id;
			private String fanhui;

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dismissDialog();
				ToastUtil.show(SecurityActivity.this, "网络错误,请重试");
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dismissDialog();
				try {
					fanhui = new String(responseBody, "UTF-8");
					fanhui = CommonUtil.transResponse(fanhui);
					BaseModel<GetBankInfo> result = new Gson().fromJson(fanhui, new TypeToken<BaseModel<GetBankInfo>>() {
					}.getType());

					Log.i("已绑卡", "" + fanhui);

					// On failure, the message is shown and the user stays on this screen.
					if (result.isSuccess()) {
						GetBankInfo data = result.getData();
						bank_id = data.getBank_id();

						String bank_img = data.getBank_img();
						String bank_name = data.getBank_name();
						String bank_num = data.getBank_num();
						String is_check = data.getIs_check();
						// 存入到SP
						PreferencesUtils.putValueToSPMap(SecurityActivity.this, "pic_bank_card", bank_img);
						PreferencesUtils.putValueToSPMap(SecurityActivity.this, "bank_card_id", bank_id);
						PreferencesUtils.putValueToSPMap(SecurityActivity.this, "bank_card_tail_num", bank_num);
						PreferencesUtils.putValueToSPMap(SecurityActivity.this, "bank_name", bank_name);
						PreferencesUtils.putValueToSPMap(SecurityActivity.this, "0", is_check);

						// 跳转到银行卡详情页
						Intent intel = new Intent(SecurityActivity.this, MyBankActivity.class);
						intel.putExtra("isFromSecurity", true);
						startActivity(intel);

					} else {
						Log.i("错误", "" + result.getMsg());
						ToastUtil.show(SecurityActivity.this, result.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(SecurityActivity.this, "网络错误,请重试");
				}

				super.onSuccess(statusCode, headers, responseBody);
			}

		});

	}

	// 验证用户信息
	protected void send(String mobile, String passwd) {
		// Verifies the account password for a gesture-lock change; only a successful reply changes
		// the lock state.
		RequestParams params = new RequestParams();
		params.put("tel", mobile);
		params.put("password", passwd);

		MyhttpClient.post(UrlConfig.GET_USER, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(SecurityActivity.this, getResources().getString(R.string.default_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String fanhui = new String(responseBody, "UTF-8");
					fanhui = CommonUtil.transResponse(fanhui);
					BaseModel<UserInfo> result = new Gson().fromJson(fanhui, new TypeToken<BaseModel<UserInfo>>() {
					}.getType());
					// On success the dialog closes and lock_statue decides the action: true with a
					// saved pattern turns the lock off; anything else turns it on and opens
					// pattern creation with isChange true unless a pattern exists and the switch
					// opened the dialog.
					if (result.isSuccess()) {
						dialog.cancel();
						if (lockp.savedPatternExists() && lock_statue == true) {
							img_lock.setBackgroundResource(R.drawable.bt_switch_off);
							layout_sec_changegestures.setVisibility(View.GONE);
							lockp.lockPattern_off(user_id);
						} else {
							img_lock.setBackgroundResource(R.drawable.bt_switch_on);
							layout_sec_changegestures.setVisibility(View.VISIBLE);
							lockp.lockPattern_on(user_id);
							if (!(lockp.savedLockPatternExists() && lock_statue == true)) {
								Intent intel = new Intent(SecurityActivity.this, CreateGesturePasswordActivity.class);
								intel.putExtra("isChange", true);
								startActivity(intel);
							}
						}

					} else {
						// A rejected password shows the server message and closes the dialog;
						// network failures and parse exceptions leave it open with the default
						// error text.
						ToastUtil.show(SecurityActivity.this, result.getMsg());
						dialog.cancel();
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(SecurityActivity.this, getResources().getString(R.string.default_error));
				}
			}

		});
	}

	@Override
	public void onLeftClick() {
		// Dismisses the password dialog without touching the lock state.
		dialog.cancel();
	}

	@Override
	public void onRightClick() {
		// Submits the typed password with the bound phone number read from preferences.
		String etPwd = dialog.getEditText();
		send(bind_mobile, etPwd);

	}

}
