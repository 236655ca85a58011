/*
 * A paged list of messages with pull-to-refresh, load-more on scroll and swipe-to-delete.
 * request() fetches the current page, and parserData appends it during load-more or replaces the
 * list otherwise. After each successful fetch, the count of unviewed messages is broadcast.
 * Tapping a row marks it viewed locally and opens it in a web page, while deleting waits for the
 * server before removing the row. Data loads at start only when logged in, and again on every
 * login-success broadcast.
 */
package cn.dratalix.dajia.fragment.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.adapter.MessageListAdapter;
import cn.dratalix.dajia.entity.Message;
import cn.dratalix.dajia.entity.NewsEntity;
import cn.dratalix.dajia.fragment.base.BaseRLFragment;
import cn.dratalix.dajia.request.MessageRequest;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.BroadCastManagerUtil;
import cn.dratalix.dajia.utils.DensityUtil;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.UserUtil;

import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class MessageFragment extends BaseRLFragment {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    SwipeMenuRecyclerView mRecyclerView;

    private MessageListAdapter adapter;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Load-more starts only at the bottom, with no load more pending, and only once the
            // list holds at least TOTAL_COUNTER items. A shorter list is taken as the last page.
            if(!loadMore && !recyclerView.canScrollVertically(1) && adapter.getItemCount() >= TOTAL_COUNTER) {
                // page is advanced before request() so the request fetches the next page. loadMore
                // blocks further triggers while it is pending.
                page ++;
                loadMore = true;
                request();
            }
        }
    };

    /**
     * Gives every row the same right-side menu with a single delete item, as tall as the row and
     * as wide as the swipe_item_width dimension.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.swipe_item_width);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(DensityUtil.px2sp(getActivity(), 45))
                    .setBackgroundColor(getResources().getColor(R.color.backgroud_color_swipemenu))
                    .setWidth(width)
                    .setHeight(height);
            // As the only item on the right menu, it has menuPosition 0, which the click listener
            // checks.
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu closes on any item click, before the delete check.
            closeable.smoothCloseMenu();
            if(direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                requestDeleAction(adapterPosition);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        // Views are bound against whatever createView returns for the inflated root, while
        // rootView itself is what the fragment returns.
        ButterKnife.bind(this, createView(rootView));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // When not logged in, nothing loads here; the login-success receiver triggers the first
        // request instead.
        if(UserUtil.checkLogin(getActivity())) {
            requestData();
        }
    }

    @Override
    public void initView() {
        tvTitle.setText("消息");
        ivTitleLeft.setVisibility(View.GONE);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame);
        initListRefresh(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iwrsmed.everset.login_success");
        // Registered once per view creation and unregistered in onDestroyView.
        BroadCastManagerUtil.registerBroadCast(receiver, filter);

        initAdapter();
        initEmptyView(rootView, mRecyclerView);
    }

    private void initAdapter() {
        adapter = new MessageListAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // get has no bounds check, so position must be inside the adapter's data.
                Message message = adapter.getData().get(position);
                if(message != null) {
                    // The viewed flag changes only in the local row, which is redrawn; no request
                    // is sent here.
                    message.setIsView("1");
                    adapter.notifyItemChanged(position);
                    JumpUtil.intentWebActivity(getActivity(), message.getId(), message.getTitle(), "v1/news");
                }
            }
        });
    }

    @Override
    protected void request() {
        // Uses whatever page the scroll listener or the base class last set.
        MessageRequest.requestNewsList(page, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                L.i(parser.getString());
                if(TextUtils.equals(parser.getCode(), "0")) {
                    // Unchecked cast that assumes this request's parser target is a NewsEntity.
                    NewsEntity newsEntity = (NewsEntity) parser.getTargetObject();
                    parserData(newsEntity.getNewsList());
                    //发送更新消息提示
                    BroadCastManagerUtil.sendBroadCast(new Intent("com.iwrsmed.everset.message_tip").putExtra("key_content", newsEntity.getNoViewCount()));
                } else{
                    // Code "2" opens the login screen. Every non-zero code also shows the tip and
                    // completes as failed.
                    if(TextUtils.equals(parser.getCode(), "2")){
                        JumpUtil.intentLoginFragment(getActivity());
                    }
                    showToastCenter(parser.getTips());
                    completedFailed();
                }
            }
        });
    }

    private void parserData(List<Message> messageList) {

        // On load-more, an empty page completes as failed instead of appending. A refresh always
        // replaces the data, even with null. Completed at once, not through moreHanlder: a load
        // more that the list's layout starts before a posted completion ran would have its
        // loadMore cleared by it (a full page that fits on the screen was replaced by the next).
        if(loadMore) {
            if(messageList != null && messageList.size() > 0) {
                adapter.addData(messageList);
                completedSuccess();
            }else{
                completedFailed();
            }
        }
        else{
            adapter.setNewData(messageList);
            completedSuccess();
        }

        // The empty view follows the adapter's item count after either branch, so a failed
        // load-more over existing rows keeps the list visible.
        if(adapter != null && adapter.getItemCount() != 0) {
            hideEmptyView();
        }else{
            showEmptyView();
            setTipsText("暂时没有任何消息");
        }
    }

    private void requestDeleAction(final int position) {
        // The message object is kept rather than its position, so the row can be found again when
        // the response arrives even if the list changed meanwhile.
        final Message message = adapter.getItem(position);
        if(message != null) {
            showProgress();
            VideoRequest.requestDeleteAction("v1/deleteNews", message.getId(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    L.i(parser.getString());
                    dismissPg();
                    // indexOf returns -1 when the message is no longer in the list, and
                    // parserAction then skips the removal.
                    parserAction(parser, adapter.getData().indexOf(message));
                }
            });
        }
    }

    private void parserAction(BaseParser parser, int position) {
        if(TextUtils.equals(parser.getCode(), "0") && position >= 0) {
            // The row is removed only after the server confirms, at the place it has then.
            adapter.getData().remove(position);
            adapter.notifyItemRemoved(position);
        }
        // The server's tip is shown whether or not a row was removed.
        showToastCenter(parser.getTips());
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals(intent.getAction(), "com.iwrsmed.everset.login_success")) {
                // Reloads whatever page is current when a login-success broadcast arrives.
                request();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView.
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
    }
}
