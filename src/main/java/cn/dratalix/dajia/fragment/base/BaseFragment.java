/*
 * Base fragment that turns setUserVisibleHint calls into load hooks and manages a shared
 * empty-state panel. A subclass marks its view ready by passing it through createView. After that,
 * each visible hint runs lazyLoad once and loadWhenVisible every time, and each hidden hint runs
 * loadWhenInvisible. initEmptyView must run before the text, image and action setters, because
 * they use the looked-up children directly. requestData checks the network first, then shows
 * progress and calls the subclass's request.
 */
package cn.dratalix.dajia.fragment.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.utils.NetworkUtil;
import cn.dratalix.dajia.utils.ToastView;

/**
 * 基础Fragment
 */
public class BaseFragment extends BaseDialogFragment {

    /**
     * 空数据时的Empty View
     */
    private View mEmptyView;
    /**
     * Children of the empty view, found in initEmptyView and null until it runs.
     */
    private TextView mEmptyTips;
    private TextView mEmptyAction;
    private ImageView mEmptyImage;

    // 懒加载的标识位
    private boolean mViewIsPrepared = false;
    /**
     * Set after the first lazyLoad so that it runs at most once per fragment instance; nothing in
     * this class resets it.
     */
    private boolean mIsLazyLoad = false;

    protected View rootView;// 整个View
    protected View mainContentView;// pulltorefresh 刷新中央显示的view, enpty view显示时,mainContentView隐藏

    protected final int delayMillis = 1000;

    /**
     * Subclasses pass their inflated view through here, and only from then on do visibility hints
     * reach the load hooks.
     */
    public View createView(View view) {
        // 标识已经完成初始化
        mViewIsPrepared = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisibleToUser这个boolean值表示:该Fragment的UI 用户是否可见
        if (isVisibleToUser && mViewIsPrepared) {
            loadData();
        }
        // Hidden hints, like visible ones, are ignored until createView has run, so an unprepared
        // fragment gets neither hook.
        if (!isVisibleToUser && mViewIsPrepared) {
            loadWhenInvisible();
        }
    }

    /**
     * 显示的时候要做的事情
     */
    private void loadData() {
        // On the first visible hint lazyLoad runs before loadWhenVisible; later hints skip it and
        // run only loadWhenVisible.
        if (!mIsLazyLoad) {
            lazyLoad();
            mIsLazyLoad = true;
        }
        loadWhenVisible();

    }

    /***************************************
     * 以下三个方法供子类重写
     **************************************************/

    /**
     * 视图开始加载数据---》第一次显示执行
     */
    protected void lazyLoad() {
    }

    /**
     * 当该页面显示的时候做的事情
     */
    protected void loadWhenVisible() {

    }

    /**
     * 当该页面隐藏的时候做的事情
     */
    protected void loadWhenInvisible() {

    }

    /**
     * 子类实现对组件的初始化FindViewId、初始化Adapter等
     */
    public void initView() {

    }

    /**
     * mainView must contain empty_view, tv_empty_action, tv_tips and iv_empty, because the action
     * view gets its click listener here at once.
     */
    protected void initEmptyView(View mainView, View mainContentView) {
        this.mainContentView = mainContentView;
        mEmptyView = mainView.findViewById(R.id.empty_view);
        mEmptyAction = (TextView) mainView.findViewById(R.id.tv_empty_action);
        mEmptyTips = (TextView) mainView.findViewById(R.id.tv_tips);
        mEmptyImage = (ImageView) mainView.findViewById(R.id.iv_empty);
        mEmptyAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the action text goes to clickToReload, which does nothing unless a
                // subclass overrides it.
                clickToReload();
            }
        });
    }

    protected void clickToReload() {

    }

    protected void showEmptyView() {
        showEmptyView(false);
    }

    protected void showEmptyView(boolean isNeedShowActionView) {
        // This and the other UI helpers return early when getActivity is null, so callbacks that
        // arrive after the fragment is detached touch no views.
        if (getActivity() == null)
            return;
        // Showing the action also replaces the tips text with the no_more_data string.
        if (isNeedShowActionView)
            showActionView();
        if (mEmptyView != null)
            mEmptyView.setVisibility(View.VISIBLE);
        // The empty view and the main content are toggled as a pair so that only one shows; a null
        // one is skipped.
        if (mainContentView != null)
            mainContentView.setVisibility(View.GONE);
    }

    protected void hideEmptyView() {
        if (getActivity() == null)
            return;
        if (mEmptyView != null)
            mEmptyView.setVisibility(View.GONE);
        if (mainContentView != null)
            mainContentView.setVisibility(View.VISIBLE);
    }

    protected void showActionView() {
        if (getActivity() == null)
            return;
        mEmptyAction.setVisibility(View.VISIBLE);
        mEmptyTips.setText(getString(R.string.no_more_data));
    }

    protected void setActionText(int resId){
        if (getActivity() == null)
            return;
        mEmptyAction.setText(resId);
    }

    protected void setActionText(String s){
        if (getActivity() == null)
            return;
        mEmptyAction.setText(s);
    }

    protected void setTipsText(int resId){
        if (getActivity() == null)
            return;
        mEmptyTips.setText(resId);
    }

    protected void setTipsText(String s){
        if (getActivity() == null)
            return;
        mEmptyTips.setText(s);
    }

    protected void setEmptyImage(int resId){
        if (getActivity() == null)
            return;
        mEmptyImage.setImageResource(resId);
    }

    /**
     * 获取最顶层的父Fragment（没有父Fragment时为自身）
     */
    public Fragment getRootFragment() {
        Fragment fragment = this;
        // Climbs getParentFragment until a fragment has no parent. For example, a child of a child
        // of A returns A.
        while(fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment;
    }

    protected void requestData() {
        // With no network, only a centered toast is shown and request is not called. Otherwise
        // progress is shown before request starts, so the subclass callback can dismiss it.
        if (!NetworkUtil.isNetWorkAvailable(getActivity())) {
            new ToastView(getResources().getString(R.string.noconnection)).showCenter();
        } else {
            showProgress();
            request();
        }
    }

    /**
     * 子类设置数据请求
     */
    protected void request() {

    }
}
