/*
 * Shows the signed-in user's favorite videos in a swipe-menu list, loads them one page at a time,
 * deletes single rows through a right-side swipe menu, and reloads from the start when a favorite
 * broadcast arrives. Every load goes through request(), whose reply is handled by parserData and
 * then setEmpytStatus. The page and loadMore fields tie these steps together: the scroll listener
 * raises page and sets loadMore before calling request(), and parserData reads loadMore to choose
 * between appending and replacing. A delete runs from the swipe menu click to requestDeleAction
 * and then parserAction, which takes the row out of the adapter only after the server answers code
 * "0".
 */
package cn.dratalix.dajia.fragment.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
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
import cn.dratalix.dajia.adapter.FavoriteVideoListAdapter;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.fragment.base.BaseRLFragment;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.DensityUtil;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;

import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class FavoriteVideoFragment extends BaseRLFragment {
    @BindView(R.id.recyclerView)
    SwipeMenuRecyclerView mRecyclerView;

    /**
     * Created in initAdapter from onActivityCreated; the scroll listener, the swipe menu click and
     * both reply handlers use it without a null check, so none of them may run before that point.
     */
    private FavoriteVideoListAdapter adapter;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Fires only at the bottom edge, only when no load more is pending, and only when the
            // list holds at least TOTAL_COUNTER items, so a short first page never triggers paging.
            if (!loadMore && !recyclerView.canScrollVertically(1) && adapter.getItemCount() >= TOTAL_COUNTER) {
                // Raising page before request() makes the call fetch the next page. For example,
                // with page 1 shown, reaching the bottom requests page 2. Setting loadMore here
                // stops further scroll events from starting another load while this one is
                // pending.
                page++;
                loadMore = true;
                request();
            }
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The menu item is as wide as the swipe_item_width dimension and as tall as its row.
            int width = getResources().getDimensionPixelSize(R.dimen.swipe_item_width);
            // MATCH_PARENT 自适应高度，保持和内容一样高。
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(DensityUtil.px2sp(getActivity(), 45.0F))
                    .setBackgroundColor(getResources().getColor(R.color.backgroud_color_swipemenu))
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            // Only the right menu is ever filled, and its one item sits at index 0, so deletion
            // runs only for that item. Other directions or positions only close the menu.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                if (menuPosition == 0) requestDeleAction(adapterPosition);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in rootView because initEmptyView later needs the same root view.
        rootView = inflater.inflate(R.layout.fragment_list_swipe, container, false);

        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This action must match the one the receiver checks; any other action is ignored there.
        IntentFilter filter = new IntentFilter("com.iwrsmed.everset.favorite");
        BroadCastManagerUtil.registerBroadCast(receiver, filter);
        ((ActivityWithTitle) getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The scroll listener, swipe menu creator and click listener are all set here, before the
        // adapter exists. They take effect only on user input, so they do not fire before
        // initAdapter runs.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // initAdapter runs before initEmptyView and before the first load starts, so the reply
        // handlers and the empty-state check find an adapter.
        initAdapter();
        initEmptyView(rootView, mRecyclerView);
        requestData();
    }

    @Override
    protected void request() {
        // The current value of page decides which page the server returns. Paging and the
        // broadcast reload both change page before they call this method.
        VideoRequest.requestFavoriteVideoList(page, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                L.i(parser.getString());
                // Code "0" is success. Code "2" also sends the user to login. Every non-zero code
                // shows the server's tips and completes the load as failed.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    List<Video> videoList = (List<Video>) parser.getTargetObject();
                    parserData(videoList);
                } else {
                    if (TextUtils.equals(parser.getCode(), "2")) {
                        JumpUtil.intentLoginFragment(getActivity());
                    }
                    showToastCenter(parser.getTips());
                    completedFailed();
                }
                // This runs after both branches, so the empty view always matches what the adapter
                // holds after any reply, including a failed first load.
                setEmpytStatus();
            }
        });
    }

    /**
     * When loadMore is true, a non-empty list is appended and an empty one completes as failed.
     * When it is false, the list replaces the data. Both completions clear loadMore.
     */
    private void parserData(List<Video> videoList) {
        if (loadMore) {
            if (videoList != null && videoList.size() > 0) {
                adapter.addData(videoList);
                completedSuccess();
            } else {
                completedFailed();
            }
        } else {
            adapter.setNewData(videoList);
            completedSuccess();
        }
    }

    private void setEmpytStatus() {
        // A missing adapter counts as empty, so the empty view and its tip appear even before any
        // data exists.
        if (adapter == null || adapter.getData().size() == 0) {
            showEmptyView();
            setTipsText("暂时没有收藏的视频哦");
        } else {
            hideEmptyView();
        }
    }

    private void initAdapter() {
        adapter = new FavoriteVideoListAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FavoriteVideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Video video = adapter.getItem(position);
                // A null item, for example a stale position, opens nothing. Otherwise the player
                // opens with the video's id.
                if (video != null) JumpUtil.intentPlayerActivity(getActivity(), video.getId());
            }
        });
    }

    private void requestDeleAction(final int position) {
        // The Video object itself, not the position, is kept for the reply, so the row can be
        // found again even if the list has changed by then.
        final Video video = adapter.getItem(position);
        if (video != null) {
            showProgress();
            // The row is looked up again when the reply comes, since other rows may have gone or
            // the list may have been reloaded meanwhile.
            VideoRequest.requestDeleteAction("v1/deleteFavoriteVideo", video.getId(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    L.i(parser.getString());
                    dismissPg();
                    // indexOf returns -1 when the video is no longer in the list, for example
                    // after a broadcast reload replaced the data. parserAction then skips the
                    // removal but still shows the tips.
                    parserAction(parser, adapter.getData().indexOf(video));
                }
            });
        }
    }

    private void parserAction(BaseParser parser, int position) {
        // Removal needs both a success code and a position that was found. Removing from the data
        // list and then calling notifyItemRemoved with the same index keeps the RecyclerView
        // matched with its data.
        if (TextUtils.equals(parser.getCode(), "0") && position >= 0) {
            adapter.getData().remove(position);
            adapter.notifyItemRemoved(position);
        }
        showToastCenter(parser.getTips());
        setEmpytStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, so the receiver does not outlive this
        // view.
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.iwrsmed.everset.favorite")) {
                // This reloads from the first page.
                page = 1;
                // Both page counters go back to 1 before request(), so the reply handling starts
                // again from the first page.
                currPage = 1;
                request();
            }
        }
    };
}
