/*
 * Signs a user in with a phone number and password, stores the returned profile, and then decides
 * whether to ask for a gesture lock. onCreate runs initData, findViewById, initUI and setListener
 * in that order. Text watchers keep the login button clickable only while both fields are
 * non-blank. submit validates the input and send posts it; on success the profile goes into
 * preferences, getPersonInf fetches index data into a private file, and isSetLock either finishes
 * or shows the GestureDialog, whose two buttons both finish the screen.
 */
package com.core.carp.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.MainActivity;
import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.AppManager;
import com.core.carp.config.UrlConfig;
import com.core.carp.security.lockpanttern.pattern.CreateGesturePasswordActivity;
import com.core.carp.security.lockpanttern.pattern.UnlockGesturePasswordActivity;
import com.core.carp.ui.GestureDialog;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyLog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PhoneTools;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;

import model.BaseModel;
import model.Index;
import model.UserInfo;

import org.apache.http.Header;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends Base2Activity implements View.OnClickListener,GestureDialog.OnOperationListener {
	/* 登录页面实例 */
	public static LoginActivity instatnce = null;
	/**
	 * Assigned only by the first LoginActivity created while it is null, unlike instatnce, which
	 * every onCreate overwrites.
	 */
	public static LoginActivity loginInstance;
	
	private EditText et_count; // 用户名文本框
	private EditText et_pwd; // 密码文本框
	private Button btn_login; // 登录按钮
	/**
	 * Filled from the stored "uid" in isSetLock and later handed to lockPattern_off in
	 * onLeftClick.
	 */
	private String user_id = "";
	/**
	 * Built at field initialisation with this activity; its gesture files are checked in isSetLock
	 * and removed after a forgotten-pattern login.
	 */
	LockPatternUtils lockp = new LockPatternUtils(this);
	private LoadingDialog loadingdialog;
	    
	/**
	 * Prompt shown by isSetLock when no matching gesture pattern exists; this activity receives
	 * its left and right button callbacks.
	 */
	private  GestureDialog dialog;
	private boolean isClic;
	/*解锁处忘记密码标志*/
	private String unlockForget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		AppManager.getAppManager().addActivity(this);
		
		if (loginInstance == null) {
			loginInstance = this;
		}
		
        // initData runs first so the dialogs exist; the views must be bound before initUI and
        // setListener attach watchers and listeners to them.
        initData();
        findViewById();
		initUI();
		setListener();
		instatnce = this;
	}

	@Override
	protected void initData() {
		 loadingdialog = new LoadingDialog(this);
		 dialog=new GestureDialog(this);
	        dialog.setTitle("您尚未设置手势密码，是否去设置？");
	        dialog.hideEditText();
	        dialog.setOperationListener(this);
	        
	        /**解锁处忘记密码界面传递值*/
	        unlockForget = getIntent().getStringExtra("unlock_forget");
	}
	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_center_two)).setText("登 录");//设置标题
		((TextView) findViewById(R.id.two_title_back)).setText("返回");//左上角返回
		((TextView) findViewById(R.id.tv_title_two)).setText("注册");//右上角注册
		      
		et_count = (EditText) findViewById(R.id.et_count); // 创建用户名EditText对象
		et_pwd = (EditText) findViewById(R.id.et_pwd); // 创建密码EditText对象
		btn_login = (Button) findViewById(R.id.btn_login);// 创建登录按钮对象
		    
		LinearLayout layout_back_two= (LinearLayout) findViewById(R.id.layout_back_two);
		layout_back_two.setOnClickListener(this);
		    
		CheckBox mCheckBox=(CheckBox) findViewById(R.id.cb_show_logginpwd);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
					// A plain TYPE_CLASS_TEXT shows the characters; adding
					// TYPE_TEXT_VARIATION_PASSWORD masks them again.
					if(isChecked)
					{
						//显示密码（明文）
						et_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					else
					{  
						//隐藏密码（密文）
						et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					}
					//将光标移到输入内容末尾
					Editable ea= et_pwd.getText();
					// Changing the input type resets the cursor, so it is moved back to the end of
					// the current text.
					if(ea instanceof Spannable)
					{
						Spannable spanText = (Spannable)ea;
						Selection.setSelection(spanText, ea.length());
					}
				}
			});
		    
		}
	@Override
	protected void initUI() {
		/** 为用户名输入框添加文本监听器 */
		et_count.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke in either field re-evaluates whether the button can be pressed.
				initBtnbg();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		/** 为密码输入框添加文本监听器 */
		et_pwd.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				initBtnbg();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
	    


		// 获取string.xml 里的数据
			public String getStringData(int id) {
				return getResources().getString(id);
			}

		/** 设置按钮Btn的背景 */
		private void initBtnbg() {
			// Both values are trimmed, so a field holding only spaces, e.g. "   ", counts as empty
			// and keeps the button disabled.
			String userName = et_count.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			if (userName.equals("") || pwd.equals("")) {
				btn_login.setClickable(false);//按钮禁止点击
				btn_login.setBackgroundResource(R.drawable.btn_clickfalse);
				btn_login.setTextColor(this.getResources().getColor(R.color.white));
				
			} else {
				btn_login.setClickable(true);
				btn_login.setBackgroundResource(R.drawable.btnorange_shape_selector);
				btn_login.setTextColor(this.getResources().getColor(R.color.white));
				
				
			}
		}
		public static Bitmap readBitMap(   
		        Context context, int resId) {   
		   
		    // RGB_565 stores 2 bytes per pixel instead of 4, and the purgeable flags let the
		    // system reclaim the decoded pixels.
		    BitmapFactory.Options opt = new BitmapFactory.Options();   
		    opt.inPreferredConfig = Bitmap.Config.RGB_565;   
		    opt.inPurgeable = true;   
		    opt.inInputShareable = true;   
		    //获取资源图片   
		    InputStream is = context.getResources().openRawResource(resId);   
		    return BitmapFactory.decodeStream(is, null, opt);   
		}   
		
	    @Override
	    protected void setListener() {
	        findViewById(R.id.tv_forg_pwd).setOnClickListener(this);
	        findViewById(R.id.tv_title_two).setOnClickListener(this);
	        btn_login.setOnClickListener(this);
	        // Called after setOnClickListener because registering a click listener makes the view
	        // clickable again, which would undo the disabled state.
	        initBtnbg();
	     
	    }
	@Override
	public void onClick(View v) {
		  // Routes the login, forgot-password, register and back taps by view id.
		  switch (v.getId()) {
          case R.id.btn_login:
              submit();
              break;
          case R.id.tv_forg_pwd:
        	  Intent forgetIntent = new Intent(this, ForgetPwdActivity.class);
        	  // Passes the unlock marker on so the forgot-password flow knows where it started.
        	  forgetIntent.putExtra("unlock_forget", unlockForget);
        	  startActivity(forgetIntent); 
              break;
          case R.id.tv_title_two:
        	  Intent intent = new Intent(this, RegistActivity.class);
        	  // Pre-fills the registration screen with the untrimmed text already typed here.
        	  intent.putExtra("mobile", et_count.getText().toString());
        	  intent.putExtra("password", et_pwd.getText().toString());
              startActivity(intent); 
              break;
          case R.id.layout_back:
        	  finish();
        	  break;
          case R.id.layout_back_two:
        	  finish();
        	  break;
          default:
              break;
      }
	}


	public void isSetLock() {
		// Reads the uid that send stored just before, so this must run after that write.
		user_id = PreferencesUtils.getValueFromSPMap(this, "uid");	
		MainActivity.isLock = true;
		
		/* 判断用户是否设置手势密码，已设置则结束页面，未设置dialog提示设置 */
		if(!user_id.equals(lockp.userID()) || !lockp.savedPatternExists()){
			 Log.i("登录解锁", "用户id"+user_id+"锁的id"+lockp.userID()+"锁文件存不存在"+lockp.savedPatternExists());
			 
			 lockp.clear_lock_off_on();
			 LockPatternUtils.clearLock();
	         
			dialog.show();
		}else if(user_id.equals(lockp.userID()) && lockp.savedPatternExists()){
			Intent intent = null;
			if(user_id.equals(lockp.userID()) && lockp.savedPatternExists()){
				intent = new Intent(this, UnlockGesturePasswordActivity.class);
			}
			
        
			// A pattern already exists for this user, so the login screen simply closes.
			finish();
		} 
	}


	/**
	 * 提交数据
	 */
	protected void submit() {
		String mobile = et_count.getText().toString().trim();
		String passwd = et_pwd.getText().toString().trim();
		// The phone check runs first; for example a valid number with password "12345" gets the
		// six-character message, and an invalid number is reported regardless of the password.
		if(!PhoneTools.isPhoneNumberValid(mobile)){
			ToastUtil.show(LoginActivity.this, getResources().getString(R.string.mobile_no_checked));
		}else if (passwd.length() < 6) {
			ToastUtil.show(this, "密码必须大于或等于6位数");
		} else {
			send(mobile, passwd);
		}
	}

	/**
	 * send the send request
	 */
	protected void send(final String mobile, final String passwd) {
        // The loading dialog is dismissed in both callbacks below, and also by getPersonInf.
        showDialog();
		RequestParams params = new RequestParams();
		params.put("tel", mobile);
		params.put("password", passwd);
		
		MyLog.i("====tel=" + mobile);

		MyhttpClient.post(UrlConfig.GET_USER, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						ToastUtil.show(LoginActivity.this, getResources().getString(R.string.default_error));
						dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							dismissDialog();
							// The body is decoded as UTF-8 and passed through
							// CommonUtil.transResponse before Gson parses it into
							// BaseModel<UserInfo>.
							String response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<UserInfo> result = gson.fromJson(
									response,
									new TypeToken<BaseModel<UserInfo>>() {
									}.getType());
							if (result.isSuccess()) {
								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"uid", result.getData().getId());
								// Starts a second, independent request for index data while the
								// rest of the profile is written.
								getPersonInf(result.getData().getId());

								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"email", result.getData().getEmail());
								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"nickName", result.getData().getNickname());
								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"59477042", result.getData()
												.getInvite_code());

								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"tel", result.getData().getTel());
								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"name", result.getData().getName());
								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"id_card", result.getData().getCard_id());
								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"bank_name", result.getData()
												.getBank_name());
								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"bank_card_tail_num", result.getData()
												.getBank_card());

								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"pic_bank_card", result.getData()
												.getBank_logo());
								
								PreferencesUtils.putValueToSPMap(LoginActivity.this,
										"is_lock", result.getData().getIs_lock());
								PreferencesUtils.putBooleanToSPMap(LoginActivity.this,
										"is_login", true);
								
								PreferencesUtils.putValueToSPMap(LoginActivity.this, 
										"head_img", result.getData().getHead_image());
								
								 /**
							     * 解锁忘记密码登录成功后调用删除手势密码的文件
							     */
								if(unlockForget != null && unlockForget.equals("unlock_forget")){
									 lockp.clear_lock_off_on();//删除锁屏文件
									 LockPatternUtils.clearLock();//删除密码文件
							         
									 Intent intent_return = new Intent();
							 		 intent_return.putExtra("return", "T");
							 		 setResult(RESULT_OK, intent_return);
								}
								// is_identify is set to true only when both the stored name and
								// id_card are non-empty.
								if(!"".equals(PreferencesUtils.getValueFromSPMap(LoginActivity.this,
									"name")) && !"".equals(PreferencesUtils.getValueFromSPMap(LoginActivity.this,
												"id_card"))){
									PreferencesUtils.putBooleanToSPMap(LoginActivity.this,
											"is_identify", true);
								}
								
								// has_deal_passwd is set to true only when the server returned a
								// non-empty buss_pwd.
								if(!TextUtils.isEmpty(result.getData().getBuss_pwd())){
									PreferencesUtils.putBooleanToSPMap(LoginActivity.this,
											"has_deal_passwd", true);
								}
								
								PreferencesUtils.putBooleanToSPMap(LoginActivity.this, "login", true);
								/* 判断是否设置手势密码 */
								isSetLock();
							}else{
								ToastUtil.show(LoginActivity.this,result.getMsg());
								dismissDialog();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							MyLog.i("json解析错误", "解析错误");
							ToastUtil.show(LoginActivity.this, getResources().getString(R.string.default_error));
						}
					}
				});
	}
	
	/**
	 * Fetches index data with a GET carrying the uid and type "1", then persists it to a private
	 * file for later reads.
	 */
	public void getPersonInf(String uid) { 
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", "1");
		MyhttpClient.get(UrlConfig.NEW_INDEX, params,
				new AsyncHttpResponseHandler() {
					private String response;
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
						super.onFailure(statusCode, headers, responseBody, error);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
				        try {
				        	dismissDialog();
				        	response = new String(responseBody, "UTF-8");
				            response = CommonUtil.transResponse(response);
				        	Gson gson = new Gson();
							BaseModel<Index> result = gson
									.fromJson(response,
											new TypeToken<BaseModel<Index>>(){}.getType());
							if (result.isSuccess()) {
								Index mdata = result.getData();
								int status=mdata.getBank_status();
								// A bank status of 0 is not written, so any earlier stored
								// bank_status stays in place.
								if(status!=0){
									//保存银行卡状态
									PreferencesUtils.putIntToSPMap(LoginActivity.this,
											"bank_status", status
											);
								}
								//保存数据
								savadata("carpinf.bat", mdata);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * MODE_PRIVATE replaces any existing file of that name; if Index is not Serializable,
	 * writeObject throws and the exception is only printed.
	 */
	protected void savadata(String name,Index data) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			 	fos = openFileOutput(name, Context.MODE_PRIVATE);  
	            oos = new ObjectOutputStream(fos);  
	            oos.writeObject(data);  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        } finally{
	        	if(fos!=null){
	        		try {
	        			fos.close();
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		}
	        	}
	        	if(oos != null){
	        		try {
	        			oos.close();
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		}
	        	}
	        }
	}
	   @Override
	    public void onLeftClick() {
	    	// Records that this user declined the gesture lock, using the user_id read in
	    	// isSetLock.
	    	lockp.lockPattern_off(user_id);
	    	dialog.cancel();
			finish();
	    }
	    @Override
	    public void onRightClick() {
	    	// Opens the pattern-creation screen, then finishes so the back button does not return
	    	// to the login form.
	    	Intent intent_CreateGesturePasswordActivity = new Intent(LoginActivity.this, CreateGesturePasswordActivity.class);
      	    startActivity(intent_CreateGesturePasswordActivity);
      	  
      	    dialog.cancel();
			finish();
	    }
	}
