/*
 * UI-thread step after a successful forgot-password lookup. It disables the login id field, shows
 * the security question and answer field, and fills in the question that ForgotPasswordThread
 * stored before posting this runnable.
 */
package com.quamero.buzz.main;

import android.view.View;

final class ShowQuestionRunnable implements Runnable {
    final ForgotPasswordThread thread;

    ShowQuestionRunnable(ForgotPasswordThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.forgotPassword.loginIdField.setEnabled(false);
        this.thread.forgotPassword.securityQuestionView.setVisibility(View.VISIBLE);
        this.thread.forgotPassword.answerField.setVisibility(View.VISIBLE);
        this.thread.forgotPassword.securityQuestionView.setText(this.thread.forgotPassword.securityQuestion);
    }
}
