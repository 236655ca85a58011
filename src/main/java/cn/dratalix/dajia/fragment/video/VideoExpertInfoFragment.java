/*
 * Shows the expert introduction inside the video details screen, reusing the content frame, scroll
 * container, web view and tip views of its base class. onActivityCreated inflates the expert
 * layout and adds it to flContent, so these views must be bound before requestExpertInfo's
 * response calls fillView. The response stores the Expert, which fillView displays and the
 * right-hand row's click handler reads to open the expert's related videos.
 */
package cn.dratalix.dajia.fragment.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.Expert;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.GlideUtil;
import cn.dratalix.dajia.utils.JumpUtil;

/**
 * 展示视频详情中，更多中的-专家介绍
 */
public class VideoExpertInfoFragment extends VideoDetailsExpertBaseFragment implements View.OnClickListener {


    private ImageView ivPhoto;
    private TextView tvName;
    private TextView tvThread;
    private TextView tvHonor;

    private Expert expert;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parent of flContent supplies layout params only; attachToRoot is false and findView
        // adds the view to flContent itself.
        View view = inflater.inflate(R.layout.view_video_expert_layout, (ViewGroup) flContent.getParent(), false);
        findView(view);
    }

    private void findView(View view) {
        ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvThread = (TextView) view.findViewById(R.id.tv_thread);
        tvHonor = (TextView) view.findViewById(R.id.tv_honor);
        view.findViewById(R.id.ll_right).setOnClickListener(this);
        flContent.addView(view);
    }

    public void requestExpertInfo(Video videoCurrent) {
        // An expert id of "0" marks a video without an expert: the empty tip is shown, slInfo is
        // hidden and no request is sent.
        if (TextUtils.equals(videoCurrent.getExpertId(), "0")) {
            showEmptyView();
            setTipsText("暂无专家介绍");
            slInfo.setVisibility(View.GONE);
            return;
        }

        VideoRequest.requestVideoExpertInfo(videoCurrent.getExpertId(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {

                if (TextUtils.equals(parser.getCode(), "0")) {
                    expert = (Expert) parser.getTargetObject();
                    fillView();
                } else {
                    // A private parser error gets a fixed network message; code "2" also opens the
                    // login screen before the server's tip is shown.
                    if (parser.isPrivateError()) {
                        showToastCenter("网络异常，请稍候再试");
                    } else {
                        if (TextUtils.equals(parser.getCode(), "2")) {
                            JumpUtil.intentLoginFragment(getActivity());
                        }

                        showToastCenter(parser.getTips());
                    }
                }
            }
        });
    }

    private void fillView() {

        if (expert != null) {
            slInfo.setVisibility(View.VISIBLE);
            GlideUtil.displayPhotoExpert(getActivity(), ivPhoto, expert.getIcon());
            tvName.setText(expert.getName());
            tvThread.setText(expert.getSection());
            tvHonor.setText(expert.getHonor());

            // The web view loads only a non-empty link, so an expert without one leaves its
            // current content in place.
            if (!TextUtils.isEmpty(expert.getIntroductionLink()))
                wv_web.loadUrl(expert.getIntroductionLink());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_right:
                // Returns without navigating when the related video list is null or empty.
                if (expert.getRelatedVideoList() == null || expert.getRelatedVideoList().size() == 0) return;
                JumpUtil.intentAboutVideoFragment(getActivity(), expert.getRelatedVideoList(), "医生相关视频");
                break;
        }
    }

}
