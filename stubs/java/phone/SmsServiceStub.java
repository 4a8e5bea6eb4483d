/*
 * Stand-in for the phone's SMS service (isms), which Robolectric lacks: SmsManager.divideMessage
 * asks it for the subscription before it splits a long message. Each of its answers is its type's
 * default (subscription 0).
 */
package phone;

import android.os.Binder;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

public class SmsServiceStub {

    /** Registers the stand-in as the isms service of the running test's Android. */
    public static void install() {
        Binder binder = new Binder();
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[] {ISms.class}, (proxy, method, args) ->
                        method.getName().equals("asBinder") ? binder
                                : ReflectionHelpers.defaultValueForType(method.getReturnType().getName())));
    }
}
