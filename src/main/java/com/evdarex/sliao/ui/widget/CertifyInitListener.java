/*
 * Runs once DataCenter reports its third-party setup finished, and chooses a certification request
 * by the dialog's wrapper response code. SysCozyNoticeDialog creates it in onPermissionResult,
 * right after stopping the Playable service. initFinsh starts that service again before sending
 * the request. Results are delivered on the Android main thread. Success closes the dialog through
 * finishRiskResolve, and failures go to the TransferCallback service.
 */
package com.evdarex.sliao.ui.widget;

import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.repository.SelfRepository;

import app.error2.Playable;
import app.error2.TransferCallback;
import app.media.result.Optional;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CertifyInitListener implements DataCenter.InitListener {
   private final SysCozyNoticeDialog dialog;
   private final String idName;
   private final String idNo;

   public CertifyInitListener(SysCozyNoticeDialog dialog, String idName, String idNo) {
      this.dialog = dialog;
      this.idName = idName;
      this.idNo = idNo;
   }

   @Override
   public void initFinsh() {
      // This restarts the service that SysCozyNoticeDialog.onPermissionResult stopped before
      // starting initialisation.
      ServiceLocator.get(Playable.class).start();
      // A response code other than 811 or 812 sends no request and leaves the dialog open.
      if (SysCozyNoticeDialog.getNoticeWrapper(this.dialog).getRespCode() == 811) {
         SelfRepository.getInstance().certify(this.idName, this.idNo, (String)null, (String)null, true).observeOn(AndroidSchedulers.mainThread()).subscribe((optional) -> {
            this.onCertifySuccess(optional);
         }, (throwable) -> {
            onCertifyError(throwable);
         });
      } else if (SysCozyNoticeDialog.getNoticeWrapper(this.dialog).getRespCode() == 812) {
         SelfRepository.getInstance().giftRiskCertify(this.idName, this.idNo).observeOn(AndroidSchedulers.mainThread()).subscribe((optional) -> {
            this.onGiftCertifySuccess(optional);
         }, (throwable) -> {
            onGiftCertifyError(throwable);
         });
      }

   }

   /**
    * Only success matters here; the Optional payload is ignored.
    */
   private void onCertifySuccess(Optional voidOptional) {
      SysCozyNoticeDialog.invokeFinishRisk(this.dialog);
   }

   /**
    * Static, so a failure never touches the dialog, which stays open for the user to try again.
    */
   public static void onCertifyError(Throwable throwable) {
      ServiceLocator.get(TransferCallback.class).onError(throwable);
   }

   private void onGiftCertifySuccess(Optional voidOptional) {
      SysCozyNoticeDialog.invokeFinishRisk(this.dialog);
   }

   public static void onGiftCertifyError(Throwable throwable) {
      ServiceLocator.get(TransferCallback.class).onError(throwable);
   }
}
