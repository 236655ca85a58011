/*
 * Shows each saved search word as one row of a BaseQuickAdapter list.
 */
package cn.dratalix.dajia.adapter;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.db.SearchHistory;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 历史搜索关键词
 */
public class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistory, BaseViewHolder> {

    public SearchHistoryAdapter() {
        super(R.layout.item_search_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchHistory item) {
        // The stored word is the row's only text. The order comes from the list the caller
        // supplies, which the DAO returns newest first.
        helper.setText(R.id.tv_key_history, item.getQueryWord());
    }
}
