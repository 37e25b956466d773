/*
 * Shows one page of the image preview and adds an on-demand download of the original picture plus
 * saving to the album. initView replaces the base target: once a page's image is ready, it hides
 * the spinner and shows a play button only when a video URL exists. It then looks up the page's
 * URL as a message id and, if no original file is stored locally, reveals a button that downloads
 * the original while printing progress as a percentage. A per-fragment flag blocks a second
 * download while one runs. Long-pressing the image offers to save what the view currently shows
 * into the album.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;

import com.previewlibrary.view.BasePhotoFragment;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;

import app.error2.TransferCallback;
import com.previewlibrary.loader.MySimpleTarget;
import permission.PermissionApi;
import permission.PermissionRequest;
import service.ServiceLocator;
import app.util2.NumberFormatter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;

import viewanim.ViewAnimator;
import com.blankj.utilcode.util.ImageUtils;
import com.previewlibrary.enitity.IThumbViewInfo;

public class UserFragment extends BasePhotoFragment {
	private static final String TAG = "UserFragment";

	/**
	 * Shown only while the original image is not on disk; its text turns into download progress
	 * and then the completed label.
	 */
	private TextView mViewOriginalBtn;
	/**
	 * True from the moment a download starts until its stream ends in any way; taps during that
	 * time are ignored.
	 */
	private boolean mIsLoadingOrigin = false;
	@Override
	public void initView(View view) {
		super.initView(view);
		// requireView() throws unless the fragment view already exists, so this lookup depends on
		// initView running after onCreateView.
		mViewOriginalBtn = requireView().findViewById(com.tencent.qcloud.tim.uikit.R.id.view_original_btn);

		mySimpleTarget = new MySimpleTarget() {
			@Override
			public void onLoadFailed(Drawable drawable) {
				// Failure hides both the spinner and the play button; a null drawable leaves
				// whatever image is already shown.
				loading.setVisibility(View.GONE);
				btnVideo.setVisibility(View.GONE);

				if (drawable != null) {
					imageView.setImageDrawable(drawable);
				}
			}

			@Override
			public void onResourceReady() {
				loading.setVisibility(View.GONE);

				IThumbViewInfo beanViewInfo = getBeanViewInfo();

				String videoUrl = beanViewInfo.getVideoUrl();

				// A null or empty URL counts as no video; otherwise the play button fades in over
				// one second.
				if (videoUrl == null || videoUrl.isEmpty()) {
					btnVideo.setVisibility(View.GONE);
				} else {
					btnVideo.setVisibility(View.VISIBLE);
					ViewAnimator.animate(btnVideo).alpha(1f).duration(1000L).start();
				}

				// find origin image, show view original button if not found
				fetchTimMessage(UserFragment.this, beanViewInfo.getUrl())
						.observeOn(AndroidSchedulers.mainThread())
						.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserFragment.this, Lifecycle.Event.ON_DESTROY)))
						.subscribe(
								message -> {
									MessageInfo mInfo = MessageInfoUtil.TIMMessage2MessageInfo(message);
									String path = ImageUtil.getOriginImagePath(mInfo);
									// Only a missing local original reveals the button; when the
									// original exists nothing changes.
									if (path == null) {
										getViewOriginalBtn(UserFragment.this).setVisibility(View.VISIBLE);
										getViewOriginalBtn(UserFragment.this).setOnClickListener(clicked -> {
											// Without this guard each tap during a running
											// download would start another download to the same
											// path.
											if (isLoadingOrigin(UserFragment.this)) {
												return;
											}
											List<V2TIMImageElem.V2TIMImage> list = message.getImageElem().getImageList();
											V2TIMImageElem.V2TIMImage timImage = null;
											for (int i = 0; i < list.size(); i += 1) {
												V2TIMImageElem.V2TIMImage v = list.get(i);
												// The first entry of origin type is used; a message
												// without one reports a cancel and leaves the button
												// as it is.
												if (v.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
													timImage = v;
													break;
												}
											}

											if (timImage == null) {
												ServiceLocator.get(TransferCallback.class).onCancel("Origin image not found");
												return;
											}

											// Spinner and flag are set before subscribing, and
											// doFinally clears the flag on success, error or
											// disposal alike.
											loading.setVisibility(View.VISIBLE);
											String originPath = ImageUtil.generateImagePath(timImage.getUUID(), timImage.getType());
											setLoadingOrigin(UserFragment.this, true);
											V2TIMImageElem.V2TIMImage finalTimImage = timImage;
											Observable.create((ObservableOnSubscribe<Double>) emitter -> finalTimImage.downloadImage(originPath, new V2TIMDownloadCallback() {
														@Override
														public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
															// Progress is a fraction of bytes: 512 of 2048 gives
															// 0.25.
															emitter.onNext(progressInfo.getCurrentSize() * 1.0 / progressInfo.getTotalSize());
														}

														@Override
														public void onSuccess() {
															emitter.onComplete();
														}

														@Override
														public void onError(int code, String desc) {
															emitter.onError(new ApiException(1, desc));
														}
													})

											)
													.subscribeOn(AndroidSchedulers.mainThread())
													.doFinally(() -> setLoadingOrigin(UserFragment.this, false))
													.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserFragment.this, Lifecycle.Event.ON_DESTROY)))
													.subscribe(progress -> {
														// 0.25 becomes floor(25.0) = 25 and shows as "25%";
														// flooring keeps 99.9% from reading as 100 before
														// completion.
														final int percentage = (int) Math.floor(progress * 100);
														getViewOriginalBtn(UserFragment.this).setText(NumberFormatter.format("%d%%", percentage));
													}, e -> {
														// On error the button keeps its last percentage and
														// its click listener, so another tap retries once
														// the flag is cleared.
														ServiceLocator.get(TransferCallback.class).onError(e);
														loading.setVisibility(View.GONE);
													}, () -> {
														// Completion shows the downloaded file, then marks
														// the button done, detaches its listener and hides
														// it while keeping its layout space.
														loading.setVisibility(View.GONE);
														imageView.setImageURI(FileUtil.getUriFromPath(originPath));
														getViewOriginalBtn(UserFragment.this).setText(getString(com.tencent.qcloud.tim.uikit.R.string.completed));
														getViewOriginalBtn(UserFragment.this).setOnClickListener(null);
														getViewOriginalBtn(UserFragment.this).setVisibility(View.INVISIBLE);
													});
										});
									}
								},
								e -> Log.e(TAG, "getTimMessage exception", e)
						);
			}
		};
	}

	/**
	 * These static accessors let the anonymous target and its lambdas reach this fragment's
	 * private state through UserFragment.this.
	 */
	public static boolean isLoadingOrigin(UserFragment fragment) {
		return fragment.mIsLoadingOrigin;
	}

	public static TextView getViewOriginalBtn(UserFragment fragment) {
		return fragment.mViewOriginalBtn;
	}

	public static void setLoadingOrigin(UserFragment fragment, boolean loadingOrigin) {
		fragment.mIsLoadingOrigin = loadingOrigin;
	}

	/**
	 * url is passed straight to the SDK as a message id.
	 */
	public static Single<V2TIMMessage> fetchTimMessage(UserFragment fragment, String url) {
		return fragment.getTimMessage(url);
	}

	public static String getLogTag() {
		return TAG;
	}

	/**
	 * The failure text is read when subscribed, before the SDK is asked. An empty result
	 * becomes an error.
	 */
	private Single<V2TIMMessage> getTimMessage(String url) {
		return Single.create(emitter -> {
			final String failedMsg = getString(R.string.datacenter_http_code_failed);
			V2TIMManager.getMessageManager().findMessages(Collections.singletonList(url),
					new V2TIMValueCallback<List<V2TIMMessage>>() {
						@Override
						public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
							if (v2TIMMessages.size() == 0) {
								emitter.onError(new ApiException(1, failedMsg));
								return;
							}
							emitter.onSuccess(v2TIMMessages.get(0));
						}

						@Override
						public void onError(int code, String desc) {
							emitter.onError(new ApiException(1, desc));
						}
					});
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(com.tencent.qcloud.tim.uikit.R.layout.fragment_item_photo_view, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Returning false leaves the long press unconsumed after the dialog is shown.
		imageView.setOnLongClickListener(v -> {
			showSaveImageAlbumDialog();
			return false;
		});
	}

	private void showSaveImageAlbumDialog() {
		CommonListSelectionDialog dlg = new CommonListSelectionDialog(requireActivity(), Collections.singletonList(getString(com.tencent.qcloud.tim.uikit.R.string.tuikit_save_into_the_album)));
		// The dialog has a single entry, so any selected position means save.
		dlg.setListener((dialog, position) -> saveImageToAlbum(imageView));
		dlg.show();
	}

	private void saveImageToAlbum(View decorView) {
		ServiceLocator.get(PermissionApi.class)
				.request(new PermissionRequest("STORAGE", true))
				.observeOn(AndroidSchedulers.mainThread())
				.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
				.subscribe(granted -> {
					// The image saved is a JPEG rendering of the view, i.e. what is on screen at
					// view size, not the downloaded file.
					Bitmap bitmap = ImageUtils.view2Bitmap(decorView);
					File dest = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
					// A null or path-less result ends silently; only a real file triggers the
					// success message.
					if (dest == null || TextUtils.isEmpty(dest.getAbsolutePath())) {
						return;
					}
					ServiceLocator.get(TransferCallback.class).onSuccess(getString(com.tencent.qcloud.tim.uikit.R.string.tuikit_save_success));
				}, ServiceLocator.get(TransferCallback.class)::onError);
	}
}
