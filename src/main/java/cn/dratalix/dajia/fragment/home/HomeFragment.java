/*
 * Home screen: a two-column video grid with a header that holds an auto-rotating banner and a
 * pinned video list, plus a footer whose button fetches a fresh video list. onActivityCreated
 * first wires the title bar, pull-to-refresh and grid adapter through initView, then loads data
 * through requestData. request fetches the home data. On code "0", a page-1 response rebuilds the
 * banner and the pinned list, and the video list replaces the grid contents and signals
 * LOAD_SUCCESS to the base handler. mHandler moves the banner on every 3 s by re-posting its own
 * message; setBanner and onDestroyView cancel that loop. A broadcast receiver, registered in
 * initView and unregistered in onDestroyView, repeats the request when the login action arrives.
 */
package cn.dratalix.dajia.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.adapter.BannerAdapter;
import cn.dratalix.dajia.adapter.HomeAdapter;
import cn.dratalix.dajia.adapter.HomeStickyListAdapter;
import cn.dratalix.dajia.entity.Home;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.fragment.base.BaseRLFragment;
import cn.dratalix.dajia.request.HomeRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.widget.GridSpacingItemDecoration;
import cn.dratalix.dajia.widget.InnerViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseRLFragment implements ViewPager.OnPageChangeListener {

    /**
     * Kept from onCreateView so the header and footer can be inflated later.
     */
    private LayoutInflater inflater;

    @BindView(R.id.tv_title)    TextView tvTitle;
    @BindView(R.id.iv_title_left)   ImageView ivTitleLeft;
    @BindView(R.id.iv_title_right)   ImageView ivTitleRight;
    @BindView(R.id.recyclerView)    RecyclerView mRecyclerView;

    private HomeAdapter adapter;

    private static final int MSG_CHANGE_PHOTO = 1;
    /**
     * Banner rotation delay in milliseconds.
     */
    private static final int TIME = 3000;//3s

    private View headView;
    private View footView;
    private BannerAdapter bannerAdapter;
    private InnerViewPager viewPager;
    private LinearLayout llDot;
    private TextView tv_desc;
    private ImageView[] mIndicators;

    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_PHOTO:
                    // Moves one page forward and wraps to the start, then posts itself again. For
                    // example, with 4 banners, index 3 goes to 0.
                    int nowIndex = viewPager.getCurrentItem();
                    int count = viewPager.getAdapter().getCount();
                    if (nowIndex + 1 >= count) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(nowIndex + 1);
                    }
                    //间隔三秒再次发送
                    mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, TIME);
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Indexed by pager position in the tap and page-change handlers; replaced only when a response
     * brings a non-empty list.
     */
    private List<Home.Banner> bannerList=new ArrayList<>();
    private RecyclerView recyclerViewList;
    private HomeStickyListAdapter stickyAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater=inflater;
        // Stored in the base rootView field, where initView looks up ptr_frame.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置为true，会调用数据加载
        setUserVisibleHint(true);
        // initView must run before requestData, because the response handler fills the adapter
        // that initView creates.
        initView();
        requestData();
    }

    @Override
    public void initView() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.iwrsmed.everset.login_success");
        // Registered each time a view is set up and unregistered in onDestroyView, so each view
        // has one registration.
        BroadCastManagerUtil.registerBroadCast(receiver,filter);

        tvTitle.setText("首页");
        ivTitleLeft.setImageResource(R.drawable.ic_sylogo);
        ivTitleRight.setImageResource(R.drawable.ic_search);
        // ptrFrame must be set before initListRefresh, or it only logs. loadMoreContainer stays
        // null here, so only pull-to-refresh gets wired.
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame);
        //下拉刷新
        initListRefresh(mRecyclerView);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(true, 30, 30));
        mRecyclerView.setHasFixedSize(true);

        //初始化Adapter
        initAdapter();
    }

    @Override
    protected void request() {
        HomeRequest.requestHome(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                L.i(parser.getString());
                // Code "0" means success. Code "2" also opens the login screen, and every non-zero
                // code shows the tips toast.
                if (TextUtils.equals(parser.getCode(),"0")){
                    Home home= (Home) parser.getTargetObject();
                    // Banner and pinned videos are read only for page 1. A null or empty list
                    // leaves the current header and pinned list as they are.
                    if (page==1){//请求的是第一页才有顶部数据
                        //顶部图片轮播
                        List<Home.Banner> banners=home.getBannerList();
                        if (banners!=null&&banners.size()>0){
                            bannerList=banners;
                            createHeadView(bannerList);
                        }
                        //顶部置顶视频
                        List<Video> sticyList=home.getStickyVideoList();
                        if (sticyList!=null&&sticyList.size()>0){
                            stickyAdapter.setNewData(sticyList);
                        }
                    }
                    //视频列表
                    parserData(home.getVideoList());
                }else{
                    if (TextUtils.equals(parser.getCode(),"2")){
                        //未登录,跳转到登录界面
                        JumpUtil.intentLoginFragment(getActivity());
                    }
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    private void parserData(List<Video> videoList) {
        // A null or empty list leaves the grid unchanged, but LOAD_SUCCESS is still sent, so the
        // refresh state is cleared either way.
        if (videoList!=null&&videoList.size()>0){
            //数据处理
            adapter.setNewData(videoList);
            //创建fooderView，如果已经创建，就不用再创建
            createFooterView();
        }
        moreHanlder.sendEmptyMessage(LOAD_SUCCESS);
    }

    private void createFooterView() {
        // footView is created and added at index 0 once per view; later calls do nothing.
        if (footView==null){
            footView=getFooterView();
            if (adapter!=null){
                // Index 0 places this view first among the adapter's footers.
                adapter.addFooterView(footView,0);
            }
        }
    }

    private View getFooterView() {
        // Inflated against the list's parent to get layout params but not attached to it; the
        // adapter attaches it as a footer.
        View view = inflater.inflate(R.layout.footer_home_layout,(ViewGroup) mRecyclerView.getParent(),false);
        view.findViewById(R.id.tv_refresh)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshData();
                    }
                });
        return view;
    }

    private void refreshData(){
        // Fetches only the video list and feeds it through parserData, so the grid is replaced and
        // the banner and pinned videos stay as they were.
        HomeRequest.requestVideoList(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                L.i(parser.getString());
                if (TextUtils.equals(parser.getCode(),"0")){
                    // Here the parser's target object is a plain list of videos, not a Home
                    // object.
                    List<Video> videoList= (List<Video>) parser.getTargetObject();
                    //视频列表
                    parserData(videoList);
                }else{
                    if (TextUtils.equals(parser.getCode(),"2")){
                        //未登录,跳转到登录界面
                        JumpUtil.intentLoginFragment(getActivity());
                    }
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    private void createHeadView(List<Home.Banner> bannerList) {
        // The header is inserted once per view, but the banner contents are reset on every call.
        if (headView==null){
            headView=getHeadView();
            if (adapter!=null){
                // Index 0 places the banner view first among the adapter's headers.
                adapter.addHeaderView(headView,0);
            }
        }
        setBanner(bannerList);
    }


    private View getHeadView() {
        View view=inflater.inflate(R.layout.header_banner_home_layout,(ViewGroup) mRecyclerView.getParent(),false);
        // Pager, dots and caption are kept in fields for setBanner and setImageBackground.
        viewPager = (InnerViewPager) view.findViewById(R.id.viewPager);
        llDot = (LinearLayout) view.findViewById(R.id.ll_dot);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnSingleTouchListener(new InnerViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                L.i("Banner: "+viewPager.getCurrentItem());
                // The current pager item indexes bannerList. Type 1 opens a web page, type 2 opens
                // the player, and any other type does nothing.
                Home.Banner banner=bannerList.get(viewPager.getCurrentItem());
                int type=banner.getType();
                if (type==1){//文章
                    JumpUtil.intentWebActivity(getActivity(),banner.getId(),banner.getTitle(), "v1/bannerView");
                }else if (type==2){//视频
                    JumpUtil.intentPlayerActivity(getActivity(),banner.getId());
                }
            }
        });

        recyclerViewList = (RecyclerView) view.findViewById(R.id.recyclerViewList);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewList.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        recyclerViewList.setHasFixedSize(true);
        // The pinned-video adapter exists only once the header has been built.
        stickyAdapter=new HomeStickyListAdapter();
        stickyAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerViewList.setAdapter(stickyAdapter);
        //置顶的视频列表点击事件
        recyclerViewList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is read from the adapter, and a null item is ignored.
                Video item= (Video) adapter.getItem(position);
                if (item!=null){
                    JumpUtil.intentPlayerActivity(getActivity(),item.getId());
                }
            }
        });
        return view;
    }

    private void initAdapter() {
        adapter = new HomeAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Grid taps open the player for the tapped video in the same way as pinned-list
                // taps.
                Video item= (Video) adapter.getItem(position);
                if (item!=null){
                    JumpUtil.intentPlayerActivity(getActivity(),item.getId());
                }
            }
        });
    }

    /**
     * Banner轮播
     */
    private void setBanner(List<Home.Banner> bannerList) {
        if (getActivity()==null)
            return;
        // Cancels any pending rotation before rebuilding, so only one self-posting loop runs.
        mHandler.removeMessages(MSG_CHANGE_PHOTO);
        if (bannerAdapter != null) {
            bannerAdapter.clear();
        }
        llDot.removeAllViews();
        // One indicator per banner, with index 0 shown as selected to match the pager's first
        // page.
        mIndicators = new ImageView[bannerList.size()];
        // 加载点，指示viewpage
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView iv = new ImageView(getActivity());
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every dot after the first gets a 14 px left margin.
            if (i != 0)
                mParams.setMargins(14, 0, 0, 0);

            iv.setLayoutParams(mParams);

            mIndicators[i] = iv;
            if (i == 0) {
                mIndicators[i].setImageResource(R.drawable.backgroud_dot_checked);
            } else {
                mIndicators[i].setImageResource(R.drawable.backgroud_dot_normal);
            }
            llDot.addView(iv); // 相当于在画面上加个圆点
        }
        // A single banner shows no dots.
        if (bannerList.size()<=1){//小于等于1个，就不显示小圆点
            llDot.setVisibility(View.GONE);
        }else{
            llDot.setVisibility(View.VISIBLE);
        }
        // The adapter is created once with the first list; later calls hand it the new list and
        // notify it of the change.
        if (bannerAdapter ==null){//只创建一次viewpager
            bannerAdapter =new BannerAdapter(bannerList,getActivity());
            viewPager.setAdapter(bannerAdapter);
        }else{
            bannerAdapter.setList(bannerList);
            bannerAdapter.notifyDataSetChanged();
        }
        // Callers pass only non-empty lists, so get(0) exists.
        tv_desc.setText(bannerList.get(0).getTitle());
        // Starts the rotation loop after the first 3000 ms delay.
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, TIME);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots and caption in step with the page, whether it was swiped or
        // auto-advanced.
        setImageBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 设置选中的Tip的背景
     */
    private void setImageBackground(int selectItemsIndex) {
        // Marks only the selected index as checked and resets all other dots.
        for (int i = 0; i < mIndicators.length; i++) {
            if (i == selectItemsIndex) {
                mIndicators[i].setImageResource(R.drawable.backgroud_dot_checked);
            } else {
                mIndicators[i].setImageResource(R.drawable.backgroud_dot_normal);
            }
        }
        tv_desc.setText(bannerList.get(selectItemsIndex).getTitle());
    }

    @OnClick({R.id.fl_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_title_right://搜索
                // The search button in the title bar opens the search screen.
                JumpUtil.intentSearchFragment(getActivity());
                break;
        }
    }
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the login action triggers the reload; other actions are ignored.
            if (TextUtils.equals(intent.getAction(), "com.iwrsmed.everset.login_success")) {
                request();//登录后重新请求首页
            }
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
        // The banner loop and the header and footer belong to this view; a new view builds its own.
        mHandler.removeMessages(MSG_CHANGE_PHOTO);
        // Clearing these makes the next view's first response build a new header, footer and
        // banner adapter instead of reusing ones tied to the old list.
        headView = null;
        footView = null;
        bannerAdapter = null;
    }

    public void refresh(){
        // Calls request directly, skipping the network check and progress display that requestData
        // adds.
        request();
    }

}
