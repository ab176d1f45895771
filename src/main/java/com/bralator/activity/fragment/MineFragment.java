/*
 * Runs the "mine" profile screen: it loads the signed-in user's info to fill the header, album
 * thumbnails and red-point badges, and sends taps on the menu rows to other screens. Each network
 * call is a RestTask bound to one of four RestHandler inner classes, and the Message.what value
 * set before the call tells that handler which branch to run. Changing the avatar or an album
 * image is a chain of steps: a tap sets sign (0 avatar, 1 album) and tag, the popup starts the
 * camera or gallery, onActivityResult crops and uploads the image, PutImgHandler keeps the
 * returned address and sends the profile update, and PutPersonalDataHandler shows the new image.
 * The fields albums, sign, tag and icon_uri carry state between these steps, so each must be set
 * before the reply that reads it arrives.
 */
package com.bralator.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.BaseActivity;
import com.bralator.activity.MainActivity;
import com.bralator.app.OrderStatus;
import com.bralator.dto.User;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.pulldown.PullDownElasticImp;
import com.bralator.pulldown.PullDownScrollView;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.IoUtil;
import com.bralator.utils.MediaUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.utils.StringUtil;
import com.bralator.utils.UMPlatformUtil;
import com.bralator.widget.CustomDialog;
import com.bralator.widget.RatableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, PullDownScrollView.RefreshListener {
    /**
     * Built in onCreateView before initView runs, because initView, every handler and the click
     * code all read views and tasks from it.
     */
    private WidgetHolder widgetHolder;
    /**
     * Created on the first showPopuWindow call and reused afterwards; the popup's buttons report
     * to onClick, which dismisses it.
     */
    private PopupWindow photoPopup;
    /**
     * Passed with the screen width to RatableImageView.getRatableHeight to size the background
     * image.
     */
    private float bgImgRatio = 1.3610586f; // 背景图的高宽比
    private UMPlatformUtil umUtil;
    /**
     * Set from MediaUtil.openCamera and read when request code 1 returns, so the camera image can
     * be cropped.
     */
    private Uri photo; // 照片
    /**
     * Set by cropBitmap for request codes 1 and 2 and uploaded when code 3 returns; it is a field
     * so that it lasts between those two results.
     */
    private Uri cropPhoto; // 裁剪照片
    /**
     * Written by PutImgHandler and read again by PutPersonalDataHandler to show the new image once
     * the profile update succeeds.
     */
    private String icon_uri; // 上传图片后返回的地址
    /**
     * Replaced on every setViewData call and null until the first user-info reply arrives, which
     * is why thumbnail taps return early before then.
     */
    private String[] albums; // 专辑
    /**
     * 0 for the avatar, 1 for an album slot; putImgData copies it into the upload message's what
     * value.
     */
    private int sign; // 头像和相册的判断标志
    /**
     * Slot index read from the tapped thumbnail's view tag; refresh may move it to the first empty
     * slot.
     */
    private int tag; // 相册各项下标

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The activity is stored before WidgetHolder is built, because the handler constructors
        // and the screen-width measurement both use it.
        this.activity = (BaseActivity) this.getActivity();
        this.widgetHolder = new WidgetHolder(view);
        this.initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads user info on every resume with no message, so counts, images and badges are
        // current after coming back from other screens; this path does not stop the pull-down
        // spinner.
        this.initData(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled camera, gallery or crop leaves
        // cropPhoto and the views unchanged.
        if (resultCode == Activity.RESULT_OK) // 判断是否成功
        {
            // Code 1 crops the file held in photo, code 2 crops the picked gallery item, both to a
            // 1:1 ratio; code 3 uploads the cropped Uri kept from that earlier step.
            switch (requestCode) {
            case 1:
                cropPhoto = MediaUtil.cropBitmap(this.activity, photo, 1, 1);
                break;
            case 2: // 从相册选取
                if (data != null) {
                    cropPhoto = MediaUtil.cropBitmap(this.activity, data.getData(), 1, 1);
                }
                break;
            case 3:
                this.putImgData(cropPhoto);
                break;
            default:
                break;
            }
        }
    }

    private void initView() {
        // Every row, count label, logout button and the avatar use this fragment's onClick, which
        // switches on the view id; album thumbnails get their own listeners in WidgetHolder.
        this.widgetHolder.order.setOnClickListener(this);
        this.widgetHolder.mission.setOnClickListener(this);
        this.widgetHolder.trip.setOnClickListener(this);
        this.widgetHolder.fightour.setOnClickListener(this);
        this.widgetHolder.campaign.setOnClickListener(this);
        this.widgetHolder.save.setOnClickListener(this);
        this.widgetHolder.center.setOnClickListener(this);
        this.widgetHolder.about.setOnClickListener(this);
        this.widgetHolder.plush.setOnClickListener(this);
        this.widgetHolder.clean.setOnClickListener(this);
        this.widgetHolder.concernTView.setOnClickListener(this);
        this.widgetHolder.funsTView.setOnClickListener(this);
        // 设置点击事件
        this.widgetHolder.unPay.setOnClickListener(this);
        this.widgetHolder.paid.setOnClickListener(this);
        this.widgetHolder.unCommand.setOnClickListener(this);
        this.widgetHolder.logout.setOnClickListener(this);
        // 头像监听事件
        this.widgetHolder.iconRaImgVw.setOnClickListener(this);
        // A pull-down calls onRefresh, which reloads with what = 1 so the spinner is stopped when
        // the reply arrives.
        this.widgetHolder.pullDownScrollView.setRefreshListener(this);
        PullDownElasticImp pullDownElasticImp = new PullDownElasticImp(this.activity);
        this.widgetHolder.pullDownScrollView.setPullDownElastic(pullDownElasticImp);
    }

    // 上传图片
    private void putImgData(Uri uri) {
        // Uploads the cropped file under the form field img; what copies sign so PutImgHandler
        // knows whether the returned address is for the avatar (0) or an album slot (1).
        Map<String, File> params = new HashMap<String, File>();
        File file = IoUtil.getFile(uri);
        params.put("img", file);
        RestTask uploadFileRest = new RestTask("http://203.0.113.18/api.php/Base/imgUpload.json",
                this.widgetHolder.putImgHandler);
        if (sign == 0) {
            Message msg = new Message();
            msg.what = 0;
            uploadFileRest.postFile(params, msg);
        } else if (sign == 1) {
            Message msg = new Message();
            msg.what = 1;
            uploadFileRest.postFile(params, msg);
        }
    }

    private void putData(String imgUri, int sign) {
        // Saves an uploaded address to the profile along with the login token: sign 0 sends it as
        // head_photo, sign 1 sends the comma-joined album list as imgs, and what carries the same
        // value so PutPersonalDataHandler updates the matching view.
        String token = SharedPreferenceUtil.getToken();
        Map<String, Object> params = new HashMap<String, Object>();
        RestTask rt = new RestTask("http://203.0.113.18/api.php/User/updateInfo.json",
                this.widgetHolder.putPersonalDataHandler);
        if (sign == 0) {
            params.clear();
            params.put("head_photo", imgUri);
            params.put("token", token);
            Message msg = new Message();
            msg.what = 0;
            rt.post(params, msg);
        }
        if (sign == 1) {
            params.clear();
            params.put("imgs", imgUri);
            params.put("token", token);
            Message msg = new Message();
            msg.what = 1;
            rt.post(params, msg);
        }
    }

    private void initData(Message msg) {
        // Without a stored token no request is made and only the pull-down spinner is stopped;
        // otherwise the user-info GET is sent with msg, which is null from onResume and has what =
        // 1 from a pull-down.
        String token = SharedPreferenceUtil.getToken();
        if (StringUtil.isEmpty(token)) {
            this.widgetHolder.pullDownScrollView.finishRefresh();
        }
        else
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("token", token);
            RestTask rt = new RestTask("http://203.0.113.18/api.php/User/info.json",
                    this.widgetHolder.mineMainHandler);
            rt.get(params, msg);
        }
    }

    // 点击更新小红点 监听事件
    private void updateRedPoint(int redTag) {
        // Each case posts the token through a RestTask built in WidgetHolder; all three report to
        // UpdataRedPointHandler, which hides the badge named by what (0 unpaid, 1 new fans, 2 to
        // evaluate). Any other redTag sends nothing.
        String token = SharedPreferenceUtil.getToken();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        switch (redTag) {
        case 0: // 待付款
            Message unpaidMsg = new Message();
            unpaidMsg.what = 0;
            this.widgetHolder.unpaidRedRt.post(params, unpaidMsg);
            break;
        case 1: // 新粉丝
            Message fanMsg = new Message();
            fanMsg.what = 1;
            this.widgetHolder.fansRedRt.post(params, fanMsg);
            break;
        case 2: // 待评价
            Message unevaluteMsg = new Message();
            unevaluteMsg.what = 2;
            this.widgetHolder.unenvaluteRedRt.post(params, unevaluteMsg);
            break;
        }
    }

    private void refresh(String icon_uri) {
        // Writes a new album address into albums before the list is sent. If the tapped slot is
        // empty, the address goes into the first empty slot instead and tag moves there, keeping
        // images packed from the front; for example with albums {a, b, "", ""} and tag 3 the loop
        // stops at 2, so albums[2] gets the address and tag becomes 2. A slot that already holds
        // an image is replaced in place.
        int target = this.tag;
        if (StringUtil.isEmpty(this.albums[this.tag]))// 判断标签图片是否为null
        {
            for (int i = 0; i < this.albums.length; i++) {
                if (StringUtil.isEmpty(this.albums[i])) {
                    target = i;
                    break;
                }
            }
            this.albums[target] = icon_uri;
            this.tag = target;
        } else {
            this.albums[target] = icon_uri;
        }
    }

    // 设置显示数据
    private void setViewData(User info) {
        // Follow and fan counts are passed through format strings, so the label text comes from
        // the string resources.
        this.widgetHolder.concernTView
                .setText(this.getString(R.string.mine_concern_num, info.getFollow()));
        this.widgetHolder.funsTView.setText(this.getString(R.string.mine_fans_num, info.getFans()));
        this.widgetHolder.iconRaImgVw.showImage(info.getIcon());
        this.widgetHolder.nameTView.setText(info.getNickname());
        // Sex 3 hides the icon, 1 shows the man icon, and any other value shows the woman icon.
        if (info.getSex() == 3) {
            this.widgetHolder.sexImgVw.setVisibility(View.GONE);
        } else {
            this.widgetHolder.sexImgVw.setVisibility(View.VISIBLE);
            this.widgetHolder.sexImgVw.setImageResource((info.getSex() == 1) ? R.drawable.mine_iocn_man
                    : R.drawable.mine_iocn_woman);
        }
        this.albums = info.getAlbums();
        // Thumbnails fill from the front and stop at the first empty entry, the end of albums, or
        // the number of thumbnail views, whichever comes first; with {a, "", c} only a is shown.
        // Thumbnails past that point are not changed here.
        for (int i = 0; (i < this.albums.length)
                && (i < this.widgetHolder.imgLinear.getChildCount())
                && (!StringUtil.isEmpty(this.albums[i])); i++) {
            // 显示相册图片
            this.widgetHolder.rivImages[i].showImage(this.albums[i]);
        }
        // INVISIBLE rather than GONE keeps the space of a hidden badge, so the row layout stays
        // the same.
        this.widgetHolder.redUnPaid.setVisibility(info.isTobePaidRed() ? View.VISIBLE : View.INVISIBLE);
        this.widgetHolder.redNoevaluation.setVisibility(info.isTobeEvaluatedRed() ? View.VISIBLE : View.INVISIBLE);
        this.widgetHolder.redFunPoint.setVisibility(info.isNewFansRed() ? View.VISIBLE : View.INVISIBLE);
    }

    // 显示头像更换方式
    private void showPopuWindow(View v) {
        // The popup fills the parent with a translucent gray background and takes focus; sign and
        // tag must already be set by the caller so the later upload knows its target.
        View photoView = this.inflater.inflate(R.layout.icon_img_popu_window, null);
        if (this.photoPopup == null) {
            this.photoPopup = new PopupWindow(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        this.photoPopup.setFocusable(true);
        this.photoPopup.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.tran99_gray)));
        this.photoPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView cameraCancelTView = (TextView) photoView.findViewById(R.id.cancel_camera);
        TextView cameraOpenTView = (TextView) photoView.findViewById(R.id.open_camera);
        TextView fromAlumsTView = (TextView) photoView.findViewById(R.id.choice_from_alums);
        // All three buttons report to onClick, where open_camera, choice_from_alums and
        // cancel_camera each dismiss the popup.
        cameraCancelTView.setOnClickListener(this);
        cameraOpenTView.setOnClickListener(this);
        fromAlumsTView.setOnClickListener(this);
    }

    // 清理缓存对话框
    private void showCleanCacheDialog() {
        // Reuses the phone_call layout as a yes/no dialog by relabelling its buttons and message;
        // the dialog's views are stored on widgetHolder each time it opens.
        View view = this.inflater.inflate(R.layout.phone_call, null);
        final CustomDialog cacheBuilder = new CustomDialog(this.activity, view);
        this.widgetHolder.callTxt = (TextView) view.findViewById(R.id.phone_call_txt);
        this.widgetHolder.cancelTxt = (TextView) view.findViewById(R.id.phone_cancel_txt);
        this.widgetHolder.contentTxt = (TextView) view.findViewById(R.id.phone_content_txt);
        this.widgetHolder.callTxt.setText(this.getString(R.string.clean_cache_yes));
        this.widgetHolder.cancelTxt.setText(this.getString(R.string.clean_cache_no));
        this.widgetHolder.contentTxt.setText(R.string.clean_cache);
        this.widgetHolder.cancelReLayout = (RelativeLayout) view.findViewById(R.id.phone_cancel);
        this.widgetHolder.cancelReLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cacheBuilder.cancel();
            }
        });
        this.widgetHolder.callReLayout = (RelativeLayout) view.findViewById(R.id.phone_call);
        this.widgetHolder.callReLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming closes the dialog, then clears the image loader's disk and memory
                // caches, so images are fetched again when next shown.
                cacheBuilder.cancel();
                ImageLoader.getInstance().clearDiscCache();
                ImageLoader.getInstance().clearMemoryCache();
            }
        });
        cacheBuilder.show();
    }

    @Override
    public void onClick(View v) {
        // When needCheckNotLogin requires it and the activity's checkNotLogin returns true, the
        // tap is dropped before any action in the switch runs.
        int viewId = v.getId();
        if (this.needCheckNotLogin(viewId)) {
            if (this.activity.checkNotLogin()) {
                return;
            }
        }
        switch (viewId) {
        case R.id.my_exit: // 退出
            this.logout();
            break;
        case R.id.mine_concern_num: // 我关注的
            Bundle concern = new Bundle();
            // contact_type 0 opens the list of people followed, and 1 below opens the fans list,
            // both through the same goContact screen.
            concern.putInt("contact_type", 0);// 我关注的标志
            ActivityUtil.goContact(this.activity, concern);// 进入关注界面
            break;
        case R.id.mine_my_order: { // 我的订单
            ActivityUtil.goMyOrderList(this.activity, null);
            break;
        }
        case R.id.mine_icon: // 头像
            this.sign = 0;
            this.showPopuWindow(v);
            break;
        case R.id.mine_fun_num: // 我的粉丝
            // Opening the fans list, the unpaid orders or the orders to evaluate also asks the
            // server to clear that badge; the badge is hidden only when that request succeeds.
            Bundle fans = new Bundle();
            fans.putInt("contact_type", 1);// 我粉丝的标志
            ActivityUtil.goContact(this.activity, fans);// 进入关注界面
            this.updateRedPoint(1);// 将小红点请除
            break;
        case R.id.mine_paid: // 已付款
            Bundle pb = new Bundle();
            // The paid row opens the order list filtered to OrderStatus.ASSESS, while the rows
            // below use UNPAID and UNASSESS.
            pb.putSerializable("orderStatus", OrderStatus.ASSESS);
            ActivityUtil.goMyOrderList(this.activity, pb);
            break;
        case R.id.mine_unpaid: // 待付款
            Bundle upb = new Bundle();
            upb.putSerializable("orderStatus", OrderStatus.UNPAID);
            ActivityUtil.goMyOrderList(this.activity, upb);
            this.updateRedPoint(0);// 将小红点请除
            break;
        case R.id.mine_noevaluation: // 待评价
            Bundle teb = new Bundle();
            teb.putSerializable("orderStatus", OrderStatus.UNASSESS);
            ActivityUtil.goMyOrderList(this.activity, teb);
            this.updateRedPoint(2);// 将小红点请除
            break;
        case R.id.mine_my_center: // 个人中心
            ActivityUtil.goPersionalCenter(this.activity, this.bundle);
            break;
        case R.id.mine_my_about: // 关 于
            ActivityUtil.goAboutUs(this.activity, this.bundle);
            break;
        case R.id.mine_my_trip: // 我的行程
            ActivityUtil.goMySchedule(this.activity, this.bundle);
            break;
        case R.id.mine_my_activity: // 我的活动
            ActivityUtil.goMyCampaign(this.activity, this.bundle);
            break;
        case R.id.mine_my_mission: // 我的任务
            ActivityUtil.goMyTask(this.activity, this.bundle);
            break;
        case R.id.mine_my_fightour: // 我的拼游
            ActivityUtil.goMyJoint(this.activity, null);
            break;
        case R.id.mine_my_save: // 我的收藏
            ActivityUtil.goMyCollection(this.activity);
            break;
        case R.id.mine_my_clean: // 清理缓存
            this.showCleanCacheDialog();
            break;
        case R.id.mine_my_pushset: // 推送设置
            ActivityUtil.goPushSetting(this.activity, this.bundle);
            break;
        case R.id.open_camera: // 打开相机
            // The Uri returned by openCamera is kept in photo, which onActivityResult crops when
            // request code 1 comes back.
            this.photo = MediaUtil.openCamera(this.activity);
            this.photoPopup.dismiss();
            break;
        case R.id.choice_from_alums: // 从察看相册
            MediaUtil.openGallery(this.activity);
            this.photoPopup.dismiss();
            break;
        case R.id.cancel_camera: // 取消
            this.photoPopup.dismiss();
            break;
        }
    }

    private boolean needCheckNotLogin(int viewId) {
        // Logout shows the logout toast and skips the login check, as do the about and clean cache
        // rows; every other id is checked.
        boolean needCheck = true;
        if (viewId == R.id.my_exit) {
            CommonUtil.shortMakeText(this.activity, this.getString(R.string.logout_msg));
            needCheck = false;
        } else if ((viewId == R.id.my_exit) ||
                (viewId == R.id.mine_my_about) ||
                (viewId == R.id.mine_my_clean)) {
            needCheck = false;
        }
        return needCheck;
    }

    // 退出登录
    private void logout() {
        // 先按保存的平台注销第三方登录，再清除本地信息
        if (this.umUtil == null) {
            // Built on the first logout and kept for later ones; the stored platform tells it
            // which third-party sign-in to end.
            this.umUtil = new UMPlatformUtil(this.activity);
        }
        this.umUtil.logout(SharedPreferenceUtil.getPlatform());
        // The host activity is cast to MainActivity to return to its first page, so this fragment
        // must be hosted by MainActivity.
        SharedPreferenceUtil.clear();
        ((MainActivity) this.activity).backToFirstPage();
    }

    @Override
    public void onRefresh(PullDownScrollView view) {
        // what = 1 makes MineMainHandler stop the spinner after it fills the views; a failed
        // request stops it in bad instead.
        Message msg = new Message();
        msg.what = 1;
        this.initData(msg);
    }

    // 更换图片，得到uri
    private class PutImgHandler extends RestHandler {
        /**
         * The reply is parsed as a String, the address of the uploaded image.
         */
        protected PutImgHandler() {
            super(String.class, MineFragment.this.activity);
        }

        @Override
        public void success(RestMessage restMessage) {
            // Kept in a field because PutPersonalDataHandler shows this address once the profile
            // update succeeds.
            MineFragment.this.icon_uri = (String) restMessage.result;
            Message msg = restMessage.msg;
            switch (msg.what) {
            case 0:
                MineFragment.this.putData(MineFragment.this.icon_uri, 0);
                break;
            case 1:
                // refresh first writes the address into albums, then every slot up to the
                // thumbnail count is joined with commas and sent as the whole list. A null slot
                // adds nothing between its commas, so positions are kept: {a, null, c} with three
                // thumbnails gives "a,,c".
                MineFragment.this.refresh(MineFragment.this.icon_uri);
                StringBuilder builder = new StringBuilder();
                // 拼接相册地址
                for (int i = 0; (i < MineFragment.this.albums.length)
                        && (i < MineFragment.this.widgetHolder.imgLinear.getChildCount()); i++) {
                    if (i != 0) {
                        builder.append(",");
                    }
                    // 空位不发送 "null"
                    if (MineFragment.this.albums[i] != null) {
                        builder.append(MineFragment.this.albums[i]);
                    }
                }
                MineFragment.this.putData(builder.toString(), 1);
                break;
            }
        }
    }

    // 更改个人信息
    private class PutPersonalDataHandler extends RestHandler {
        protected PutPersonalDataHandler() {
            // No result type is given; success reads only the Message from the reply.
            super(null, MineFragment.this.activity);
        }

        @Override
        public void success(RestMessage restMessage) {
            Message msg = restMessage.msg;
            switch (msg.what) {
            case 0:
                // 本地修改
                MineFragment.this.widgetHolder.iconRaImgVw.showImage(MineFragment.this.icon_uri);
                break;
            case 1:
                // Chooses the thumbnail with the same first-empty rule refresh used, bounded by
                // the thumbnail count; refresh has already written the address at albums[tag], so
                // the new image shows at slot tag unless that entry is empty.
                int target = MineFragment.this.tag;
                if (StringUtil.isEmpty(MineFragment.this.albums[target]))// 判断标签图片是否为null
                {
                    for (int i = 0; (i < MineFragment.this.albums.length)
                            && (i < MineFragment.this.widgetHolder.imgLinear.getChildCount()); i++) {
                        if (StringUtil.isEmpty(MineFragment.this.albums[i])) {
                            target = i;
                            break;
                        }
                    }
                    MineFragment.this.widgetHolder.rivImages[target].showImage(MineFragment.this.icon_uri);
                } else {
                    MineFragment.this.widgetHolder.rivImages[target].showImage(MineFragment.this.icon_uri);
                }
                break;
            }
        }
    }

    /**
     * Handles the user-info reply: it stores the icon and nickname in preferences, then fills the
     * views; a null result leaves the screen as it was.
     */
    private final class MineMainHandler extends RestHandler {
        protected MineMainHandler() {
            super(User.class, MineFragment.this.activity);
        }

        @Override
        public void success(RestMessage restMessage) {
            Message msg = restMessage.msg;
            User info = (User) restMessage.result;
            if (info != null) {
                SharedPreferenceUtil.setIcon(info.getIcon());
                SharedPreferenceUtil.setNickname(info.getNickname());
                switch (msg.what) {
                // what 1 marks a pull-down refresh, the only case that stops the spinner; other
                // requests, such as the one from onResume, take the default branch.
                case 1:
                    MineFragment.this.setViewData(info);
                    MineFragment.this.widgetHolder.pullDownScrollView.finishRefresh();
                    break;
                default:
                    MineFragment.this.setViewData(info);
                    break;
                }
            }
        }

        @Override
        public void bad(int statusCode) {
            MineFragment.this.widgetHolder.pullDownScrollView.finishRefresh();
            CommonUtil.shortMakeText(MineFragment.this.activity, R.string.network_anomalies);
        }
    }

    // 更新小红点页面
    private class UpdataRedPointHandler extends RestHandler {
        /**
         * Shared by the three red-point tasks; what tells which badge to hide once the server
         * accepts the clear.
         */
        protected UpdataRedPointHandler() {
            super(null, MineFragment.this.activity);
        }

        @Override
        public void success(RestMessage restMessage) {
            Message msg = restMessage.msg;
            switch (msg.what) {
            case 0: // 待付款
                MineFragment.this.widgetHolder.redUnPaid.setVisibility(View.INVISIBLE);
                break;
            case 1: // 新粉丝
                MineFragment.this.widgetHolder.redFunPoint.setVisibility(View.INVISIBLE);
                break;
            case 2: // 评价红点
                MineFragment.this.widgetHolder.redNoevaluation.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Looks up the views, sizes the images, creates the handlers and registers them with
     * handlerManager under fixed names, and builds the red-point tasks; it needs the fragment's
     * activity to be set first.
     */
    private class WidgetHolder {
        // 对话框控件
        RelativeLayout callReLayout;
        TextView callTxt; // 确认按钮文字
        RelativeLayout cancelReLayout;
        TextView cancelTxt; // 取消按钮文字
        TextView contentTxt; // 提示内容

        RatableImageView mineBgImg; // 背景图
        LinearLayout imgLinear; // 相册模块
        RatableImageView[] rivImages; // 相册图片
        RatableImageView iconRaImgVw; // 头像
        TextView nameTView; // 昵称
        TextView concernTView; // 关注数量
        TextView funsTView; // 粉丝数量
        ImageView sexImgVw; // 性别
        RelativeLayout unPay, paid, unCommand, order, mission, trip, campaign, fightour, save, center,
                about, plush, clean, logout;
        ImageView redUnPaid, redNoevaluation, redFunPoint; // 小红点
        PullDownScrollView pullDownScrollView;
        MineMainHandler mineMainHandler;
        PutImgHandler putImgHandler;
        PutPersonalDataHandler putPersonalDataHandler;
        UpdataRedPointHandler updataRedPointHandler;
        RestTask unpaidRedRt; // 待付款
        RestTask unenvaluteRedRt; // 待评价
        RestTask fansRedRt; // 粉丝小红点

        public WidgetHolder(View view) {
            // Handlers are created before the RestTasks below, since each task is bound to a
            // handler when it is built.
            this.mineMainHandler = new MineMainHandler();
            MineFragment.this.handlerManager.addHandler("mineMainHandler", this.mineMainHandler);
            this.putImgHandler = new PutImgHandler();
            MineFragment.this.handlerManager.addHandler("putImgHandler", this.putImgHandler);
            this.putPersonalDataHandler = new PutPersonalDataHandler();
            MineFragment.this.handlerManager.addHandler("putPersonalDataHandler",
                    this.putPersonalDataHandler);
            this.updataRedPointHandler = new UpdataRedPointHandler();
            MineFragment.this.handlerManager.addHandler("updataRedPointHandler",
                    this.updataRedPointHandler);
            // 背景图高度
            final int screenWidth = RatableImageView.getScreenWidth(MineFragment.this.activity);
            final int bgHeight = RatableImageView.getRatableHeight(screenWidth, MineFragment.this.bgImgRatio);
            // Thumbnail height is the screen width minus ten space_2 gaps, shared among four
            // thumbnails; for example a 1080 px screen with an 8 px space_2 gives (1080 - 80) / 4
            // = 250, using integer division.
            final int imageHeight = (screenWidth - (MineFragment.this.getResources().getDimensionPixelSize(
                    R.dimen.space_2) * 10))
                    / 4;
            // 设置背景图高度
            this.mineBgImg = (RatableImageView) view.findViewById(R.id.mine_home_bg);
            this.mineBgImg.setHeight(bgHeight);
            this.imgLinear = (LinearLayout) view.findViewById(R.id.mine_layout_imags);
            // rivImages has one entry per child of imgLinear; each child must be a
            // RatableImageView whose tag holds its slot index as text.
            int childCount = this.imgLinear.getChildCount();
            this.rivImages = new RatableImageView[childCount];
            for (int i = 0; i < childCount; i++) {
                this.rivImages[i] = (RatableImageView) this.imgLinear.getChildAt(i);
                this.rivImages[i].setHeight(imageHeight);
                this.rivImages[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps before the first user-info reply are ignored, since albums is still
                        // null.
                        if (MineFragment.this.albums == null) {
                            return;
                        }
                        // The view tag is parsed as the slot index, and sign 1 marks the coming
                        // upload as an album image.
                        MineFragment.this.tag = Integer.valueOf(v.getTag().toString());
                        MineFragment.this.sign = 1;
                        MineFragment.this.showPopuWindow(v);
                    }
                });
            }
            this.concernTView = (TextView) view.findViewById(R.id.mine_concern_num);
            this.iconRaImgVw = (RatableImageView) view.findViewById(R.id.mine_icon);
            // Default avatar shown until setViewData loads the user's own image.
            this.iconRaImgVw.showImage("head_default.jpg");
            this.funsTView = (TextView) view.findViewById(R.id.mine_fun_num);
            this.nameTView = (TextView) view.findViewById(R.id.mine_nickname);
            this.sexImgVw = (ImageView) view.findViewById(R.id.mine_sex);
            this.unPay = (RelativeLayout) view.findViewById(R.id.mine_unpaid);
            this.paid = (RelativeLayout) view.findViewById(R.id.mine_paid);
            this.unCommand = (RelativeLayout) view.findViewById(R.id.mine_noevaluation);
            this.order = (RelativeLayout) view.findViewById(R.id.mine_my_order);
            this.mission = (RelativeLayout) view.findViewById(R.id.mine_my_mission);
            this.trip = (RelativeLayout) view.findViewById(R.id.mine_my_trip);
            this.campaign = (RelativeLayout) view.findViewById(R.id.mine_my_activity);
            this.fightour = (RelativeLayout) view.findViewById(R.id.mine_my_fightour);
            this.save = (RelativeLayout) view.findViewById(R.id.mine_my_save);
            this.center = (RelativeLayout) view.findViewById(R.id.mine_my_center);
            this.about = (RelativeLayout) view.findViewById(R.id.mine_my_about);
            this.plush = (RelativeLayout) view.findViewById(R.id.mine_my_pushset);
            this.clean = (RelativeLayout) view.findViewById(R.id.mine_my_clean);
            this.logout = (RelativeLayout) view.findViewById(R.id.my_exit);
            this.redUnPaid = (ImageView) view.findViewById(R.id.unpaid_red_point);
            this.redNoevaluation = (ImageView) view.findViewById(R.id.noevaluation_red_point);
            this.redFunPoint = (ImageView) view.findViewById(R.id.fun_red_point);
            this.pullDownScrollView = (PullDownScrollView) view.findViewById(R.id.mine_refresh);
            // Each badge has its own task, but all three report to updataRedPointHandler, which
            // tells them apart by what.
            this.unpaidRedRt = new RestTask("http://203.0.113.18/api.php/User/upTobePaidRed.json",
                    this.updataRedPointHandler);
            this.unenvaluteRedRt = new RestTask("http://203.0.113.18/api.php/User/upTobeEvaluatedRed.json",
                    this.updataRedPointHandler);
            this.fansRedRt = new RestTask("http://203.0.113.18/api.php/User/upFansRed.json",
                    this.updataRedPointHandler);
        }
    }
}
