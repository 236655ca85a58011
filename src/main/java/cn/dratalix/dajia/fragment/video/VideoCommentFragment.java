/*
 * Shows the paged comment list for one video id inside a pull-to-refresh RecyclerView. newInstance
 * stores the id in the arguments and onCreate reads it back. onActivityCreated then builds the
 * list, the empty view and the adapter, in that order. lazyLoad calls the inherited requestData.
 * request() fetches the current page and passes a successful list to parserData. parserData either
 * replaces or appends rows, depending on the shared loadMore flag. Reaching the end of the list
 * calls onLoadMoreRequested, which may advance page and call request() again. A host can receive
 * the comment container through ShowWriteViewCallBack when a logged-in user taps the write area.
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
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.adapter.VideoCommentListAdapter;
import cn.dratalix.dajia.entity.Comment;
import cn.dratalix.dajia.fragment.base.BaseRLFragment;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.UserUtil;
import cn.dratalix.dajia.widget.CustomLoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class VideoCommentFragment extends  BaseRLFragment implements BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * 数据
     */
    private String vid;
    /**
     * 控件
     */
    @BindView(R.id.recyclerView)
    RecyclerView                   mRecyclerView;
    @BindView(R.id.fl_comment)
    FrameLayout                    flComment;
    /**
     * 回调
     */
    private ShowWriteViewCallBack writeViewCallBack;
    /**
     * 适配器
     */
    private VideoCommentListAdapter adapter;

    /**
     * The id is stored under "key_id" and onCreate reads the same key, so the two must change
     * together; a fragment built without arguments gets null from getArguments() in onCreate.
     */
    public static VideoCommentFragment newInstance(String vid) {
        VideoCommentFragment fragment = new VideoCommentFragment();
        Bundle               bundle   = new Bundle();
        bundle.putString("key_id", vid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vid = getArguments().getString("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds before createView wraps rootView, so mRecyclerView and flComment are
        // set by the time onActivityCreated runs.
        rootView = inflater.inflate(R.layout.fragment_video_comment, container, false);
        ButterKnife.bind(this, rootView);
        return createView(rootView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView assigns ptrFrame, which refreshFragment uses later, and sets the layout manager
        // before initAdapter attaches the adapter.
        initView();
        initEmptyView(rootView, mRecyclerView);
        initAdapter();
    }

    @Override
    public void initView() {
        // ptrFrame is an inherited field that ButterKnife does not bind here, so it is looked up
        // by hand.
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame);
        initListRefresh(mRecyclerView);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initAdapter() {
        adapter = new VideoCommentListAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more callbacks from the adapter arrive in onLoadMoreRequested on this fragment.
        adapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(adapter);
        // Item taps only log the position; they open nothing.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                L.i("position: "+position);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        requestData();
    }

    @Override
    protected void request() {
        // With a null or empty vid nothing is sent and no callback runs.
        if (!TextUtils.isEmpty(vid)){
            VideoRequest.requestVideoCommentList(vid, page, new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    L.i(parser.getString());
                    dismissPg();
                    // Code "0" is success, and the target object is cast to a List of Comment, so
                    // the parser for this request must produce that type. A private error shows a
                    // generic network toast. Any other code shows the server tips, and code "2"
                    // opens the login screen first.
                    if (TextUtils.equals(parser.getCode(), "0")){
                        List<Comment> commentList = (List<Comment>) parser.getTargetObject();
                        parserData(commentList);
                    } else if (parser.isPrivateError()){
                        showToastCenter("网络异常，请稍候再试");
                    } else {
                        if (TextUtils.equals(parser.getCode(), "2")){
                            JumpUtil.intentLoginFragment(getActivity());
                        }
                        showToastCenter(parser.getTips());
                    }
                    // A failed load more shows the retry footer and goes back to the last page.
                    if (!TextUtils.equals(parser.getCode(), "0") && loadMore){
                        adapter.loadMoreFail();
                        moreHanlder.sendEmptyMessage(LOAD_FAILED);
                    }
                }
            });
        }
    }

    /**
     * With loadMore set, a non-empty list is appended, and an empty or null list counts as a load
     * failure. Otherwise the list replaces all rows. Afterwards the empty view depends on the
     * total row count; for example, a first page with 0 comments shows the empty tip.
     */
    private void parserData(List<Comment> commentList) {
        if (loadMore){
            if (commentList != null && commentList.size() > 0){
                adapter.addData(commentList);
                adapter.loadMoreComplete();
                moreHanlder.sendEmptyMessage(LOAD_SUCCESS);
            } else {
                adapter.loadMoreFail();
                moreHanlder.sendEmptyMessage(LOAD_FAILED);
            }
        } else {
            adapter.setNewData(commentList);
            moreHanlder.sendEmptyMessage(LOAD_SUCCESS);
        }
        if (adapter == null || adapter.getData().size() == 0){
            showEmptyView();
            setTipsText("暂时还没有评论留言~");
        } else {
            hideEmptyView();
        }
    }

    /**
     * Delayed by 1000 ms before deciding. Paging stops when fewer rows than page full pages are
     * loaded. For example, with TOTAL_COUNTER 10, page 2 and 17 rows, loadMoreEnd is called and no
     * request is made.
     */
    @Override
    public void onLoadMoreRequested() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getData().size() < page * TOTAL_COUNTER) {
                    adapter.loadMoreEnd(true);
                } else {
                    // page is raised before request() because request() reads page to choose which
                    // page to fetch.
                    page++;
                    loadMore = true;
                    request();
                }
            }
        }, 1000);
    }

    @OnClick(R.id.tv_see_all)
    public void onClick() {
        // A logged-out user, or a host that never called setWriteViewCallBack, gets no response;
        // otherwise the host receives flComment.
        if (UserUtil.isLogin(getActivity()) && writeViewCallBack != null){
            writeViewCallBack.callBack(flComment);
        }
    }

    public void setWriteViewCallBack(ShowWriteViewCallBack writeViewCallBack) {
        this.writeViewCallBack = writeViewCallBack;
    }

    /**
     * Starts the pull-to-refresh header; ptrFrame is assigned in initView, so this is only usable
     * after onActivityCreated.
     */
    public void refreshFragment() {
        ptrFrame.autoRefresh(true);
    }

    /**
     * Implemented by the host to receive the comment container view when the write area is tapped.
     */
    public interface ShowWriteViewCallBack{
        public void callBack(View view);
    }
}
