/*
 * Base for list fragments with pull-to-refresh and load-more, keeping the page counters that
 * subclasses read in request. Pulling the header or reaching the footer sets a flag and page
 * number, then calls request. The subclass reports the result by sending LOAD_SUCCESS or
 * LOAD_FAILED to moreHanlder, which routes it to completedSuccess or completedFailed. Those
 * methods settle page and currPage, clear the flags and end both widgets' loading state. ptrFrame,
 * and loadMoreContainer if load-more is wanted, must be assigned before initListRefresh runs.
 */
package cn.dratalix.dajia.fragment.base;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.widget.LoadMoreDefaultFooterView;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class BaseRLFragment extends BaseFragment {

    protected PtrClassicFrameLayout ptrFrame;
    protected LoadMoreListViewContainer loadMoreContainer;
    /**
     * Message codes for moreHanlder; it handles only these two, and any other what value is
     * ignored.
     */
    protected final int LOAD_SUCCESS = 0x000FF101;
    protected final int LOAD_FAILED = 0x000FF102;

    /**
     * page is the index sent with the next request. currPage holds the last page confirmed loaded,
     * so a failed load-more can roll page back.
     */
    protected int page = 1;//请求接口数据,指定页数量的索引
    protected int currPage = page;
    protected int TOTAL_COUNTER = 10;//子类可设置默认页数量
    protected boolean loadMore = false;
    protected boolean refresh = true;
    /**
     * Both flags are passed to loadMoreFinish as its empty and has-more arguments, so subclasses
     * set them from the response.
     */
    protected boolean isEmptyResult = false;
    protected boolean isHasMore = true;

    public static final String tag = "BaseRLFragment";

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so request
     * callbacks can post here and completion runs on that thread.
     */
    public Handler moreHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:
                    completedSuccess();
                    break;
                case LOAD_FAILED:
                    completedFailed();
                    break;
            }
        }
    };

    protected void completedFailed() {
        // A failed load-more rolls page back. For example, with currPage 2, page was bumped to 3,
        // and failure returns it to 2.
        if (loadMore) {
            page = currPage;
            loadMore = false;
        }
        // A failed refresh still resets both counters to 1.
        if (refresh) {
            refresh = false;
            page = 1;
            currPage = page;
        }
        // The header and footer are told to finish loading whether the request succeeded or
        // failed.
        if (ptrFrame != null)
            ptrFrame.refreshComplete();
        if (loadMoreContainer != null) {
            loadMoreContainer.loadMoreFinish(isEmptyResult, isHasMore);
        }
    }

    protected void completedSuccess() {
        // A successful load-more moves currPage up to page. For example, page 3 requested with
        // currPage 2 leaves currPage at 3.
        if (loadMore) {
            currPage = currPage + 1;
            loadMore = false;
        }
        // The refresh check runs after the load-more one, so when both flags are set the counters
        // end at 1.
        if (refresh) {
            refresh = false;
            page = 1;
            currPage = page;
        }
        if (ptrFrame != null)
            ptrFrame.refreshComplete();
        if (loadMoreContainer != null) {
            loadMoreContainer.loadMoreFinish(isEmptyResult, isHasMore);
        }
    }

    /**
     * 刷新和加载更多
     *
     * @param listView 处理刷新的列表View
     */
    protected void initListRefresh(final RecyclerView listView) {
        // Without ptrFrame the method only logs and returns, so neither refresh nor load-more is
        // wired.
        if (ptrFrame == null) {
            L.e(tag, "PtrClassicFrameLayout is NullPointerException ");
            return;
        }
        initPullToRefreshHeader();
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the given list is scrolled to its top, as
                // PtrDefaultHandler checks it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                L.i(tag, "下拉刷新");
                // The flag and both counters are set before request, so completion knows to reset
                // to page 1.
                refresh = true;
                page = 1;
                currPage = 1;
                //向后台请求数据
                request();
            }
        });
        if (loadMoreContainer != null) {
            // 加载更多，初始化
            final LoadMoreDefaultFooterView footerView = new LoadMoreDefaultFooterView(getActivity());
            // The footer is given a fixed height of 80 dp, converted to pixels.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(80));
            footerView.setLayoutParams(lp);
            // check load more
            loadMoreContainer.setLoadMoreView(footerView);
            loadMoreContainer.setLoadMoreUIHandler(footerView);
            loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    L.i(tag, "加载更多");
                    loadMore = true;
                    // Only page advances here; currPage follows on success, or page falls back on
                    // failure.
                    page = page + 1;
                    //向后台请求数据
                    request();
                }
            });
        }
    }

    /**
     * 初始化MaterialHeader
     */
    protected void initPullToRefreshHeader() {
        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, LocalDisplay.dp2px(30), 0, LocalDisplay.dp2px(30));
        header.setPtrFrameLayout(ptrFrame);
        // The header stays at least 1000 ms and takes 1500 ms to close.
        ptrFrame.setLoadingMinTime(1000);
        ptrFrame.setDurationToCloseHeader(1500);
        ptrFrame.setHeaderView(header);
        // Registering the header as a UI handler lets it animate with the pull progress.
        ptrFrame.addPtrUIHandler(header);
    }


}
