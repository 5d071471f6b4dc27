/*
 * Resets a forgotten password through a phone verification code. The send-code button checks the
 * phone number, starts a 60-second countdown on the button, and requests a code as task 256; a
 * successful reply stores a token. The submit button checks the phone, code and new password, then
 * sends them with that token as task 512, and the page closes on success. Both tasks report to
 * onTaskResult, which tells them apart by id. release cancels both tasks and the countdown.
 */
package com.belrefen.account.profile;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.task.AuthCodeTask;
import com.belrefen.account.task.PasswordResetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.DisplayUtil;
import com.belrefen.common.util.StatisticsUtil;
import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.framework.TitleBarUtil;
import com.belrefen.tiku.R;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.view.ErasableEditText;

/**
 * 忘记密码
 */
public class ForgetPasswordFragment extends PageFragment implements View.OnClickListener, TaskCallback {
    private ErasableEditText phoneEdit;
    private ErasableEditText codeEdit;
    private ErasableEditText newPassEdit;
    private TextView sendCodeBtn;

    /**
     * Null until a code request succeeds; the reset request sends whatever this holds at submit
     * time.
     */
    private String token;
    private PasswordResetTask resetTask;
    private AuthCodeTask authCodeTask;
    private AuthCodeTimer timer;

    @Override
    public void initView() {
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
        TextView titleText = (TextView) layout.findViewById(R.id.titleText);
        // From KitKat on, a spacer view at the top of the layout is sized to the status bar
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View topView = rootView.findViewById(com.ixberix.tiku.cpabzt.R.id.top_view);
            topView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }

        titleText.setText(com.ixberix.tiku.cpabzt.R.string.ac_forget_passwd);

        View backView = TitleBarUtil.createIconButton(activity, layout, R.drawable.back);
        backView.setOnClickListener(this);

        phoneEdit = (ErasableEditText) rootView.findViewById(com.ixberix.tiku.cpabzt.R.id.et_mobile);
        // 0x99FFFFFF is white with alpha 0x99, about 60% opaque.
        phoneEdit.setHintTextColor(0x99FFFFFF);//hint颜色
        codeEdit = (ErasableEditText) rootView.findViewById(com.ixberix.tiku.cpabzt.R.id.et_msg);
        codeEdit.setHintTextColor(0x99FFFFFF);
        newPassEdit = (ErasableEditText) rootView.findViewById(com.ixberix.tiku.cpabzt.R.id.et_new_pass);
        newPassEdit.setHintTextColor(0x99FFFFFF);

        Button submitBtn = (Button) rootView.findViewById(com.ixberix.tiku.cpabzt.R.id.bt_ok);
        submitBtn.setOnClickListener(this);

        sendCodeBtn = (TextView) rootView.findViewById(com.ixberix.tiku.cpabzt.R.id.send_mobile_authcode);
        sendCodeBtn.setOnClickListener(this);


        // The pressed state gets a background filled with the main color; otherwise only a white
        // 1-px outline shows. The pressed entry is added first because a StateListDrawable uses
        // the first matching entry, and the empty state set matches every state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable strokeGD = new GradientDrawable();
        strokeGD.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
        // The radius is in dp scaled by screen density, for example 20 × 2.0 = 40 px.
        strokeGD.setCornerRadius(20 * AppUtils.density);

        GradientDrawable solidGD = new GradientDrawable();
        solidGD.setColor(getResources().getColor(com.belrefen.media.R.color.app_main_color));
        solidGD.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
        solidGD.setCornerRadius(20 * AppUtils.density);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, solidGD);
        stateListDrawable.addState(new int[]{}, strokeGD);
        submitBtn.setBackgroundDrawable(stateListDrawable);

        // Builds the same pressed/normal pair for the send-code button, with a 12 dp radius.
        StateListDrawable stateListDrawable2 = new StateListDrawable();
        GradientDrawable strokeGD2 = new GradientDrawable();
        strokeGD2.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
        strokeGD2.setCornerRadius(12 * AppUtils.density);

        GradientDrawable solidGD2 = new GradientDrawable();
        solidGD2.setColor(getResources().getColor(com.belrefen.media.R.color.app_main_color));
        solidGD2.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
        solidGD2.setCornerRadius(12 * AppUtils.density);
        stateListDrawable2.addState(new int[]{android.R.attr.state_pressed}, solidGD2);
        stateListDrawable2.addState(new int[]{}, strokeGD2);
        sendCodeBtn.setBackgroundDrawable(stateListDrawable2);
    }

    @Override
    public void onTaskResult(short type) {
        switch (type) {
            // Reply to the code request.
            case 256:
                hideLoading();
                // If no code request object exists, only the loading indicator is hidden.
                if (authCodeTask != null) {
                    showToast(authCodeTask.getMessage());
                    // Status 100 is the success value here and in the reset case. Any other status
                    // stops the countdown and restores the button, so the user can ask again at
                    // once.
                    if (authCodeTask.getStatus() != 100) {
                        sendCodeBtn.setText(com.ixberix.tiku.cpabzt.R.string.ac_send_code);
                        sendCodeBtn.setEnabled(true);
                        stopTimer();
                        return;
                    }
                    // The token is replaced only after a successful reply.
                    token = authCodeTask.getToken();
                }
                break;
            case 512:
                hideLoading();
                // The message is shown whatever the outcome, but the page closes only on status
                // 100, so the user can correct the input and submit again.
                showToast(resetTask.getMessage());
                if (resetTask.getStatus() == 100) {
                    finish();
                }
                break;

            // Any other task id is reported as a network error.
            default:
                showToast(getString(com.belrefen.media.R.string.gen_network_error));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.ixberix.tiku.cpabzt.R.layout.ac_fragment_forget_pass;
    }

    @Override
    public void release() {
        DisplayUtil.cancelTasks(resetTask, authCodeTask);
        // Cancelling the countdown keeps onTick and onFinish from touching the button afterwards.
        stopTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.belrefen.media.R.id.gen_btn_topleft:
                DisplayUtil.hideKeyboard(activity);
                finish();
                break;
            case com.ixberix.tiku.cpabzt.R.id.send_mobile_authcode:
                String phone = phoneEdit.getText().toString().trim();
                // The number is validated before the button is disabled, so a bad number never
                // starts the countdown.
                if (!DisplayUtil.isValidPhone(phone)) {
                    showToast(com.ixberix.tiku.cpabzt.R.string.ac_err_phone);
                    return;
                }

                sendAuthCode(phone);
                break;
            case com.ixberix.tiku.cpabzt.R.id.bt_ok:
                String phone1 = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                String newPass = newPassEdit.getText().toString().trim();

                // The checks run in the order phone, code, password; the first failure shows its
                // message and stops the submit.
                if (!DisplayUtil.isValidPhone(phone1)) {
                    showToast(com.ixberix.tiku.cpabzt.R.string.ac_err_phone);
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    showToast(com.ixberix.tiku.cpabzt.R.string.ac_err_code);
                    return;
                }

                // Length is measured after trim, so "  abc12  " counts as 5 characters and is
                // rejected.
                if (TextUtils.isEmpty(newPass) || newPass.length() < 6) {
                    showToast(com.ixberix.tiku.cpabzt.R.string.ac_err_passwd);
                    return;
                }

                StatisticsUtil.onEvent(activity, "findPassword");

                showLoading();
                // The token may still be null here if no code request has succeeded on this page.
                resetTask = new PasswordResetTask(activity, phone1,
                        code, newPass, token, this, (short) 512);
                resetTask.start();
                break;
        }
    }

    private void sendAuthCode(String phone) {
        // The button stays disabled for the whole countdown, so a second timer and request cannot
        // start while one is running.
        sendCodeBtn.setEnabled(false);
        // 60,000 ms in total, with a tick every 1,000 ms.
        timer = new AuthCodeTimer(60 * 1000, 1000);
        timer.start();
        authCodeTask = new AuthCodeTask(phone, 2, this, (short) 256);
        authCodeTask.start();
    }

    private class AuthCodeTimer extends CountDownTimer {
        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button's label and click are restored.
            sendCodeBtn.setText(com.ixberix.tiku.cpabzt.R.string.ac_send_code);
            sendCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: with 45,700 ms remaining the label shows 45.
            int count = (int) (millisUntilFinished / 1000);
            sendCodeBtn.setText(getString(com.ixberix.tiku.cpabzt.R.string.ac_send_code_count, count));
        }
    }

    private void stopTimer() {
        // The timer is null until the first code request; after cancel the object is kept but no
        // longer ticks.
        if (timer != null) {
            timer.cancel();
        }
    }
}
