/*
 * Lets the user report another user by choosing a report type, writing a reason of 10 to 300
 * characters and attaching up to three images. The submit button stays disabled until a type is
 * picked. Images are added through a storage-permission request followed by the image picker, and
 * tapping an image opens it in CustomGPreviewActivity with the heart and album controls hidden.
 * Both the picker and the report upload stop the shared Playable first and restart it in
 * doFinally, whatever the outcome. On success the screen closes; on error the button is enabled
 * again.
 */
package com.evdarex.sliao.ui.user;

import android.graphics.Rect;
import app.upload.UploadFile;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.UploadImageBeans;
import com.evdarex.sliao.view.FlowRadioGroup;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.manager.ToastManager;
import app.util.DensityUtils;
import app.error2.Playable;
import app.error2.TransferCallback;
import com.luck.picture.lib.entity.LocalMedia;
import app.media.result.Optional;
import permission.PermissionApi;
import permission.PermissionRequest;
import com.previewlibrary.view.BasePhotoFragment;
import app.preview.config.GlideImageDisplayer;
import app.report.ReportImageAdapter;
import service.ServiceLocator;
import strings.StringUtils;
import decoration.GridSpacingItemDecoration;
import app.media.picker.LifecycleBinder;
import com.previewlibrary.enitity.IThumbViewInfo;

import com.previewlibrary.GPreviewBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报
 * */
public class ReportActivity extends BaseActivity {
    /**
     * Bundle keys shared by createBundle, initBeforeView and onSaveInstanceState.
     */
    public static final String EXTRA_USER_ID = ReportActivity.class.getName() + ".userId";
    public static final String EXTRA_INDEX = ReportActivity.class.getName() + ".index";

    public CustomActionBar actionBar;
    public RecyclerView recyclerView;
    public FlowRadioGroup typeGroup;
    public Button submitButton;
    public EditText reasonEdit;
    public TextView countText;
    public ReportImageAdapter adapter;

    public long userId;
    public int index;
    public String reason;
    public String selectedType;
    /**
     * Columns in the attachment grid. It is used both for the layout manager and for the
     * item-width calculation.
     */
    public final int spanCount = 3;

    /**
     * A null index is stored as -1, meaning no report type is preselected. Otherwise it must be 0
     * to 7, a position in the radio button id array.
     */
    public static Bundle createBundle(long userId, Integer index) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_USER_ID, userId);
        args.putInt(EXTRA_INDEX, index==null?-1:index);
        return args;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        // Values come from saved state when present, otherwise from the launch extras.
        userId = savedInstanceState.getLong(EXTRA_USER_ID);
        index = savedInstanceState.getInt(EXTRA_INDEX);
        ServiceLocator.get(LifecycleBinder.class).bindActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_USER_ID, userId);
        outState.putInt(EXTRA_INDEX, index);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionBar = (CustomActionBar) findViewById(R.id.actionbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        typeGroup = (FlowRadioGroup) findViewById(R.id.rg_all);
        submitButton = (Button) findViewById(R.id.btn_next);
        reasonEdit = (EditText) findViewById(R.id.et_report);
        countText = (TextView) findViewById(R.id.tv_et_num);

        submitButton.setEnabled(false);
        actionBar.setStyle(getString(R.string.app_user_report_title));
        typeGroup.setOnCheckedChangeListener(this::onTypeChecked);
        final int[] ids = new int[]{
                R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6, R.id.rb_7, R.id.rb_8
        };
        // Checking a button here fires onTypeChecked, which also enables the submit button.
        if (index != -1) typeGroup.check(ids[index]);

        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing or pasting past 300 characters is cut back to 300. The delete re-enters
                // this callback once with a valid length. The counter then shows, for example,
                // "120/300".
                if (s.length() > 300){
                    s.delete(300, s.length());
                }
                int length = s.length();
                countText.setText(length + "/300");
            }
        });
        initRecyclerView();
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    public final void initRecyclerView() {
        final int spanSpace = DensityUtils.dp2px(8);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spanSpace, false));
        recyclerView.setItemAnimator(null);
        // The item width can only be computed once the grid has a real width. This runs on the
        // first layout after the grid is visible, then unregisters itself. By that point adapter
        // has already been assigned below. For example, a width of 1080 px with 24 px gaps gives
        // (1080 - 48) / 3 = 344 px.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ReportActivity.this.recyclerView.isShown()) {
                    ReportActivity.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ReportActivity.this.adapter.setItemWidth((ReportActivity.this.recyclerView.getWidth() - spanSpace * (spanCount - 1)) / spanCount);
                }
            }
        });
        adapter = new ReportImageAdapter(this, this::requestStoragePermission);
        // Attachments are capped at three. The picker count in onPermissionResult uses the same
        // limit.
        adapter.setSelectMax(3);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onImageClick);
    }

    private void requestStoragePermission() {
        ServiceLocator.get(PermissionApi.class)
                .request(new PermissionRequest("STORAGE", true, false))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::onPermissionResult,
                        Throwable::printStackTrace
                );
    }

    private void onPermissionResult(Boolean result) {
        if (result) {
            // Playback stops while the picker is open. doFinally restarts it on success, error or
            // disposal alike.
            ServiceLocator.get(Playable.class).stop();
            ServiceLocator.get(LifecycleBinder.class)
                    .getForActivity(this)
                    .pickImagesCounted(3 - adapter.getData().size())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(ReportActivity::resumePlayable)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            this::appendImages,
                            ServiceLocator.get(TransferCallback.class)::onError
                    );
        } else {
            // A user-facing prompt asking the user to grant the permission to continue.
            ToastManager.getInstance().showText("请赋予权限才可继续操作哦~");
        }
    }

    public static void resumePlayable() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Appends to the adapter's own list and then redraws the whole grid. An empty pick, such as a
     * cancelled picker, changes nothing.
     */
    private void appendImages(List<LocalMedia> mediaItems) {
        if (mediaItems.isEmpty()) return;
        List<LocalMedia> previous = adapter.getData();
        previous.addAll(mediaItems);
        adapter.setList(previous);
        adapter.notifyDataSetChanged();
    }

    private void onTypeChecked(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
        // The report type sent to the server is the visible label of the checked button.
        selectedType = (String) radioButton.getText();
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.app_new_btn_bg);
    }
    private void onImageClick(View view, int position) {
        List<LocalMedia> data = adapter.getData();
        if (data.isEmpty()) return;
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo == null) return;

        List<IThumbViewInfo> list = new ArrayList<>(data.size());
        for (int i = 0; i < data.size(); i++) {
            LocalMedia item = data.get(i);
            HeartImageAndVideoBean bean = new HeartImageAndVideoBean();
            // Picks the file to preview. A cropped but uncompressed image uses the crop path, any
            // other uncompressed image uses the original path, and a compressed image uses the
            // compressed path.
            bean.setiUrl(item.isCut() && !item.isCompressed() ? item.getCutPath()
                    : !item.isCompressed() && (!item.isCut() || !item.isCompressed()) ? item.getPath() : item.getCompressPath());
            bean.setLocalUrl(true);
            bean.setType(1);

            // The thumbnail's on-screen bounds feed the preview's open and close transition. Items
            // with no laid-out view keep an empty rect.
            Rect rect = new Rect();
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForLayoutPosition(i);
            if (vh != null) {
                View iv = vh.itemView.findViewById(R.id.fiv);
                if (iv != null) {
                    iv.getGlobalVisibleRect(rect);
                }
            }
            bean.setItemBonds(rect);
            list.add(bean);
        }
        GPreviewBuilder.from(ReportActivity.this)
                .to(CustomGPreviewActivity.class,CustomGPreviewActivity.createBundle(selfUserInfo.getUserId(), false, false))
                .setData(list)
                .setUserFragment(BasePhotoFragment.class)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setDrag(true)
                .setFullscreen(false)
                .start(GlideImageDisplayer.getInstance())
        ;
    }

    private void onSubmitClick(View view) {
        // Checks run in order (type, non-empty reason, at least 10 characters after trimming), and
        // the first failure shows its message and stops.
        if (StringUtils.isEmpty(selectedType)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_user_report_type_selection);
            return;
        }
        reason = reasonEdit.getText().toString().trim();
        if (StringUtils.isEmpty(reason)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_user_report_reason);
            return;
        }
        if (reason.length() < 10) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_user_report_context);
            return;
        }

        // Disabled and greyed during the upload so the report cannot be sent twice. onReportError
        // re-enables it.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        // Each attached image is converted to an upload entry, in grid order.
        List list = new ArrayList<>(adapter.getData().size());
        for (LocalMedia item : adapter.getData()) {
            list.add(UploadImageBeans.toUploadInfoImageBean(item));
        }

        ServiceLocator.get(Playable.class).stop();
        UserRepository.getInstance().reportUser(userId, selectedType, reason, (List<UploadFile>) list)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(ReportActivity::resumePlayableAfterReport)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        this::onReportSuccess,
                        this::onReportError
                );
    }
    public static void resumePlayableAfterReport() {
        ServiceLocator.get(Playable.class).start();
    }

    private void onReportSuccess(Optional result) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_user_report_submit);
        finish();
    }

    /**
     * Shows the error and restores the active button so the user can try again with the same
     * input.
     */
    private void onReportError(Throwable err) {
        ServiceLocator.get(TransferCallback.class).onError(err);
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.app_solid_ffff90f8_corners_23dp);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_report;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }
}
