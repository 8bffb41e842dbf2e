package com.quamero.buzz.main;

import android.view.View;

final class ShowQuestionRunnable implements Runnable {
    final ForgotPasswordThread thread;

    ShowQuestionRunnable(ForgotPasswordThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.forgotPassword.loginIdInput.setEnabled(false);
        this.thread.forgotPassword.questionText.setVisibility(View.VISIBLE);
        this.thread.forgotPassword.answerInput.setVisibility(View.VISIBLE);
        this.thread.forgotPassword.questionText.setText(this.thread.forgotPassword.securityQuestion);
    }
}
