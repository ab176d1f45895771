/*
 * Lets the user publish a joint trip with a route, a start date, a number of days, a brief and at
 * least one photo, then sends it in two requests. The finish button runs check(); if it passes,
 * uploadImg() posts the chosen image files. When UploadImageHandler succeeds, it stores the
 * returned image list in imgList and calls publish(), which posts the form with those images
 * joined by commas. Photos come from the camera or the gallery, go through a crop, and
 * onActivityResult stores each cropped Uri in uriArray at imageIndex, the slot that was tapped.
 * The location label is filled later by a location callback and is sent as the address.
 */
package com.bralator.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.LocationSource;
import com.bralator.R;
import com.bralator.app.TopBar;
import com.bralator.log.RuntimeLogger;
import com.bralator.modules.map.LocationService;
import com.bralator.modules.rest.RestHandler;
import com.bralator.modules.rest.RestMessage;
import com.bralator.modules.rest.RestTask;
import com.bralator.utils.DateUtil;
import com.bralator.utils.IoUtil;
import com.bralator.utils.MediaUtil;
import com.bralator.utils.RegexUtil;
import com.bralator.utils.SharedPreferenceUtil;
import com.bralator.widget.RatableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布我的拼游
 */

public class JointPublishActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private EditText etRoute, etDays, etBrief;
    private TextView tvDate, tvLocation;
    private LinearLayout layoutImages;
    /**
     * One entry per child of layoutImages, in child order; each is tagged with its own index so a
     * click can be mapped back to its slot.
     */
    private RatableImageView[] rivs; // 旅行路上的图片
    private Uri photo; // 相机拍照的图片
    private PopupWindow imgPopup;
    /**
     * Replaced as a whole by the upload result in UploadImageHandler.success, then read by
     * publish().
     */
    private List<String> imgList = new ArrayList<String>();
    /**
     * Same length as rivs. Chosen images are kept packed at the front, with nulls after them;
     * removeImg keeps this order, and both uploadImg and check depend on it.
     */
    private Uri[] uriArray; // 所有的图片
    private UploadImageHandler uploadImageHandler; // 上传图片
    private PublishJointHandler publishJointHandler; //上传拼游的handler
    /**
     * Slot last tapped, set in onRivClicked and read when the crop result returns, so the cropped
     * image lands in the slot that started the pick.
     */
    private int imageIndex;
    /**
     * Set when a crop is started from a camera or gallery result, and stored into uriArray when
     * the crop result (case 3) arrives.
     */
    private Uri cropUri; // 正在裁剪的图片
    private DatePickerDialog datePickerDialog = null;

    private RuntimeLogger log=RuntimeLogger.getLog(JointPublishActivity.class);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joint_publish);

        initTitle();
        init();
        getAddress();
    }

    private void initTitle() {
        topBar = new TopBar(this).showFinish(getString(R.string.publish_joint));
        topBar.finish.setOnClickListener(this);
    }

    private void init() {
        publishJointHandler=new PublishJointHandler();
        uploadImageHandler=new UploadImageHandler();
        handlerManager.addHandler("publishJointHandler",publishJointHandler);
        handlerManager.addHandler("uploadImageHandler", uploadImageHandler);

        etRoute = (EditText) findViewById(R.id.publish_joint_et_route);
        tvDate = (TextView) findViewById(R.id.publish_joint_tv_date);
        etDays = (EditText) findViewById(R.id.publish_joint_et_days);
        etBrief = (EditText) findViewById(R.id.publish_joint_et_brief);

        tvLocation=(TextView)findViewById(R.id.publish_joint_tv_location);
        layoutImages = (LinearLayout) findViewById(R.id.publish_joint_layout_images);
        rivs=new RatableImageView[layoutImages.getChildCount()];
        uriArray = new Uri[layoutImages.getChildCount()];

        int w = RatableImageView.getScreenWidth(this);
        Resources res = getResources();
        int aw = res.getDimensionPixelSize(R.dimen.space_10);
        int riv = res.getDimensionPixelSize(R.dimen.space_5);
        // Screen width minus two outer margins and six image spacings (two per image), split into
        // three so three square slots fit in a row; for example w=1080, aw=30, riv=15 gives
        // (1080-60-90)/3 = 310.
        int h = (w - aw * 2 - riv * 6) / 3;
        for (int i = 0; i < rivs.length; i++) {
            rivs[i] = (RatableImageView) layoutImages.getChildAt(i);
            rivs[i].setHeight(h);
            // The index stored here is parsed back in onRivClicked.
            rivs[i].setTag(i);
            // Slot views have no case of their own in onClick, so their clicks fall through to the
            // default branch.
            rivs[i].setOnClickListener(this);
        }

        tvDate.setOnClickListener(this);
    }

    /*通过高德地图sdk获取当前位置的城市信息*/
    private void getAddress() {

        LocationService ls=new LocationService(this);
        ls.activate(new LocationSource.OnLocationChangedListener() {
            @Override public void onLocationChanged(Location location) {
                if (location == null) { // LocationService passes null when there is no fix
                    return;
                }
                // The cast assumes LocationService delivers AMapLocation instances.
                AMapLocation aml = (AMapLocation) location;
                // Joins country, province and city with spaces, skipping null parts; with a null
                // country the text starts with a space, e.g. " P C".
                StringBuilder str = new StringBuilder();
                String country = aml.getCountry();
                if (country != null) {
                    str.append(country);
                }
                String province = aml.getProvince();
                if (province != null) {
                    str.append(" " + province);
                }
                String city = aml.getCity();
                if (city != null) {
                    str.append(" " + city);
                }
                // Only non-empty text replaces the label, so an empty fix keeps whatever the label
                // showed before.
                if (!TextUtils.isEmpty(str)) {
                    tvLocation.setText(str);
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_joint_tv_date:
                showDateDialog();
                break;
            case R.id.open_camera: // 打开相机，使用相机拍传图片
                photo = MediaUtil.openCamera(this);
                // These three ids exist only inside the popup, so imgPopup is already built when
                // they are clicked.
                imgPopup.dismiss();
                break;

            case R.id.choice_from_alums: // 打开相册选择图片
                MediaUtil.openGallery(this);
                imgPopup.dismiss();
                break;

            case R.id.cancel_camera:
                imgPopup.dismiss();
                break;

            case R.id.title_finish:
                // Only validation and the image upload start here; the trip itself is posted later
                // from UploadImageHandler.success.
                if (check()) {
                    uploadImg();
                }
                break;
            default:
                onRivClicked(v);
                break;
        }
    }

    // 旅行路上的图片被点击后的处理逻辑
    private void onRivClicked(View view) {
        try {
            // A missing or non-numeric tag ends the click here.
            imageIndex = Integer.valueOf(view.getTag().toString());

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (imageIndex < 0 || imageIndex > rivs.length - 1) {
            return;
        }

        // A filled slot is cleared at once, with no confirmation; an empty slot opens the
        // camera/gallery chooser.
        if (uriArray[imageIndex] != null) {
            removeImg(imageIndex);
        } else {
            showImgPopup(view);
        }
    }

    private void removeImg(int index) {
        int i;

        // 删除之后，之后的图片，全部往前挪一位
        for (i = index; i < uriArray.length; i++) {
            uriArray[i] = i + 1 < uriArray.length ? uriArray[i + 1] : null;
        }

        // Redraws all slots: filled ones show their image, the first empty one shows the add
        // placeholder, and the rest are hidden; [B,null,null] shows B, the placeholder, then a
        // hidden slot.
        boolean showAddImg = true;
        for (i = 0; i < rivs.length; i++) {
            if (uriArray[i] != null) {
                rivs[i].setVisibility(View.VISIBLE);
                rivs[i].setImageURI(uriArray[i]);
                continue;
            }

            if (showAddImg) {
                rivs[i].setVisibility(View.VISIBLE);
                rivs[i].setImageResource(R.drawable.teamtracel_icon_box);
                showAddImg = false;
                continue;
            }

            rivs[i].setVisibility(View.GONE);
        }
    }

    private void showImgPopup(View view) {
        // Built once and reused; its three buttons send their clicks to this activity's onClick.
        if (imgPopup == null) {
            View popupView = inflater.inflate(R.layout.icon_img_popu_window, null);

            TextView cc = (TextView) popupView.findViewById(R.id.cancel_camera);
            TextView oc = (TextView) popupView.findViewById(R.id.open_camera);
            TextView cfa = (TextView) popupView.findViewById(R.id.choice_from_alums);
            cc.setOnClickListener(this);
            oc.setOnClickListener(this);
            cfa.setOnClickListener(this);

            // Covers the whole screen over a translucent background, and is focusable so it
            // receives touches and the back key.
            imgPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imgPopup.setFocusable(true);
            imgPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tran99_gray)));
        }

        imgPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();
        // Created once, starting at the date of its first opening; later openings reuse the same
        // dialog.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar c = Calendar.getInstance();
                    // Calendar months are zero-based, like DatePicker's monthOfYear, so they pass
                    // straight through; the yyyy-MM-dd text is what check() parses back.
                    c.set(year, monthOfYear, dayOfMonth);
                    String dateStr = DateUtil.format(c.getTime(), "yyyy-MM-dd");
                    tvDate.setText(dateStr);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        if (!datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }
    }
    // 上传图片
    private void uploadImg() {
        // Stops before any request when checkNotLogin() reports no login.
        if (checkNotLogin()) {
            return;
        }

        Map<String, File> urlVar = new HashMap<String, File>();
        int len = uriArray.length;
        // Stops at the first null because chosen images are packed at the front; keys come out as
        // img[0], img[1] and so on.
        for (int i = 0; i < len && uriArray[i] != null; i++) { // 只上传已选的图片（已选的排在前面）
            urlVar.put("img[" + i + "]", IoUtil.getFile(uriArray[i]));
        }

        RestTask task = new RestTask("http://203.0.113.18/api.php/Base/imgsUpload.json", uploadImageHandler); // 提交文件到服务器
        // The response goes to UploadImageHandler, whose success starts publish().
        task.postFile(urlVar, null);
    }

    private void publish() {
        String route = etRoute.getText().toString().trim();
        String date = tvDate.getText().toString().trim();
        String days = etDays.getText().toString().trim();
        String brief = etBrief.getText().toString().trim();
        // Not trimmed; this is whatever the label shows, and without a location fix it keeps the
        // layout's text.
        String address=tvLocation.getText().toString();

        StringBuilder sbImages = new StringBuilder();
        // Joins the uploaded image names with commas, e.g. ["a","b"] gives "a,b"; an empty list
        // gives "".
        for (int i = 0; i < imgList.size(); i++) {
            sbImages.append(imgList.get(i));

            if (i != imgList.size() - 1) {
                sbImages.append(",");
            }
        }

        String token = SharedPreferenceUtil.getToken();
        if (checkNotLogin(token)) {
            return;
        }

        Map<String, Object> urlVar = new HashMap<String, Object>();
        urlVar.put("token", token);
        urlVar.put("start_time", date);
        urlVar.put("days", days);
        urlVar.put("way", route);
        urlVar.put("content", brief);
        urlVar.put("imgs", sbImages.toString());
        urlVar.put("address",address);

        RestTask task = new RestTask("http://203.0.113.18/api.php/FightTour/add.json", publishJointHandler); // 提交拼游信息到服务器
        task.post(urlVar, null);
    }

    // 检查发布拼游信息的正确性
    private boolean check(){
        // Each branch shows a toast for the first failed rule and leaves isOk false; only a form
        // passing every rule returns true.
        boolean isOk=false;
        String route = etRoute.getText().toString().trim();
        String date = tvDate.getText().toString().trim();
        String days = etDays.getText().toString().trim();
        String brief = etBrief.getText().toString().trim();

        if(TextUtils.isEmpty(route)){
            Toast.makeText(this,R.string.route_can_not_null,Toast.LENGTH_SHORT).show();
        }else if(!RegexUtil.checkRoute(route)){
            Toast.makeText(this,R.string.route_can_not_null,Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(date)){
            Toast.makeText(this,R.string.date_can_not_null,Toast.LENGTH_SHORT).show();
        }else{
            // The date text always comes from the dialog in the same pattern, so it parses with
            // yyyy-MM-dd.
            Date startDate=DateUtil.toDate(date,"yyyy-MM-dd");
            // 今天零点
            Calendar today=Calendar.getInstance();
            // Today is set to midnight and the parsed date is also at midnight, so today's date
            // passes and only earlier days fail.
            today.set(Calendar.HOUR_OF_DAY,0);
            today.set(Calendar.MINUTE,0);
            today.set(Calendar.SECOND,0);
            today.set(Calendar.MILLISECOND,0);
            Calendar start=Calendar.getInstance();
            start.setTime(startDate);
            if(start.before(today)){
                Toast.makeText(this,R.string.date_too_early,Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(days)){
                Toast.makeText(this,R.string.days_can_not_null,Toast.LENGTH_SHORT).show();
            }else if(!RegexUtil.checkDays(days)){
                Toast.makeText(this,R.string.days_wrong_format,Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(brief)){
                Toast.makeText(this,R.string.joint_brief_can_not_null,Toast.LENGTH_SHORT).show();
            }else if(uriArray==null||uriArray[0]==null){
                Toast.makeText(this,R.string.imgs_can_not_null,Toast.LENGTH_SHORT).show();
            }else{
                isOk=true;
            }
        }
        return isOk;
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, gallery or crop returns here and changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1: // 开启相机拍摄
                // Crops the camera photo at a 1:1 ratio and keeps the crop output Uri for case 3.
                cropUri = MediaUtil.cropBitmap(this, photo, 1, 1);
                break;
            case 2: // 选择相册
                if (data != null) {
                    cropUri = MediaUtil.cropBitmap(this, data.getData(), 1, 1);
                }
                break;
            case 3: // 裁剪图片完成之后的回调
                // Writes into the slot that was tapped and shows the next slot, if there is one,
                // so the next image can be added.
                uriArray[imageIndex] = cropUri;
                rivs[imageIndex].setImageURI(uriArray[imageIndex]);
                if (imageIndex < rivs.length - 1) {
                    rivs[imageIndex + 1].setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * Handles the trip post: a progress dialog wraps the request, and on success it returns result
     * code 1 to the caller and closes the screen.
     */
    private class PublishJointHandler extends RestHandler{

        protected PublishJointHandler() {
            super(null, JointPublishActivity.this);
        }

        @Override public void beforeSend(Message msg) {
            showProgressDialog();
        }

        @Override public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override public void success(RestMessage restMessage) {
            log.d("restMessage.json===="+restMessage.json);
            Toast.makeText(JointPublishActivity.this,R.string.publish_joint_success,Toast.LENGTH_SHORT).show();
            setResult(1);
            finish();

        }
    }
    private class UploadImageHandler extends RestHandler {

        protected UploadImageHandler() {
            // The String result type matches the list of image name strings read in success.
            super(String.class, JointPublishActivity.this);
        }

        @Override
        public void beforeSend(Message msg) {
            showProgressDialog();
        }

        @Override
        public void complete(Message msg) {
            dismissProgressDialog();
        }

        @Override
        public void success(RestMessage restMessage) {
            log.d("json===="+restMessage.json);
            // The result list replaces imgList before publish() reads it, so the two requests run
            // one after the other.
            imgList = (ArrayList<String>) restMessage.result;
            publish();
        }
    }
}
