/*
 * Lets the user submit a bind code in one of two modes, chosen with a radio group. Mode 0 sends
 * the typed code straight to MoLiaoRepository.bindCode. Mode 1 first uploads the picked photos
 * through SelfRepository, then sends the code, the mode and the comma-joined returned URLs. On
 * creation the screen loads the existing parent info, and in mode 0 a known parent id is prefilled
 * and the submit button hidden. The photos list is shared by the grid adapter, the picker callback
 * and the submit path, and it holds a sentinel "add" item kept last while real photos are below
 * maxPhotos. Each request stops the Playable service first, starts it again in doFinally, and is
 * disposed on ON_DESTROY.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.ParentInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.UploadImageBeans;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;
import app.navigation.ActivityNavigator;
import app.media.picker.LifecycleBinder;
import app.media.picker.PagedDataSource;
import app.error2.Playable;
import app.error2.TransferCallback;
import app.upload.UploadFile;

import service.ServiceLocator;
import com.luck.picture.lib.entity.LocalMedia;
import strings.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class BindCodeActivity extends BaseActivity implements TextWatcher {
    private CustomActionBar actionBar;
    /**
     * Only onTabChanged changes this. submit and validateInput branch on it, and bindWithPhotos
     * sends it to the server; the rb_audio tab sets 1.
     */
    Integer mode = 0;// 0 文本 1 语音
    /**
     * Stays null until onParentInfoLoaded gets a non-null ParentInfo; refreshInputState prefills
     * the input from it in mode 0.
     */
    Long parentId = null;
    private EditText phoneInput;
    private Button submitButton;
    private LinearLayout iconLayout;

    private BaseQuickAdapter photoAdapter;
    /**
     * Raw list backing photoAdapter. It holds UploadFile items plus at most one addTipItem, so
     * every count of real photos must subtract the sentinel when it is present.
     */
    private List photos;
    /**
     * Sentinel cell recognised by isAddTip(). Tapping it opens the picker, and submit filters it
     * out before uploading.
     */
    private UploadFile addTipItem;
    /**
     * Cap on real photos; the list gets capacity maxPhotos + 1 so the sentinel fits alongside a
     * full set.
     */
    private int maxPhotos = 3;

    public void initBeforeView(Bundle outState) {
        super.initBeforeView(outState);
        // Registers this activity with the binder before the view exists; pickPhotos later asks
        // the same binder for this activity's data source.
        LifecycleBinder lifecycleBinder = ServiceLocator.get(LifecycleBinder.class);
        lifecycleBinder.bindActivity(this);
    }

    public void onViewCreated(Bundle outState) {
        super.onViewCreated(outState);
        this.actionBar = (CustomActionBar) this.findViewById(R.id.actionbar);
        // The action bar menu opens the list of bind records.
        this.actionBar.setStyleAndMenu("申请绑定", "记录", v -> openRecords(v));
        RadioGroup rgTab = (RadioGroup) this.findViewById(R.id.rg_tab);
        // Checked before the listener is attached, so onTabChanged is not called for this initial
        // selection and mode keeps its default 0.
        rgTab.check(R.id.rb_text);
        rgTab.setOnCheckedChangeListener((group, checkedId) -> onTabChanged(group, checkedId));
        this.phoneInput = (EditText) this.findViewById(R.id.et_real_name);
        submitButton = findViewById(R.id.btn_next);
        iconLayout = findViewById(R.id.ic_ll);
        // The photo area is only needed in mode 1, so it starts hidden.
        iconLayout.setVisibility(View.GONE);
        ServiceLocator.get(Playable.class).stop();
        // Loads the current parent info on the main thread; doFinally restarts Playable whether
        // the call succeeds or fails.
        MoLiaoRepository.getInstance().parentId()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(BindCodeActivity::hideLoadingAfterParentLoad)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::onParentInfoLoaded,
                        ServiceLocator.get(TransferCallback.class)::onError
                );
        bindClickListeners();
        // Builds the photo grid and seeds the list with the sentinel.
        initPhotoGrid();
        this.bindClickListeners();

    }

    private static void hideLoadingAfterUpload() {
        ServiceLocator.get(Playable.class).start();
    }

    private static void hideLoadingAfterBind() {
        ServiceLocator.get(Playable.class).start();
    }

    private void submit(View v) {
        // Trimmed once here, and the same string is reused by both branches and carried into
        // bindWithPhotos.
        String text = phoneInput.getText().toString().trim();
        if (text.isEmpty()) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_dialog_bind_code);
            return;
        }
        if (!validateInput(text)) {
            return;
        }
        //绑定
        if (mode == 0) {
            // Mode 0: binds with the code alone. On true, onBindResult shows a message but leaves
            // the screen open.
            ServiceLocator.get(Playable.class).stop();
            MoLiaoRepository.getInstance().bindCode(text)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(BindCodeActivity::hideLoadingAfterSubmit)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            BindCodeActivity::onBindResult,
                            ServiceLocator.get(TransferCallback.class)::onError
                    );
        } else {// 上传审核
            ServiceLocator.get(Playable.class).stop();
            // Mode 1: copies only real photos. For example, [a, b, add] becomes [a, b]; a full [a,
            // b, c] with the sentinel already dropped is copied whole.
            List localFiles = new ArrayList();
            if (!photos.contains(addTipItem)) {
                localFiles.addAll(photos);
            } else {
                for (int i = 0; i < photos.size(); ++i) {
                    UploadFile item = (UploadFile) photos.get(i);
                    if (!item.isAddTip()) {
                        localFiles.add(item);
                    }
                }
            }
            // When the upload succeeds, the returned URLs and the same trimmed code go on to
            // bindWithPhotos. An upload error goes to TransferCallback and nothing is bound.
            SelfRepository.getInstance().uploadIcPhoto((List<UploadFile>) localFiles, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(BindCodeActivity::hideLoadingAfterUpload)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            (photoUrls) -> this.bindWithPhotos(text, photoUrls),
                            ServiceLocator.get(TransferCallback.class)::onError
                    );
        }
    }

    private static void hideLoadingAfterSubmit() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * A false result is ignored without any message. Errors never reach here; they go to
     * TransferCallback.onError.
     */
    private static void onBindResult(Boolean aBoolean) {
        if (aBoolean) {
            ServiceLocator.get(TransferCallback.class).onSuccess("操作成功!");
        }
    }

    private void initPhotoGrid() {
        RecyclerView rvPhoto = (RecyclerView) this.findViewById(R.id.rv_photo);
        // Three columns, matching maxPhotos of 3.
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        this.photos = new ArrayList(this.maxPhotos + 1);
        this.addTipItem = new UploadFile();
        this.addTipItem.setAddTip(true);
        // The grid starts with only the sentinel, which shows the add image.
        this.photos.add(this.addTipItem);
        this.photoAdapter = new BaseQuickAdapter(R.layout.app_item_user_album_image, this.photos) {
            @Override
            public void convert(BaseViewHolder helper, Object o) {
                this.bindPhotoItem(helper, (UploadFile) o);
            }

            // The sentinel shows the add image with no delete button. Real items show a delete
            // button and load their local path into the same ImageView. The cover view is always
            // hidden.
            protected void bindPhotoItem(BaseViewHolder holder, UploadFile item) {
                ImageView ivImage = (ImageView) holder.getView(R.id.iv_add_image);
                holder.setVisible(R.id.iv_del, !item.isAddTip());
                holder.setVisible(R.id.iv_image_and_video_cover, false);
                holder.setVisible(R.id.iv_add_image, true);
                if (item.isAddTip()) {
                    ivImage.setImageResource(R.mipmap.app_user_album_add_image);
                } else {
                    ImageLoader.getInstance().loadPathDefault(BindCodeActivity.this, item.getLocalPath(), ivImage, null);
                }

            }
        };
        // Registering iv_del is what routes taps on the delete icon to onItemChildClick.
        this.photoAdapter.addChildClickViewIds(R.id.iv_del);
        this.photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the sentinel reacts to a tap on the whole cell; tapping a real photo does
                // nothing.
                UploadFile uploadInfoImageBean = (UploadFile) BindCodeActivity.this.photos.get(position);
                if (uploadInfoImageBean.isAddTip()) {
                    BindCodeActivity.this.pickPhotos();
                }

            }
        });
        this.photoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_del) {
                    // After removal the sentinel is appended again if the list is below the cap
                    // and lacks it. For example, deleting b from [a, b, c] gives [a, c], whose
                    // size 2 < 3, so the list becomes [a, c, add].
                    BindCodeActivity.this.photos.remove(position);
                    if (BindCodeActivity.this.photos.size() < BindCodeActivity.this.maxPhotos
                            && !BindCodeActivity.this.photos.contains(BindCodeActivity.this.addTipItem)) {
                        BindCodeActivity.this.photos.add(BindCodeActivity.this.addTipItem);
                    }

                    // A full refresh, because both the removal and the sentinel re-add can change
                    // positions.
                    adapter.notifyDataSetChanged();
                }

            }
        });
        rvPhoto.setAdapter(this.photoAdapter);
    }

    /**
     * On true shows the submitted message and closes the screen; false keeps it open.
     */
    private void onAuditSubmitted(Boolean aBoolean) {
        if (aBoolean) {
            ServiceLocator.get(TransferCallback.class).onSuccess("已提交审核~");
            this.finish();
        }
    }

    private void openRecords(View v) {
        ActivityNavigator.getInstance().openMyBindCodeList(this);
    }

    private static void hideLoadingAfterParentLoad() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Joins the URLs with commas and no trailing separator: ["u1", "u2"] becomes "u1,u2". A null
     * or empty list sends nothing and shows no message.
     */
    private void bindWithPhotos(String codeText, List urls) {
        if (urls != null && !urls.isEmpty()) {
            StringBuilder files = new StringBuilder();
            for (int i = 0; i < urls.size(); ++i) {
                files.append((String) urls.get(i));
                if (i != urls.size() - 1) {
                    files.append(",");
                }
            }

            ServiceLocator.get(Playable.class).stop();

            // The three-argument overload passes the current mode with the code and joined URLs;
            // onAuditSubmitted handles the result.
            MoLiaoRepository.getInstance().bindCode(this.mode, codeText, files.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(BindCodeActivity::hideLoadingAfterBind)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            (aBoolean) -> this.onAuditSubmitted(aBoolean),
                            ServiceLocator.get(TransferCallback.class)::onError
                    );

        }
    }

    /**
     * Every branch calls refreshInputState, which clears the input, so switching tabs discards
     * typed text. Any id other than the two tabs falls back to mode 0 with the photo area shown.
     */
    private void onTabChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_text) {
            mode = 0;
            refreshInputState();
            phoneInput.setHint("请输入邀请码");
            iconLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_audio) {
            phoneInput.setHint("请输入用户ID");
            mode = 1;
            refreshInputState();
            iconLayout.setVisibility(View.VISIBLE);
        } else {
            phoneInput.setHint("请输入邀请码");
            mode = 0;
            refreshInputState();
            iconLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null result leaves parentId null. Otherwise refreshInputState applies the prefill straight
     * away if the text tab is active.
     */
    private void onParentInfoLoaded(ParentInfo aBoolean) {
        if (aBoolean != null) {
            this.parentId = aBoolean.getParentId();
            refreshInputState();
        }
    }

    private static void hideLoadingAfterPhotos() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Converts each LocalMedia into an UploadFile and inserts the batch just before the last
     * element, the sentinel. The sentinel is then dropped once the cap is reached. For example,
     * [a, add] with two picks becomes [a, x, y, add]; its size 4 > 3, so the result is [a, x, y].
     * An empty result leaves the list untouched.
     */
    private void onPhotosPicked(List resList) {
        if (!resList.isEmpty()) {
            List images = new ArrayList(resList.size());
            Iterator iterator = resList.iterator();

            while (iterator.hasNext()) {
                LocalMedia res = (LocalMedia) iterator.next();
                UploadFile bean = UploadImageBeans.toUploadInfoImageBean(res);
                images.add(bean);
            }

            this.photos.addAll(this.photos.size() - 1, images);
            if (this.photos.size() > this.maxPhotos && this.photos.contains(this.addTipItem)) {
                this.photos.remove(this.addTipItem);
            }

            this.photoAdapter.notifyDataSetChanged();
        }
    }

    public final void bindClickListeners() {
        submitButton.setOnClickListener(v -> submit(v));
        // This activity is the text watcher, so afterTextChanged drives the submit button state.
        phoneInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Submit is enabled only for text that parses as a non-zero long. "0" clears the field and
        // disables it, and the cleared text re-enters here through the empty branch. "abc", or
        // digits beyond the long range, throws and disables it. "-5" is accepted, because only
        // zero is rejected.
        String phoneText = phoneInput.getText().toString().trim();
        if (!StringUtils.isEmpty(phoneText)) {
            try {
                long l = Long.parseLong(phoneText);
                if (l == 0) {
                    phoneInput.setText("");
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                    return;
                }
            } catch (Exception e) {
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                return;
            }

            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.app_new_btn_bg);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }

    }

    /**
     * In mode 1 at least one real photo is required. With the sentinel present the size must
     * exceed 1; without it, the size must exceed 0. Both prompts go through onSuccess.
     */
    private boolean validateInput(String codeText) {
        if (StringUtils.isEmpty(codeText)) {
            ServiceLocator.get(TransferCallback.class).onSuccess("请输入绑定信息");
            return false;
        }
        if (mode == 1) {// 审核图片
            if (photos.contains(addTipItem) ? photos.size() == 1 : photos.size() == 0) {
                ServiceLocator.get(TransferCallback.class).onSuccess("请上传邀请截图");
                return false;
            }
        }
        return true;
    }

    private void refreshInputState() {
        // Clearing first fires afterTextChanged, which disables submit. Setting the parent id text
        // afterwards fires it again and re-enables submit for a non-zero id.
        phoneInput.setText("");
        if (mode == 1) {
            submitButton.setVisibility(View.VISIBLE);
        } else if (mode == 0) {
            // In mode 0 a known parent id is shown in the input and the submit button is hidden.
            if (parentId != null) {
                phoneInput.setText(parentId + "");
                submitButton.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void pickPhotos() {
        ServiceLocator.get(Playable.class).stop();
        PagedDataSource dataSource = ServiceLocator.get(LifecycleBinder.class).getForActivity(this);
        // The number of picks still allowed is the cap minus the real photos. For example, [a,
        // add] gives 3 - (2 - 1) = 2.
        int count = this.maxPhotos - (this.photos.contains(this.addTipItem) ? this.photos.size() - 1 : this.photos.size());
        // Picked results arrive on the main thread in onPhotosPicked; doFinally restarts Playable
        // after success, error or cancellation.
        dataSource.pickImagesCounted(count)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(BindCodeActivity::hideLoadingAfterPhotos)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::onPhotosPicked,
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_bindcode;
    }

    /**
     * Static entry point that forwards a click to the private submit.
     */
    public static void submitFromClick(BindCodeActivity activity, View view) {
        activity.submit(view);
    }

    /**
     * Static entry point that forwards a click to the private openRecords.
     */
    public static void openRecordsFromClick(BindCodeActivity activity, View view) {
        activity.openRecords(view);
    }
}
