/*
 * Binds activity items into item_assistant_activity rows of a BaseMultiItemQuickAdapter list, with
 * view type 0 as the only registered layout. For each row, convert fills the name and start time.
 * It gives the introduction, organizer, location, account and a fixed link label a first-line
 * indent measured with each text view's own paint. It then shows or hides the details section from
 * the item's showMore flag. Tapping the header or the details flips that flag on the bean and
 * redraws the whole list, so the expanded state lives on the item rather than on the recycled
 * view. The link area is hidden when the URL is empty; otherwise a tap forwards the item to the
 * listener set through setItemClickListener.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityListItemBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AssistantActivityItemV1Adapter extends BaseMultiItemQuickAdapter<AssistantActivityListItemBean, BaseViewHolder> {

    public AssistantActivityItemV1Adapter(List<AssistantActivityListItemBean> data) {
        super(data);
        // Type 0 is the only layout registered and the only case convert fills, so items must
        // report type 0 to be bound.
        addItemType(0, R.layout.item_assistant_activity);
    }

    /**
     * The link click handler calls this listener directly, so it should be set before any row with
     * a URL can be tapped.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AssistantActivityListItemBean item) {
        // Any view type other than 0 falls into the default branch and leaves the row unbound.
        switch (holder.getItemViewType()) {
            case 0:
                holder.setText(R.id.event_name_tv, item.getEventName());
                holder.setText(R.id.start_time_tv, item.getStartTime());
                LinearLayout showAllRootLL = holder.getView(R.id.show_all_root_ll);
                LinearLayout topLL = holder.getView(R.id.top_ll);
                AppCompatTextView EventIntroductionTV = holder.getView(R.id.event_introduction_tv);
                // The span covers the whole introduction. LeadingMarginSpan.Standard(first, 0)
                // indents only the first line of each paragraph, and wrapped lines start at the
                // left edge. If each glyph measures 14 px, the indent is 70 px.
                SpannableString EventIntroductionSpan = new SpannableString(item.getEventIntroduction());
                // indent the first line by the width of five full-width characters
                int EventIntroductionTVLeft = (int) EventIntroductionTV.getPaint().measureText("国国国国国");
                // The span runs from 0 to the text length. For an empty introduction it covers
                // zero characters and adds no visible indent.
                EventIntroductionSpan.setSpan(new LeadingMarginSpan.Standard(EventIntroductionTVLeft, 0), 0, item.getEventIntroduction().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                EventIntroductionTV.setText(EventIntroductionSpan);
                AppCompatTextView EventOrganizerTV = holder.getView(R.id.event_organizer_tv);
                SpannableString EventOrganizerSpan = new SpannableString(item.getEventOrganizer());
                // The width is measured again for each view rather than reused, so each indent
                // follows that view's own text size and typeface.
                int EventOrganizerTVLeft = (int) EventOrganizerTV.getPaint().measureText("国国国国国");
                EventOrganizerSpan.setSpan(new LeadingMarginSpan.Standard(EventOrganizerTVLeft, 0), 0, item.getEventOrganizer().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                EventOrganizerTV.setText(EventOrganizerSpan);
                AppCompatTextView EventLocationTV = holder.getView(R.id.event_location_tv);
                SpannableString EventLocationSpan = new SpannableString(item.getEventLocation());
                int EventLocationTVLeft = (int) EventLocationTV.getPaint().measureText("国国国国国");
                EventLocationSpan.setSpan(new LeadingMarginSpan.Standard(EventLocationTVLeft, 0), 0, item.getEventLocation().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                EventLocationTV.setText(EventLocationSpan);
                AppCompatTextView AccountTV = holder.getView(R.id.account_tv);
                SpannableString AccountSpan = new SpannableString(item.getAccount());
                int EventAccountTVLeft = (int) AccountTV.getPaint().measureText("国国国国国");
                AccountSpan.setSpan(new LeadingMarginSpan.Standard(EventAccountTVLeft, 0), 0, item.getAccount().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                AccountTV.setText(AccountSpan);
                AppCompatTextView UrlTV = holder.getView(R.id.url_tv);
                // The row shows a fixed label instead of the URL itself. The URL reaches the
                // outside only through the listener.
                SpannableString UrlSpan = new SpannableString("访问");
                int UrlTVLeft = (int) UrlTV.getPaint().measureText("国国国国国");
                UrlSpan.setSpan(new LeadingMarginSpan.Standard(UrlTVLeft, 0), 0, "访问".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                UrlTV.setText(UrlSpan);
                // Visibility is set on every bind because holders are recycled. Without the else
                // branch, a reused row would keep the previous item's expanded state.
                if (item.isShowMore()) {
                    showAllRootLL.setVisibility(View.VISIBLE);
                } else {
                    showAllRootLL.setVisibility(View.GONE);
                }
                // The listeners are replaced on each bind so that they capture the current item.
                // notifyDataSetChanged rebinds every visible row, and that rebind applies the new
                // showMore value.
                showAllRootLL.setOnClickListener((v)->{
                    item.setShowMore(!item.isShowMore());
                    notifyDataSetChanged();
                });
                // Tapping the header does the same toggle, so either area opens or closes the
                // details.
                topLL.setOnClickListener((v)->{
                    item.setShowMore(!item.isShowMore());
                    notifyDataSetChanged();
                });
                FrameLayout urlFL = holder.getView(R.id.url_fl);
                urlFL.setOnClickListener((v)->{
                    itemClickListener.onItemClick(item);
                });
                // TextUtils.isEmpty treats null and "" alike, so a missing URL hides the link
                // area.
                if (TextUtils.isEmpty(item.getUrl())) {
                    urlFL.setVisibility(View.GONE);
                } else {
                    urlFL.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public interface ItemClickListener {
        void onItemClick(AssistantActivityListItemBean item);
    }
}
