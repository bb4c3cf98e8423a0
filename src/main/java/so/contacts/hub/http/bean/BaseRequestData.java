/*
 * Base of every API request: the constructor fills the common fields from the current Config user
 * and device, and signs them by hashing action code, app version and timestamp with a key. getData
 * turns the whole object, subclass fields included, into a UTF-8 JSON body with the shared Gson.
 * getObject parses a reply through the subclass's fromJson, swaps in a getNewInstance object with
 * ret_code 9999 when parsing fails or yields null, and then pushes next_code, user id, public SNS
 * info and heartbeat delay into shared state.
 */
package so.contacts.hub.http.bean;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.obvezo.core.util.HashUtils;
import com.obvezo.core.util.DeviceUtils;
import com.obvezo.core.AppBase;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import so.contacts.hub.core.Config;
import so.contacts.hub.core.NextCodeHandler;

/**
 * 请求基类
 * <p>
 * 抽象方法后调getObject()
 * 
 * @param <T> 返回数据类型
 */
public abstract class BaseRequestData<T extends BaseResponseData> {

	
	/**
	 * One Gson shared by getData and every subclass's fromJson.
	 */
	public static final Gson mGson = new Gson();
	/**
	 * Shared by all requests; each reply with a non-empty next_code list is handed to it.
	 */
	public static final NextCodeHandler mNextCodeHandler = new NextCodeHandler();

	// 基础请求字段

	public String action_code;
	public String token;
	public String mcode;
	/**
	 * The constructor body runs after this initializer and replaces it with
	 * DeviceUtils.getChannel.
	 */
	public String channel_no = "1001";
	public int app_id = 2;
	public UaInfo ua;
	/**
	 * Milliseconds, read into secret_key at construction, so changing it afterwards leaves the
	 * signature computed from the old value.
	 */
	public long timestamp;
	public String secret_key;
	public int active_status;
	public VersionInfo version;
	public String device_code;

	protected abstract T getNewInstance();

	protected abstract T fromJson(String json);

	/**
	 * 调用获取对象
	 */
	public T getObject(String json) {
		// Never returns null; a null result from fromJson is treated as a parse failure.
		T data = null;
		try {
			data = fromJson(json);
			if (data == null) {
				throw new IllegalStateException("empty response");
			}

		} catch (Throwable t) {
			t.printStackTrace();
			// The fallback keeps the result non-null, and ret_code 9999 makes isSuccess false for
			// it.
			data = getNewInstance();
			data.ret_code = "9999";
			data.error_remark = "网络链接不可用";
		}

		// These updates run for parsed and fallback replies alike, so a fallback's user_id of 0
		// also reaches setUserId; an exception here is only logged and the data is still returned.
		try {
			"1002".equals(data.ret_code);

			// 检查顺序码
			if (data.next_code != null && data.next_code.size() > 0) {
				mNextCodeHandler.request(data.next_code);
			}

			// 保存用户id
			Config.getUser().setUserId(data.user_id);

			// 更新公共Sns信息
			if (data.psi != null) {
				Config.getUser().setPublicSns(data.psi);
			}
			
			// 服务端更新心跳时间 
			if(data.active_m_s != 0){
				// Gson leaves a missing active_m_s at 0, so 0 keeps the current heartbeat delay.
				Config.HEART_BEAT_DELAY = data.active_m_s;
			}
		} catch (Exception e) {
			Log.e("BaseRequest", "data:" + data);
			e.printStackTrace();
			
		}

		return data;
	}

	/**
	 * If the StringEntity constructor throws UnsupportedCharsetException, stringEntity stays null
	 * and null is returned.
	 */
	public HttpEntity getData() {
		StringEntity stringEntity = null;
		String json = mGson.toJson(this);
		try {
			stringEntity = new StringEntity(json, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return stringEntity;
	}

	/**
	 * version must be built before secret_key, whose hash reads version.app_version; with action
	 * 10003, app version 5 and timestamp t the hashed string is "10003", "5", t and the key joined
	 * in that order.
	 */
	public BaseRequestData(String actionCode) {

		Application application = AppBase.Instance().getApplication();
		action_code = actionCode;
		token = Config.getUser().token;
		mcode = Config.getUser().mcode;
		ua = new UaInfo();
		// 时间戳
		timestamp = System.currentTimeMillis();
		version = new VersionInfo(String
				.valueOf(DeviceUtils.getAppVersion(application)),
				Config.getUser().mobile_no_version, Config
						.getUser().public_sns_version);
		// ·数字签名生成规则如下：
		// 数字签名=hash(action_code+app_version+timestamp+密钥)
		// action_code:表示发送网络请求的接口编号
		// app_version:表示联系人应用程序的版本号
		secret_key = HashUtils.hash(actionCode + version.app_version
				+ timestamp + "SIGN_KEY_PLACEHOLDER");

		// Copies Config.STATE as it is when the request is created.
		active_status = Config.STATE;

		// 渠道号
		channel_no = DeviceUtils.getChannel(application);

		// 设备码
		device_code = DeviceUtils.getDeviceCode(application);
	}

	/**
	 * system_name is always "android"; band takes DeviceUtils.getBrand.
	 */
	class UaInfo {
		public String system_name;
		public String system_version;
		public String band;

		UaInfo() {
			this.system_name = "android";
			this.system_version = DeviceUtils.getSystemVersion();
			this.band = DeviceUtils.getBrand();
		}

	}

	/**
	 * The two data versions come from the current Config user and go out in each request.
	 */
	class VersionInfo {
		public String app_version;
		public String mobile_no_version;
		public String public_sns_version;

		public VersionInfo(String app_version,
				String mobile_no_version, String public_sns_info_version) {
			this.app_version = app_version;
			this.mobile_no_version = mobile_no_version;
			this.public_sns_version = public_sns_info_version;
		}
	}

}
