/*
 * Shows a membership purchase for the VipFee passed in the arguments, asks the server for an order
 * and hands that order to Alipay or WeChat Pay. onCreate reads the fee. onActivityCreated sets up
 * the WeChat API, the Alipay success callback and a local broadcast receiver, then fills the views
 * and computes the new expiry date. A click on the action view saves the chosen payType and sends
 * the product id, expiry date, payType and amount to the server, and the reply's own pay type
 * picks the Alipay or WeChat route. The host activity finishes when a payment-success broadcast
 * arrives or when the Alipay callback fires, and onDestroyView unregisters the receiver that
 * onActivityCreated registered.
 */
package cn.dratalix.dajia.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.PayResultEntity;
import cn.dratalix.dajia.entity.UserInfo;
import cn.dratalix.dajia.entity.VipFee;
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.pay.alipay.AliPayTool;
import cn.dratalix.dajia.pay.alipay.OnPaySuccCallBack;
import cn.dratalix.dajia.request.HomeRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.DateUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.SpDefaultUtil;
import cn.dratalix.dajia.utils.UserUtil;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayFragment extends BaseFragment {
    @BindView(R.id.tv_product)
    TextView tvProduct;
    @BindView(R.id.tv_vipData)
    TextView tvVipData;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.cb_ali)
    CheckBox cbAli;
    @BindView(R.id.cb_wx)
    CheckBox cbWx;
    Unbinder unbinder;


    private VipFee vipFee;
    private IWXAPI msgApi;
    private OnPaySuccCallBack paySuccCallBack;
    /**
     * 1 selects Alipay and any other value selects WeChat Pay; it is loaded from preferences with
     * a default of 1 and changed by the two option rows.
     */
    private int payType;
    /**
     * Formatted expiry date sent with the order; it is set only in intentData, and only when a
     * user is logged in.
     */
    private String payDate;
    private double payMoney;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vipFee = (VipFee) getArguments().getSerializable("key_content");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are set up before the views are filled, and onDestroyView undoes the receiver
        // registration made here.
        initListener();
        intentData();
    }

    private void initListener() {
        msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        paySuccCallBack = new OnPaySuccCallBack() {
            @Override
            public void onPayedCallback(PayMethod method) {
                BroadCastManagerUtil.sendBroadCast(new Intent("com.iwrsmed.everset.paySuccess"));
                getActivity().finish();
            }
        };
        // The filter also takes the login-success action, but the receiver below acts only on
        // paySuccess.
        IntentFilter filter = new IntentFilter("com.iwrsmed.everset.login_success");
        filter.addAction("com.iwrsmed.everset.paySuccess");
        BroadCastManagerUtil.registerBroadCast(receiver, filter);
    }

    private void intentData() {
        if (vipFee == null) {
            // With no fee in the arguments the views stay empty and only a one-button notice is
            // shown.
            showBasicOneBtnAction("支付数据为空");
        } else {
            tvProduct.setText(vipFee.getName());
            UserInfo user = UserUtil.getUserInfo();
            // Without a logged-in user only the product name is filled, and payDate, payMoney and
            // payType keep their field defaults.
            if (user != null) {
                tvAccount.setText(user.getRealName());
                payMoney = Double.parseDouble(vipFee.getSaleMoney());
                tvMoney.setText(payMoney + "元");

                // Milliseconds per day, 86,400,000; being a long, it makes the day-count products
                // below long as well.
                long oneDay = 1000 * 60 * 60 * 24;
                long timeLong;
                long vipdatLong = DateUtil.getStringToDate(user.getVipDate());
                // 会员未过期时在原到期日上顺延，否则从今天起算
                if (user.getIsVip() == 0 || vipdatLong - System.currentTimeMillis() < 0) {
                    // Example: a non-member buying a 30-day fee gets an end date 29 days from now,
                    // so today counts as the first day, while a member whose date is still ahead
                    // gets 30 full days added to that date.
                    timeLong = System.currentTimeMillis() + (vipFee.getDay() - 1) * oneDay;
                } else {
                    timeLong = vipdatLong + oneDay * (vipFee.getDay());
                }

                payDate = DateUtil.longTimeToStr("" + timeLong);
                tvVipData.setText(payDate);

                // The last payment method used is preselected, and payRequest saves it under the
                // same key.
                payType =  (int) SpDefaultUtil.get("KEY_PAY_TYPE", 1);
                if (payType == 1) {
                    cbAli.setChecked(true);
                } else {
                    cbWx.setChecked(true);
                }
            }
        }
    }

    /**
     * The positive dialog action only closes the host activity.
     */
    @Override
    public void positiveClick() {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ButterKnife bindings and the receiver are released together with the view.
        unbinder.unbind();
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
    }

    @OnClick({R.id.tv_action, R.id.ll_ali, R.id.ll_wx_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_action:
                // The progress indicator stays until the callback for the server reply dismisses
                // it.
                showProgress();
                payRequest();
                break;
            case R.id.ll_ali:
                // The two check boxes are kept mutually exclusive by hand, and payType follows the
                // row that was tapped.
                cbWx.setChecked(false);
                cbAli.setChecked(true);
                payType = 1;
                break;
            case R.id.ll_wx_pay:
                cbAli.setChecked(false);
                cbWx.setChecked(true);
                payType = 2;
                break;
            default:
                break;
        }
    }

    private void payRequest() {
        // Saved before the request, so the next opening preselects this method even if the order
        // fails.
        SpDefaultUtil.put("KEY_PAY_TYPE", payType);
        HomeRequest.payVipFee(vipFee.getId(), payDate, payType, payMoney + "", new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                L.i(parser.getString());
                // Code "0" means the order was created, and any other code toasts the server's
                // tips; a null result object leads to no payment and no message.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    PayResultEntity resultEntity = (PayResultEntity) parser.getTargetObject();
                    if (resultEntity != null) {
                        // The server's reply decides the route, not the local payType: a value of
                        // 1 passes its order string to Alipay, and anything else builds a WeChat
                        // request.
                        if (resultEntity.getPayType() == 1) {
                            String payResult = resultEntity.getPayResult();
                            aliPay(payResult);
                        } else {
                            wxPay(resultEntity);
                        }
                    }

                } else {
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    private void wxPay(PayResultEntity resultEntity) {
        // Every PayReq field is copied unchanged from the server's signed order, and sendReq hands
        // it to the WeChat app; here, success is seen only through the paySuccess broadcast.
        PayReq request = new PayReq();
        request.appId = resultEntity.getAppId();
        request.partnerId = resultEntity.getPartnerId();
        request.prepayId = resultEntity.getPrepayId();
        request.packageValue = resultEntity.getPackageValue();
        request.nonceStr = resultEntity.getNonceStr();
        request.timeStamp = resultEntity.getTimeStamp();
        request.sign = resultEntity.getSign();
        msgApi.sendReq(request);
    }

    private void aliPay(String payResult) {
        // The tool receives the server's order string and the success callback, and no reference
        // to it is kept here.
        new AliPayTool(getActivity(), payResult, paySuccCallBack);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other registered actions, such as login success, are ignored.
            if (TextUtils.equals(intent.getAction(), "com.iwrsmed.everset.paySuccess")) {
                getActivity().finish();
            }
        }
    };
}
