/*
 * Applies a newly chosen button image. The path extra is saved as tempPath, then either decoded as
 * a file or looked up as a drawable resource name and set on chatHead. A path of "null" in any
 * case, or any failure, falls back to updateUi. It ends by broadcasting DisableBackTouched and
 * then EnableBackTouched.
 */
package com.calvotra.backbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

final class ImagePathReceiver extends BroadcastReceiver {
    private BackButtonService service;
    ImagePathReceiver(BackButtonService service){
        this.service=service;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {

        String path = intent.getStringExtra("path");
        this.service.savePreference("tempPath", path);
        if (path.equalsIgnoreCase("null")) {
            this.service.updateUi();
        } else {
            Bitmap bitmap=null;
            try {
                // Paths containing jpg are treated as files; anything else is treated as a
                // drawable name in this package.
                if (path.contains("jpg")){
                    bitmap= BitmapFactory.decodeFile(path);
                    // Oversized images are forced to 600x600 without keeping their aspect ratio,
                    // so 1200x900 becomes 600x600.
                    if (bitmap.getWidth() > 600 || bitmap.getHeight() > 600)
                        bitmap = Bitmap.createScaledBitmap(bitmap, 600, 600, false);
                    this.service.circleDrawable= new CircleDrawable(bitmap);
                    this.service.chatHead.setImageDrawable(this.service.circleDrawable);
                }else {
                    Resources res = this.service.getResources();
                    int id = res.getIdentifier(this.service.getPackageName() + ":drawable/" + path, null, null);
                    // getIdentifier returns 0 for an unknown name. Throwing sends that case to the
                    // same fallback as a decode failure.
                    if (id == 0) {
                        throw new Resources.NotFoundException(path);
                    }
                    this.service.chatHead.setImageResource(id);
                }
            } catch (Exception e) {
                this.service.updateUi();
                Toast.makeText(this.service, "Image Will Not Found", Toast.LENGTH_SHORT).show();
            }
        }
        this.service.sendBroadcast(new Intent("DisableBackTouched"));
        this.service.sendBroadcast(new Intent("EnableBackTouched"));
    }
}
