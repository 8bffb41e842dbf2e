/*
 * Checks the login id field before any recovery step. An empty id puts an error on the field, and
 * an id shorter than minLoginIdLength shows an info dialog. Otherwise the loading flag decides:
 * when it is false only the progress dialog is shown, and when it is true recoverPassword is
 * called.
 */
package com.quamero.buzz.main;

import android.view.View;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.CommonUtils;

final class RecoverPasswordClickListener implements View.OnClickListener {
    final ForgotPassWord forgotPassword;

    RecoverPasswordClickListener(ForgotPassWord forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    @Override
    public final void onClick(View v) {

        // The empty case is tested first, so it gets the field error instead of the length dialog.
        if (this.forgotPassword.loginIdField.getText().length() == 0) {
            CommonUtils.showErrorText(Messages.loginIdRequiredMessage, this.forgotPassword.loginIdField);
            return;
        } else if (this.forgotPassword.loginIdField.getText().length() < Messages.minLoginIdLength) {
            this.forgotPassword.dialogHelper.showInfoDialog(Messages.loginIdLengthMessage, this.forgotPassword);
            return;
        } else {
            if (!this.forgotPassword.loading) {
                this.forgotPassword.showProgressDialog();
                return;
            } else {
                this.forgotPassword.recoverPassword();
                return;
            }
        }
    }
}
