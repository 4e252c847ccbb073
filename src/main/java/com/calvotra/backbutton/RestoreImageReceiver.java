/*
 * Reapplies a saved custom image to chatHead. When image is 0 or no tempPath is stored, it falls
 * back to updateUi. Otherwise the file at tempPath is decoded, capped to 600x600 and wrapped in a
 * CircleDrawable.
 */
package com.calvotra.backbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

final class RestoreImageReceiver extends BroadcastReceiver {
    private BackButtonService service;
    RestoreImageReceiver(BackButtonService service){
        this.service=service;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        int img = Integer.parseInt(this.service.getPreference("image", "0"));
        String path = this.service.getPreference("tempPath", "null");
        // An image of 0 falls back without a message; a missing path also shows a toast.
        if (img == 0) {
            this.service.updateUi();
            return;
        }
        if (path.equalsIgnoreCase("null")) {
            this.service.updateUi();
            Toast.makeText(this.service, "Image Will Not Found", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Bitmap bitmap=BitmapFactory.decodeFile(path);
            if (bitmap.getWidth() > 600 || bitmap.getHeight() > 600)
                bitmap = Bitmap.createScaledBitmap(bitmap, 600, 600, false);
            this.service.circleDrawable= new CircleDrawable(bitmap);
            this.service.chatHead.setImageDrawable(this.service.circleDrawable);
        } catch (Exception e) {
            this.service.updateUi();
            Toast.makeText(this.service, "Image Will Not Found", Toast.LENGTH_SHORT).show();
        }
    }

}
