package com.calvotra.backbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

final class ResizeReceiver extends BroadcastReceiver{
    final BackButtonService receiver;
    ResizeReceiver(BackButtonService receiver) {
        this.receiver=receiver;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        float scale = this.receiver.getResources().getDisplayMetrics().density;
        int size = intent.getIntExtra("size", 50);
        this.receiver.savePreference("size", String.valueOf(size));
        this.receiver.chatHead.getLayoutParams().height = (int)(size * scale);
        this.receiver.chatHead.getLayoutParams().width = (int)(size * scale);
        this.receiver.chatHead.setVisibility(View.GONE);
        this.receiver.chatHead.setVisibility(View.VISIBLE);
        this.receiver.sendBroadcast(new Intent("DisableBackTouched"));
        this.receiver.sendBroadcast(new Intent("EnableBackTouched"));
        Handler handler = new Handler();
        handler.postDelayed(new HideTouchRunnable(this), 1000);
    }


}
