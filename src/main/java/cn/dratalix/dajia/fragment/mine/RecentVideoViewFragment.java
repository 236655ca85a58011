/*
 * Lists the videos the user has recently viewed, loads them page by page from the server and lets
 * a right-swipe menu delete an entry. The paging state (page, loadMore), the pull-to-refresh frame
 * and the completion and empty-view helpers come from BaseRLFragment. request() is the hook that
 * the base class and the scroll listener call. Each reply either replaces the list or appends a
 * page, after which the empty view is toggled based on the adapter's contents. A delete goes to
 * the server first, and the row is removed from the adapter only when the server answers with code
 * "0".
 */
package cn.dratalix.dajia.fragment.mine;

import android.graphics.Color;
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

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.activity.base.ActivityWithTitle;
import cn.dratalix.dajia.activity.base.BaseSubActivity;
import cn.dratalix.dajia.adapter.RecentVideoListAdapter;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.fragment.base.BaseRLFragment;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.DensityUtil;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;

import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/**
 * 最近浏览
 */
public class RecentVideoViewFragment extends BaseRLFragment{

    @BindView(R.id.recyclerView)
    SwipeMenuRecyclerView mRecyclerView;

    /**
     * Created in initAdapter before the first request; the scroll listener, the response handler
     * and the delete flow all read it directly, so it must exist before requestData runs.
     */
    private RecentVideoListAdapter adapter;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Pages only when the bottom is reached, no load more is pending and the list holds
            // at least one full page.
            if (!loadMore && !recyclerView.canScrollVertically(1)
                    && adapter.getItemCount() >= TOTAL_COUNTER) {
                // The page number is advanced before request() so that the call asks for the next
                // page, and loadMore marks the reply as one to append.
                page = page + 1;
                loadMore = true;
                request();
            }
        }
    };

    //菜单的设置
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The menu width comes from a dimension resource, and the item fills the full height
            // of the row.
            int width = getResources().getDimensionPixelSize(R.dimen.swipe_item_width);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // The delete label's size is 45 px converted to sp for the current screen density.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()).setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(DensityUtil.px2sp(getActivity(), 45.0F))
                    .setBackgroundColor(getResources().getColor(R.color.backgroud_color_swipemenu)) // 菜单项背景色
                    .setWidth(width)
                    .setHeight(height);
            // Only a right-side menu with a single item, so menuPosition 0 on RIGHT_DIRECTION is
            // always delete.
            swipeRightMenu.addMenuItem(deleteItem);

        }
    };

    //菜单的点击监听
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         * RecyclerView的Item的Menu点击监听。
         *
         * @param closeable       item的menu菜单。
         * @param adapterPosition item的position。
         * @param menuPosition    menu的position。
         * @param direction       菜单的方向，右侧菜单为 -1。
         */
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu is closed before acting, so the row is back in place by the time it may be
            // removed.
            closeable.smoothCloseMenu();
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                requestDeleAction(adapterPosition);
            }

        }
    };



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_swipe, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ActivityWithTitle)getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;
            }
        });
        // The inherited pull-to-refresh frame is looked up here, before the first request.
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // The order matters: the adapter is set before the empty view is tied to the list and
        // before requestData, whose reply writes into the adapter.
        initAdapter();
        initEmptyView(rootView, mRecyclerView);
        requestData();
    }

    @Override
    protected void request() {
        VideoRequest.requestRecentVideo(page, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The progress indicator is dismissed whatever the outcome.
                dismissPg();

                L.i(parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    List<Video> videoList = (List<Video>) parser.getTargetObject();
                    parserData(videoList);
                    // The empty check runs after parserData, so it sees the merged list; an empty
                    // appended page keeps the earlier rows, and the empty view stays hidden.
                    if (adapter == null || adapter.getData().size() == 0) {
                        showEmptyView();
                        setTipsText("暂时没有浏览的视频哦");
                    }else{
                        hideEmptyView();
                    }

                } else {
                    // Code "2" sends the user to login, and the tips toast and the failed
                    // completion follow for every non-zero code.
                    if (TextUtils.equals(parser.getCode(), "2")) {
                        JumpUtil.intentLoginFragment(getActivity());
                    }
                    showToastCenter(parser.getTips());
                    completedFailed();
                }
            }
        });
    }

    private void parserData(List<Video> videoList) {
        if (loadMore) {
            // A null or empty page on load more is reported as a failed completion and leaves the
            // list unchanged.
            if (videoList != null && videoList.size() > 0) {
                adapter.addData(videoList);
                // Completed at once, not through moreHanlder: a load more that the list's layout
                // starts before a posted completion ran would have its loadMore cleared by it.
                completedSuccess();
            } else {
                completedFailed();
            }
        } else {
            // A refresh replaces the list with the returned one, and an empty reply then leads to
            // the empty view in request().
            adapter.setNewData(videoList);
            completedSuccess();
        }
    }

    private void initAdapter() {
        adapter = new RecentVideoListAdapter();
        mRecyclerView.setAdapter(adapter);
        // Tapping a row opens the player for that video's id, and a null item is ignored.
        adapter.setOnItemClickListener(new RecentVideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Video video = adapter.getItem(position);
                if (video != null) {
                    JumpUtil.intentPlayerActivity(getActivity(), video.getId());
                }
            }
        });
    }


    private void requestDeleAction(final int position) {
        // The video object is held across the request, not its position.
        final Video video = adapter.getItem(position);
        if (video != null) {
            showProgress();
            // The row is looked up again when the reply comes, since the list may have changed.
            VideoRequest.requestDeleteAction("v1/deleteViewVideo", video.getId(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    L.i(parser.getString());
                    dismissPg();
                    // indexOf returns -1 when the video is no longer in the list, and parserAction
                    // then removes nothing.
                    parserAction(parser, adapter.getData().indexOf(video));
                }
            });
        }
    }

    private void parserAction(BaseParser parser, int position) {
        // Example: deleting the third row removes index 2, and notifyItemRemoved(2) animates only
        // that row; on a non-zero code the list stays as it is and the tips are still toasted.
        if (TextUtils.equals(parser.getCode(), "0") && position >= 0) {
            adapter.getData().remove(position);
            adapter.notifyItemRemoved(position);
        }
        showToastCenter(parser.getTips());
    }


}
