/*
 * Plays one video, identified by the key_id extra, above a three-page pager of details, comments
 * and expert info. After the first layout pass it sends two independent requests. The details
 * answer fills the details page and starts the expert-info lookup, while the play answer gives the
 * stream URL to the VideoView. A WriteComment panel is opened from the comment page and, after a
 * successful post, tells that page to refresh. Failed answers go through showError, which may open
 * login.
 */
package cn.dratalix.dajia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.dratalix.dajia.R;
import cn.dratalix.dajia.entity.Video;
import cn.dratalix.dajia.entity.ViewVideo;
import cn.dratalix.dajia.fragment.video.VideoCommentFragment;
import cn.dratalix.dajia.fragment.video.VideoDetailsFragment;
import cn.dratalix.dajia.fragment.video.VideoExpertInfoFragment;
import cn.dratalix.dajia.request.VideoRequest;
import cn.dratalix.dajia.request.base.BaseParser;
import cn.dratalix.dajia.request.base.ICallBack;
import cn.dratalix.dajia.utils.JumpUtil;
import cn.dratalix.dajia.utils.L;
import cn.dratalix.dajia.utils.ToastView;
import cn.dratalix.dajia.widget.WriteComment;

/**
 * 视频播放页：播放器，详情 / 评论 / 专家 三个Tab，底部写评论
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The video id passed to the comment page, the comment panel and both requests; null if the
     * extra is absent.
     */
    private String vid;
    private VideoView videoView;
    private ViewPager viewPager;
    private TextView[] tabs;
    private VideoDetailsFragment videoDetailsFragment;
    private VideoCommentFragment videoCommentFragment;
    private VideoExpertInfoFragment videoExpertInfoFragment;
    private WriteComment writeComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        vid = getIntent().getStringExtra("key_id");
        videoView = (VideoView) findViewById(R.id.video_view);
        // MediaController gives the player its pause, seek and progress controls.
        videoView.setMediaController(new MediaController(this));
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_details), (TextView) findViewById(R.id.tv_tab_comment),
                (TextView) findViewById(R.id.tv_tab_expert)};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
        }
        videoDetailsFragment = new VideoDetailsFragment();
        // Only the comment page receives the id at creation; the other two pages are filled later
        // from the details answer.
        videoCommentFragment = VideoCommentFragment.newInstance(vid);
        videoExpertInfoFragment = new VideoExpertInfoFragment();
        final Fragment[] fragments = {videoDetailsFragment, videoCommentFragment, videoExpertInfoFragment};
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With three pages, a limit of 2 keeps all of them alive whichever tab is showing, so the
        // response callbacks find their pages created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // The pager starts at page 0, so the details label is highlighted first.
        updateTabs(0);

        writeComment = new WriteComment(this, vid);
        // After a comment is posted, the comment page reloads so the new entry appears.
        writeComment.setMessageCallBack(new WriteComment.MessageCallBack() {
            @Override
            public void success() {
                videoCommentFragment.refreshFragment();
            }
        });
        // The comment page hands over the view the panel is shown from; the panel itself belongs
        // to this activity.
        videoCommentFragment.setWriteViewCallBack(new VideoCommentFragment.ShowWriteViewCallBack() {
            @Override
            public void callBack(View view) {
                writeComment.showView(view);
            }
        });
        // The pages get their views when the pager is first laid out; the answers fill those
        // views, so the requests go out after that.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                request();
            }
        });
    }

    private void request() {
        // The two requests are not chained and may answer in either order. Each one handles its
        // own failure through showError, and code "0" means success.
        VideoRequest.requestVideoDetails(vid, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.i(parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    Video video = (Video) parser.getTargetObject();
                    videoDetailsFragment.updateFragment(video);
                    // The expert page needs the video returned here, so expert info is requested
                    // only after the details succeed.
                    videoExpertInfoFragment.requestExpertInfo(video);
                } else {
                    showError(parser);
                }
            }
        });
        VideoRequest.requestVideoPlay(vid, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.i(parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // Playback starts as soon as the URL arrives; the URL is taken from the
                    // ViewVideo the parser produced.
                    videoView.setVideoURI(Uri.parse(((ViewVideo) parser.getTargetObject()).getVideoUrl()));
                    videoView.start();
                } else {
                    showError(parser);
                }
            }
        });
    }

    /**
     * Code "2" opens login; the tips are shown either way.
     */
    private void showError(BaseParser parser) {
        // A local failure (isPrivateError) gets a generic network message instead of the server's
        // tips.
        if (parser.isPrivateError()) {
            new ToastView("网络异常，请稍候再试").showCenter();
        } else {
            if (TextUtils.equals(parser.getCode(), "2")) {
                JumpUtil.intentLoginFragment(this);
            }
            new ToastView(parser.getTips()).showCenter();
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike MainActivity, this switch uses setCurrentItem's default smooth scroll.
        viewPager.setCurrentItem((Integer) v.getTag());
    }

    /**
     * Highlights the label at position in the theme color and grays the other two.
     */
    private void updateTabs(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.color_theme : R.color.color_text_66));
        }
    }

    /**
     * Back first closes the comment bar when it is showing.
     */
    @Override
    public void onBackPressed() {
        if (writeComment.isShowing()) {
            writeComment.dismissView();
        } else {
            super.onBackPressed();
        }
    }
}
