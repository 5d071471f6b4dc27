/*
 * Shows and edits the account profile: avatar, name, city, phone and password rows. Tapping any
 * row except the avatar opens AccountActivity with a page code, and onResume reloads the values
 * from AccountManager when the user comes back. The avatar path runs from the picker dialog to the
 * camera or gallery, then to a crop, then to an upload. These steps are chained through
 * onActivityResult request codes 1 or 0, then 2, and the upload reports to onTaskResult as task 5.
 * When AccountActivity.enabled is set, the page acts as a setup step: its save button uploads
 * avatar, name and city, and its skip button ends setup.
 */
package com.belrefen.account.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.belrefen.account.model.AccountManager;
import com.belrefen.account.task.AvatarUploadTask;
import com.belrefen.account.task.CityUploadTask;
import com.belrefen.account.task.NameUploadTask;
import com.belrefen.common.util.FileUtil;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.OptionDialog;
import com.belrefen.common.ui.OptionDialog.OptionDialogBuilder;
import com.belrefen.common.ui.OptionDialog.OptionDialogListener;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.view.RoundImageView;
import com.ixberix.tiku.cpabzt.AccountActivity;
import com.ixberix.tiku.cpabzt.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

/**
 * 个人信息页面
 */

public class PersonalInfoFragment extends BaseFragment implements TaskCallback {
    /**
     * Used as the Glide cache signature for the avatar; changing it after an upload forces a fresh
     * load instead of the cached image. Because it is static, a new instance of this page starts
     * from the last value.
     */
    public static long avatarUpdateTime = 0;
    private LinearLayout hideLayout;
    private Button saveButton;
    private TextView nameView;
    private TextView cityView;
    private TextView phoneView;
    private RoundImageView headView;
    /**
     * Set from the crop result and read by uploadAvatar; it stays null until a crop returns a
     * picture.
     */
    private Bitmap avatarBitmap;
    private NameUploadTask nameTask;
    private CityUploadTask cityTask;
    private AvatarUploadTask avatarTask;
    /**
     * Generated once per instance, so the camera output and the later crop read the same file.
     */
    private String photoName;

    /**
     * Every row listed here is wired to onClick below.
     */
    private int[] clickIds
            = {R.id.ll_head, R.id.ll_name, R.id.ll_city, R.id.ll_mobile, R.id.ll_pass};

    @Override
    public void initView() {
        initTitleBar();
        setTitle(getString(R.string.ac_personal));
        hideLayout = (LinearLayout) rootView.findViewById(R.id.llToHide);
        saveButton = (Button) rootView.findViewById(R.id.bt_save);
        nameView = (TextView) rootView.findViewById(R.id.name);
        cityView = (TextView) rootView.findViewById(R.id.tv_city);
        phoneView = (TextView) rootView.findViewById(R.id.bindPhone);
        phoneView.setText(AccountManager.getInstance().getPhone() + "");
        headView = (RoundImageView) rootView.findViewById(R.id.head);

        // In setup mode the extra layout is hidden and the save and skip controls appear.
        if (AccountActivity.enabled) {
            hideLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this);
            setRightText(R.string.jump).setOnClickListener(this);
        }
        for (int id : clickIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_fragment_personal;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head:
                showAvatarPicker();
                break;
            case R.id.ll_name:
                // Each row opens AccountActivity with its own page code, from 12 to 15.
                AccountActivity.start(activity, (short) 12);
                break;
            case R.id.ll_city:
                AccountActivity.start(activity, (short) 13);
                break;
            case R.id.ll_mobile:
                AccountActivity.start(activity, (short) 14);
                break;
            case R.id.ll_pass:
                AccountActivity.start(activity, (short) 15);
                break;
            case R.id.bt_save://完成设定
                // Does nothing unless a cropped avatar is waiting on this page.
                uploadAvatar();
                // Name and city come from the views that onResume filled from AccountManager, so
                // values chosen on the row pages are included; empty values are not sent.
                String name = nameView.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    nameTask = new NameUploadTask(name, this, (short) 6);
                    nameTask.start();
                }

                String city = cityView.getText().toString();
                if (!TextUtils.isEmpty(city)) {
                    // onTaskResult has no case for 6 or 7, so these uploads show nothing when they
                    // report back.
                    cityTask = new CityUploadTask(city, this, (short) 7);
                    cityTask.start();
                }
                // Clearing the flag takes later visits out of setup mode; CityFragment's saveCity
                // then uploads at once.
                AccountActivity.enabled = false;
                finish();
                break;
            case com.belrefen.media.R.id.gen_btn_topleft:
                finish();
                break;
            case com.belrefen.media.R.id.gen_btn_topright:// 跳过
                // Skip ends setup mode without uploading anything.
                AccountActivity.enabled = false;
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the page returns, including from the row pages, so edits made there show
        // here.
        cityView.setText(AccountManager.getInstance().getCity());
        nameView.setText(AccountManager.getInstance().getName());
        String phone = AccountManager.getInstance().getPhone();
        // A null or empty phone shows as empty text.
        phoneView.setText(TextUtils.isEmpty(phone) ? "" : phone);
        // The signature ties the cached image to avatarUpdateTime, which is 0 until an upload
        // succeeds in this process.
        Glide.with(PersonalInfoFragment.this).load(AccountManager.getInstance().getAvatarUrl()).placeholder(com.belrefen.media.R.drawable.ac_default_avatar)
                .error(com.belrefen.media.R.drawable.ac_default_avatar).signature(new StringSignature("" + avatarUpdateTime)).into(headView);
    }

    @Override
    public void onTaskResult(short taskId) {
        switch (taskId) {
            case 5:
                // Status 100 marks success, as in the other profile tasks.
                if (avatarTask.getStatus() == 100) {
                    showToast(R.string.ac_upload_head_success);
                    // The uptime value only needs to differ from the previous one to change the
                    // cache signature; the stored modify time uses wall-clock time instead.
                    avatarUpdateTime = SystemClock.uptimeMillis();
                    long currentTime = System.currentTimeMillis();
                    //本地头像地址改为网络地址上传成功才改
                    AccountManager.getInstance().setAvatarUrl(avatarTask.avatarUrl);
                    AccountManager.getInstance().setAvatarModifyTime(currentTime);
                    // If the page has been detached, the in-memory account keeps the new URL and
                    // time, but preferences and the image view are not updated.
                    if (activity == null) {
                        break;
                    }
                    UserPreferences.saveAvatarModifyTime(activity, currentTime);
                    // The application context is used so the load is not tied to this fragment's
                    // lifecycle.
                    Glide.with(activity
                            .getApplicationContext()).load(AccountManager.getInstance().getAvatarUrl())
                            .placeholder(com.belrefen.media.R.drawable.ac_default_avatar)
                            .error(com.belrefen.media.R.drawable.ac_default_avatar).signature(new StringSignature("" + avatarUpdateTime))
                            .into(headView);
                } else {
                    showToast(avatarTask.getMessage());
                }
                // Cleared once the latest upload has reported back.
                avatarTask = null;
                break;
        }
    }

    private void showAvatarPicker() {
        String[] items = new String[]{
                getString(R.string.ac_take_picture),
                getString(R.string.ac_select_picture),
        };

        OptionDialogBuilder builder = new OptionDialogBuilder(activity, getChildFragmentManager());
        builder.setCancelable(true).setCancelText(com.belrefen.media.R.string.gen_cancel).setItems(items)
                .setListener(new OptionDialogListener() {

                    @Override
                    public void onDismiss(OptionDialog dialog, boolean cancelled) {
                    }

                    @Override
                    public void onItemClick(OptionDialog dialog, int position) {
                        // Index 0 is the camera item and 1 the gallery item, matching the order of
                        // items above.
                        if (position == 0) {// 拍照
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full picture to the temp file instead of
                            // returning it in the intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    getTempImageUri());
                            intent.putExtra(
                                    MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            // Request code 1 sends the photo in the temp file on to cropping in
                            // onActivityResult.
                            startActivityForResult(intent, 1);
                        } else if (position == 1) {// 选择图片
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            // Request code 0 sends the picked image's URI on to cropping.
                            startActivityForResult(intent, 0);
                        }
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed camera, gallery or crop result ends here with no change.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 0:
                // Gallery result: the chosen image arrives as the intent's data URI.
                cropImage(data.getData());
                break;
            case 1:
                // Camera result: the picture is in the temp file, at the same URI because
                // photoName was fixed on first use.
                cropImage(getTempImageUri());
                break;
            case 2:
                if (data != null) {
                    // With return-data set, the cropped bitmap comes back in the "data" extra
                    // rather than in a file.
                    avatarBitmap = data.getParcelableExtra("data");
                    uploadAvatar();
                }
                break;
        }
    }

    public void cropImage(Uri uri) {
        // Requests a square 180×180 crop and routes the result to request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    private void uploadAvatar() {
        if (avatarBitmap != null) {
            // An earlier upload still running is cancelled, so only the latest one reports back.
            if (avatarTask != null)
                avatarTask.cancel();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // JPEG at quality 100, the highest setting.
            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            avatarTask = new AvatarUploadTask(this,
                    (short) 5, os.toByteArray());
            avatarTask.start();
        }
    }


    private Uri getTempImageUri() {
        if (TextUtils.isEmpty(photoName)) {
            // A dot-prefixed random name such as ".<uuid>", so the temp file is hidden on
            // Unix-like file systems.
            photoName = "." + UUID.randomUUID().toString();
        }
        // The file goes in the "avatar" temp directory that FileUtil provides.
        File file = new File(FileUtil.getTempDir(activity,
                "avatar"), photoName);
        return Uri.fromFile(file);
    }
}
