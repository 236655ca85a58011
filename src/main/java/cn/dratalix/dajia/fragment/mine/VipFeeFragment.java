/*
 * Shows the membership fee options in a list with a header and opens the payment screen for a
 * tapped option. onActivityCreated sets up the list and a broadcast receiver, attaches the
 * adapter, adds the header and then requests the list from the server; a successful response
 * replaces the adapter's data. The receiver closes the host activity when a pay-success broadcast
 * arrives. It is unregistered, together with the view binding, in onDestroyView.
 */
package cn.dratalix.dajia.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.adapter.VipFeeListAdapter;
import cn.dratalix.dajia.entity.VipFee;
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.request.HomeRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

/**
 * 缴费
 */

public class VipFeeFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private VipFeeListAdapter adapter;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for createHeadView, which runs later in onActivityCreated.
        this.inflater = inflater;
        rootView =  inflater.inflate(R.layout.fragment_vip_fee, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // initAdapter must run before createHeadView, which adds the header to the adapter, and
        // before the request, whose callback fills the adapter.
        initAdapter();
        createHeadView();
        requestData();
    }

    @Override
    protected void request() {
        HomeRequest.requestVipFeeList(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.i(parser.getString());
                dismissPg();
                if (TextUtils.equals(parser.getCode(), "0")){
                    // The parser's target object is cast to a List of VipFee, and setNewData swaps
                    // in the whole list.
                    List<VipFee> dataList = (List<VipFee>) parser.getTargetObject();
                    adapter.setNewData(dataList);
                }else{
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    private LayoutInflater inflater;

    private void createHeadView() {
        // Takes layout params from the RecyclerView's parent without attaching the view; the
        // adapter places the header.
        View headView = inflater.inflate(R.layout.header_vip_fee, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.addHeaderView(headView);
    }

    private void initAdapter() {
        adapter = new VipFeeListAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                VipFee vipFee = (VipFee) adapter.getItem(position);
                // A tap that resolves to no item (null) is ignored.
                if (vipFee != null){
                    JumpUtil.intentPayFragment(getActivity(), vipFee);
                }
            }
        });
    }

    @Override
    public void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        // Listens for both login-success and pay-success, but onReceive reacts only to
        // pay-success.
        IntentFilter intentFilter = new IntentFilter("com.iwrsmed.everset.login_success");
        intentFilter.addAction("com.iwrsmed.everset.paySuccess");
        BroadCastManagerUtil.registerBroadCast(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.iwrsmed.everset.paySuccess")){
                // Finishes the whole host activity after payment, not just this fragment.
                getActivity().finish();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Pairs with the registration in initView, so the receiver doesn't outlive the view.
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
    }
}
