/*
 * Collects a feedback type, a text of 5 to 300 characters, up to six images and a contact string
 * of at most 20 characters, then sends them through MoLiaoRepository.feedback. The image grid's
 * callback asks for storage permission, and a grant opens the picker for the slots still free;
 * picked media are appended to the adapter's list. Tapping an image opens a preview built from
 * that same list, with each cell's on-screen bounds. A successful upload opens the main screen,
 * shows a success message and closes this activity.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.GridImageAdapter;

import app.error2.Playable;
import app.error2.TransferCallback;

import com.previewlibrary.GPreviewBuilder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.view.FlowRadioGroup;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import com.blankj.utilcode.util.KeyboardUtils;
import strings.StringUtils;

import decoration.GridSpacingItemDecoration;

import app.preview.config.GlideImageDisplayer;

import app.util2.NumberFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import service.ServiceLocator;

import com.luck.picture.lib.entity.LocalMedia;

import app.navigation.ActivityNavigator;

import permission.PermissionApi;
import permission.PermissionRequest;

import app.media.picker.LifecycleBinder;

import com.previewlibrary.view.BasePhotoFragment;

import app.media.result.Optional;


import app.manager.ToastManager;

import app.upload.UploadFile;

import app.util.DensityUtils;

public class FeedbackActivity extends BaseActivity {
    /**
     * Cap on images in the grid; it also bounds how many the picker may return.
     */
    public final int maxImages = 6;
    /**
     * Content length cap, enforced by truncating in afterTextChanged and shown in the counter.
     */
    public final int maxLength = 300;
    /**
     * Feedback category sent with the request, 0 to 8 from the radio buttons; it stays 0 until a
     * button is checked.
     */
    public int type = 0;

    public CustomActionBar actionBar;
    public FlowRadioGroup typeGroup;
    public EditText contentEdit;
    public TextView countText;
    public RecyclerView recyclerView;
    public EditText contactEdit;
    public Button submitButton;

    public GridImageAdapter imageAdapter;

    /**
     * Success handler for submitFeedback; the result value is ignored.
     */
    private void onFeedbackSuccess(Optional result) {
        ActivityNavigator.getInstance().openMainDefault(this);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_feedback_success);
        finish();
    }

    /**
     * Does nothing if the grid is empty or no local self user exists, since the preview bundle
     * needs that user's id.
     */
    private void previewImage(View view, int position) {
        List<LocalMedia> images = imageAdapter.getData();
        if (images.isEmpty()) {
            return;
        }
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo == null)
            return;

        List<HeartImageAndVideoBean> iUrls = new ArrayList<>(images.size());
        for (int i = 0; i < images.size(); i++) {
            LocalMedia mediaItem = images.get(i);

            HeartImageAndVideoBean imageAndVideoBean = new HeartImageAndVideoBean();
            String iUrl = "";
            // A compressed file is used whenever present; otherwise the cropped path is used for
            // cut images, and the original path for all others.
            if (mediaItem.isCut()) {
                if (!mediaItem.isCompressed()) {
                    iUrl = mediaItem.getCutPath();
                } else if (mediaItem.isCompressed()) {
                    iUrl = mediaItem.getCompressPath();
                }
            } else {
                if (!mediaItem.isCompressed()) {
                    iUrl = mediaItem.getPath();
                } else if (mediaItem.isCompressed()) {
                    iUrl = mediaItem.getCompressPath();
                }
            }
            imageAndVideoBean.setiUrl(iUrl);
            imageAndVideoBean.setLocalUrl(true);
            imageAndVideoBean.setType(1);

            //放大效果
            Rect rect = new Rect();
            // Only laid-out cells have a view holder; off-screen ones keep an empty Rect as their
            // bounds.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null) {
                View v = viewHolder.itemView.findViewById(R.id.fiv);
                if (v != null)
                    v.getGlobalVisibleRect(rect);
            }
            imageAndVideoBean.setItemBonds(rect);

            iUrls.add(imageAndVideoBean);
        }

        //启动预览图
        GPreviewBuilder
                .from(this)
                .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(selfUserInfo.getUserId(), false, false))
                .setData(iUrls)
                .setUserFragment(BasePhotoFragment.class)
                .setCurrentIndex(position).setSingleFling(true)
                .setDrag(true)
                .setFullscreen(false)
                .start(GlideImageDisplayer.getInstance());
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registers a disabled loader for this activity before the view is built; the image pick
        // looks it up with getForActivity.
        ServiceLocator.get(LifecycleBinder.class).bindDisabled(this);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Works around the known Android issue where a full-screen activity does not resize for
        // the soft keyboard.
        KeyboardUtils.fixAndroidBug5497(this);

        actionBar = (CustomActionBar) findViewById(R.id.actionbar);
        submitButton = (Button) findViewById(R.id.btn_next);
        typeGroup = (FlowRadioGroup) findViewById(R.id.rg_all);
        contentEdit = (EditText) findViewById(R.id.et_report);
        countText = (TextView) findViewById(R.id.tv_et_num);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        contactEdit = (EditText) findViewById(R.id.et_user_contact);

        actionBar.setStyle(getString(R.string.app_mine_customer_feedback));
        // Stays disabled until refreshSubmitState sees non-blank content.
        submitButton.setEnabled(false);

        initImageGrid();

        typeGroup.setOnCheckedChangeListener((group, checkedId) -> onTypeChecked(group, checkedId));
        submitButton.setOnClickListener(view -> handleSubmitClick(view));

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Truncates overlong input: pasting up to 320 characters deletes 300..320. The
                // delete re-enters afterTextChanged, and that nested pass finds length 300 and
                // only refreshes the counter.
                if (editable.length() > maxLength) {
                    editable.delete(maxLength, editable.length());
                }
                int num = editable.length();
                // The counter reads like 42/300.
                countText.setText(NumberFormatter.format("%d/%d", num, maxLength));
                refreshSubmitState();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_feedback;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Reads the group's current checked id rather than the id argument; rb_1 to rb_9 map to 0 to
     * 8, and any other id leaves type unchanged.
     */
    private void onTypeChecked(RadioGroup rg, int id) {
        int checkedId = rg.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_1) {
            type = 0;
        } else if (checkedId == R.id.rb_2) {
            type = 1;
        } else if (checkedId == R.id.rb_3) {
            type = 2;
        } else if (checkedId == R.id.rb_4) {
            type = 3;
        } else if (checkedId == R.id.rb_5) {
            type = 4;
        } else if (checkedId == R.id.rb_6) {
            type = 5;
        } else if (checkedId == R.id.rb_7) {
            type = 6;
        } else if (checkedId == R.id.rb_8) {
            type = 7;
        } else if (checkedId == R.id.rb_9) {
            type = 8;
        }
    }

    /**
     * The result is handled on the main thread and disposed at ON_DESTROY; errors are only
     * printed.
     */
    @SuppressLint("CheckResult")
    public void requestStoragePermission() {
        ServiceLocator.get(PermissionApi.class).request(new PermissionRequest("STORAGE", true, false))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPermissionResult, Throwable::printStackTrace);
    }

    /**
     * A grant opens the picker; a denial only shows a toast, so the user has to start again.
     */
    private void onPermissionResult(Boolean result) {
        if (result) {
            pickImages();
        } else {
            ToastManager.getInstance().showText("请赋予权限才可继续操作哦~");
        }
    }

    /**
     * Stops the Playable service while the picker is open and asks for the free slots only; for
     * example, 2 images already added allows 4 more to be picked.
     */
    @SuppressLint("CheckResult")
    public final void pickImages() {
        ServiceLocator.get(Playable.class).stop();
        ServiceLocator.get(LifecycleBinder.class)
                .getForActivity(this)
                .pickImagesCounted(maxImages - imageAdapter.getData().size())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(FeedbackActivity::hideLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::appendImages, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Restarts the Playable service; because it runs through doFinally, this happens after
     * success, error or disposal alike.
     */
    public static void hideLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Ignores an empty pick. Otherwise it appends to the list the adapter returns and hands that
     * list back through setNewData before a full refresh.
     */
    private void appendImages(List<LocalMedia> images) {
        if (images.isEmpty()) {
            return;
        }
        List<LocalMedia> data = imageAdapter.getData();
        data.addAll(images);
        imageAdapter.setNewData(data);
        imageAdapter.notifyDataSetChanged();
    }

    public final void initImageGrid() {
        // Spacing is computed once and shared by the item decoration and the item size
        // calculation.
        final int space = DensityUtils.dp2px(8.0F);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, space, false));
        recyclerView.setItemAnimator(null);
        //适配imageAdapter
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the grid is shown so getWidth is real, then unregisters so the size
                // is set once. With 3 columns, a 1080 px width and 24 px spacing, each item gets
                // (1080 - 48) / 3 = 344 px.
                if (recyclerView.isShown()) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int spanCount = 3;
                    imageAdapter.setItemSize((recyclerView.getWidth() - space * (spanCount - 1)) / spanCount);
                }
            }
        });

        // The adapter is given requestStoragePermission as its callback, which starts the
        // permission-then-pick path.
        imageAdapter = new GridImageAdapter(this, this::requestStoragePermission);
        imageAdapter.setAddImageResource(R.mipmap.app_mine_feed_back_add_image_bg_icon);
        imageAdapter.setAddBackgroundColor(Color.TRANSPARENT);
        imageAdapter.setAddText("");
        // Matches maxImages so the adapter and the picker use the same cap.
        imageAdapter.setMaxCount(maxImages);
        imageAdapter.setOnItemClickListener((view, position) -> previewImage(view, position));
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * The upload list is built first. Then content under 5 trimmed characters, or a contact over
     * 20 characters, shows a message and stops. Submit is enabled for any non-blank text, so 1 to
     * 4 characters can still reach this check.
     */
    private void handleSubmitClick(View view) {
        // 提交
        List<LocalMedia> mediaItemList = imageAdapter.getData();
        // Stays null when no images are picked, and that null is passed on to feedback.
        List<UploadFile> uploadFiles = null;
        if (mediaItemList.size() > 0) {
            uploadFiles = new ArrayList<>();
            for (LocalMedia item : mediaItemList) {
                String filePath = "";
                // The real path is preferred; the plain path is used when the real path is empty
                // or null.
                if (TextUtils.isEmpty(item.getRealPath())) {
                    filePath = item.getPath();
                } else {
                    filePath = item.getRealPath();
                }
                uploadFiles.add(new UploadFile(filePath, item.getMimeType()));
            }
        }

        if (contentEdit.getText().toString().trim().length() < 5) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_feedback_toasty_num2);
            return;
        }
        String pUserContact = contactEdit.getText().toString().trim();
        if (pUserContact.length() > 20) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_activity_feedback_toasty_num);
            return;
        }
        // Content and contact are sent trimmed, the same values that were checked.
        submitFeedback(type, contentEdit.getText().toString().trim(), uploadFiles, pUserContact);
    }

    @SuppressLint("CheckResult")
    public final void submitFeedback(int type, String content, List<UploadFile> uploadFiles, String pUserContact) {
        // The request is disposed with the activity's lifecycle scope; failures go to
        // TransferCallback and leave the screen open, since only success finishes it.
        MoLiaoRepository.getInstance().feedback(type, content, uploadFiles, pUserContact)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onFeedbackSuccess, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Enables submit with the active background when the trimmed content is non-blank; otherwise
     * disables it with the gray background.
     */
    public final void refreshSubmitState() {
        if (!StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.app_new_btn_bg);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }

    /**
     * Static entry that runs the same validation and upload as a button tap for the given
     * activity.
     */
    public static void onSubmitClick(FeedbackActivity activity, View view) {
        activity.handleSubmitClick(view);
    }
}
