/*
 * Shows a wifi rental product page: onCreate sets the layout, builds a holder of view references
 * and requests product data for the stored area id, and WifiListHandler fills the views when the
 * response arrives. Taps on top-level views go through onClick, while taps inside lease rows go
 * through onClientClick, which either opens the order screen or a detail dialog whose pay button
 * leads to the same order screen. The holder is the state shared by every callback, including the
 * id and web address taken from the last successful response. The image flipper stops in onPause
 * and restarts in onResume once it holds images.
 */
package com.bralator.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralator.R;
import com.bralator.activity.adapter.OtherGoodsAdapter;
import com.bralator.activity.adapter.WifiGetSiteAdapter;
import com.bralator.activity.adapter.WifiLeaseAdapter;
import com.bralator.app.TopBar;
import com.bralator.dto.Comment;
import com.bralator.dto.Wifi;
import com.bralator.dto.WifiList;
import com.bralator.listener.OnClientClickListener;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.ActivityUtil;
import com.bralator.utils.CommonUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.AutoFlipper;
import com.bralator.widget.CustomDialog;
import com.bralator.widget.ExpandGridView;
import com.bralator.widget.LinearListView;
import com.bralator.widget.RatableImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiListActivity extends BaseActivity implements
        View.OnClickListener,OnClientClickListener<Wifi>,AutoFlipper.FlipperCallBack {
    private final RuntimeLogger logger = RuntimeLogger
            .getLog(WifiListActivity.class);
    private TopBar topBar;
    /**
     * Created in initView; every click handler and the response handler read views and values
     * through it.
     */
    private WifiListHolder holder;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because the holder's field initializers call findViewById on
        // this layout as soon as the holder is constructed.
        setContentView(R.layout.activity_wifi_list);
        // Must be set before initView: constructing the holder builds a DialogView, whose field
        // initializer inflates its layout with this inflater.
        this.inflater = LayoutInflater.from(this);
        this.initView();
        // Needs the holder, since the request goes through holder.listRest, whose handler updates
        // the views.
        this.getWifiList();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int vid = v.getId();
            switch (vid) {
                case R.id.introduce_title:
                    Bundle ib = new Bundle();
                    ib.putString("web_title", this.getString(R.string.label_buy_information));
                    // webUrl stays null until a successful response sets it.
                    ib.putString("web_url",this.holder.webUrl);
                    ActivityUtil.goWeb(this, ib);
                    break;
                case R.id.inside_lease:
                    // Index 0 shows the inside lease list; any other index shows the outside text.
                    this.holder.moveTab(0);
                    break;
                case R.id.outside_lease:
                    this.holder.moveTab(1);
                    break;
                case R.id.comment_title:
                    Bundle cmb = new Bundle();
                    cmb.putInt("comment_sign",1);
                    // id is 0 until a successful response sets it.
                    cmb.putInt("wifiId",this.holder.id);
                    ActivityUtil.goCommentList(this,cmb);
                    break;
                case R.id.wifi_detail_close:
                    this.holder.dialogView.customDialog.dismiss();
                    break;
            }
        }
    }

    @Override
    public void onClientClick(Wifi wifi, View view, int index) {
        // Both pay ids lead to the same order screen with the wifi's id; the detail id opens the
        // dialog instead.
        int vid = view.getId();
        switch (vid){
            case R.id.detail_pay:
                Bundle dpdpb = new Bundle();
                dpdpb.putInt("wifiId",wifi.getId());
                ActivityUtil.goWifiOrder(this,dpdpb);
                break;
            case R.id.wifi_item_pay:
                Bundle ipdpb = new Bundle();
                ipdpb.putInt("wifiId",wifi.getId());
                ActivityUtil.goWifiOrder(this,ipdpb);
                break;
            case R.id.wifi_item_detail:
                DialogView dv = this.holder.dialogView;
                // Refilling is skipped while the dialog is open, so a second tap cannot overwrite
                // what is shown.
                if(!dv.customDialog.isShowing()){
                    dv.getSiteAdapter = new WifiGetSiteAdapter(this, wifi.getInfoList());
                    dv.detailTitle.setText(this.getString(R.string.label_wifi_order_alert,wifi.getTime()));
                    dv.detailMemo.setText(this.getString(R.string.label_wifi_order_memo,wifi.getTime()));
                    dv.getReturn.setAdapter(dv.getSiteAdapter);
                    String p = CommonUtil.formatMoney(wifi.getPrice());
                    dv.price.setText(this.getString(R.string.unit_rmb_sign,p));
                    // The listener is replaced each time the dialog opens, so it always refers to
                    // the wifi whose row was tapped last.
                    dv.pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-enters this method with the dialog's pay view, whose id is
                            // detail_pay, so the tap ends in the order screen for this wifi.
                            onClientClick(wifi,v,index);
                        }
                    });
                    dv.customDialog.show();
                }
                break;
        }
    }

    private void initView() {
        this.topBar = new TopBar(this).showText(
                this.getString(R.string.title_wifi));
        this.holder = new WifiListHolder();
    }

    private void getWifiList() {
        Map<String, Object> urlVar = new HashMap<>();
        urlVar.put("area_id", SharedPreferenceUtil.getCountryId());
        this.holder.listRest.get(urlVar, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the image flipping while the screen is hidden.
        this.holder.autoFlipper.cancle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> albums = this.holder.autoFlipper.getData();
        // Before the first response the flipper has no images, so nothing is started here; the
        // response handler starts flipping after loading them.
        if (albums != null && !albums.isEmpty()) {
            this.holder.autoFlipper.switchImage();
        }
    }

    @Override
    public void onFlipperClicked(int index) {
        Bundle bundle = new Bundle();
        // The viewer gets the whole album list plus the tapped position, so it can open on that
        // image.
        bundle.putStringArrayList("img_path", this.holder.autoFlipper.getData());
        bundle.putInt("img_sign", 1);
        bundle.putInt("img_index", index);
        ActivityUtil.goImages(this, bundle);
    }

    /**
     * Detail dialog content, built once by the holder and reused for every wifi row.
     */
    private final class DialogView {
        View view = inflater.inflate(R.layout.wifi_detail, null);
        ImageButton close = (ImageButton) this.view
                .findViewById(R.id.wifi_detail_close);
        CustomDialog customDialog;
        WifiGetSiteAdapter getSiteAdapter;
        TextView detailTitle = (TextView) this.view.findViewById(R.id.detail_title);
        TextView detailMemo = (TextView) this.view.findViewById(R.id.detail_memo);
        LinearListView getReturn = (LinearListView) this.view.findViewById(R.id.detail_get_return);
        TextView price = (TextView) this.view.findViewById(R.id.detail_price);
        TextView pay = (TextView) this.view.findViewById(R.id.detail_pay);

        public DialogView(){
            this.close.setOnClickListener(WifiListActivity.this);
            this.customDialog = new CustomDialog(WifiListActivity.this,this.view);
            int screenWidth = RatableImageView.getScreenWidth(WifiListActivity.this);
            // Width is 5/6 and height 7/8 of the screen width, multiplied before the integer
            // division; a 1080 pixel screen gives 900 by 945.
            this.customDialog.setWidth(screenWidth*5/6);
            this.customDialog.setHeight(screenWidth*7/8);
        }
    }


    /**
     * Collects the page's views once after setContentView, and also holds the adapters, the
     * request task and the values taken from the response.
     */
    private class WifiListHolder {
        AutoFlipper autoFlipper = (AutoFlipper) findViewById(R.id.auto_flipper);
        TextView infoName = (TextView) findViewById(R.id.info_name);
        TextView salesNum = (TextView) findViewById(R.id.sales_num);
        TextView availableTime = (TextView) findViewById(R.id.available_time);
        TextView coverArea = (TextView) findViewById(R.id.cover_area);
        TextView infoPrice = (TextView) findViewById(R.id.info_price);
        TextView introduceTitle = (TextView) findViewById(R.id.introduce_title);
        TextView introduceContent = (TextView) findViewById(R.id.introduce_content);
        Button insideLease = (Button) findViewById(R.id.inside_lease);
        Button outsideLease = (Button) findViewById(R.id.outside_lease);
        LinearListView insideList = (LinearListView) findViewById(R.id.inside_list);
        TextView outsideText = (TextView) findViewById(R.id.outside_text);
        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.wifi_comment);
        TextView commentTitle = (TextView) findViewById(R.id.comment_title);
        TextView commentUsername = (TextView) findViewById(R.id.comment_username);
        TextView commentContent = (TextView) findViewById(R.id.comment_context);
        ExpandGridView otherGoodsList = (ExpandGridView) findViewById(R.id.other_goods_list);
        ScrollView scrollView = (ScrollView) findViewById(R.id.wifi_scroll);
        WifiLeaseAdapter leaseAdapter;
        OtherGoodsAdapter otherGoodsAdapter;
        View tabView = findViewById(R.id.view_tab);
        DialogView dialogView = new DialogView();
        WifiListHandler handler = new WifiListHandler();
        RestTask listRest;
        int id;
        /**
         * Position of the tab indicator, used as the start of the next slide animation.
         */
        int currentIndex = 0;
        String webUrl;

        WifiListHolder() {
            // Registers the handler with the activity's handler manager under a fixed name.
            WifiListActivity.this.handlerManager.addHandler("WifiListHandler",
                    this.handler);
            // The request's results are delivered to this holder's handler.
            this.listRest = new RestTask("http://203.0.113.18/api.php/WiFi/info.json", this.handler);
            this.introduceTitle.setOnClickListener(WifiListActivity.this);
            this.insideLease.setOnClickListener(WifiListActivity.this);
            this.outsideLease.setOnClickListener(WifiListActivity.this);
            this.commentTitle.setOnClickListener(WifiListActivity.this);
            this.autoFlipper
                    .setImageRatio(1.7777778F);
            this.autoFlipper.setCenterCrop(true);
            this.autoFlipper.setFlipperCallBack(WifiListActivity.this);
        }

        /**
         * Shows one tab's content, hides the other's, and slides the indicator below the tabs.
         */
        private void moveTab(int index) {
            if (index == 0) {
                this.insideList.setVisibility(View.VISIBLE);
                this.outsideText.setVisibility(View.GONE);
            } else {
                this.insideList.setVisibility(View.GONE);
                this.outsideText.setVisibility(View.VISIBLE);
            }
            // Slide the tab indicator from the current tab to the selected one
            Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    this.currentIndex, Animation.RELATIVE_TO_SELF, index,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            // For example, moving from tab 0 to tab 1 shifts the indicator by one full width of
            // its own view over half a second.
            anim.setDuration(500);
            // Keeps the indicator at its end position; without this it would jump back when the
            // animation finishes.
            anim.setFillAfter(true);
            this.tabView.startAnimation(anim);
            // Saved so the next move starts from where this one ended.
            this.currentIndex = index;
        }
    }

    /**
     * Handles the product request: shows a progress dialog while it runs and fills the page from
     * the parsed result.
     */
    private class WifiListHandler extends RestHandler {

        protected WifiListHandler() {
            // success casts the parsed result to WifiList, matching the class given here.
            super(WifiList.class, WifiListActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog(false);
        }

        @Override
        public void complete(Message msg) {
            // Runs after the request ends, dismissing the progress dialog shown in beforeSend.
            dismissProgressDialog();
        }

        @Override
        public void success(RestMessage restMessage) {
            logger.d("json====" + restMessage.json);
            WifiList wl = (WifiList) restMessage.result;
            // A null result leaves every view as it was.
            if (wl != null) {
                holder.autoFlipper.initData(wl.getAlbums());
                holder.infoName.setText(wl.getName());
                holder.salesNum.setText(wl.getSales());
                holder.availableTime.setText(wl.getAvaiableTime());
                holder.coverArea.setText(wl.getAddress());
                String pi = CommonUtil.formatMoney(wl.getPrice());
                // The formatted price is inserted into the string resource's placeholder.
                holder.infoPrice.setText(getString(R.string.unit_rmb_date, pi));
                holder.introduceContent.setText(wl.getPayMemo());
                holder.leaseAdapter = new WifiLeaseAdapter(WifiListActivity.this, wl.getInfoList());
                holder.leaseAdapter.setClientClickListener(WifiListActivity.this);
                holder.insideList.setAdapter(holder.leaseAdapter);
                holder.outsideText.setText(wl.getMemo());
                holder.commentTitle.setText(getString(R.string.label_comment,wl.getCommentNum()));
                List<Comment> commentList = wl.getSingleComment();
                // Only the first comment is shown; with none, the whole comment block is hidden.
                if(commentList!=null&&commentList.size()>0){
                    Comment comment = commentList.get(0);
                    holder.commentUsername.setText(getString(R.string.comment_user,comment.getNickname()));
                    holder.commentContent.setText(comment.getContext());
                }
                else{
                    holder.commentLayout.setVisibility(View.GONE);
                }
                holder.otherGoodsAdapter = new OtherGoodsAdapter(WifiListActivity.this,wl.getOtherGoods());
                holder.otherGoodsList.setAdapter(holder.otherGoodsAdapter);
                // Scrolls to the top once the new content is in place.
                holder.scrollView.smoothScrollTo(0,0);
                // Kept for the introduction link and the comment list opened from onClick.
                holder.webUrl = wl.getContext();
                holder.id = wl.getId();
                // Starts flipping now that initData has loaded the images.
                holder.autoFlipper.switchImage();
            }
        }
    }
}
