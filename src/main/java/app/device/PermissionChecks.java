/*
 * Chains runtime permission requests through the PermissionApi service and runs a caller's action
 * only after every requested permission is granted. The requestStorage entry points ask for
 * storage first; camera and then microphone follow according to the flags passed along the chain.
 * Each step observes on the main thread and is auto-disposed at the owner's ON_DESTROY, so the
 * chain stops once the owner is destroyed. A denial shows a toast asking for the permission. A
 * request error is only printed, and the action does not run.
 */
package app.device;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;

import app.manager.ToastManager;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import permission.PermissionApi;
import permission.PermissionRequest;

public abstract class PermissionChecks {

  /**
   * res is unboxed, so a null result throws NullPointerException.
   */
  public static void runIfGranted(Runnable runnable,Boolean res){
      if (res){
        runnable.run();
      }else{
          ToastManager.getInstance().showText("请赋予权限才可继续操作哦~");
      }
  }

    public static void requestStorageNotifying(LifecycleOwner lifecycleOwner,boolean shouldRequestMic,Runnable runnable) {
        // Always asks for the camera after storage; shouldRequestMic decides whether the
        // microphone follows.
        requestStorageFlow(lifecycleOwner,shouldRequestMic,true,runnable);
    }

    public static void requestStorageFlow(LifecycleOwner ownerLt,boolean shouldRequestMic,boolean shouldRequestCamera,Runnable runnable){
        ServiceLocator.get(PermissionApi.class).request(
                new PermissionRequest("STORAGE", true, false)
        ).observeOn(AndroidSchedulers.mainThread()).as(
                AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(ownerLt, Lifecycle.Event.ON_DESTROY)
                )
        ).subscribe(res -> requestCamera(shouldRequestCamera,runnable,ownerLt,shouldRequestMic,res), Throwable::printStackTrace);
    }

    public static void requestStorage(LifecycleOwner lifecycleOwner,Runnable runnable) {
       // Asks for storage then camera, with no microphone request. Trace:
       // requestStorageNotifying(owner, false, r) calls requestStorageFlow(owner, false, true, r).
       requestStorageNotifying(lifecycleOwner,false,runnable);
     };

    public static void requestCamera (boolean shouldRequestCamera,Runnable runnable,LifecycleOwner ownerLt,boolean shouldRequestMic,Boolean res){
        // res is the storage result; when it is granted and the camera is not wanted, the action
        // runs at once.
        if (res && !shouldRequestCamera){
            runnable.run();
         }else if (res && shouldRequestCamera){
            ServiceLocator.get(PermissionApi.class).request(
                    new PermissionRequest("CAMERA", true, false)
            ).observeOn(AndroidSchedulers.mainThread()).as(
                    AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(ownerLt, Lifecycle.Event.ON_DESTROY)
                    )
            ).subscribe(camera->requestMicrophone(shouldRequestMic,ownerLt,runnable,camera), Throwable::printStackTrace);
        }else{
           ToastManager.getInstance().showText("请赋予权限才可继续操作哦~");
        }
    }

    public static void requestMicrophone(boolean shouldRequestMic,LifecycleOwner lifecycleOwner,Runnable runnable,Boolean res){
        // res is the camera result here, and the microphone result is passed on to runIfGranted.
        if (res){
            if (shouldRequestMic) {
                ServiceLocator.get(PermissionApi.class).request(
                        new PermissionRequest("MICROPHONE", true, false)
                ).observeOn(AndroidSchedulers.mainThread()).as(
                        AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)
                        )
                ).subscribe(result -> PermissionChecks.runIfGranted(runnable,result), Throwable::printStackTrace);
            }else{
                runnable.run();
            }
        }else{
            ToastManager.getInstance().showText("请赋予权限才可继续操作哦~");
        }
    }
}
