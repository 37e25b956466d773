/*
 * Supplies the full-screen image preview screen and the loader that fills its pages from chat
 * messages. The activity only swaps in its own theme and layout and hides a dot view from the base
 * preview layout. PreviewImageLoader, a lazily created single instance, receives each page's path.
 * A numeric path is matched against message sequence numbers in the current group chat list. Any
 * other string is matched as a message id in the current chat list and, failing that, fetched from
 * the SDK. For a found message it shows the best local file, otherwise downloads the large
 * variant, and reports back through MySimpleTarget.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;

import com.blankj.utilcode.util.Utils;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.R.id;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.exceptions.ApiException;

import androidx.core.content.ContextCompat;
import app.error2.TransferCallback;
import service.ServiceLocator;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

public class PhotoViewCustomActivity extends GPreviewActivity {
	@Override
	public int getFullScreenTheme() {
		return R.style.tuikit_theme_preview_fullscreen;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_custom_photo_view;
	}

	@Override
	public void onViewCreated(Bundle savedInstanceState) {
		super.onViewCreated(savedInstanceState);
		// ltAddDot comes from the base library's id resources; findViewById returns null if the
		// custom layout lacks that id, and this call would then throw.
		findViewById(id.ltAddDot).setVisibility(View.GONE);
	}

	public static class PreviewImageLoader implements IZoomMediaLoader {
		private static PreviewImageLoader sInstance;

		private PreviewImageLoader() {
		}

		public static PreviewImageLoader getInstance() {
			if (sInstance == null) {
				sInstance = new PreviewImageLoader();
			}

			return sInstance;
		}

		@Override
		public void clearMemory(Context context) {
		}

		@Override
		public void displayGifImage(Fragment fragment, String imagePath, ImageView imageView, MySimpleTarget mySimpleTarget) {
			// GIF paths are never loaded: each one goes straight to the failure callback with the
			// error drawable.
			mySimpleTarget.onLoadFailed(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.tuikit_img_error));
		}

		@Override
		public void displayImage(Fragment fragment, String imagePath, ImageView imageView, MySimpleTarget mySimpleTarget) {
			// -1 marks a path that is not a number: "42" becomes sequence 42, while "abc" keeps -1
			// and "-1" itself also lands on the sentinel, so both take the id branch.
			long seq = -1;
			try {
				seq = Long.parseLong(imagePath);
			} catch (NumberFormatException ignored) {
			}

			if (seq == -1) { // not a sequence number: look the message up by its id
				MessageInfo messageInfo = findOpenImMessage(imagePath);
				// A listed message that has a data URI is shown from that URI through Glide with
				// no corner radius, without asking the SDK.
				if (messageInfo != null && messageInfo.getDataUri() != null) {
					GlideEngine.loadCornerImage(imageView, messageInfo.getDataUri().toString(), null, 0f);
					mySimpleTarget.onResourceReady();
					return;
				}

				// Otherwise the SDK lookup runs, its result comes back on the main thread, and the
				// subscription is dropped when the fragment reaches ON_DESTROY.
				getTimMessage(imagePath)
						.observeOn(AndroidSchedulers.mainThread())
						.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment, Lifecycle.Event.ON_DESTROY)))
						.subscribe(message -> displayImage(fragment, imageView, mySimpleTarget, message),
								e -> mySimpleTarget.onLoadFailed(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.tuikit_img_error)));
				return;
			}


			// Sequence lookup searches only the group chat provider; with no current group
			// provider the page fails at once.
			ChatProvider provider = GroupChatManagerKit.getInstance().getCurrentProvider();
			if (provider == null) {
				mySimpleTarget.onLoadFailed(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.tuikit_img_error));
				return;
			}

			// The first message whose SDK sequence equals seq wins; entries without an SDK message
			// are skipped, and no match falls through to the error drawable.
			for (MessageInfo info : provider.getDataSource()) {
				if (info.getTimMessage() != null && info.getTimMessage().getSeq() == seq) {
					displayImage(fragment, imageView, mySimpleTarget, info.getTimMessage());
					return;
				}
			}
			mySimpleTarget.onLoadFailed(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.tuikit_img_error));
		}

		/**
		 * Tries local files from best to worst, original then large, each ending the load at once;
		 * only when neither exists does it show any thumbnail as a placeholder and download the
		 * large variant.
		 */
		private void displayImage(Fragment fragment, ImageView imageView, MySimpleTarget mySimpleTarget, V2TIMMessage message) {
			MessageInfo mInfo = MessageInfoUtil.TIMMessage2MessageInfo(message);
			String imagePath = ImageUtil.getOriginImagePath(mInfo);
			if (imagePath != null) {
				imageView.setImageURI(FileUtil.getUriFromPath(imagePath));
				mySimpleTarget.onResourceReady();
				return;
			}
			imagePath = ImageUtil.getLargeImagePath(mInfo);
			if (imagePath != null) {
				imageView.setImageURI(FileUtil.getUriFromPath(imagePath));
				mySimpleTarget.onResourceReady();
				return;
			}
			// display temporary thumb image first
			String thumbImage = ImageUtil.getThumbImagePath(mInfo);
			if (thumbImage != null) {
				imageView.setImageURI(FileUtil.getUriFromPath(thumbImage));
			}

			List<V2TIMImageElem.V2TIMImage> list = message.getImageElem().getImageList();
			V2TIMImageElem.V2TIMImage timImage = null;
			// Takes the first entry of large type, so list order decides between duplicates.
			for (int i = 0; i < list.size(); i += 1) {
				V2TIMImageElem.V2TIMImage v = list.get(i);
				if (v.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE) {
					timImage = v;
					break;
				}
			}

			// Without a large variant the transfer callback hears of it, and the loading state ends
			// with any thumbnail left on screen.
			if (timImage == null) {
				ServiceLocator.get(TransferCallback.class).onCancel("Large image not found");
				mySimpleTarget.onResourceReady();
				return;
			}

			// The download target is derived from the image UUID and type, and the same path is
			// read back below to display the file.
			final String path = ImageUtil.generateImagePath(timImage.getUUID(), timImage.getType());
			final V2TIMImageElem.V2TIMImage finalTimImage = timImage;
			// Wraps the callback download in a Single: progress is ignored, and a failure becomes
			// an ApiException with code 1 and the SDK description.
			Single.create((SingleOnSubscribe<Boolean>) emitter -> finalTimImage.downloadImage(path, new V2TIMDownloadCallback() {
						@Override
						public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
						}

						@Override
						public void onSuccess() {
							emitter.onSuccess(true);
						}

						@Override
						public void onError(int code, String desc) {
							emitter.onError(new ApiException(1, desc));
						}
					})

			)
					.subscribeOn(AndroidSchedulers.mainThread())
					.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment, Lifecycle.Event.ON_DESTROY)))
					.subscribe(result -> {
						imageView.setImageURI(FileUtil.getUriFromPath(path));
						mySimpleTarget.onResourceReady();
					}, e -> {
						// A failed download goes to the transfer callback, yet the target still
						// gets onResourceReady so the loading state ends over the thumbnail.
						ServiceLocator.get(TransferCallback.class).onError(e);
						mySimpleTarget.onResourceReady();
					});
		}

		@Override
		public void onStop(Fragment fragment) {
		}

		/**
		 * The one-to-one provider is asked only when no group provider exists, so a current group
		 * list is the only one searched. Returns null when there is no provider or no id matches.
		 */
		private MessageInfo findOpenImMessage(String uuid) {
			ChatProvider provider = GroupChatManagerKit.getInstance().getCurrentProvider();
			if (provider == null) {
				provider = C2CChatManagerKit.getInstance().getCurrentProvider();
			}
			if (provider == null) {
				return null;
			}

			for (MessageInfo info : provider.getDataSource()) {
				if (uuid.equals(info.getId())) {
					return info;
				}
			}

			return null;
		}

		/**
		 * Nothing is queried until subscription; only the first returned message is used, and an
		 * empty result is an error carrying a localized failure text from the app resources.
		 */
		private Single<V2TIMMessage> getTimMessage(String id) {
			return Single.create(emitter -> {
				V2TIMManager.getMessageManager().findMessages(
						Collections.singletonList(id),
						new V2TIMValueCallback<List<V2TIMMessage>>() {
							@Override
							public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
								if (v2TIMMessages.size() == 0) {
									emitter.onError(new ApiException(1, Utils.getApp().getString(com.evdarex.datacenter.R.string.datacenter_http_code_failed)));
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
	}
}
