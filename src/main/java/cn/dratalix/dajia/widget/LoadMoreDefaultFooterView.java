/*
 * Subclasses cube-sdk's default load-more footer under the app's package, adding a context
 * constructor and no behaviour of its own.
 */
package cn.dratalix.dajia.widget;

import android.content.Context;

/**
 * 加载更多的底部视图，沿用cube-sdk的默认样式
 */
public class LoadMoreDefaultFooterView extends in.srain.cube.views.loadmore.LoadMoreDefaultFooterView {

    public LoadMoreDefaultFooterView(Context context) {
        super(context);
    }
}
