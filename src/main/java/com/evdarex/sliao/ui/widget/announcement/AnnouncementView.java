/*
 * Builds the styled single-line items for the announcement banner and feeds them from the shared
 * AnnouncementManager queue. The base view pulls each entry through getAnnouncement and turns it
 * into a TextView through createAnnouncementView. createAnnouncementView chooses one builder per
 * announcement subclass from the entry's integer type. start and stop register and unregister this
 * view as a manager listener, so onAnnouncementAdded can wake an idle banner while the view runs.
 * While a banner is already cycling, new entries are picked up when the current item's display
 * time ends.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdarex.sliao.manager.announce.AnnouncementManager;
import com.evdarex.sliao.manager.announce.BaseAnnouncement;
import com.evdarex.sliao.manager.announce.CreateClubAnnouncement;
import com.evdarex.sliao.manager.announce.EggRewardAnnouncement;
import com.evdarex.sliao.manager.announce.GameBoxCreatedAnnouncement;
import com.evdarex.sliao.manager.announce.LuckyGiftPondRewardAnnouncement;
import com.evdarex.sliao.manager.announce.LuckyGiftRewardAnnouncement;
import com.evdarex.sliao.manager.announce.RoomGiftSentAnnouncement;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import util.SpanTextBuilder;

import app.util2.CommonUtils;
import app.util2.NumberFormatter;

public class AnnouncementView extends BaseAnnouncementView<BaseAnnouncement> implements AnnouncementManager.AnnouncementManagerListener {

    public AnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onItemShown(int type) {

    }

    /**
     * The type number picks the subclass, and the object is cast to it, so an object whose getType
     * disagrees with its class throws ClassCastException. Unknown types are logged and give null;
     * fitWidth skips null, and the base then returns or slides the banner out instead of showing
     * an item.
     */
    @Override
    public TextView createAnnouncementView(BaseAnnouncement announcement) {
        TextView tvItem;
        switch (announcement.getType()){
            case 1:
                tvItem = createClubView((CreateClubAnnouncement) announcement);
                break;
            case 0:
                tvItem = createEggRewardView((EggRewardAnnouncement) announcement);
                break;
            case 4:
                tvItem = createGameBoxView((GameBoxCreatedAnnouncement) announcement);
                break;
            case 3:
                tvItem = createLuckyGiftPondView((LuckyGiftPondRewardAnnouncement) announcement);
                break;
            case 2:
                tvItem = createLuckyGiftView((LuckyGiftRewardAnnouncement) announcement);
                break;
            case 5:
                tvItem = createRoomGiftView((RoomGiftSentAnnouncement) announcement);
                break;
            default:
                CommonUtils.logError("Wrong type: " + announcement.getType());
                tvItem = null;
                break;
        }
        // Fixes the layout width to the measured text width before the base adds the view, so the
        // width the item is laid out at matches the width the base compares against the container
        // when deciding to scroll.
        fitWidth(tvItem);
        return tvItem;
    }

    /**
     * Appends five pieces in order: template 00, the user's show name, template 01, the club name,
     * template 02. Each piece is followed by setFontSize with DensityUtils.dp2px(12.67f), and the
     * two names also get setForegroundColor with the same ARGB value. The view's tag holds the
     * announcement type, which the base later passes to onItemShown.
     */
    public final TextView createClubView(CreateClubAnnouncement announcement) {
        TextView ret = createTextView(announcement.getType());
        SpanTextBuilder.with(ret)
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_00))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFFFFFE8D)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_01))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(announcement.getClub().getName())
                .setForegroundColor(0xFFFFFE8D)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_02))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .create();
        return ret;
    }

    /**
     * Only the first entry of getRewards supplies a gift name, formatted into template 02; that
     * piece and the user name get setForegroundColor, while the room piece formatted into template
     * 01 does not.
     */
    public final TextView createEggRewardView(EggRewardAnnouncement announcement) {
        TextView ret = createTextView(announcement.getType());
        SpanTextBuilder.with(ret)
                .append(getContext().getString(R.string.app_widget_announcement_egg_reward_template_00))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFFF6E45D)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(NumberFormatter.format(getContext().getString(R.string.app_widget_announcement_egg_reward_template_01), announcement.getRoom().getName()))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(NumberFormatter.format(getContext().getString(R.string.app_widget_announcement_egg_reward_template_02), announcement.getRewards().get(0).getGift().getName()))
                .setForegroundColor(0xFFF6E45D)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .create();
        return ret;
    }

    /**
     * No leading template here: the highlighted user name comes first, then one template that is
     * given the room name, gift name and count, in that order.
     */
    public final TextView createGameBoxView(GameBoxCreatedAnnouncement announcement) {
        TextView ret = createTextView(announcement.getType());
        SpanTextBuilder.with(ret)
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFFFFFE8D)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(NumberFormatter.format(getContext().getString(R.string.app_widget_announcement_game_box_created_template_00),
                        announcement.getRoom().getName(),
                        announcement.getGift().getName(),
                        announcement.getNum()))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .create();
        return ret;
    }

    public final TextView createLuckyGiftPondView(LuckyGiftPondRewardAnnouncement announcement) {
        TextView ret = createTextView(announcement.getType());
        String pondName;
        // Pond levels 1 to 4 each select their own string resource; any other level leaves
        // pondName empty, and the template is formatted with that empty value.
        switch (announcement.getGift().getPondLevel()){
            case 1:
                pondName = getContext().getString(R.string.app_gift_pond_name_1);
                break;
            case 2:
                pondName = getContext().getString(R.string.app_gift_pond_name_2);
                break;
            case 3:
                pondName = getContext().getString(R.string.app_gift_pond_name_3);
                break;
            case 4:
                pondName = getContext().getString(R.string.app_gift_pond_name_4);
                break;
            default:
                pondName = "";
        }
        SpanTextBuilder.with(ret)
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_00))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFF88F8FF)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(NumberFormatter.format(getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_01), pondName))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(String.valueOf(announcement.getDiamond()))
                .setForegroundColor(0xFF88F8FF)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_02))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .create();
        return ret;
    }

    /**
     * Same shape as the pond view, except that template 01 is given the room and gift names and
     * the highlighted number is getLottery.
     */
    public final TextView createLuckyGiftView(LuckyGiftRewardAnnouncement announcement) {
        TextView ret = createTextView(announcement.getType());
        SpanTextBuilder.with(ret)
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_00))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFFFFF07B)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(NumberFormatter.format(getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_01),
                        announcement.getRoom().getName(),
                        announcement.getGift().getName()))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(String.valueOf(announcement.getLottery()))
                .setForegroundColor(0xFFFFF07B)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_02))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .create();
        return ret;
    }

    public final TextView createRoomGiftView(RoomGiftSentAnnouncement announcement) {
        TextView ret = createTextView(announcement.getType());
        SpanTextBuilder.with(ret)
                .append(announcement.getUser().getShowName())
                .setForegroundColor(0xFFFFF07B)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(NumberFormatter.format(getContext().getString(R.string.app_widget_announcement_room_gift_sent_template_00), announcement.getRoom().getName()))
                .setFontSize(DensityUtils.dp2px(12.67f))
                .append(NumberFormatter.format(getContext().getString(R.string.app_widget_announcement_room_gift_sent_template_01),
                        announcement.getGift().getName(),
                        announcement.getNum()))
                .setForegroundColor(0xFFFFF07B)
                .setFontSize(DensityUtils.dp2px(12.67f))
                .create();
        return ret;
    }

    /**
     * Only an idle banner is started here. In any other state the running cycle pulls the new
     * entry itself when showNextAnnouncement or the end of the slide-out calls getAnnouncement, so
     * showAnnouncement is not re-entered while items are on screen.
     */
    @Override
    public void onAnnouncementAdded() {
        if(state == BaseAnnouncementView.STATE_NONE){
            showAnnouncement();
        }
    }

    @Override
    public void start() {
        // This view needs its own check because super.start sets started; without it a repeated
        // start would call addListener again even though the base does nothing.
        if(started){
            return;
        }
        super.start();
        AnnouncementManager.getInstance().addListener(this);
    }

    /**
     * The base first hides the banner and cancels timers and animators, then the listener is
     * removed so later additions cannot call showAnnouncement on the stopped view.
     */
    @Override
    public void stop() {
        if(!started){
            return;
        }
        super.stop();
        AnnouncementManager.getInstance().removeListener(this);
    }

    /**
     * Each call takes the next entry from the manager through shiftAnnouncement; the base reads a
     * null result as nothing left to show.
     */
    @Override
    public BaseAnnouncement getAnnouncement() {
        return AnnouncementManager.getInstance().shiftAnnouncement();
    }
}
