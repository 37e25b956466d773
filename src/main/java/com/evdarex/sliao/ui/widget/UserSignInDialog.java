/*
 * Shows a daily sign-in calendar fetched from the repository, lets the user claim today's reward
 * once, and passes the claimed reward's description to a listener. onViewCreated wires the views,
 * builds a grid adapter whose cell styling depends on the shared signed and signCount fields, and
 * starts the fetch. bindSignInfo fills those fields and the header, and only then reveals the sign
 * button. A tap on the button or on today's cell goes through requestSignIn, whose success handler
 * updates the cell and header, dismisses the dialog and calls the listener. onStop disposes the
 * one CompositeDisposable that holds pending requests.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoader;
import util.SpanTextBuilder;

import app.error2.TransferCallback;

import service.ServiceLocator;

import app.media.result.Optional;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class UserSignInDialog extends BaseDialog {

    /**
     * Receives the reward description after a successful sign-in. onSignInSuccess calls it
     * directly, so it must be set before a sign-in can complete.
     */
    public SignedListener signedListener;
    /**
     * True once today is signed, either from the server data in bindSignInfo or after
     * onSignInSuccess. It disables the sign button, the day-click path and today's gift highlight.
     */
    public boolean signed = false;

    public UserSignInDialog(Activity activity) {
        super(activity);
    }

    public TextView signDayText;
    public RecyclerView signDayList;
    public Button signButton;
    public Button moreButton;
    public ImageView closeButton;
    public BaseQuickAdapter adapter;
    /**
     * Number of days already signed, which is also the zero-based index of today's cell. With
     * signCount 2, cells 0 and 1 are past days and cell 2 is today.
     */
    public int signCount;

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_sign_in;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        signDayText = findViewById(R.id.tv_sign_day);
        signDayList = findViewById(R.id.rv_sign_day);
        signButton = findViewById(R.id.btn_sign);
        moreButton = findViewById(R.id.btn_more);
        closeButton = findViewById(R.id.iv_close);

        // Close cancels the dialog, while the more button dismisses it.
        closeButton.setOnClickListener(this::cancelDialog);

        (adapter = new BaseQuickAdapter(R.layout.app_item_user_sign_in) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                // Items come from SignInfoBean.getInfos through setList in bindSignInfo.
                userSignIn(helper, (SignInfoBean.InfoBean) item);
            }

            public void userSignIn(BaseViewHolder holder, SignInfoBean.InfoBean item) {
                // The cell's adapter position is compared with signCount, so the cell order must
                // match the day order in the server list.
                int position = holder.getBindingAdapterPosition();
                // The gift background marks only today's unclaimed cell. With signCount 3 and
                // signed false, it shows on the fourth cell, which is labelled 4.
                if (position == signCount && !signed) {
                    holder.setGone(R.id.iv_gift_bg, false);
                } else {
                    holder.setGone(R.id.iv_gift_bg, true);
                }
                // Days already signed and today's day, while not yet signed, get the highlighted style
                if (position < signCount || (position == signCount && !signed)) {
                    holder.setBackgroundResource(R.id.tv_day, R.mipmap.app_user_sign_item_top_bg2);
                    holder.setBackgroundResource(R.id.cl_root, R.mipmap.app_user_sign_item_bg);
                    holder.setTextColor(R.id.tv_reward_context, -1);
                } else {
                    holder.setBackgroundResource(R.id.tv_day, R.mipmap.app_user_sign_item_top_bg);
                    holder.setBackgroundResource(R.id.cl_root, R.drawable.app_solid_ffefefef_corners_7dp);
                    holder.setTextColor(R.id.tv_reward_context, -11382190);
                }
                holder.setText(R.id.tv_reward_context, item.getDesc());
                // The day label is one-based: position 0 shows 1.
                holder.setText(R.id.tv_day, String.valueOf(position + 1));
                // Types 0, 3, 4 and 5 load the server icon when it is non-empty and otherwise fall
                // back to a bundled image. Types 1 and 2 always load the server icon. Any other
                // type loads no image.
                switch (item.getType()) {
                    case 0:
                        if (!TextUtils.isEmpty(item.getIcon())) {
                            ImageLoader.getInstance().loadPlaceholderFill(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                            break;
                        }
                        ImageLoader.getInstance().loadResource(getContext(), R.mipmap.app_mine_recharge_big_diamond2, holder.getView(R.id.iv_gift), null);

                        break;
                    case 1:
                        ImageLoader.getInstance().loadPlaceholderFill(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(item.getIcon())) {
                            ImageLoader.getInstance().loadPlaceholderFill(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                            break;
                        }
                        ImageLoader.getInstance().loadResource(getContext(), R.mipmap.app_room_games_egg_golden_buy_hammer, holder.getView(R.id.iv_gift), null);

                        break;
                    case 4:
                        if (!TextUtils.isEmpty(item.getIcon())) {
                            ImageLoader.getInstance().loadPlaceholderFill(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                            break;
                        }
                        ImageLoader.getInstance().loadResource(getContext(), R.mipmap.app_room_games_egg_copper_buy_hammer, holder.getView(R.id.iv_gift), null);

                        break;
                    case 5:
                        if (!TextUtils.isEmpty(item.getIcon())) {
                            ImageLoader.getInstance().loadPlaceholderFill(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                            break;
                        }
                        ImageLoader.getInstance().loadResource(getContext(), R.mipmap.app_room_games_egg_silver_buy_hammer, holder.getView(R.id.iv_gift), null);

                        break;
                    case 2:
                        ImageLoader.getInstance().loadPlaceholderFill(getContext(), item.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                        break;
                }
                // The signed overlay follows each item's own flag, not signCount, so
                // onSignInSuccess sets that flag before it refreshes the cell.
                holder.setGone(R.id.vw_signed_in2, !item.isSigned());
            }
        }).setOnItemClickListener(this::handleDayClick);
        // The button stays hidden until bindSignInfo runs, so it cannot request a sign-in before
        // signCount and the items are known.
        signButton.setVisibility(View.GONE);
        signButton.setOnClickListener(this::handleSignClick);
        moreButton.setOnClickListener(this::dismissDialog);
        // With 24 spans both rows fill exactly: four cells of 6 spans make 24, and cells 4, 5 and
        // 6 take 9 + 6 + 9 = 24.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 24);
        // Four days in the first row; in the second row the outer two of three are wider
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any item past position 6 gets 6 spans and starts another row of four.
                return (position == 4 || position == 6) ? 9 : 6;
            }
        });
        signDayList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The offsets mirror the span layout. Cell 4 is pushed in by 38.5dp on its left,
                // cell 6 by 38.5dp on its right with 3.5dp on its left, and every other cell gets
                // 3.33dp on each side.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 4) {
                    outRect.left = DensityUtils.dp2px(38.5f);
                } else if (pos == 6) {
                    outRect.right = DensityUtils.dp2px(38.5f);
                    outRect.left = DensityUtils.dp2px(3.5f);
                } else {
                    outRect.left = DensityUtils.dp2px(3.33f);
                    outRect.right = DensityUtils.dp2px(3.33f);
                }
            }
        });
        signDayList.setLayoutManager(layoutManager);
        signDayList.setAdapter(adapter);
        // The fetch starts after the adapter is attached, so bindSignInfo has a list to fill.
        subscribeSignInfo();
    }

    public void setSignedListener(SignedListener signedListener) {
        this.signedListener = signedListener;
    }

    private void cancelDialog(View v) {
        cancel();
    }

    /**
     * Blocks overlapping sign-in requests. It is set when a request starts and cleared on error
     * and in onStop, but not on success.
     */
    private boolean signing = false;

    /**
     * Returns at once while a request is in flight. desc is today's item description, passed on to
     * the listener on success.
     */
    public final void requestSignIn(String desc) {
        if (signing) {
            return;
        }
        signing = true;
        disposables.add(MoLiaoRepository.getInstance().signIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> onSignInSuccess(desc, body), e -> {
                    // Cleared so the user can try again after a failed request.
                    signing = false;
                    ServiceLocator.get(TransferCallback.class).onError(e);
                }));
    }

    /**
     * Holds both the info fetch and any sign-in request, so onStop can drop their callbacks
     * together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onStop() {
        super.onStop();
        signing = false;
        if (disposables.size() > 0) {
            // A disposed CompositeDisposable also disposes anything added to it later, so a fresh
            // one is created for requests made after the dialog starts again.
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
    }

    /**
     * Results arrive on the main thread because bindSignInfo updates views. Errors go to the
     * shared TransferCallback.
     */
    public final void subscribeSignInfo() {
        disposables.add(MoLiaoRepository.getInstance().getSignInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> bindSignInfo(body), ServiceLocator.get(TransferCallback.class)::onError));
    }

    private void bindSignInfo(SignInfoBean body) {
        // convert reads both signed and signCount to style the cells, and the header count comes
        // from signCount.
        signed = body.isTodaySigned();
        adapter.setList(body.getInfos());
        signCount = body.getSignCount();
        // The header shows the day count at size 31 in bold, then the day label at size 20, then
        // the continuation text in bold.
        SpanTextBuilder.with(signDayText).append(String.valueOf(signCount))
                .setFontSize(31, true)
                .setBold()
                .append(getContext().getString(R.string.app_main_dialog_sign_in_day))
                .setFontSize(20, true)
                .append(getContext().getString(R.string.app_main_dialog_sign_in_cont))
                .setBold()
                .create();
        // If today is already signed, the button is disabled and greyed out. Otherwise it keeps
        // the style from the layout.
        if (signed) {
            signButton.setEnabled(false);
            signButton.setText(getContext().getString(R.string.app_activity_family_detail_family_toasty));
            signButton.setTextColor(ContextCompat.getColor(getContext(), R.color.app_color_white_30));
            signButton.setBackgroundResource(R.drawable.app_solid_ffd6d6d6_corners_25dp);
        }
        signButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread after the sign-in call succeeds. It sets the already-signed state
     * locally instead of fetching the info again.
     */
    private void onSignInSuccess(String desc, Optional body) {
        signed = true;
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_main_dialog_sign_in_successful);
        signButton.setTextColor(ContextCompat.getColor(getContext(), R.color.app_color_white_30));
        signButton.setBackgroundResource(R.drawable.app_solid_ffd6d6d6_corners_25dp);
        signButton.setText(R.string.app_main_dialog_sign_in_already);
        signButton.setEnabled(false);
        ((SignInfoBean.InfoBean) adapter.getItem(signCount)).setSigned(true);
        // Removing the item listener stops further day taps, on top of the signed check.
        adapter.setOnItemClickListener(null);
        adapter.notifyItemChanged(signCount);
        // The header shows signCount + 1 because today now counts, so 3 becomes 4. signCount
        // itself does not change, so it still indexes today's cell.
        SpanTextBuilder.with(signDayText).append(String.valueOf(signCount + 1))
                .setFontSize(31, true)
                .setBold()
                .append(getContext().getString(R.string.app_main_dialog_sign_in_day))
                .setFontSize(20, true)
                .append(getContext().getString(R.string.app_main_dialog_sign_in_cont))
                .setBold()
                .create();
        // The dialog is dismissed before the listener runs.
        dismiss();
        signedListener.onSigned(desc);
    }

    private void handleSignClick(View view) {
        // Here only signed is checked; requestSignIn ignores a tap while a request is pending.
        if(!signed) {
            requestSignIn(((SignInfoBean.InfoBean) adapter.getItem(signCount)).getDesc());
        }
    }

    /**
     * Only today's cell starts a request, and only while today is unsigned. Taps on other days do
     * nothing.
     */
    private void handleDayClick(BaseQuickAdapter adapter, View view, int position) {
        if(position == signCount && !signed) {
            requestSignIn(((SignInfoBean.InfoBean) this.adapter.getItem(position)).getDesc());
        }
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    public interface SignedListener {
        void onSigned(String desc);
    }

    /**
     * These static forwarders let code outside the class reach the private click handlers for a
     * given dialog.
     */
    public static void forwardCancelClick(UserSignInDialog dialog, View view) {
        dialog.cancelDialog(view);
    }

    public static void forwardDismissClick(UserSignInDialog dialog, View view) {
        dialog.dismissDialog(view);
    }

    public static void forwardSignClick(UserSignInDialog dialog, View view) {
        dialog.handleSignClick(view);
    }

    public static void forwardDayClick(UserSignInDialog dialog, BaseQuickAdapter adapter, View view, int position) {
        dialog.handleDayClick(adapter, view, position);
    }
}
