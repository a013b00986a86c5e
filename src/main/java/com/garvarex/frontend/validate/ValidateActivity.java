/*
 * Runs the invite-code screen in one of two modes chosen by
 * UserPreference.haveInviteCodePermission. With permission, it fetches the user's own code and
 * shows it as a QR image with the remaining count. Without it, showPermissionState switches to
 * scanning: camera frames go to QrPreviewCallback, or a gallery picture is decoded, and a
 * 48-character code is redeemed through validateInviteCode. The listener and callback classes in
 * this package hold the activity and use its package-private fields directly. handler and scanner
 * exist only after showPermissionState has run, so scanning must follow it.
 */
package com.garvarex.frontend.validate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.AppUtils;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.QRCodeDecoder.RSTCameraPreview;
import com.garvarex.model.utils.QRCodeUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.LoadingDialog;
import com.garvarex.widget.SquareCornerView;

import java.util.ArrayList;
import java.util.Iterator;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * 二维码校验逻辑
 */
public class ValidateActivity extends Activity {

    final String className = ValidateActivity.class.getSimpleName();

    //二维码
    private Bitmap qrBitmap;

    //邀请码
    String inviteCode;

    //效验码拥有人数
    int remainingCount;

    /**
     * Set by startPreview and cleared by releaseCamera. While it is non-null, startPreview only
     * resets the flags.
     */
    private RSTCameraPreview      cameraPreview;

    /**
     * Holds the camera preview view and the ring overlay; startPreview looks it up again if it is
     * still null.
     */
    FrameLayout previewContainer;
    /**
     * Opened by startPreview and released and nulled by releaseCamera. stopPreview leaves it open,
     * so resumeScanning can restart frames.
     */
    Camera camera;
    /**
     * Set by QrPreviewCallback when it accepts a 48-character code; startPreview and
     * resumeScanning reset it.
     */
    boolean codeFound = false;
    /**
     * Codes already refused. QrPreviewCallback skips them, so each wrong code toasts once rather
     * than on every frame.
     */
    ArrayList rejectedCodes = new ArrayList();
    /**
     * Built in setupPreviewLayout from the overlay ring; its normalized bounds set the crop that
     * each frame is scanned in.
     */
    RingBoundsHelper scanRegion;
    ImageScanner scanner;
    String scannedCode;
    /**
     * Created in showPermissionState; AutoFocusListener posts the focus retry on it.
     */
    Handler  handler;
    /**
     * Read by AutoFocusRetryTask: while it is false, the one-second loop stops asking the camera
     * to focus.
     */
    boolean previewing = true;

    ProgressRingView previewOverlay;

    /**
     * Each of these initializers builds one instance per activity, so the camera is always handed
     * the same callbacks.
     */
    Runnable autoFocusRetry = new AutoFocusRetryTask(this);

    Camera.PreviewCallback previewCallback = new QrPreviewCallback(this);

    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        previewContainer = (FrameLayout) findViewById(R.id.validate_layout_container);
        SquareCornerView      superContainer = (SquareCornerView) findViewById(R.id.validate_layout_super_container);
        superContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Picks the mode: either fetch the user's own code, or show the permission hint and start
        // scanning.
        checkInvitePermission();

        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The mode check is repeated on every resume. In scanning mode, startPreview reopens the
        // camera that onPause released.
        if (UserPreference.haveInviteCodePermission(this)) {
            fetchValidateCode();
        } else {
            startPreview();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera while the screen is in the background, since Camera.open grants it to
        // one client at a time.
        releaseCamera();
    }

    private void checkInvitePermission(){
        if (UserPreference.haveInviteCodePermission(this)) {
            fetchValidateCode();
        }else{
            showPermissionState();
        }

    }

    /**
     * The loading dialog is passed to the callback, which dismisses it on success or failure
     * unless the activity is finishing.
     */
    final void fetchValidateCode(){
        LoadingDialog loadingDialog = new LoadingDialog(this, R.style.GarvarexAnimationDialog, getString(R.string.loading));
        loadingDialog.show();
        StoryAPIClient.getInstance().getInviteInfo(new ValidateCodeFetchCallback(this, loadingDialog));
    }

    /**
     * The reply goes to ValidateCodeResponseCallback, which saves the returned status and may open
     * a result dialog.
     */
    void validateInviteCode(String code) {
        StoryAPIClient.getInstance().redeemInvite(code, new ValidateCodeResponseCallback(this));
    }

    /**
     * The result value decides, through ResultDialogClickListener, what the OK button does.
     */
    final void showResultDialog(String title, String message, ValidateResult result) {
        new AlertDialog.Builder(this, R.style.GarvarexAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new ResultDialogClickListener(this, result))
                .create().show();
    }




    private void initActionBar(){
        ActionBarView bar = (ActionBarView) findViewById(R.id.validate_action_bar);
        bar.getTitleView().setText(R.string.validate_code);
        bar.getRightButton().setText(R.string.help);
        bar.getRightButton().setOnClickListener(new OpenHelpListener(this));
        bar.getLeftButton().setOnClickListener(new CloseActivityListener(this));
    }



    final void showQrCode(String invitecode){
        ((ImageView) findViewById(R.id.validate_uni_logo)).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.validate_uni_icon)).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) findViewById(R.id.validate_image_code);
        // A negative count means no uses are left: no QR is drawn and the button turns into Back.
        // With a count of 3, the hint is the prefix text, then 3, then the fellows text. A count
        // of 0 still draws the QR.
        if(remainingCount >= 0){
            qrBitmap = QRCodeUtils.createQRCodeImage(invitecode, UIUtilities.getPixelValue(this, 300F));
            imageView.setImageBitmap(qrBitmap);
            showHint(String.format("%s%d%s",
                    getString(R.string.number_of_fellows_tobe_validated),
                    remainingCount, getString(R.string.fellows)));
            setupOptionButton(ValidateAction.SavePhoto);
        }else{
            showHint(getString(R.string.qrcode_used_up_hint));
            showNotify(getString(R.string.qrcode_used_up_hint));
            setupOptionButton(ValidateAction.GoBack);
        }
    }

    private void showHint(String hint){
        TextView textHint = (TextView) findViewById(R.id.validate_text_hint);
        textHint.setText(hint);
    }

    private void showNotify(String notify){
        TextView textNotify = (TextView)findViewById(R.id.validate_text_notify);
        textNotify.setText(notify);
    }

    /**
     * One button serves every state. Each call replaces its text and listener, and an action not
     * listed here leaves it unchanged.
     */
    private void setupOptionButton(ValidateAction action) {
        Button optionButton = (Button) findViewById(R.id.validate_button_option);
        if (action == ValidateAction.SavePhoto) {
            optionButton.setText(R.string.save_to_phone);
            optionButton.setOnClickListener(new SaveScreenshotListener(this));
        } else if (action == ValidateAction.GoBack) {
            optionButton.setText(R.string.back);
            optionButton.setOnClickListener(new ExitValidateListener(this));
        } else if (action == ValidateAction.SelectPhoto) {
            optionButton.setText(R.string.read_from_phone);
            optionButton.setOnClickListener(new PickPhotoListener(this));
        } else if (action == ValidateAction.Retry) {
            optionButton.setText(R.string.try_again);
            optionButton.setOnClickListener(new RetryValidateListener(this));
        }
    }

    /**
     * createCameraAlbumImage returning false shows the failure toast here; on success the toast
     * comes from SaveAlbumCallback.
     */
    void saveScreenshot(Bitmap qrcodeWithBackground) {
        boolean saveFailed = (qrcodeWithBackground != null ? !AppUtils
                .createCameraAlbumImage(this,
                        qrcodeWithBackground,
                        "full screen image",
                        new SaveAlbumCallback(this))
                : false);

        if (saveFailed) {
            UIUtilities.showToast(this, R.string.save_failure);
        }
    }

    final void showPermissionState() {

        // Activation is checked before verification; when neither applies, the hint text stays as
        // it was.
        if (UserPreference.needActivate(this)) {
            showHint(getString(R.string.ban_write));
        } else if (UserPreference.needVerification(this)) {
            showHint(getString(R.string.need_tobe_verified_hint));
        }

        ((ImageView) findViewById(R.id.validate_uni_logo)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.validate_uni_icon)).setVisibility(View.GONE);
        // From here the screen is in scanning mode: the logos are hidden and the button reads a
        // picture from the gallery.
        setupOptionButton(ValidateAction.SelectPhoto);

        // The handler and scanner are created only here, and QrPreviewCallback, AutoFocusListener
        // and decodeImageUri all rely on them.
        handler = new Handler();
        scanner = new ImageScanner();
        scanner.setConfig(0, 256, 3);
        scanner.setConfig(0, 257, 3);
        startPreview();
    }


    /**
     * The hint is hidden and the button becomes Retry, which calls fetchValidateCode again.
     */
    final void showNetError() {
        ((TextView) findViewById(R.id.validate_text_notify)).setText(getString(R.string.net_error));
        findViewById(R.id.validate_text_hint).setVisibility(View.INVISIBLE);
        setupOptionButton(ValidateAction.Retry);
    }

    private void startPreview() {
        // The flags are reset even when the preview already exists or the camera cannot be opened.
        codeFound = false;
        previewing = true;

        // The preview is built only once. After releaseCamera it is null again, so a fresh camera
        // is opened.
        if (cameraPreview == null) {
            if (camera == null) {
                camera = openCamera();
            }
            if (camera == null) {
                // When the camera could not be opened, nothing is added and setupPreviewLayout,
                // which reads the camera's preview size, is never reached.
                return;
            }

            cameraPreview = new RSTCameraPreview(this, camera, previewCallback, autoFocusCallback);
            if (previewContainer == null) {
                previewContainer = (FrameLayout) findViewById(R.id.validate_layout_container);
            }

            previewContainer.addView(cameraPreview);
            setupPreviewLayout(previewContainer);
        }
    }

    final void stopPreview() {
        previewing = false;
        if (camera == null) {
            return;
        }
        // The callback is detached first, so no further frame reaches QrPreviewCallback; the
        // camera itself stays open for resumeScanning.
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    final void pickPhotoFromGallery() {
        // Scanning pauses while the gallery is open; onActivityResult matches request code 101.
        stopPreview();
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(pickIntent, 101);
    }

    /**
     * Returns null instead of throwing when Camera.open fails, so every caller must check.
     * Camera.open also returns null on a device without a back-facing camera.
     */
    public static Camera openCamera()
    {
        Camera opened = null;

        try
        {
            opened = Camera.open();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return opened;
    }

    final void releaseCamera(){
        // Both views are removed, so the next startPreview can add a new preview and a new ring.
        if(cameraPreview != null){
            ((FrameLayout) findViewById(R.id.validate_layout_container)).removeView(cameraPreview);
            cameraPreview = null;
        }
        if(previewOverlay != null){
            ((FrameLayout) findViewById(R.id.validate_layout_container)).removeView(previewOverlay);
        }
        if(camera != null){
            // previewing turns false before release, so a pending AutoFocusRetryTask no longer
            // calls autoFocus on this camera.
            previewing = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Does nothing without a camera or while a preview is already scanning; otherwise it restarts
     * frames and the autofocus loop.
     */
    final void resumeScanning() {
        if (camera != null && (codeFound || !previewing)) {
            codeFound = false;
            // stopPreview detached the frame callback, so it is attached again before frames
            // restart.
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            previewing = true;
            // Restarts the focus loop, which AutoFocusRetryTask stopped feeding while previewing
            // was false.
            camera.autoFocus(autoFocusCallback);
        }
    }



    /**
     * Returns the text of the first symbol found, or null when the picture cannot be opened or
     * holds no readable code.
     */
    private String decodeImageUri(Uri pictureUri) {
        String decodedText = null;

        Bitmap bitmap = ImageUtil.openImageFile(pictureUri);
        if (bitmap == null) {
            UIUtilities.showToast(this, getResources().getString(R.string.system_memory_warning));
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // getPixels fills one packed int per pixel, row by row, so a 1000 by 800 picture needs
            // 800000 ints.
            int[] data = new int[width * height];
            bitmap.getPixels(data, 0, width, 0, 0, width, height);

            Image grayBarcode = new Image(width, height, "RGB4");
            grayBarcode.setData(data);


            // The colour image is converted to Y800, the same format the camera frames are scanned
            // in.
            if (scanner.scanImage(grayBarcode.convert("Y800")) != 0) {
                Iterator iterator = scanner.getResults().iterator();
                while(iterator.hasNext()){
                    Symbol symbol = (Symbol) iterator.next();
                    decodedText = symbol.getData();
                    break;
                }
            }
        }

        return decodedText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String resultCodeString;
        // Only the gallery request that returns a picture is handled. A null result toasts and
        // restarts the preview, a length other than 48 shows the not-an-invite-code toast, and
        // exactly 48 characters are redeemed. Any result other than OK restarts the preview.
        if (requestCode == 101 && data != null && data.getData() != null) {
            if (resultCode == RESULT_OK) {
                resultCodeString = decodeImageUri(data.getData());
                if (resultCodeString == null) {
                    UIUtilities.showToast(this, getString(R.string.decode_2d_code_failure));
                    startPreview();
                } else if (resultCodeString.length() != 48) {
                    UIUtilities.showToast(this, getString(R.string.not_uni_invite_code));
                } else {
                    validateInviteCode(resultCodeString);
                }
            } else {
                startPreview();
            }
        }
    }

    private void setupPreviewLayout(FrameLayout layout) {
        previewOverlay = new ProgressRingView(this, this);
        layout.addView(previewOverlay);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewOverlay.getLayoutParams();
        Camera.Size previewSize = camera.getParameters().getPreviewSize();

        // The ring is a square 0.618 times the shorter preview side: a 1280 by 720 preview gives
        // 720 * 0.618 = 444.96, truncated to 444.
        int          ring = (int) (Math.min(previewSize.width, previewSize.height) * 0.618);
        layoutParams.width = ring;
        layoutParams.height = layoutParams.width;

        layoutParams.gravity = Gravity.CENTER;
        previewOverlay.setLayoutParams(layoutParams);
        // scanRegion is created only after the overlay is added and sized, because it is built
        // from the overlay and its container.
        scanRegion = new RingBoundsHelper(this, layout, previewOverlay);
    }
}
