/*
 * On any broadcast it is given, starts BackButtonService with the same start action MainActivity
 * uses, then records start as "1" in the pref preferences.
 */
package com.calvotra.backbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class OnBootBackAsistive extends BroadcastReceiver {
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        Intent i=new Intent(context,BackButtonService.class);
        i.setAction("com.calvotra.backbutton.startforeground.service");
        context.startService(i);
        SharedPreferences uiState = this.context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        // Stored as a string, unlike the boolean backStart in the same file.
        editor.putString("start", "1");
        editor.apply();
    }
}
