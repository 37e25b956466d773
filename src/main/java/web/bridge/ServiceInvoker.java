/*
 * Opens native customer service for the page: invoke and invokeVoid route through InvokerDispatch
 * to execute, which calls JsBridge.openService.
 */
package web.bridge;

public final class ServiceInvoker implements JsBridge.VoidInvoker {
    @Override
    public void invokeVoid(Void v, JsBridge.Callback cb) {
        InvokerDispatch.invokeWithVoid(this, v, cb);
    }

    @Override
    public final void execute(JsBridge.Callback cb) {
        JsBridge.openService(cb);
    }

    @Override
    public void invoke(Object v, JsBridge.Callback cb) {
        InvokerDispatch.invokeWithObject(this, v, cb);
    }
}
