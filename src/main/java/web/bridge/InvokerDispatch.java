/*
 * invokeWithObject casts the parameter to Void for invokeVoid; invokeWithVoid drops it and calls
 * execute.
 */
package web.bridge;

public abstract class InvokerDispatch {
    public static void invokeWithObject(JsBridge.VoidInvoker self, Object v, JsBridge.Callback cb) {
        self.invokeVoid((Void) v, cb);
    }

    public static void invokeWithVoid(JsBridge.VoidInvoker self, Void v, JsBridge.Callback cb) {
        self.execute(cb);
    }
}
