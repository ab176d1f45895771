/*
 * Displays one image whose path and source code arrive as fragment arguments, then lets the user
 * drag and pinch it. Source 1 loads from a server URL and source 3 loads the path directly, both
 * through the image view's loader with this fragment as listener; source 2 decodes a local file at
 * once. Either way the bitmap is fitted and centred by showInCenter. Touch events rebuild the
 * image matrix from the matrix saved when the gesture began: one finger translates, and two
 * fingers scale about the screen centre.
 */
package com.bralator.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bralator.R;
import com.bralator.activity.BaseActivity;
import com.bralator.utils.CommonUtil;
import com.bralator.widget.RatableImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * <p/>
 * Description: 图片显示的fragment
 */
public class PicFragment extends BaseFragment implements View.OnTouchListener,
        ImageLoadingListener {
    public static final int ID_LOADING_DIALOG = 1;
    private Bitmap bitmap;
    private RatableImageView iv;
    private String path;

    // 图片来源 1：服务器端；2：本地；3：网络
    private int sign;


    /**
     * Stores path and source code as arguments, so onCreate can read them back, including after
     * the fragment is recreated.
     */
    public static PicFragment newInstance(String imageUrl, int sign) {
        PicFragment fragment = new PicFragment();
        Bundle args = new Bundle();
        args.putString("img_path", imageUrl);
        args.putInt("img_sign", sign);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        inflater = LayoutInflater.from(activity);
        // Without arguments, path is null and sign is 0, which matches no case in showImg, so
        // nothing is shown.
        path = getArguments() != null ? getArguments().getString("img_path") : null;
        sign = getArguments() != null ? getArguments().getInt("img_sign") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.pic_layout, container, false);
        iv = (RatableImageView) contentView.findViewById(R.id.pic_layout_iv);
        iv.setOnTouchListener(this);

        // Called only after iv is found, because every branch draws into it.
        showImg();
        return contentView;
    }

    /**
     * 所有显示图片的方法
     */
    private void showImg() {
        switch (sign) {
            case 1:
                // The host comes from the lvgg.server system property, with a built-in default
                // when it is unset; path is appended under /Upload/image/.
                iv.showImage(this, System.getProperty("lvgg.server", "http://www.photo-host.example") + "/Upload/image/" + path);
                break;
            case 2:
                // Kept in the field so onDestroy can recycle it; a missing or undecodable file
                // leaves it null and nothing is drawn.
                bitmap = getLocalBitmap(path);

                if (bitmap != null) showInCenter(bitmap);
                break;
            case 3:
                // The load finishes asynchronously, and onLoadingComplete then centres the result.
                iv.showImage(this, path);
                break;
        }

    }

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int ZOOM = 2;
    private Matrix originalMatrix = new Matrix(), newMatrix = new Matrix();
    private float startDis, startX, startY;
    private PointF middlePoint;
    /**
     * MOVE after the first finger touches, ZOOM once a second finger lands far enough away, NONE
     * after any finger lifts.
     */
    private int type = NONE;

    /**
     * 两点的距离
     */
    private float getDistance(MotionEvent ev) {
        // Straight-line distance between the first two pointers; for example dx 30 and dy 40 give
        // 50. If reading them throws, 0 is returned, which the callers' 10-pixel checks reject.
        float scale = 0;
        try {
            float dx = ev.getX(1) - ev.getX(0);
            float dy = ev.getY(1) - ev.getY(0);
            scale = (float) Math.sqrt(dx * dx + dy * dy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scale;
    }

    /**
     * 屏幕的中心点
     */
    private PointF mid(MotionEvent ev) {
        // The event is not used: zoom always pivots on the screen centre, for example (540, 960)
        // on a 1080 by 1920 screen.
        float midX = RatableImageView.getScreenWidth(activity) / 2;
        float midY = RatableImageView.getScreenHeight(activity) / 2;
        return new PointF(midX, midY);
    }

    /**
     * 加载本地图片
     */
    public Bitmap getLocalBitmap(String url) {
        // Returns null when the file does not exist or decoding fails; once opened, the stream is
        // closed in every case.
        Bitmap bitmap = null;
        File file = new File(url);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    private void showInCenter(Bitmap bmp) {
        iv.setImageBitmap(bmp);
        Matrix matrix = iv.getImageMatrix();

        float sWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The usable height leaves out space_50 from the display height.
        float sHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - getResources().getDimension(R.dimen.space_50);
        float bWidth = bmp.getWidth();
        float bHeight = bmp.getHeight();
        // The bitmap is first centred, then scaled about the centre by whichever side is tighter,
        // so the whole image fits.
        float dx = (sWidth - bWidth) / 2;
        float dy = (sHeight - bHeight) / 2;
        matrix.postTranslate(dx, dy);

        float sRatio = sHeight / sWidth;
        float bRatio = bHeight / bWidth;
        float scale;
        // Example: a 1080 by 1800 area and a 540 by 600 bitmap give ratios 1.67 and 1.11, so the
        // width decides. The scale is 2, and the image becomes 1080 by 1200 with 300 pixels above
        // and below.
        if (bRatio > sRatio) {
            scale = sHeight / bHeight;
        } else {
            scale = sWidth / bWidth;
        }
        matrix.postScale(scale, scale, sWidth / 2, sHeight / 2);
        iv.setImageMatrix(matrix);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the locally decoded bitmap is recycled; images delivered by the loader are not
        // stored in this field.
        if (bitmap != null) bitmap.recycle();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //将图片绘制参数保存
                type = MOVE;
                // Both matrices start from the current image matrix, so every move is computed
                // from where the drag began rather than added up step by step.
                originalMatrix.set(iv.getImageMatrix());
                newMatrix.set(originalMatrix);
                startX = event.getX();
                startY = event.getY();
                break;
            case 261://第二个手指按下
                startDis = getDistance(event);
                // Fingers 10 pixels or less apart leave the gesture type unchanged, which keeps
                // the zoom ratio from resting on a tiny start distance.
                if (startDis > 10f) {
                    type = ZOOM;
                    middlePoint = mid(event);
                    // Resetting the start matrix here lets the pinch build on any drag already
                    // applied.
                    originalMatrix.set(iv.getImageMatrix());
                }
                break;
            case 262://这里用这个触点处理再松开一个手指时会得到此值
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Any lift ends the gesture; moves are then ignored until the next first-finger
                // down.
                type = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (type == MOVE) {
                    newMatrix.set(originalMatrix);
                    // Example: dragging from (100, 100) to (150, 80) shifts the saved matrix by
                    // (50, -20).
                    newMatrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (type == ZOOM) {
                    float distance = getDistance(event);
                    if (distance > 10f) {
                        // Example: fingers that start 200 pixels apart and are now 300 apart give
                        // scale 1.5 about the screen centre.
                        float scale = distance / startDis;
                        newMatrix.set(originalMatrix);
                        newMatrix.postScale(scale, scale, middlePoint.x, middlePoint.y);
                    }
                }
                break;
            default:
                break;
        }
        // Applied after every event, including downs and lifts, when newMatrix still holds the
        // last computed state.
        iv.setImageMatrix(newMatrix);
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed remote load only shows a short toast and leaves the view empty.
        CommonUtil.shortMakeText(activity, R.string.img_load_failed);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The same fit-and-centre used for local images, applied once the loader delivers the
        // bitmap.
        showInCenter(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
