/*
 * A RelativeLayout that fetches one ad from a remote endpoint and shows its image full-size in an
 * ImageView; a tap opens the ad's target URL in a browser. initBanner builds the request URL, and
 * requestAd runs the HTTP call on a background thread. That thread parses the JSON, sets clickUrl
 * and imageUrl, then starts ImageDownloadThread. Both threads report back through the shared
 * handler: message 2 means the image is ready to show, and message 3 means hide, which covers any
 * failure and the end of the close countdown. The bitmap, imageUrl and clickUrl fields are written
 * off the main thread and read by the handler or the click listener.
 */
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.b.BannerAdListener;
import com.a.b.FullscreenAdListener;
import com.a.c.AdRequestParams;
import com.a.d.AdRequestBuilder;
import com.a.d.Logger;
import com.a.d.NetworkUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <Extended View> Use for display banner ad.
 *
 */
public class BannerAdView extends RelativeLayout {

	/**
	 * Written by ImageDownloadThread after decoding and scaling, then read by the handler when it
	 * gets message 2.
	 */
	private Bitmap bitmap; // Banner Image
	private ImageView imageView;
	/**
	 * Set from the response's creativeUrl by the request thread; ImageDownloadThread returns early
	 * while it is null.
	 */
	private String imageUrl;
	private BannerAdListener bannerAdListener;
	private FullscreenAdListener fullscreenAdListener;
	private TextView closeText;
	/**
	 * Taken from the default display in initBanner and used as the target width when the
	 * downloaded image is scaled.
	 */
	private int screenWidth;
	private String requestUrl;
	public String extraInfo;
	public String extraData;
	/**
	 * Built once per view on the first buildRequestUrl call, then reused, so device and slot
	 * values are not recomputed.
	 */
	private AdRequestParams requestInfo; // Request parameters
	/**
	 * Length of the close countdown started after the image is shown; at 5000 the timer runs five
	 * seconds and then sends message 3.
	 */
	private int closeDelayMillis = 5000; // Default 5000
	public String clickUrl; // clickUrl

	/**
	 * Get application's name
	 *
	 * @return
	 */
	public static String getApplicationName() {
		ApplicationInfo applicationInfo = null;
		PackageManager manager = null;
		try {
			// Depends on the static appContext, which initBanner sets, so at least one
			// BannerAdView must have been constructed first.
			manager = appContext.getApplicationContext().getPackageManager();
			applicationInfo = manager.getApplicationInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (String) manager.getApplicationLabel(applicationInfo);
	}

	/**
	 * Static, so it holds whichever activity was passed to the most recently constructed view.
	 */
	private static Context appContext;

	/**
	 * Set ad Listener,for banner advertisement
	 *
	 * @param bannerAdListener
	 */
	public void setAdBannerListener(BannerAdListener bannerAdListener) {
		this.bannerAdListener = bannerAdListener;
	}

	/**
	 * Set ad Listener,for fullscreen advertisement
	 *
	 * @param fullscreenAdListener
	 */
	public void setAdFullscreenListener(FullscreenAdListener fullscreenAdListener) {
		this.fullscreenAdListener = fullscreenAdListener;
	}

	/**
	 * <Constructors> Shows an ad of the given type with a custom close delay.
	 *
	 * @param activity
	 * @param channelType
	 * @param slotId
	 * @param closeDelay
	 * @param adType
	 */
	public BannerAdView(Activity activity, String channelType, String slotId, int closeDelay, String adType) {
		super(activity);
		// Assigned here, but it is only read when message 2 arrives, well after initBanner has
		// returned.
		closeDelayMillis = closeDelay;
		initBanner(activity, channelType, slotId, adType);
	}

	/**
	 * <Constructors> Shows an ad of the given type.
	 *
	 * @param activity
	 * @param channelType
	 * @param slotId
	 * @param adType
	 */
	public BannerAdView(Activity activity, String channelType, String slotId, String adType) {
		super(activity);
		initBanner(activity, channelType, slotId, adType);
	}

	/**
	 * @param activity
	 * @param channelType
	 * @param slotId
	 * @param adType
	 */
	private void initBanner(final Activity activity, String channelType, String slotId, String adType) {
		appContext = activity;
		// Queued rather than handled inline, so a listener set right after the constructor still
		// receives onAdHidden once the looper runs.
		handler.sendEmptyMessage(3);
		// 获取屏幕宽度
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Captured before the request starts, because ImageDownloadThread reads this width on its
		// own thread.
		screenWidth = display.getWidth();

		// -----------------请求广告----------------------
		if ("Banner".equals(adType)) {
			// Banner and Fullscreen end in the same request path; any other adType shows a toast,
			// and no request is sent.
			buildRequestUrl(activity, channelType, slotId);
		} else if ("Fullscreen".equals(adType)) {
			loadFullscreen(activity, channelType, slotId);
		} else {
			Toast.makeText(activity, "模式错误", Toast.LENGTH_SHORT).show();
		}

		imageView = new ImageView(activity);
		// 当点击View时，打开浏览器访问广告URL
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.debug("--clickUrl--", clickUrl);
				// Stays null until a successful response sets it, so a tap before then does
				// nothing.
				if (clickUrl != null) {
					Uri uri = Uri.parse(clickUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				}

			}
		});
		this.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * FullScreen
	 *
	 * @param activity
	 * @param channelType
	 * @param slotId
	 */
	private void loadFullscreen(final Activity activity, String channelType, String slotId) {

		// -----------------请求广告----------------------
		buildRequestUrl(activity, channelType, slotId);

	}

	/**
	 * 构建请求 url
	 *
	 * @param channelType
	 * @param slotId
	 */
	private void buildRequestUrl(Context context, String channelType, String slotId) {
		// 仅在首次调用此方法时获取请求参数
		if (requestInfo == null) {
			// slotId and channelType are only honoured on the first call, because later calls
			// reuse the cached requestInfo.
			requestInfo = new AdRequestBuilder().build(context, slotId, channelType);
		}

		// The host comes from the adx.server system property when it is set, otherwise from the
		// built-in default; each parameter is appended exactly as stored.
		requestUrl = "http://" + System.getProperty("adx.server", "203.0.113.10:9080") + "/ADXManager/adx/adCall/process?version=" + requestInfo.version
				+ "&bid=" + requestInfo.bid + "&ip=" + requestInfo.ip + "&slotId="
				+ requestInfo.slotId + "&userAgent=" + requestInfo.userAgent + "&adSlotType="
				+ requestInfo.adSlotType + "&packageName=" + requestInfo.packageName + "&appName="
				+ requestInfo.appName + "&wirelessNetworkType=" + requestInfo.wirelessNetworkType
				+ "&carrierId=" + requestInfo.carrierId + "&platform=" + requestInfo.platform
				+ "&osVersion=" + requestInfo.osVersion + "&wma=" + requestInfo.wma + "&imei="
				+ requestInfo.imei + "&aid=" + requestInfo.aid + "&brand=" + requestInfo.brand
				+ "&model=" + requestInfo.model + "&screenWidth=" + requestInfo.screenWidth
				+ "&screenHeight=" + requestInfo.screenHeight + "&width=" + requestInfo.width + "&height="
				+ requestInfo.height + "&timeZone=" + requestInfo.timeZone + "&currentTime="
				+ requestInfo.currentTime + "&standard=" + requestInfo.standard + "&latitude="
				+ requestInfo.latitude + "&longitude=" + requestInfo.longitude + "&uuid="
				+ requestInfo.uuid + "&cell=" + requestInfo.cell + "&appId=" + requestInfo.channelType;
		// 发送请求，获取返回数据。
		requestAd(context);
	}

	/**
	 * 发送请求,更新广告。
	 *
	 * @param context
	 */
	private void requestAd(final Context context) {
		// 判断网络状态
		if (NetworkUtil.isNetworkAvailable(context)) {
			// The network call runs on a plain thread, and results reach the UI only through
			// handler messages.
			new Thread() {
				@Override
				public void run() {
					try {
						Logger.debug("请求串", requestUrl);
						HttpGet httpGet = new HttpGet(requestUrl);
						HttpClient httpClient = new DefaultHttpClient();
						HttpResponse httpResponse = httpClient.execute(httpGet);
						// Any non-200 HTTP status sends message 3, and no image is fetched.
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String jsonString = EntityUtils.toString(httpResponse.getEntity());
							Logger.debug("请求成功返回串：", jsonString);
							// 解析json串
							try {
								JSONObject jsonObject = new JSONObject(jsonString);
								Logger.debug("handler处理返回数据", jsonString);
								String status = jsonObject.getString("status");
								// Besides the HTTP status, the body's own "status" field must
								// equal the string "200".
								if (!status.equals("200")) {
									Logger.error("请求失败，返回码", status);
									handler.sendEmptyMessage(3);
								} else {
									String result = jsonObject.getString("result");
									// "result" is read as a string and parsed again, so the server
									// nests the ad JSON as text.
									JSONObject resultJsonObject = new JSONObject(result);
									// A missing targetUrl or creativeUrl throws JSONException,
									// which sends message 3.
									clickUrl = resultJsonObject.getString("targetUrl");
									Logger.debug("------clickUrl------", clickUrl);
									imageUrl = resultJsonObject.getString("creativeUrl");
									Logger.debug("------imgurl------", imageUrl);

									// 开启下载图片线程
									new ImageDownloadThread().start();

								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(3);
							}

						} else {
							Logger.error("第一次请求失败", "请求失败，返回码:" + httpResponse.getStatusLine().getStatusCode());
							handler.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}

				}
			}.start();

		} else {
			handler.sendEmptyMessage(3);
		}

	}

	/**
	 * 图片缩放
	 *
	 * @param bitmap
	 * @param screenWidth
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int screenWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Keeps the aspect ratio; for example, 480x80 at screenWidth 1080 gives 1080*80/480 = 180,
		// and both scales are 2.25.
		int scaledHeight = screenWidth * height / width;
		float scaleWidth = (float) screenWidth / width;
		float scaleHeight = (float) scaledHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Returns a new bitmap whose size is the original dimensions times the matrix scale, with
		// filtering on.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 倒计时
	 */
	class CloseCountdownTimer extends CountDownTimer {
		public CloseCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The end of the countdown reuses the hide path, so listeners get onAdHidden when the
			// delay runs out.
			handler.sendEmptyMessage(3);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 过程采用秒数表示剩余时间。
			if (null != closeText) {
				// Integer division floors the value, so 4800 ms left shows 4; ticks come every 200
				// ms.
				closeText.setText("关闭(" + (millisUntilFinished / 1000) + ")");
			}
		}
	}

	/**
	 * 下载图片线程
	 */
	class ImageDownloadThread extends Thread {
		@Override
		public void run() {
			try {
				// 创建图像是注意要对url进行简单的校验。
				if (imageUrl == null) {
					// Happens only if the thread starts before a response has set imageUrl.
					Logger.error("imgurl", "imgurl==null");
					return;
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
				int resCode = conn.getResponseCode();
				if (resCode == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					// Scaling happens on the download thread, so the handler only wraps a bitmap
					// that is already sized.
					bitmap = scaleBitmap(bitmap, screenWidth);
					Logger.debug("--bitmap--", "成功获取bitmap");
					handler.sendEmptyMessage(2);
				} else {
					Logger.error("获取图片失败", "获取图片失败，返回码:" + resCode);
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * 图片下载结果及广告状态的handler处理逻辑
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Message 2 means the image is ready, and message 3 means hide or fail; any other
			// value is ignored.
			switch (msg.what) {
				// 图片获取成功
				case 2:
					// 更新广告回调
					if (bannerAdListener != null) {
						bannerAdListener.onAdShown();
					}

					if (fullscreenAdListener != null) {
						fullscreenAdListener.onAdShown();
					}
					// 显示广告图片
					BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
					// Set as the background, so the drawable stretches to the view's bounds.
					imageView.setBackgroundDrawable(drawable);
					// 开启关闭按钮倒计时
					new CloseCountdownTimer(closeDelayMillis, 200).start();
					// The countdown is started only when an image was shown, so failures never
					// start a timer.
					break;
				case 3:
					if (bannerAdListener != null) {
						bannerAdListener.onAdHidden();
					}
					if (fullscreenAdListener != null) {
						fullscreenAdListener.onAdHidden();
					}
				// Case 3 falls through to here and ends with this break.
				default:
					break;
			}
		}
	};
}
