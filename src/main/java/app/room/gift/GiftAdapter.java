/*
 * Splits a gift list into pages of ten. The outer adapter has one item per page, and each bind
 * gives that page a new five-column inner grid adapter over its slice of the list. While binding,
 * the inner adapter marks a preselected cell and shows either a price or a count for each gift.
 * Its click handler moves the highlight, plays a scale animation on the gift icon and reports the
 * choice through GiftSelectListener. selectedView and scaleAnimator are shared across all pages.
 * setListener must be called before any gift is clicked, because the click handler calls the
 * listener directly.
 */
package app.room.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.xinuo.qiyu.R;

import app.util.ImageLoadHelper;
import app.util.ImageLoader;
import app.util2.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    /**
     * The highlighted cell is kept on the adapter rather than per page, so a click on any page can
     * clear a highlight left on another page.
     */
    private View selectedView;
    /**
     * Counts convert calls since the last bindPage reset; convert uses it as the bind index of the
     * cell being styled on this page.
     */
    private int boundCount;
    private final int pageSize = 10;
    /**
     * Computed once in the constructor as ceil(size / 10). For example, 23 gifts give 3 pages.
     */
    private int pageCount;
    private final List<RoomGiftKnapsackListBean> gifts;
    private GiftAdapter.GiftSelectListener listener;
    private final int selectedItem;
    private final int selectedPage;
    private final boolean useItemIndex;
    private final boolean isSelfFemale;
    private AnimatorSet scaleAnimator;

    public GiftAdapter(List<RoomGiftKnapsackListBean> gifts, int selectedItem, int selectedPage, boolean useItemIndex) {
        this.gifts = gifts;
        this.selectedItem = selectedItem;
        this.selectedPage = selectedPage;
        this.useItemIndex = useItemIndex;
        pageCount = (int) Math.ceil(gifts.size() * 1.0f / pageSize);

        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // True only when a locally stored self user exists and its gender value is 0.
        isSelfFemale = selfUser != null && selfUser.getGender() == 0;
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
            // Five columns, so a full page of ten gifts fills two rows.
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 5);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public int getItemCount() {
        // One outer item per page, not per gift.
        return pageCount;
    }

    public void setListener(GiftAdapter.GiftSelectListener listener) {
        this.listener = listener;
    }

    public interface GiftSelectListener {
        void onGiftSelected(int page, int position, boolean otherPage);

        void onPositionSelected(int position);
    }

    /**
     * Resetting boundCount first ties the selection check in convert to the order in which this
     * page's cells are bound.
     */
    public void bindPage(GiftViewHolder viewHolder, int page) {
        boundCount = 0;
        List<RoomGiftKnapsackListBean> itemList = new ArrayList<>();
        // The slice length is the remainder on the last page and ten elsewhere. With 23 gifts,
        // page 2 gets 23 - 20 = 3 items and page 0 gets 10.
        for (int i = 0, length = gifts.size() <= (page + 1) * pageSize ? gifts.size() - page * pageSize : pageSize; i < length; i++) {
            RoomGiftKnapsackListBean gift = gifts.get(page * pageSize + i);
            itemList.add(gift);
        }

        BaseQuickAdapter<RoomGiftKnapsackListBean, BaseViewHolder> adapter =
            new BaseQuickAdapter<RoomGiftKnapsackListBean, BaseViewHolder>(
                R.layout.app_item_send_gift, itemList) {

                @Override
                public void convert(BaseViewHolder holder, RoomGiftKnapsackListBean item) {
                    View v = holder.getView(R.id.rl_gift);
                    // With useItemIndex set, a cell is selected when this page's adapter position
                    // equals selectedItem and its bind index equals selectedPage. Otherwise only
                    // the first cell bound on page 0 is selected.
                    boolean selected = useItemIndex ? (viewHolder.getBindingAdapterPosition() == selectedItem)
                            && (boundCount == selectedPage)
                            : (viewHolder.getBindingAdapterPosition() == 0) && (boundCount == 0);
                    v.setSelected(selected);
                    // Selected cells use one highlight color for all three texts. Unselected cells
                    // get a separate color per field, and the click handler uses the same colors
                    // to clear a highlight.
                    holder.setTextColor(R.id.tv_gift_price, selected ? 0xffff81b9 : 0xff222222);
                    holder.setTextColor(R.id.tv_gift_num, selected ? 0xffff81b9 :  0xffc9951e);
                    holder.setTextColor(R.id.tv_gift_name, selected ? 0xffff81b9 :  0xff999999);
                    // Remembering the preselected cell lets the first click clear it.
                    if (selected) {
                        selectedView = v;
                    }
                    boundCount++;

                    ImageView imageView = holder.getView(R.id.iv_gift);
                    ImageLoader.getInstance().loadPlaceholderFill(getContext(), item.getIcon(), imageView, 0, null);
                    holder.setText(R.id.tv_gift_name, item.getName());
                    // A zero count shows the price and hides the count. A nonzero count hides both
                    // prices and shows the count, so a count of 3 appears as x3.
                    if (item.getNum() == 0) {
                        holder.setGone(R.id.tv_gift_price, false);
                        holder.setGone(R.id.tv_gift_num, true);

                        double price = item.getPrice();
                        // The price is truncated to int before formatting, so 9.9 is shown as 9.
                        holder.setText(R.id.tv_gift_price, NumberFormatter.format(getContext().getString(R.string.app_room_guess_price), (int) price));
                        // The original price line is shown only when the gift has an original
                        // price.
                        if (item.getOriginalPrice() == null) {
                            holder.setGone(R.id.tv_origin_price, true);
                            ImageLoadHelper.setTextSize(holder.getView(R.id.tv_gift_price), 9.0f);
                        } else {
                            holder.setGone(R.id.tv_origin_price, false);
                            ImageLoadHelper.setTextSize(holder.getView(R.id.tv_gift_price), 9.0f);
                            holder.setText(R.id.tv_origin_price, NumberFormatter.format(getContext().getString(R.string.app_room_guess_price), (int) item.getOriginalPrice().doubleValue()));
                        }
                    } else {
                        holder.setGone(R.id.tv_gift_price, true);
                        holder.setGone(R.id.tv_origin_price, true);
                        holder.setGone(R.id.tv_gift_num, false);
                        holder.setText(R.id.tv_gift_num, NumberFormatter.format("x%d", (int) item.getNum()));
                    }
                }
            };
        // Clears the previous highlight, which may be on another page, then highlights the clicked
        // cell with the colors convert uses.
        adapter.setOnItemClickListener((baseQuickAdapter, v, position) -> {
            if (selectedView != null) {
                selectedView.setSelected(false);
                ((TextView) selectedView.findViewById(R.id.tv_gift_price)).setTextColor(0xff222222);
                ((TextView) selectedView.findViewById(R.id.tv_gift_num)).setTextColor(0xffc9951e);
                ((TextView) selectedView.findViewById(R.id.tv_gift_name)).setTextColor(0xff999999);
            }
            selectedView = v;
            selectedView.setSelected(true);
            ((TextView) selectedView.findViewById(R.id.tv_gift_price)).setTextColor(0xffff81b9);
            ((TextView) selectedView.findViewById(R.id.tv_gift_num)).setTextColor(0xffff81b9);
            ((TextView) selectedView.findViewById(R.id.tv_gift_name)).setTextColor(0xffff81b9);

            playScaleAnimation(v.findViewById(R.id.iv_gift));

            // Reports the absolute list index: position 4 on page 2 gives 2 * 10 + 4 = 24. The
            // next call passes useItemIndex as its otherPage argument.
            listener.onPositionSelected(page * pageSize + position);
            listener.onGiftSelected(page, position,  useItemIndex);
        });
        viewHolder.recyclerView.setAdapter(adapter);
    }

    // Damped elastic easing that overshoots and settles at 1
    public static float overshoot(float input) {
        final double period = 0.15;
        final double power = Math.pow(2, -10 * input);
        // At input 0 the angle is -pi/2, so the result is 1 * sin(-pi/2) + 1 = 0. The 2^(-10x)
        // factor then shrinks each swing until the value stays near 1. Each 0.15 of input is one
        // oscillation.
        final double angle = (input - period / 4) * (2 * Math.PI) / period;
        return (float) (power * Math.sin(angle) + 1);
    }

    public final void playScaleAnimation(View view) {
        if (scaleAnimator != null) {
            // Cancelling the running set first means repeated clicks never leave two scale
            // animations competing.
            scaleAnimator.cancel();
        }
        scaleAnimator = new AnimatorSet();

        // Both axes go from 0.8 to 1 over two seconds. Through overshoot the scale passes above 1
        // before settling.
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);
        scaleAnimator.playTogether(scaleAnimX, scaleAnimY);
        scaleAnimator.setInterpolator((Interpolator) GiftAdapter::overshoot);
        scaleAnimator.setDuration(2000l);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
            }
        });
        scaleAnimator.start();
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        bindPage(holder, position);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each page is a bare RecyclerView that fills the parent. GiftViewHolder casts itemView
        // back to RecyclerView and gives it the grid layout.
        RecyclerView recyclerView = new RecyclerView(viewGroup.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new GiftViewHolder(recyclerView);
    }
}
