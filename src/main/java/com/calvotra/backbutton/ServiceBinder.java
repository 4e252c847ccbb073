/*
 * Binder with no methods of its own, constructible only within this package.
 */
package com.calvotra.backbutton;

import android.os.Binder;

public final class ServiceBinder extends Binder {
    ServiceBinder() {}
}
