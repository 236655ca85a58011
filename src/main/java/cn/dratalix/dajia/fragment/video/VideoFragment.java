/*
 * Runs the main video list: a pull-to-refresh RecyclerView whose header holds three radio groups
 * filtering by attention type, year and watch type, with paged loading on scroll. Each filter
 * change stores the server value for the checked button and restarts from page 1 through
 * refreshRequest, while load-more raises page and sets loadMore. request sends the three filters,
 * page and keyword, and parserData uses the inherited loadMore flag to either append the page or
 * replace the whole list, reporting the result to moreHanlder. Tapping a row opens the player for
 * that video, and the title's right icon opens search.
 */
package cn.dratalix.dajia.fragment.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.adapter.VideoListAdapter;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.fragment.base.BaseRLFragment;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.Constants;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.widget.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 视频主界面
 */
public class VideoFragment extends BaseRLFragment implements BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * 关注类型
     */
    private static final String TAG_ATTENTION = "attention";
    /**
     * 年份
     */
    private static final String TAG_YEAR = "yearCurrent";
    /**
     * 根据观看类型
     */
    private static final String TAG_WATCH = "watch";

    /**
     * Never reassigned in this class, so every list request sends an empty keyword.
     */
    private String keyWord = "";

    private VideoListAdapter adapter;

    private View headView;

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * 当前年份
     */
    private int yearCurrent;
    /**
     * Both hold values taken from the Constants arrays, not radio button indices, and are sent as
     * they are in each request.
     */
    private int attentionTypeCurrent;
    private int watchTypeCurrent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_main, container, false);
        // Binding happens here so the @BindView fields are set before onActivityCreated calls
        // initView.
        ButterKnife.bind(this, rootView);
        return createView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    protected void lazyLoad() {
        // The first page is loaded on the base class's lazy-load trigger rather than in initView.
        requestData();
    }

    @Override
    public void initView() {
        tvTitle.setText("视频");
        ivTitleRight.setImageResource(R.drawable.ic_search);
        ivTitleLeft.setVisibility(View.GONE);

        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame);

        initListRefresh(mRecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The adapter has to exist before createHeadView, which only adds the header when adapter
        // is non-null.
        initAdapter();

        createHeadView();

        // Each default is element 0 of its array, matching the first radio button that
        // setRadioButtonId checks in every group.
        attentionTypeCurrent = Constants.ATTEN_TTYPE[0];
        yearCurrent = Constants.YEAR_TYPE[0];
        watchTypeCurrent = Constants.WATCH_TYPE[0];
    }

    private void initAdapter() {

        adapter = new VideoListAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this);

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast relies on the adapter holding Video items; a null item leaves the click
                // without effect.
                Video video = (Video) adapter.getItem(position);
                if (video != null) {
                    JumpUtil.intentPlayerActivity(getActivity(), video.getId());
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs after a 1000 ms delay. Holding fewer items than page full pages
                // means the last page was short, so load-more ends. Otherwise the next page is
                // requested in append mode.
                if (adapter.getData().size() < page * TOTAL_COUNTER) {
                    adapter.loadMoreEnd(true);
                } else {
                    // page is raised before request so the new page number goes out, and loadMore
                    // makes parserData append rather than replace.
                    page += 1;
                    loadMore = true;
                    request();
                }
            }
        }, 1000);
    }


    private void createHeadView() {
        // The header is built once per list: one that already has a parent belongs to the list
        // of a destroyed view, so a new view gets new radio groups, matching the reset filters.
        if (headView == null || headView.getParent() != null)
            headView = getHeadView();

        if (adapter != null)
            adapter.addHeaderView(headView, 0);
    }


    /**
     * 刷新中的数据请求
     */
    private void refreshRequest() {
        // Marks a refresh and restarts paging at 1 so the next request fetches the first page for
        // the new filters.
        refresh = true;
        page = 1;
        currPage = 1;
        requestData();

    }

    @Override
    protected void request() {

        VideoRequest.requestVideoList(attentionTypeCurrent, yearCurrent, watchTypeCurrent, page, keyWord, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The progress indicator is dismissed before either outcome is handled.
                dismissPg();

                L.i(parser.getString());

                // Code "0" is success; code "2" also opens the login screen, and every other code
                // shows the server's tip.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // Unchecked cast: on success the parser's target object is expected to be the
                    // page's Video list.
                    List<Video> videoList = (List<Video>) parser.getTargetObject();
                    parserData(videoList);
                } else {
                    if (TextUtils.equals(parser.getCode(), "2")) {
                        JumpUtil.intentLoginFragment(getActivity());
                    }
                    showToastCenter(parser.getTips());
                }
                // A failed load more shows the retry footer and goes back to the last page.
                if (!TextUtils.equals(parser.getCode(), "0") && loadMore) {
                    adapter.loadMoreFail();
                    moreHanlder.sendEmptyMessage(LOAD_FAILED);
                }
            }
        });
    }

    private void parserData(List<Video> videoList) {
        if (loadMore) {
            // In append mode an empty or null page counts as a failure: the footer shows its fail
            // state and LOAD_FAILED is sent instead of adding rows.
            if (videoList != null && videoList.size() > 0) {
                adapter.addData(videoList);
                adapter.loadMoreComplete();
                moreHanlder.sendEmptyMessage(LOAD_SUCCESS);
            } else {
                adapter.loadMoreFail();
                moreHanlder.sendEmptyMessage(LOAD_FAILED);
            }
        } else {
            // Outside append mode the received list replaces all rows, as after a refresh or the
            // first load.
            adapter.setNewData(videoList);
            moreHanlder.sendEmptyMessage(LOAD_SUCCESS);
        }
    }

    private View getHeadView() {
        // The RecyclerView's parent supplies layout params only; the view is not attached here and
        // the adapter adds it as a header.
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.header_video_main, (ViewGroup) mRecyclerView.getParent(), false);
        RadioGroup rgAttentionType = (RadioGroup) view.findViewById(R.id.rg_attention_type);
        RadioGroup rgYear = (RadioGroup) view.findViewById(R.id.rg_year);
        RadioGroup rgWatchType = (RadioGroup) view.findViewById(R.id.rg_watch_type);

        // Ids and the initial check are set before the listeners are attached, so checking the
        // first buttons sends no request.
        setRadioButtonId(rgAttentionType);
        setRadioButtonId(rgYear);
        setRadioButtonId(rgWatchType);


        rgAttentionType.setOnCheckedChangeListener(attentionListener);
        rgYear.setOnCheckedChangeListener(yearListener);
        rgWatchType.setOnCheckedChangeListener(watchListener);

        return view;
    }

    /**
     * 为每一个RadioButton设置Id
     */
    private void setRadioButtonId(RadioGroup radioGroup) {
        // Each child's id becomes its index, so checkedId can index the Constants arrays directly:
        // the third year button gets id 2 and maps to Constants.YEAR_TYPE[2]. Every child must be
        // a RadioButton, and no group may have more children than its array has entries.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setId(i);
        }
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * Each of the three listeners stores the new server value for its group, then reloads the list
     * from page 1.
     */
    private RadioGroup.OnCheckedChangeListener attentionListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            getTypeNumber(checkedId, TAG_ATTENTION);
            refreshRequest();
        }
    };

    private RadioGroup.OnCheckedChangeListener yearListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            getTypeNumber(checkedId, TAG_YEAR);
            refreshRequest();
        }
    };

    private RadioGroup.OnCheckedChangeListener watchListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            getTypeNumber(checkedId, TAG_WATCH);
            refreshRequest();
        }
    };

    /**
     * 根据当前选择的RadioButton id获取从服务器请求的参数
     *
     * @param checkId 选中的RadioButton id
     * @param tag     哪个RadioGroup
     * @return 请求参数，未知tag时为-1
     */
    private int getTypeNumber(int checkId, String tag) {
        // The listeners ignore this return value; request reads the stored field instead.
        int typeNumber = -1;
        switch (tag) {
            case TAG_ATTENTION:
                typeNumber = Constants.ATTEN_TTYPE[checkId];
                attentionTypeCurrent = typeNumber;
                break;

            case TAG_YEAR:
                typeNumber = Constants.YEAR_TYPE[checkId];
                yearCurrent = typeNumber;
                break;

            case TAG_WATCH:
                typeNumber = Constants.WATCH_TYPE[checkId];
                watchTypeCurrent = typeNumber;
                break;
        }
        return typeNumber;
    }

    @OnClick(R.id.iv_title_right)
    public void onClick() {
        // Opens the search screen; this list itself is never filtered by keyword.
        JumpUtil.intentSearchFragment(getActivity());
    }
}
