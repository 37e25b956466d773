/*
 * Builds user-card chat messages from a (user id, message time) pair and renders them.
 * resolveMessageInfo returns the message at once with only the user id set. It then starts five
 * parallel repository requests, and on success fills the card and passes the message to
 * C2CChatManagerKit.updateMessageInfo. bindViewHolder shows the user section only once the user
 * info and photo data are present. Otherwise it adds the inflated layout with that section left as
 * the layout defines it. Clicks on the card, the album entry or a photo are forwarded to an
 * optional listener. stopAsync cancels requests that have not finished.
 */
package com.evdarex.sliao.ui.im2;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.ui.im2.UserCardMessageInfo.UserCard;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.xinuo.qiyu.R;

import app.media.result.Optional;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util2.NumberFormatter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import transition.TransactionHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 消息辅助器：用户名片
 */
public class UserCardVirtualHelper extends BaseHelper<UserCardMessageInfo, UserCardHolder, Pair<Long, Long>>
{

    /**
     * Receives navigation requests from the card. Every call is skipped while no listener is set.
     */
    public interface UserCardVirtualHelperListener
    {
        /**
         * 去相册查看图片
         */
        void toLookPhoto(List<HeartImageAndVideoBean> beans, long userId, int clickPosition);
        void toUserAlbum(long userId);
        void toUserHome(long userId);
    }

    /**
     * Captures the card's user so that a tap on the album entry reports that user's id.
     */
    private class UserCardClickListener implements View.OnClickListener
    {
        private final TUser mUserInfo;
        public UserCardClickListener(@NonNull TUser userInfo)
        {
            mUserInfo = userInfo;
        }
        @Override
        public void onClick(View view)
        {
            onUserAlbumClick(mUserInfo, view);
        }
    }

    /**
     * Captures the card's user so that a tap anywhere on the card reports that user's id for the
     * home page.
     */
    private class UserCardHomeClickListener implements View.OnClickListener
    {
        private final TUser mUserInfo;
        public UserCardHomeClickListener(@NonNull TUser userInfo)
        {
            mUserInfo = userInfo;
        }
        @Override
        public void onClick(View view)
        {
            onUserHomeClick(mUserInfo, view);
        }
    }

    @Nullable
    private static UserCardVirtualHelper sInstance;

    /**
     * Holds the subscriptions started by resolveMessageInfo. stopAsync replaces it after
     * disposing, so later requests can still be tracked.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private UserCardVirtualHelperListener mListener;

    /**
     * A per-instance counter that gives each generated message a distinct local id: the first
     * message gets "1", the next "2", and so on.
     */
    private int nextMsgId = 1;

    private UserCardVirtualHelper()
    {

    }

    @NonNull
    public static UserCardVirtualHelper getInstance()
    {
        if (sInstance == null)
            sInstance = new UserCardVirtualHelper();
        return sInstance;
    }

    private void onUserHomeClick(@NonNull TUser userInfo, @NonNull View view)
    {
        if (mListener != null)
            mListener.toUserHome(userInfo.getUserId());
    }

    private void onUserAlbumClick(@NonNull TUser userInfo, @NonNull View view)
    {
        if (mListener != null)
            mListener.toUserAlbum(userInfo.getUserId());
    }

    public void setListener(@Nullable UserCardVirtualHelperListener listener)
    {
        mListener = listener;
    }

    @Override
    public void stopAsync()
    {
        super.stopAsync();
        // A disposed CompositeDisposable disposes anything added to it afterwards, so a fresh one
        // is created after cancelling. Nothing is done when no subscription has been added.
        if (mDisposables.size() > 0)
        {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }

    @NonNull
    @Override
    public UserCardHolder createViewHolder(@NonNull ViewGroup parent)
    {
        return new UserCardHolder(createView(parent));
    }

    @NonNull
    @Override
    public UserCardMessageInfo resolveMessageInfo(@NonNull Pair<Long, Long> data)
    {
        // first is the user id and second is the message time; both are unboxed here.
        long userId = data.first;
        long msgTime = data.second;

        UserCard card = new UserCard();
        card.setUserId(userId);

        UserCardMessageInfo msg = new UserCardMessageInfo(card);
        msg.setId(String.valueOf(nextMsgId));
        nextMsgId++;
        msg.setGroup(false);
        msg.setPeerRead(true);
        // The message is shaped as a received, already-read one-to-one message from this user,
        // with the IM id derived from the user id.
        msg.setFromUser(IDConverterUtil.getIMIdByUserId(userId));
        // A synchronous lookup for a one-element list, taking the first entry as the sender info
        // before the async results arrive.
        msg.setFromUserInfo(UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(userId)).get(0));
        msg.setMsgTime(msgTime);
        msg.setSelf(false);
        msg.setStatus(2);

        // zip emits only after all five requests succeed; any single failure goes to the error
        // handler and the card keeps only its user id.
        mDisposables.add(Single
                .zip(UserRepository.getInstance().getUserInfoFromServer(userId),
                        UserRepository.getInstance().getUserDistance(Collections.singletonList(userId)).map(d -> Optional.ofNullable(d.getUsers()[0].getDistance())),
                        UserRepository.getInstance().getUserExtendInfosNullableFromServer(Collections.singletonList(userId)),
                        SelfRepository.getInstance().getPhotoList(1, 5, userId),
                        SelfRepository.getInstance().getPhotoInfo(userId),
                        (user, distance, extendInfo, photoList, photoInfo) ->
                        {
                            // The array order must match the casts in the success handler;
                            // reordering the zip sources without updating both breaks the casts.
                            return new Object[]{user, distance, extendInfo, photoList, photoInfo};
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results ->
                        {
                            TUser userInfo = (TUser) results[0];
                            // The distance is carried as an Optional because zip cannot carry a
                            // null value.
                            Optional<Double> distance = (Optional<Double>) results[1];
                            TUserExtendInfo extendInfo = ((List<TUserExtendInfo>) results[2]).get(0);
                            ListBean photoList = (ListBean) results[3];
                            InfoBean photoInfo = (InfoBean) results[4];

                            // The card fields are set on the main thread, on the same card object
                            // the returned message already holds.
                            card.setUserInfo(userInfo);
                            card.setDistance(distance.isPresent() ? distance.get() : null);
                            card.setExtendInfo(extendInfo);
                            UserCard.PhotoBean cardPhoto = new UserCard.PhotoBean();
                            // The count comes from the photo info request, while the list comes
                            // from the photo list request.
                            cardPhoto.setCount(photoInfo.getCount());
                            cardPhoto.setPhotos(photoList.getPhotos());
                            card.setPhoto(cardPhoto);

                            // Hands the same message object, now with a filled card, to the chat
                            // manager.
                            C2CChatManagerKit.getInstance().updateMessageInfo(msg);
                        },
                        t ->
                        {
                            // On failure the stack trace is printed and the message stays as first
                            // returned, so binding leaves the user section unfilled.
                            t.printStackTrace();
                        }));

        return msg;
    }

    @Override
    public int getMsgType()
    {
        // Matches the type set in the UserCardMessageInfo constructor.
        return 10007;
    }

    @Override
    public boolean bindViewHolder(@NonNull UserCardHolder holder, @NonNull UserCardMessageInfo info,
                                  int position, @NonNull List<Object> payloads)
    {
        UserCard card = info.getCard();
        // A partial refresh keeps the existing content and returns without inflating.
        if (!payloads.isEmpty())
            return true;

        View itemView = View.inflate(holder.itemView.getContext(), R.layout.app_im_user_card_virtual_item, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);

        TextView tvAuthenticationEmpty = itemView.findViewById(R.id.tv_authentication_empty);
        ImageView ivRealPerson = itemView.findViewById(R.id.iv_real_person);
        ImageView ivRealName = itemView.findViewById(R.id.iv_real_name);
        TextView tvBaseInfo = itemView.findViewById(R.id.tv_base_info);
        RecyclerView rvPhoto = itemView.findViewById(R.id.rv_photo);
        FrameLayout flAlbum = itemView.findViewById(R.id.fl_album);
        Group groupUser = itemView.findViewById(R.id.gp_user);

        TUser userInfo = card.getUserInfo();
        TUserExtendInfo extendInfo = card.getExtendInfo();
        UserCardMessageInfo.UserCard.PhotoBean photoBean = card.getPhoto();

        // Until the async results have set both the user info and the photo data, the inflated
        // layout is added with none of the fields below filled in.
        if (userInfo != null && photoBean != null)
        {
            // With at least one verification, only the matching badges show; with none, only the
            // empty-verification text shows.
            if (userInfo.getIsRealPerson() || userInfo.getIsCertified())
            {
                tvAuthenticationEmpty.setVisibility(GONE);
                ivRealPerson.setVisibility(userInfo.getIsRealPerson() ? VISIBLE : GONE);
                ivRealName.setVisibility(userInfo.getIsCertified() ? VISIBLE : GONE);
            }
            else
            {
                tvAuthenticationEmpty.setVisibility(VISIBLE);
            }

            // The summary joins the available parts with " | ". With an age, a height and a job
            // this gives "age text | height name | job". With no age it starts at the height,
            // because the separator is added only after existing text.
            StringBuffer baseInfo = new StringBuffer();
            if (userInfo.getAge() != null)
                baseInfo.append(NumberFormatter.format(Utils.getApp().getString(R.string.app_common_format_age), userInfo.getAge()));

            UserAttributesInfoBean userAttributes = extendInfo == null ? null : UserExtendInfoUtil.resolveUserAttributes(extendInfo.getAttributes());
            if (userAttributes != null)
            {
                if (userAttributes.getHeight() != null)
                {
                    if (!TextUtils.isEmpty(baseInfo))
                        baseInfo.append(" | ");
                    baseInfo.append(userAttributes.getHeight().getName());
                }
            }

            if (userInfo.getJob() != null)
            {
                if (!TextUtils.isEmpty(baseInfo))
                    baseInfo.append(" | ");
                baseInfo.append(userInfo.getJob());
            }
            tvBaseInfo.setText(baseInfo);

            List<HeartImageAndVideoBean> photoList = new ArrayList<>();
            // With no photos, one type-0 entry uses the portrait. Otherwise each photo becomes a
            // type-1 entry in list order.
            if (photoBean.getPhotos().isEmpty())//使用用户头像照片
            {
                HeartImageAndVideoBean bean =new HeartImageAndVideoBean();
                bean.setType(0);
                bean.setiUrl(userInfo.getPortrait());
                photoList.add(bean);
            }
            else
            {
                for (int i = 0; i < photoBean.getPhotos().size(); i++)
                {
                    HeartImageAndVideoBean photo =new HeartImageAndVideoBean();
                    photo.setType(1);
                    photo.setiUrl(photoBean.getPhotos().get(i).getUrl());
                    photoList.add(photo);
                }
            }

            BaseQuickAdapter<HeartImageAndVideoBean, BaseViewHolder> adapter = new BaseQuickAdapter<HeartImageAndVideoBean, BaseViewHolder>(R.layout.app_im_user_card_virtual_item_image, photoList)
            {
                @Override
                public void convert(BaseViewHolder holder, HeartImageAndVideoBean item)
                {
                    ImageLoader.getInstance().loadSizedFill(holder.itemView.getContext(), item.getiUrl(),
                            holder.getView(R.id.tv_image), R.mipmap.app_today_star_moren, DensityUtils.dp2px(120.0F), DensityUtils.dp2px(120.0F), null);
                }
            };
            // Before opening the viewer, every item whose view holder is currently laid out gets
            // its on-screen rectangle, shifted down by the transition top offset. Items not laid
            // out keep any bounds they already had.
            adapter.setOnItemClickListener((adapter1, view, position1) ->
            {
                if (mListener != null)
                {
                    //设置pos共享动画
                    int count = adapter.getData().size();
                    for (int i = 0; i < count; i++)
                    {
                        HeartImageAndVideoBean itemData = adapter.getData().get(i);
                        RecyclerView.ViewHolder viewHolder = rvPhoto.findViewHolderForLayoutPosition(i);
                        if (viewHolder != null)
                        {
                            Rect bounds = new Rect();
                            viewHolder.itemView.getGlobalVisibleRect(bounds);
                            int topOffset = TransactionHelper.getTopOffset();
                            bounds.offset(0, topOffset);
                            itemData.setItemBonds(bounds);
                        }
                    }
                    // Passes the full item list, the user id and the tapped position, so the
                    // viewer can start at that photo.
                    mListener.toLookPhoto(adapter.getData(), userInfo.getUserId(), position1);
                }
            });
            // A horizontal strip showing one 120dp image per entry, using a placeholder image
            // until each one loads.
            rvPhoto.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            rvPhoto.setAdapter(adapter);
            // The album entry shows only when the user has more than 5 photos in total.
            flAlbum.setVisibility(photoBean.getCount() > 5 ? VISIBLE : GONE);

            // Tapping the card opens the user's home, and tapping the album entry opens the album.
            // Both use the same user captured at bind time.
            itemView.setOnClickListener(new UserCardHomeClickListener(userInfo));
            flAlbum.setOnClickListener(new UserCardClickListener(userInfo));

            // The user section becomes visible only on this filled-in path.
            groupUser.setVisibility(VISIBLE);
        }

        holder.addMessageContentViewByItem(itemView);
        return true;
    }

    /**
     * Static entry points that run the given helper's private click handlers. They therefore
     * respect that helper's current listener, or do nothing when it has none.
     */
    public static void openUserAlbum(UserCardVirtualHelper helper, TUser user, View view) {
        helper.onUserAlbumClick(user, view);
    }

    public static void openUserHome(UserCardVirtualHelper helper, TUser user, View view) {
        helper.onUserHomeClick(user, view);
    }
}
