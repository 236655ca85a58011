/*
 * A search screen that shows search history and hot keywords until a query runs, then swaps them
 * for a list of matching videos. History is read from a SearchHistoryDao, and when the DAO calls
 * back through response() the history rows and their clear footer are rebuilt one second later. A
 * query can start from the keyboard's search action, a history row or a hot-keyword label. Each of
 * these paths hides the keyboard, saves the key to history and requests the first page of videos.
 * Emptying the text field hides the results and brings history and hot keywords back.
 */
package cn.dratalix.dajia.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.adapter.SearchHistoryAdapter;
import cn.dratalix.dajia.adapter.VideoSearchAdapter;
import cn.dratalix.dajia.db.SearchHistory;
import cn.dratalix.dajia.db.dao.SearchHistoryDao;
import cn.dratalix.dajia.entity.SearchKey;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.request.HomeRequest;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.AppUtils;
import cn.dratalix.dajia.utils.Constants;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.StringUtils;
import cn.dratalix.dajia.widget.CustomLoadMoreView;
import cn.dratalix.dajia.widget.FlowLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment
        implements TextView.OnEditorActionListener, TextWatcher, SearchHistoryDao.SearchHistoryCallBack {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.recyclerHistory)
    RecyclerView recyclerHistory;
    @BindView(R.id.flowLayout)
    FlowLayout flowLayout;
    @BindView(R.id.ll_history_search)
    LinearLayout llHistorySearch;
    @BindView(R.id.ll_hot_search)
    LinearLayout llHotSearch;

    /**
     * Kept from onCreateView because the history footer and the hot-keyword labels are inflated
     * later, outside that call.
     */
    private LayoutInflater inflater;
    /**
     * Inflated once and then reused. createFooterView detaches it before adding it again, so the
     * adapter never holds two copies.
     */
    private View footerView;
    private List<SearchHistory> historyList;
    private VideoSearchAdapter searchAdapter;
    private SearchHistoryAdapter historyAdapter;
    private SearchHistoryDao historyDao;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        this.inflater = inflater;
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEmptyView(rootView, mRecyclerView);
        // Must run before initHistoryData, because that method fills historyAdapter, which is
        // created inside initView.
        initView();
        initHistoryData();
        requestData();

        etSearch.setOnEditorActionListener(this);
    }

    @Override
    public void initView() {
        // Created before initSearchHistoryAdapter, which reads this DAO to decide whether the
        // history section starts hidden.
        historyDao = new SearchHistoryDao();
        historyDao.setHistoryCallBack(this);
        etSearch.addTextChangedListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        initSearchAdapter();

        recyclerHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerHistory.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        initSearchHistoryAdapter();
    }

    private void initSearchAdapter() {
        searchAdapter = new VideoSearchAdapter();
        searchAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        searchAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerView.setAdapter(searchAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check skips a position that has no video, so a tap there opens nothing.
                Video video = searchAdapter.getItem(position);
                if(video != null) {
                    JumpUtil.intentPlayerActivity(getActivity(), video.getId());
                }
            }
        });
    }

    private void initSearchHistoryAdapter() {
        historyAdapter = new SearchHistoryAdapter();
        historyAdapter.openLoadAnimation();
        recyclerHistory.setAdapter(historyAdapter);
        recyclerHistory.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchHistory history = historyAdapter.getItem(position);
                // No null check here, so the clicked position must hold a history entry.
                String key = history.getQueryWord();
                updateSearchKey(key);
            }
        });

        // Sets only the starting visibility. An empty store hides the section, otherwise the clear
        // footer is attached; the rows themselves are filled later by initHistoryData.
        if(historyDao.getAllHistoryList().size() == 0) {
            llHistorySearch.setVisibility(View.GONE);
        }else {
            createFooterView();
        }
    }

    /**
     * On the first call this inflates the footer and wires its clear action. On later calls it
     * removes the existing footer first, then adds it back at the end of the list.
     */
    private void createFooterView() {
        if(footerView == null) {
            footerView = inflater.inflate(R.layout.footer_history, (ViewGroup) recyclerHistory.getParent(), false);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing empties both the store and the adapter and drops the footer.
                    // footerView stays non-null, so the next rebuild re-adds the same view.
                    historyDao.clearSearchHistory();
                    historyAdapter.setNewData(new ArrayList<SearchHistory>());
                    historyAdapter.removeAllFooterView();
                    llHistorySearch.setVisibility(View.GONE);
                }
            });
        }else {
            historyAdapter.removeFooterView(footerView);
        }

        if(footerView != null) historyAdapter.addFooterView(footerView);
    }

    /**
     * Shared by history rows and hot-keyword labels. setText fires onTextChanged, which does
     * nothing for a non-empty key, so the results list takes over when the search response
     * arrives.
     */
    private void updateSearchKey(String key) {
        AppUtils.hideKeyboard(getActivity(), etSearch);
        etSearch.setText(key);
        saveKeyWords(key);
        requestSearch(key);
    }

    private void initHistoryData() {
        historyList = historyDao.getAllHistoryList();
        // 没有历史搜索记录时不显示
        if(historyList != null && historyList.size() != 0) {
            historyAdapter.setNewData(historyList);
        }
    }

    @Override
    protected void request() {
        // A code of "0" means success; any other code only shows the server's tip.
        HomeRequest.requestKeyWordList(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPg();
                if(TextUtils.equals(parser.getCode(), "0")) {
                    // Unchecked cast that assumes the parser's target for this request is a list
                    // of SearchKey.
                    List<SearchKey> keyList = (List<SearchKey>) parser.getTargetObject();
                    parserHotKey(keyList);

                } else{
                    showToastCenter(parser.getTips());
                }
            }
        });
    }

    private void parserHotKey(List<SearchKey> keyList) {
        // A null or empty list leaves the labels already in flowLayout unchanged instead of
        // clearing them.
        if(keyList != null && keyList.size() != 0) {
            flowLayout.removeAllViews();
            for(SearchKey searchKey: keyList) {
                flowLayout.addView(buildLabel(searchKey.getKeyword()));
            }
        }
    }

    private View buildLabel(String keyWord) {
        // Passing the parent lets the label get layout params without being attached to it; it is
        // added to flowLayout by the caller.
        View view = inflater.inflate(R.layout.item_hot_key, (ViewGroup)flowLayout.getParent(), false);
        TextView tvKey = (TextView)view.findViewById(R.id.tv_key);
        tvKey.setText(keyWord);
        // The keyword is stored as the tag so the click handler reads it back from the clicked
        // view.
        view.setTag(keyWord);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = (String) view.getTag();
                updateSearchKey(key);
            }
        });
        return view;
    }

    @OnClick(R.id.ll_back)
    public void onClick() {
        getActivity().finish();
        // Runs after finish() so the close animation replaces the default transition.
        getActivity().overridePendingTransition(R.anim.activity_stay, R.anim.picker_activity_close);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // && binds tighter than ||, so this matches either the IME search action or an Enter key
        // event, whatever its action.
        if(actionId == EditorInfo.IME_ACTION_SEARCH
                || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER){
            String key = StringUtils.getTextViewString(etSearch);
            // Returning false for empty text lets the editor do its default handling and starts no
            // search.
            if(!TextUtils.isEmpty(key)) {
                AppUtils.hideKeyboard(getActivity(), etSearch);
                saveKeyWords(key);
                requestSearch(key);
                return true;
            }
        }
        return false;
    }

    private void saveKeyWords(String key) {
        historyDao.saveHistory(key);
    }

    private void requestSearch(String key) {
        // Always asks for page 1, using the first entry of each filter array and the key as the
        // search term.
        VideoRequest.requestVideoList(Constants.ATTEN_TTYPE[0],
                Constants.YEAR_TYPE[0],
                Constants.WATCH_TYPE[0],
                1,
                key,
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPg();
                        parserSearchList(parser);
                    }
                });
    }

    /**
     * Only a success code switches the screen to results. An empty result shows the empty view
     * with a tip, and a failure leaves the layout as it was and shows a toast.
     */
    private void parserSearchList(BaseParser parser) {
        if(TextUtils.equals(parser.getCode(), "0")) {
            List<Video> searchList = (List<Video>) parser.getTargetObject();
            setOtherLayoutVisibility(false);
            if(searchList == null || searchList.size() == 0) {
                showEmptyView();
                setTipsText("暂时没有相关视频，或者换个关键词试试吧");
            }else{
                hideEmptyView();
                searchAdapter.setNewData(searchList);
            }
        }else{
            showToastCenter(parser.getTips());
        }
    }

    /**
     * true shows history and hot keywords and hides the results; false does the reverse. true
     * shows the history section even when it has no rows.
     */
    private void setOtherLayoutVisibility(boolean visibility) {
        if(visibility) {
            llHistorySearch.setVisibility(View.VISIBLE);
            llHotSearch.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else{
            llHistorySearch.setVisibility(View.GONE);
            llHotSearch.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Only an empty field has an effect; typing alone never starts a search.
        if(TextUtils.isEmpty(charSequence)) {
            setOtherLayoutVisibility(true);
            hideEmptyView();
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void response() {
        // Rebuilds the rows from the DAO and re-attaches the footer after a 1000 ms delay, posted
        // on the history list.
        recyclerHistory.postDelayed(new Runnable() {
            @Override
            public void run() {
                historyAdapter.setNewData(historyDao.getAllHistoryList());
                createFooterView();
            }
        }, 1000);
    }

}
