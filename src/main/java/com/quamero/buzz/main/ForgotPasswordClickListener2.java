package com.quamero.buzz.main;

import android.view.View;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.CommonUtils;

final class ForgotPasswordClickListener2 implements View.OnClickListener {
    final ForgotPassWord forgotPassword;

    ForgotPasswordClickListener2(ForgotPassWord forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    @Override
    public final void onClick(View v) {

        if (this.forgotPassword.loginIdInput.getText().length() == 0) {
            CommonUtils.showErrorText(Messages.loginIdRequiredMessage, this.forgotPassword.loginIdInput);
            return;
        } else if (this.forgotPassword.loginIdInput.getText().length() < Messages.minLoginIdLength) {
            this.forgotPassword.utils.showInfoDialog(Messages.loginIdLengthMessage, this.forgotPassword);
            return;
        } else {
            if (!this.forgotPassword.questionLoaded) {
                this.forgotPassword.requestSecurityQuestion();
                return;
            } else {
                this.forgotPassword.checkAnswer();
                return;
            }
        }
    }
}
