/*
 * Shows a vertical list of videos with dividers, taken from the fragment arguments, and opens the
 * player for the tapped one. onCreateView inflates the layout, wires a VideoListAdapter to the
 * RecyclerView and loads the list in one pass; a tap looks the item up by position and passes its
 * id to JumpUtil.
 */
package cn.dratalix.dajia.fragment.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.adapter.VideoListAdapter;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.fragment.base.BaseFragment;
import cn.dratalix.dajia.utils.JumpUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

/**
 * 相关视频：显示传入的视频列表（参数 key_content），点击播放
 */
public class AboutVideoFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about_video, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        VideoListAdapter adapter = new VideoListAdapter();
        // getArguments must hold a serializable List<Video> under key_content; a missing Bundle
        // throws here, while a missing entry passes null to setNewData. The cast is unchecked, so
        // wrong element types fail only when an item is used.
        adapter.setNewData((List<Video>) getArguments().getSerializable("key_content"));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                JumpUtil.intentPlayerActivity(getActivity(), ((Video) adapter.getItem(position)).getId());
            }
        });
        return rootView;
    }
}
