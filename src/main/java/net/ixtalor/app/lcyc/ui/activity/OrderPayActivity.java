/*
 * Shows one order awaiting payment and starts its payment through Alipay or WeChat. The order
 * detail is fetched in initData and again on every resume: status 2 fills the views, and status 4
 * opens the evaluation screen and closes this one. The radio group sets payType. Pressing pay
 * posts the order number, channel, amount and subject, and the response's "data" is either built
 * into a WeChat PayReq or run through Alipay's PayTask on a worker thread, whose result returns to
 * the UI thread through the weak-referenced handler. A 401 from either request clears the stored
 * token and password, finishes all activities and opens login.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dou361.dialogui.DialogUIUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.NewOrderModel;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.PayResult;
import net.ixtalor.app.lcyc.utils.StringUtil;
import net.ixtalor.app.lcyc.utils.WxUtils;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderPayActivity extends BaseActivity {

	/**
	 * Set to the current activity in initView; nothing in this class clears it.
	 */
	public static OrderPayActivity instance = null;
	@BindView(R.id.radioGroup)
	RadioGroup group;
	@BindView(R.id.id_order_pay_amonut)
	TextView tv_Amonut;
	@BindView(R.id.id_order_pay_origin)
	TextView tv_Origin;
	@BindView(R.id.id_order_pay_site)
	TextView tv_Site;
	@BindView(R.id.id_order_pay_stauts)
	TextView tv_Satus;
	@BindView(R.id.id_order_pay_orderno)
	TextView tv_orderNo;
	/**
	 * orderNo, amount and subject come from the intent extras and go into the pay request as
	 * received, so the amount sent is the caller's string, not the amount in the fetched order.
	 */
	String orderNo;
	/**
	 * Starts as "AP_APP" in initView, which matches rb1, and changes only through the radio group
	 * listener.
	 */
	String payType;
	String amount;
	String subject;
	NewOrderModel orderModel;
	/**
	 * Created again on each WeChat pay response.
	 */
	private IWXAPI api;
	/**
	 * Tags the Alipay result message so handleMessage can tell it apart from any other message.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private final mHandler payHandler = new mHandler(this);
	/**
	 * Static, holding the activity only weakly, so a pending Alipay result does not keep a closed
	 * activity alive. Because the handler is created with the activity, its messages run on the
	 * main thread.
	 */
	private static class mHandler extends Handler {

		private WeakReference<OrderPayActivity> mWeakReference;

		public mHandler(OrderPayActivity reference) {
			mWeakReference = new WeakReference<OrderPayActivity>(reference);
		}

		@Override
		public void handleMessage(Message msg) {
			OrderPayActivity reference = mWeakReference.get();
			// The activity was collected before the result arrived, so the result is dropped.
			if(reference == null) {
				return;
			}
	         switch (msg.what) {
                 case SDK_PAY_FLAG: {
                     @SuppressWarnings("unchecked")
                     PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                     String resultStatus = payResult.getResultStatus();
                     // 判断resultStatus 为9000则代表支付成功
                     if (TextUtils.equals(resultStatus, "9000")) {
                         DialogUIUtils.showToast("支付成功");
                     } else {
                    	 // Any other status, such as a cancel or a failure, shows the memo carried
                    	 // in the result.
                    	 DialogUIUtils.showToast(payResult.getMemo());
                     }
                     break;
                 }
          	     default:
          	      break;
		            
    }
	}
	}
	@Override
	protected int getResourceId() {
		return R.layout.activity_orderpay;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		ButterKnife.bind(this);
		instance = this;
		// Finishes the NaviActivity held in its static instance whenever AppManager still tracks
		// one.
		if (AppManager.getInstance().getActivity(NaviActivity.class) != null) {
			NaviActivity.instance.finish();
		}
		setTopTitle("支付订单", true);
		setStatusBarColor(R.color.color_ASbar);
		payType = "AP_APP";
	}

	@Override
	protected void initData() {
		// If the intent carries no extras, this is null and the next line throws.
		Bundle bundle = getIntent().getExtras();
		orderNo = bundle.getString("orderNo");
		amount = bundle.getString("amount");
		subject = bundle.getString("subject");
		// 获取订单数据
		getOrderDetail(orderNo);
		// 单选按钮处理
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// 根据选中的id来切换内容
				int checkedButtonId = group.getCheckedRadioButtonId();
				// Maps the checked button to the channel code that the next pay request sends to the
				// server and switches on when its response comes back.
				switch (checkedButtonId) {
				case R.id.rb1:
					payType = "AP_APP";
					break;
				case R.id.rb2:
					payType = "WX_APP";
					break;
				}
			}
		});

	}

	@OnClick({ R.id.pay_order })
	void click(View view) {
		switch (view.getId()) {
		case R.id.pay_order:
			// The WeChat install check blocks only the WeChat channel; Alipay payment goes ahead
			// either way.
			if (!WxUtils.getInstal(this)) {
				if (payType == "WX_APP") {
					DialogUIUtils.showToast("您还未安装微信客户端");
					break;
				}
			}
			doPay();
			break;
		default:
			break;
		}
	}

	// 填充部分
	private void drawView(NewOrderModel data) {
		tv_Origin.setText(data.getOrigin().getAddress());
		tv_Site.setText(data.getSite().getAddress());
		// The amount arrives in cents and is shown in yuan with its fen, so 1999 is shown as 19.99.
		tv_Amonut.setText((data.getAmount() / 100.0) + "");
		tv_Satus.setText(StringUtil.getOrderStatus(data.getStatus()));
		tv_orderNo.setText("订单号：" + data.getOrderNo());
	}

	// 支付
	private void doPay() {
		// Each request builds a fresh client with default settings.
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		JSONObject json = new JSONObject();
		json.put("orderNo", orderNo);
		json.put("channel", payType);
		json.put("amount", amount);
		json.put("subject", subject);
		// The channel asked for is kept, so a switch while the request is out does not change it.
		final String channel = payType;
		// The token from App is sent as a Bearer header under the "passenger" role, and
		// StringUtil.getBody turns the JSON into the request body.
		RetrofitHttp.getRetrofit(builder.build()).payOrder("passenger", "Bearer " + App.getInstance().getToken(), StringUtil.getBody(json))
				.enqueue(new Callback<ResponseBody>() {

					@Override
					public void onResponse(Call<ResponseBody> call,
							Response<ResponseBody> response) {
						try {
							switch (response.code()) {
							case 200:
								if (response.body() == null) {
									DialogUIUtils.showToast(response.message());
									break;
								}
								String result = response.body().string();
								System.out.println("支付数据：" + result);
								// "data" holds the channel-specific payment payload: a JSON object
								// for WeChat and an order string for Alipay.
								String data = JSON.parseObject(result).getString(
										"data");
								// 获取支付数据，根据支付通道来发起不同的支付
								switch (channel) {
								case "WX_APP"://微信支付
									// The payload fields are copied into a PayReq and handed to
									// the WeChat client. No result comes back to this method, so
									// the outcome is seen only through the re-fetch in onResume.
									api = WXAPIFactory.createWXAPI(
											OrderPayActivity.this, null); // 初始化一个WXAPIImplement
									api.registerApp("WX_APP_ID_PLACEHOLDER"); // 将该app注册到微信

									JSONObject json = JSON.parseObject(data);
									PayReq request = new PayReq();
									request.appId = json.getString("appid");
									request.partnerId = json
											.getString("partnerid");
									request.prepayId = json
											.getString("prepayid");
									request.nonceStr = json
											.getString("noncestr");
									request.timeStamp = json
											.getString("timestamp");
									request.packageValue = json
											.getString("package");
									request.sign = json.getString("sign");

									api.sendReq(request);
									break;
								case "AP_APP"://支付宝支付
									// payV2 blocks until the user finishes in Alipay, so it runs
									// on a new thread. The true argument asks the SDK to show its
									// loading view, and the result map is posted to payHandler.
									Runnable payRunnable = new Runnable() {
								        @Override
								        public void run() {
								        	//必须异步调用
								            PayTask alipay = new PayTask(OrderPayActivity.this);
								            Map<String, String> result = alipay.payV2(data,true);
								            Message msg = new Message();
								            msg.what = SDK_PAY_FLAG;
								            msg.obj = result;
								            payHandler.sendMessage(msg);
								        }
								    };
								     //必须异步调用
								    Thread payThread = new Thread(payRunnable);
									payThread.start();
									break;
								}
								// A channel other than the two handled does nothing after a 200.
								break;
							case 401:
								DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
								// Clearing the token and password before finishing every activity
								// means the login screen starts with no saved credentials.
								App.getInstance().setToken("");
								App.getInstance().setPwd("");
								AppManager.getInstance()
										.finishAllActivity();
								toActivity(LoginActivity.class);
								break;
							default:
								// A null or non-JSON error body throws a RuntimeException, which
								// the catch below reports as a network failure.
								String error = response.errorBody().string();
								String err = JSON.parseObject(error).getString(
										"message");
								DialogUIUtils.showToast(err);
								break;
							}
						} catch (IOException | RuntimeException e) {
							e.printStackTrace();
							DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
					}
				});
	}
	//详情
	private void getOrderDetail(final String orderNo) {
		// The loading dialog is dismissed first in both callbacks, so it closes however the call
		// ends.
		final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在获取数据...", true, true, true, true)
				.show();
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		RetrofitHttp.getRetrofit(builder.build()).getOrderDetail("passenger",
				"Bearer " + App.getInstance().getToken(), orderNo).enqueue(new Callback<ResponseBody>() {

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				dialog.dismiss();
				try {
					switch (response.code()) {
					case 200:
						String result = response.body().string();	
						// Unlike the pay response, the whole body is the order, not a "data"
						// field.
						orderModel = JSON.parseObject(result, NewOrderModel.class);
						// Statuses other than 2 and 4 leave the screen as it was.
						if (orderModel.getStatus() == 2) {
							drawView(orderModel);
						} else if (orderModel.getStatus() == 4) {
							Bundle bundle = new Bundle();
							bundle.putString("orderNo", orderNo);
							toActivity(EvaluateActivity.class, bundle);
							finish();
						}
						break;
					case 401:
						DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
						App.getInstance().setToken("");
						App.getInstance().setPwd("");
						AppManager.getInstance().finishAllActivity();
						toActivity(LoginActivity.class);
						break;
					default:
						String error = response.errorBody().string();
						String err = JSON.parseObject(error).getString("message");
						DialogUIUtils.showToast(err);
						break;
					}
				} catch (IOException | RuntimeException e) {
					e.printStackTrace();
					DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				dialog.dismiss();
				DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-fetches each time the activity comes back, including after returning from a payment
		// app, so an order whose status has become 4 moves to evaluation.
		getOrderDetail(orderNo);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        // Binds the annotated fields and the pay click once the base class's onCreate has run.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
